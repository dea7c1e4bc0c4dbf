/*
 * Picks the server host to contact and installs newly downloaded server lists. selectServer merges
 * a host list (given by the caller, or else a built-in default) with the hosts from the saved
 * server_list.json, caches the merged list and a current position in ServerListCache, and returns
 * the next unexpired host. applyDownloadedList checks the temporary download against its MD5 file
 * before it replaces server_list.json, and clears the cached token list so the next selectServer
 * rereads the file and rebuilds the merged list.
 */
package com.dalratix.android.infosound.service.server;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dalratix.android.infosound.service.utility.FileUtil;
import com.dalratix.android.infosound.service.utility.JsonUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class ServerListSelector {
    private Context context = null;

    public ServerListSelector(Context context) {
        this.context = context;
    }

    private static List parseHosts(String source) {
        return parseHostList(source, false);
    }

    /**
     * Keeps only hosts with a non-empty path whose expire value, in seconds, is not yet past; with
     * checkPath set, a host must also have usePath set.
     */
    public static List parseHostList(String source, boolean checkPath) {
        List serverList = new ArrayList();
        
        // Parse and get Host List
        List unfilteredList = JsonUtil.getStringArray(source, "hosts");
        long now = System.currentTimeMillis();
        // Add into Correspond List
        for (int i = 0; i < unfilteredList.size(); i++) {
            ServerConfig item = new ServerConfig((String)(unfilteredList.get(i)));
            if (!TextUtils.isEmpty(item.path) && item.expireTime * 1000L >= now) {
                if (checkPath) {
                    if (item.usePath)
                        serverList.add(item);
                } else
                    serverList.add(item);
            }
        }
        return serverList;
    }

    /**
     * Returns false for a null or empty checksum or content, and also when MD5 is unavailable.
     */
    static boolean checkMd5(String md5, byte[] content) {
        boolean isGoodSum = true;
        if (md5 == null || md5.length() == 0 || content == null || content.length == 0){
            isGoodSum = false;
        } else {
            try {
                final MessageDigest digest = MessageDigest.getInstance("MD5");
                byte[] digestResult = digest.digest(content);
                String md5data = "";
                for (int i = 0; i < digestResult.length; i++)
                    md5data += String.format("%02x", digestResult[i]);

                // The digest is written as lowercase two-digit hex, so the expected string must be
                // lowercase to match.
                isGoodSum = md5.equals(md5data);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                isGoodSum = false;
            }
        }
        return isGoodSum;
    }

    /**
     * Returns -1 when no merged list exists; otherwise steps one past the cached position, for
     * example position 2 in three hosts gives (2+1)%3 = 0.
     */
    private int nextServerIndex() {
        int result = -1;
        if (ServerListCache.serverList != null && ServerListCache.serverList.size() != 0) {
            int distCount = ServerListCache.serverList.size();
            if (ServerListCache.cacheTime != -1) {
                result = (ServerListCache.cacheTime + 1) % distCount;
                new StringBuilder("Server List Index:").append(result).append(" (0-").append(distCount - 1).append(")");
            } else {
                // With no cached position the start is random; a 15-character device ID that
                // parses as a number is added to the time seed, and any other ID adds 0.
                String devId = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                long id = 0L;
                try {
                    if (devId.length() == 15)
                        id = Long.parseLong(devId);
                } catch (Exception e) {
                    e.toString();
                }
                result = (new Random(id + System.currentTimeMillis())).nextInt(distCount);
                new StringBuilder("Server List Index:").append(result).append(" (0-").append(distCount - 1).append(")");
            }
        }
        return result;
    }

    /**
     * Returns 1 when the list is installed, -2 when it is dropped because every listed host was
     * filtered out, and -1 when the checksum does not match, leaving both files in place.
     */
    public final int applyDownloadedList() {
        int resultCode = -1;
        String md5 = FileUtil.readFileString(context, "server_list.json.md5");
        byte[] buffer = FileUtil.readFileBytes(context, "server_list_temp.json");
        // The checksum file may hold extra text after a space, so only its first token is
        // compared.
        int index = md5.indexOf(" ");
        if (index >= 0)
            md5 = md5.split(" ")[0];
        if (checkMd5(md5, buffer)) {
            List serverList = parseHosts(new String(buffer));
            List unfilteredList = JsonUtil.getStringArray(new String(buffer), "hosts");
            // A list with no hosts is still installed; only a non-empty list whose hosts were all
            // filtered out is deleted.
            if (unfilteredList.size() > 0 && serverList.size() == 0) {
                // Server unavailable anyway
                FileUtil.deleteFile(context, "server_list_temp.json");
                resultCode = -2;
            } else {
                FileUtil.moveFile(context, "server_list_temp.json", "server_list.json");
                resultCode = 1;
            }
            // After a checksum match the MD5 file is removed and the token list is cleared, so
            // selectServer reloads server_list.json.
            FileUtil.deleteFile(context, "server_list.json.md5");
            ServerListCache.tokenList = null;
        }
        return resultCode;
    }

    /**
     * Returns null only when the merged list is empty.
     */
    public final ServerConfig selectServer(List notParsedServerList) {
        List serverList = null;
        List clientList = ServerListCache.clientList;
        List tokenList = ServerListCache.tokenList;
        boolean shouldBeenReBuilt = false;
        if (notParsedServerList != null && !notParsedServerList.isEmpty())
            shouldBeenReBuilt = true;
        if (clientList == null) {
            clientList = parseHostList("{\"hosts\": [{\"expire\": 4102412400,\"name\": \"host01.distribution.example\"},{\"expire\": 4102412400,\"name\": \"host02.distribution.example\"},{\"expire\": 4102412400,\"name\": \"host03.distribution.example\"},{\"expire\": 4102412400,\"name\": \"host04.distribution.example\"},{\"expire\": 4102412400,\"name\": \"host05.distribution.example\"},{\"expire\": 4102412400,\"name\": \"host06.distribution.example\"},{\"expire\": 4102412400,\"name\": \"host07.distribution.example\"},{\"expire\": 4102412400,\"name\": \"host08.distribution.example\"},{\"expire\": 4102412400,\"name\": \"host09.distribution.example\"},{\"expire\": 4102412400,\"name\": \"host10.distribution.example\"}]}",
                    false);
            new StringBuilder("Read DefaultList:").append(clientList.size());
            ServerListCache.clientList = clientList;
            shouldBeenReBuilt = true;
        }
        if (tokenList == null) {
            tokenList = parseHosts(FileUtil.readFileString(context, "server_list.json"));
            new StringBuilder("Read DiffList:").append(tokenList.size());
            ServerListCache.tokenList = tokenList;
            shouldBeenReBuilt = true;
        }
        if (notParsedServerList == null || notParsedServerList.isEmpty())
            serverList = clientList;
        else
            serverList = notParsedServerList;
        // A rebuild resets the position to -1, so nextServerIndex then picks a random start
        // instead of stepping round-robin.
        if (shouldBeenReBuilt || ServerListCache.serverList == null) {
            List summary = new ArrayList();
            if (serverList != null && serverList.size() > 0)
                summary.addAll(serverList);
            if (tokenList != null && tokenList.size() > 0)
                summary.addAll(tokenList);
            ServerListCache.serverList = summary;
            ServerListCache.cacheTime = -1;
        }
        ServerListCache.cacheTime = nextServerIndex();
        if (ServerListCache.cacheTime >= 0) {
            long now = System.currentTimeMillis();
            // Scans forward from the chosen start, wrapping around, for the first host not yet
            // expired; with four hosts, a start of 3 and host 3 expired but host 0 valid, index 1
            // gives (3+1)%4 = 0.
            for (int index = 0; index < ServerListCache.serverList.size(); index++) {
                if (((ServerConfig)((ServerListCache.serverList)
                        .get((index + ServerListCache.cacheTime) % ServerListCache.serverList.size())))
                        .expireTime * 1000L > now) {
                    ServerListCache.cacheTime = (ServerListCache.cacheTime + index) % ServerListCache.serverList.size();
                    break;
                }
            }
            return (ServerConfig)((ServerListCache.serverList)
                    .get(ServerListCache.cacheTime));
        }
        // If every host has expired, the chosen start is kept and that host is still returned.
        return null;
    }
}
