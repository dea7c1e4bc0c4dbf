/*
 * Downloads load-balancing data from a selected server and checks it against MD5 files. The server
 * list is fetched through a Communicator whose listener leads back into the two receive handlers.
 * The client list and per-provider token files are fetched with direct blocking HTTP GETs. Each
 * download is followed by its companion .md5 file and kept only when the checksum matches. Date
 * headers are stored in InfoSoundPreferences and sent back as If-Modified-Since later. The request
 * methods set callback, providerCode and serverBaseUrl, which the receive handlers and
 * reportFailure read afterwards.
 */
package com.dalratix.android.infosound.service.server;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.dalratix.android.infosound.service.connection.Communicator;
import com.dalratix.android.infosound.service.connection.Communicator.CommunicatorStatusCode;
import com.dalratix.android.infosound.service.connection.CommunicatorListener;
import com.dalratix.android.infosound.service.status.ConnectionStatus;
import com.dalratix.android.infosound.service.utility.AppInfoUtil;
import com.dalratix.android.infosound.service.utility.FileUtil;
import com.dalratix.android.infosound.service.utility.InfoSoundPreferences;
import com.dalratix.android.infosound.service.utility.SharedDefineUtil.ConectStatusType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

@SuppressWarnings("deprecation")
public final class ServerListManeger {

    /**
     * In seconds; it is multiplied by 1000 wherever a millisecond timeout is needed.
     */
    private static final int DEFAULT_TIMEOUT_SEC = 5;

    private static final String JSON_PATH = "/load-balancing/";
    private static final String CLIENT_LIST_FILE = "client-list3-android.json";
    private static final String CLIENT_MD5_FILE = "client-list3-android.json.md5";
    /**
     * Downloads go to a ".temp" copy and are moved over the real file only after the MD5 matches,
     * so a bad download leaves the previously stored copy in place.
     */
    private static final String TEMP_FILE_EXT = ".temp";
    private static final String TOKEN_PATH = "/load-balancing/token/";
    
    /**
     * Chooses the server from a list and verifies a downloaded server list.
     */
    ServerListSelector serverDataProvider;
    
    Context context;

    /**
     * Cleared when each request starts and after the server list is saved; set only by
     * setCommunicationResult.
     */
    boolean resultFlag;
    
    /**
     * Decides whether the MD5 follow-up request runs on the calling thread or on a new thread.
     */
    boolean synchronous;
    
    /**
     * -1 until updateClientList runs, then 1, changed to 0 only when the client-list fetch ends
     * with 200 or 304.
     */
    private int status;

    ServerListListener callback;
    
    /**
     * A null or empty value makes the request methods and onServerListReceived report a failure
     * instead of sending a request.
     */
    String providerCode;
    
    /**
     * Plain http base URL without the service path, to which JSON_PATH and the file name are
     * added.
     */
    String serverBaseUrl;
    
    /**
     * The most recent Communicator, kept so that stopContentParse can abort it.
     */
    Communicator communicator;
    
    public ServerListManeger(Context context) {
        this.resultFlag = false;
        this.synchronous = false;
        this.status = -1;
        
        // Keeps the application context instead of the given one, so the manager does not hold a
        // short-lived context.
        this.context = context.getApplicationContext();
        
        this.serverDataProvider = new ServerListSelector(this.context);
    }

    /**
     * Handed to each Communicator; it receives this manager so that responses can come back to it.
     */
    final CommunicatorListener communicatorListener = new ServerListResponseHandler(this);
    
    /**
     * Reads the stored client list from app-private storage, parses it, and returns the status
     * that applyClientList computes for this device.
     */
    public static int loadClientListStatus(Context context) {
        String clientListFileName = CLIENT_LIST_FILE;
        ServerListRecord serverListRecord = ServerListParser.parseServerList(FileUtil.readFileString(context, clientListFileName));

        return applyClientList(context, serverListRecord);
    }
    /**
     * Returns 1 when any matching unsupported rule applies, 0 when a matching entry is verified
     * and none is unsupported, and 2 otherwise, including a null record or an empty client list.
     * Example: entries {model "*", verified} and {model equal to Build.MODEL with a matching
     * unsupported rule} give 1, because unsupported wins.
     */
    private static int applyClientList(Context context, ServerListRecord serverListRecord) {
        int verifyClientStatus = 2;
        if(serverListRecord != null) {
            // A serial number of -1 means the record carried none, so the stored value is left as
            // it was.
            if(serverListRecord.serialNumber != -1) {
                InfoSoundPreferences.setVerifyClientSerialNumber(context, serverListRecord.serialNumber);
            }

            if(!serverListRecord.clients.isEmpty()) {
                String targetDevice = Build.MODEL;
                String androidVersion = Build.VERSION.RELEASE;
                String appVersion = AppInfoUtil.getVersionString();

                boolean use1stMic = false;
                boolean unsupported = false;
                boolean verify = false;

                for(ClientInfo client : serverListRecord.clients) {
                    // Only entries for model "*" or exactly Build.MODEL count, and their flags
                    // accumulate across all matching entries.
                    if(!TextUtils.equals(client.model, "*") &&
                            !TextUtils.equals(client.model, targetDevice)) {
                        continue;
                    }

                    if(client.verified) {
                        verify = true;
                    }

                    List<ClientVersionRule> mic1stRules = client.mic1stRules;
                    for(ClientVersionRule rule : mic1stRules) {
                        // Each rule is tested with the OS release string and the app version
                        // string.
                        if(rule.matches(androidVersion, appVersion)) {
                            use1stMic = true;
                        }
                    }

                    List<ClientVersionRule> unsupportedRules = client.unsupportedRules;
                    for(ClientVersionRule rule : unsupportedRules) {
                        if(rule.matches(androidVersion, appVersion)) {
                            unsupported = true;
                        }
                    }
                }

                if(unsupported) {
                    verifyClientStatus = 1;
                }else if(verify) {
                    verifyClientStatus = 0;
                }else {
                    verifyClientStatus = 2;
                }

                if(use1stMic) {

                    // Only ever turns the flag on; clearClientList is what resets it to false.
                    InfoSoundPreferences.setUse1stMic(context, true);
                }

            }else {
                verifyClientStatus = 2;
            }
        }
        return verifyClientStatus;
    }

    
    /**
     * Same as loadClientListStatus, but takes the JSON as a string instead of reading the stored
     * file.
     */
    public static int parseClientListJson(Context context, String clientJson) {
        ServerListRecord serverListRecord = ServerListParser.parseServerList(clientJson);

        return applyClientList(context, serverListRecord);
    }

    /**
     * Sends a blocking GET and writes a 200 body to the app-private file saveFilePath. Returns the
     * HTTP status, or 0 on an I/O error, a null response or a body that was not written.
     * modifiedSince works in both directions: a non-empty value is sent and then cleared, and
     * after a 200 the Date header is appended. Example: sending a stored date and getting 304
     * returns 304 and leaves the builder empty.
     */
    private int httpGetToFile(String url, String saveFilePath,  int connectionTimeoutMillis, String userAgent, StringBuilder modifiedSince) {
        int responseCode = 0;
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(url);
        try {
            // writeResponseToFile decompresses the body when the response reports gzip encoding.
            httpGet.setHeader("Accept-Encoding", "gzip");
            
            HttpParams ps = httpClient.getParams();

            String last = "";
            if(!TextUtils.isEmpty(modifiedSince)) {
                List<Header> defaultHeaders = new ArrayList<Header>();
                last = modifiedSince.toString();
                defaultHeaders.add(new BasicHeader("If-Modified-Since", last));
                // The http.default-headers parameter adds this header to every request made by
                // this client.
                ps.setParameter("http.default-headers", defaultHeaders);
                // Cleared here so that after a non-200 reply the caller sees an empty builder, not
                // the value it sent.
                modifiedSince.delete(0, modifiedSince.length());
            }
            
            // The same value serves as the connect timeout and the socket read timeout.
            HttpConnectionParams.setConnectionTimeout(ps, connectionTimeoutMillis);
            HttpConnectionParams.setSoTimeout(ps, connectionTimeoutMillis);
            HttpProtocolParams.setUserAgent(ps, userAgent);
            HttpResponse response = httpClient.execute(httpGet);
            if (response != null) {
                responseCode = response.getStatusLine().getStatusCode();
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    File destFile = context.getFileStreamPath(saveFilePath);
                    if (!writeResponseToFile(destFile, response)) {
                        responseCode = 0;
                    }
                    
                    if(modifiedSince != null) {
                        // Hands the server's Date back to the caller for use as the next
                        // If-Modified-Since.
                        modifiedSince.append(getDateHeader(response));
                    }
                }
            }
            else {
                responseCode = 0;
            }

        } catch (ClientProtocolException e) {
            Log.e("SeverListManeger", "", e);
            // Returns whatever status was read before the failure, which is 0 if none was read.
            return responseCode;
        } catch (IOException e) {
            Log.e("SeverListManeger", "", e);
            return 0;
        } finally {
            // Runs on every path, including exceptions, so the request and its connections are
            // released.
            if (!httpGet.isAborted()) {
                httpGet.abort();
            }
            if (httpClient.getConnectionManager() != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }

        return responseCode;
    }

    /**
     * Returns the first Date header value, or null when the response has none.
     */
    private static String getDateHeader(HttpResponse response) 
    {
        String dateStr = null;
        
        Header[] headers = response.getHeaders("Date");
        if(headers != null && headers.length > 0) {
            StringBuilder testBuilder = new StringBuilder();
            testBuilder.append("Get Date:").append(headers[0].getValue());
            dateStr = headers[0].getValue();
        }
        
        return dateStr;
    }

    // Saves the received LB-list.json and then requests its md5 file.
    void onServerListReceived(File destFile, HttpResponse response) throws IOException {
        // If the body is written and its Date is saved as the JSON timestamp, this requests
        // LB-list.json.md5 from the same base URL with request type 6 and a 5-second timeout. Any
        // other outcome reports a failure with a code that tells which step failed.
        int statusCode = response.getStatusLine().getStatusCode();
        if (writeResponseToFile(destFile, response)) {
            String dateStr = getDateHeader(response);
            if (InfoSoundPreferences.setJsonTimestamp(context, dateStr)) {
                this.resultFlag = false;
                if (!TextUtils.isEmpty(this.providerCode)) {
                    String url = this.serverBaseUrl + JSON_PATH + "LB-list.json.md5";

                    communicator = new Communicator(6, url, null, communicatorListener, this.providerCode, 5.0);
                    // On synchronous runs the MD5 request stays on the current thread.
                    if (this.synchronous) {
                        communicator.run();
                    } else {
                        (new Thread(communicator)).start();
                    }
                } else {
                    reportFailure(ConectStatusType.ERROR_TYPE_SERVER,
                            ServerStatusCode.REPONSE_STATE_CODE_ERROR, null, 0);
                }
            } else {
                reportFailure(ConectStatusType.ERROR_TYPE_SERVER,
                        ServerStatusCode.REPONSE_STATE_CODE_ERROR_NOT_UPDATE_JSON_TIME_STAMPTIME, null, statusCode);
            }
        } else {
            reportFailure(ConectStatusType.ERROR_TYPE_SERVER,
                    ServerStatusCode.REPONSE_STATE_CODE_ERROR_FILE_NOT_OUTPUT, null, statusCode);
        }
    }

    // Saves the received LB-list.json.md5 and verifies the server list against it.
    void onServerListMd5Received(File destFile, HttpResponse response) throws IOException {
        // The result of applyDownloadedList decides the outcome. With 1, the MD5 timestamp and the
        // current time are saved before onSuccess. With -1, both timestamps are cleared and
        // FILE_BROKEN is reported. With -2, the MD5 timestamp is kept and FILE_INVALID is
        // reported.
        boolean written = writeResponseToFile(destFile, response);
        int statusCode = response.getStatusLine().getStatusCode();
        if (written) {
            String dateStr = getDateHeader(response);
            int verifyResult = serverDataProvider.applyDownloadedList();
            if (verifyResult == 1) {
                if (InfoSoundPreferences.setMd5Timestamp(context, dateStr)) {
                    long currentTimeMillis = System.currentTimeMillis();
                    if (InfoSoundPreferences.setServerListTimestamp(context.getApplicationContext(),
                            currentTimeMillis)) {
                        callback.onSuccess(ServerListSuccessCode.REPONSE_STATE_CODE_UPDATE_SUCCESS);
                    } else {
                        reportFailure(ConectStatusType.ERROR_TYPE_SERVER,
                                ServerStatusCode.REPONSE_STATE_CODE_ERROR_UPDATE_TIME_NOT_SAVE, null, statusCode);
                    }
                } else {
                    reportFailure(ConectStatusType.ERROR_TYPE_SERVER,
                            ServerStatusCode.REPONSE_STATE_CODE_ERROR_NOT_UPDATE_MD5_TIME_STAMPTIME, null, statusCode);
                }
            } else if (verifyResult == -1) {
                // With the JSON timestamp cleared, the next request passes null to Communicator in
                // place of a stored date.
                InfoSoundPreferences.setJsonTimestamp(context, null);
                InfoSoundPreferences.setMd5Timestamp(context, null);
                reportFailure(ConectStatusType.ERROR_TYPE_SERVER,
                        ServerStatusCode.REPONSE_STATE_CODE_ERROR_FILE_BROKEN, null, statusCode);
            } else if (verifyResult == -2) {
                InfoSoundPreferences.setMd5Timestamp(context, dateStr);
                reportFailure(ConectStatusType.ERROR_TYPE_SERVER,
                        ServerStatusCode.REPONSE_STATE_CODE_ERROR_FILE_INVALID, null, statusCode);
            }
        } else {
            reportFailure(ConectStatusType.ERROR_TYPE_SERVER,
                    ServerStatusCode.REPONSE_STATE_CODE_ERROR_FILE_NOT_OUTPUT, null, statusCode);
        }
    }

    /**
     * Notifies the listener through onFailure. callback must already be set, and each request
     * method sets it before any path here can reach this call.
     */
    void reportFailure(ConectStatusType type, ServerStatusCode serverErrCode,
            CommunicatorStatusCode connectErrCode, int httpResponseCode) {
        StringBuilder testBuilder = new StringBuilder();
        testBuilder.append(" resultFailerModel : ");
        testBuilder.append("ERROR_TYPE: ").append(type);
        testBuilder.append(" ErrorCode Server: ").append(serverErrCode);
        testBuilder.append(" ErrorCode Conect: ").append(connectErrCode);
        testBuilder.append(" STATUS_CODE: ").append(httpResponseCode);
        
        ConnectionStatus serverStatus = new ConnectionStatus();
        serverStatus.content.errorType = type;
        serverStatus.content.connectionStatusCode = connectErrCode;
        serverStatus.content.serverCode = serverErrCode;
        serverStatus.content.statusCode = httpResponseCode;
        callback.onFailure();
    }

    void setCommunicationResult() {
        // Set from outside; the request methods clear it again when they start.
        this.resultFlag = true;
    }
    
    /**
     * Opens and truncates destFile before reading, then copies the entity in 8 KB chunks. Returns
     * false only when the declared content length is 0; an unknown length of -1 is still read.
     * Read errors propagate after the output stream is closed.
     */
    private static boolean writeResponseToFile(File destFile, HttpResponse response) throws IOException {
        boolean successFlag = false;
        
        FileOutputStream fileOutputStream = new FileOutputStream(destFile);
        
        try {
            final int FILE_BUFFER_SIZE = 8192;
            byte buffer[] = new byte[FILE_BUFFER_SIZE];

            InputStream responseInputStream = Communicator.isGzipEncoded(response)
                    ? new GZIPInputStream(response.getEntity().getContent())
                    : response.getEntity().getContent();

            long dataSize = response.getEntity().getContentLength();
            if (dataSize == 0) {
                return false;
            }

            for (;;) {
                int count = responseInputStream.read(buffer);
                if (-1 == count) {
                    break;
                }
                fileOutputStream.write(buffer, 0, count);
            }
            
            // A file from getFileStreamPath has a non-empty absolute path, so a completed copy
            // yields true.
            if (!TextUtils.isEmpty(destFile.getAbsolutePath())) {
                successFlag = true;
            }
            
        } finally {
            fileOutputStream.close();
        }
        return successFlag;
    }

    /**
     * Synchronized, so calls to this method on the same manager run one at a time. It fetches the
     * client list into a .temp file and, on 200, fetches the MD5 file. The stored list is replaced
     * only when the checksum matches. Both temporary files are deleted afterwards, and the status
     * is computed from whatever list is then stored. A null config returns 2 without any network
     * access.
     */
    public final synchronized int updateClientList(int timeoutSeconds, ServerConfig serverConfig,
            String userAgent) {

        this.status = 1;

        int httpResult = 0;
        
        int verifyClientStatus = 2;

        if (serverConfig == null) {
            verifyClientStatus = 2;
        }else {

            // Example: timeoutSeconds 0 gives 5000 ms, and 3 gives 3000 ms.
            int connectionTimeoutMillis = timeoutSeconds <= 0 ? DEFAULT_TIMEOUT_SEC * 1000 : timeoutSeconds * 1000;
            boolean forceSSL = false;
            // Always plain http with no service path, on port 80 unless the config lists an http
            // port.
            String baseUrl = serverConfig.buildBaseUrl(forceSSL, false);
            
            String jsonUrl = baseUrl + JSON_PATH;
            StringBuilder modifiedSince = new StringBuilder();
            // A stored timestamp is sent only when the stored file exists, so a 304 never leaves
            // the device without a list.
            if(FileUtil.fileExists(context, CLIENT_LIST_FILE)) {
                modifiedSince.append(InfoSoundPreferences.getVerifyClientJsonTimestamp(context));
            }
    
            String url = jsonUrl + CLIENT_LIST_FILE;
            String saveFilePath = CLIENT_LIST_FILE + TEMP_FILE_EXT;
            // After this call modifiedSince holds the new Date header when the result was 200, and
            // is empty otherwise.
            httpResult = httpGetToFile(url, saveFilePath, connectionTimeoutMillis, userAgent, modifiedSince);
            if(httpResult == HttpStatus.SC_OK) {
                
                url =  jsonUrl + CLIENT_MD5_FILE;
                saveFilePath = CLIENT_MD5_FILE;
                httpResult =  httpGetToFile(url, saveFilePath, connectionTimeoutMillis, userAgent, null);
                if(httpResult == HttpStatus.SC_OK) {
                    String checkMd5 = FileUtil.readFileString(context, CLIENT_MD5_FILE);
                    byte[] clientListBytes = FileUtil.readFileBytes(context, CLIENT_LIST_FILE + TEMP_FILE_EXT);
                    // An MD5 file may hold "<hash> <filename>"; only the first token is kept for
                    // the comparison.
                    int afterSpace = checkMd5.indexOf(" ");
                    if(afterSpace >= 0) {
                        checkMd5 = checkMd5.split(" ")[0];
                    }
                    if(ServerListSelector.checkMd5(checkMd5, clientListBytes)) {
                        // The timestamp is saved only together with the move, so the stored date
                        // always belongs to the stored list.
                        InfoSoundPreferences.setVerifyClientJsonTimestamp(context, modifiedSince.toString());
                        FileUtil.moveFile(context, CLIENT_LIST_FILE + TEMP_FILE_EXT, CLIENT_LIST_FILE);
                    }
                }
            }
            
            // After a 200 list fetch, httpResult holds the MD5 fetch's code; a 304 from the first
            // fetch means the stored list is still current.
            if(httpResult == HttpStatus.SC_OK || httpResult == HttpStatus.SC_NOT_MODIFIED) {
                InfoSoundPreferences.setClientListLastUpdateSuccessTime(context, System.currentTimeMillis());
                this.status = 0;
            }
            FileUtil.deleteFile(context, CLIENT_LIST_FILE + TEMP_FILE_EXT);
            FileUtil.deleteFile(context, CLIENT_MD5_FILE);
            // Re-reads the stored file, so the status reflects either the new list or the previous
            // one.
            verifyClientStatus = loadClientListStatus(context);
        }

        return verifyClientStatus;
    }

    public final ServerConfig selectServerData(List serverList) {
        return serverDataProvider.selectServer(serverList);
    }

    /**
     * Deletes the stored token file and resets its last success time to -1.
     */
    public final void clearServerToken(String serverToken) {
        FileUtil.deleteFile(context, serverToken + ".enc");
        InfoSoundPreferences.setServerTokenLastUpdateSuccessTime(context, -1);
    }

    /**
     * Sends the LB-list.json request on the calling thread. Because synchronous is set to true,
     * the MD5 follow-up also runs on this thread. The stored JSON timestamp goes with the request
     * only when server_list.json exists. A negative timeout becomes the 5-second default, while 0
     * is passed through unchanged.
     */
    public final void requestServerList(String location, ServerListListener listener, int timeoutSec, List serverList) {
        this.synchronous = true;
        this.callback = listener;
        this.providerCode = location;
        this.resultFlag = false;

        // selectServer must return a config; its plain http base URL is built without the service
        // path.
        this.serverBaseUrl = serverDataProvider.selectServer(serverList).buildBaseUrl(false, false);
        String json = null;
        if(FileUtil.fileExists(context, "server_list.json")) {
            json = InfoSoundPreferences.getJsonTimestamp(context);
        }
        if (timeoutSec < 0) {
            timeoutSec = DEFAULT_TIMEOUT_SEC;
        }
        if(!TextUtils.isEmpty(this.providerCode)) {
            String url = this.serverBaseUrl + JSON_PATH + "LB-list.json";
            
            communicator = new Communicator(5, url, json,
                    communicatorListener, this.providerCode, timeoutSec);
            communicator.run();
        }else {
            reportFailure(ConectStatusType.ERROR_TYPE_SERVER,
                    ServerStatusCode.REPONSE_STATE_CODE_ERROR, null, 0);
        }
    }

    /**
     * Same request as requestServerList, but started on a new thread with the fixed 5-second
     * timeout, so the receive handlers and callbacks run on worker threads.
     */
    public final void requestServerListAsync(String location, ServerListListener listener, List serverList) {
        this.synchronous = false;
        this.callback = listener;
        this.providerCode = location;
        this.resultFlag = false;
        this.serverBaseUrl = serverDataProvider.selectServer(serverList).buildBaseUrl(false, false);
        
        String json = null;
        if(FileUtil.fileExists(context, "server_list.json")) {
            json = InfoSoundPreferences.getJsonTimestamp(context);
        }
        
        double timeoutSec = DEFAULT_TIMEOUT_SEC;
        if(!TextUtils.isEmpty(this.providerCode)) {
            String url = this.serverBaseUrl + JSON_PATH + "LB-list.json";
            
            communicator = new Communicator(5, url, json, communicatorListener, this.providerCode, timeoutSec);
            (new Thread(communicator)).start();
        }else {
            reportFailure(ConectStatusType.ERROR_TYPE_SERVER,
                    ServerStatusCode.REPONSE_STATE_CODE_ERROR, null, 0);
        }
    }

    /**
     * Aborts the most recent Communicator if there is one, and returns false in every case.
     */
    public final boolean stopContentParse() {
        if(communicator != null) {
            communicator.abort();
        } 
        new StringBuilder("stopContentParse : isResultFlag : ").append(this.resultFlag);
        return false;
    }
    

    /**
     * Downloads "<serverToken>.enc" from the token path and checks it against its .md5 file, like
     * the client list. On 200 or 304 it returns the stored token bytes, otherwise null.
     * modifiedSince is sent only when a token file is stored, and after a 200 it is replaced with
     * the new Date header.
     */
    public final synchronized byte[] fetchServerToken(String serverToken,
            ServerConfig serverConfig, String userAgent, StringBuilder modifiedSince,
            int timeoutSeconds) {

        new StringBuilder("getServerToken: providerCode=").append(serverToken).append(", serverData=")
                .append(serverConfig).append(", userAgent=").append(userAgent).append(", modified=")
                .append((Object) modifiedSince);

        int httpResult = 0;

        int connectionTimeoutMillis = DEFAULT_TIMEOUT_SEC * 1000;
        boolean forceSSL = false;
        String baseUrl = serverConfig.buildBaseUrl(forceSSL, false);
        String jsonUrl = baseUrl + TOKEN_PATH;


        // Works on a copy because httpGetToFile clears its input, so the caller's value survives a
        // non-200 reply.
        StringBuilder modifiedSinceTemp = new StringBuilder(modifiedSince);
        // Without a stored token no condition is sent, so the server returns the full body rather
        // than 304.
        if(!context.getFileStreamPath(serverToken + ".enc").exists()) {
            modifiedSinceTemp = new StringBuilder();
        }

        // A negative value keeps 5000 ms. Example: 2 gives 2000 ms, and 0 gives 0 ms, which
        // HttpClient treats as no timeout.
        if(timeoutSeconds >= 0 ) {
            connectionTimeoutMillis = timeoutSeconds * 1000;
        }
        
        String url = jsonUrl + serverToken + ".enc";
        String saveFilePath = serverToken + ".enc" + TEMP_FILE_EXT;
        httpResult = httpGetToFile(url, saveFilePath, connectionTimeoutMillis, userAgent, modifiedSinceTemp);

        // Copies back only when the temporary builder is non-empty, which means after a 200 that
        // carried a Date header.
        if(!TextUtils.isEmpty(modifiedSinceTemp)) {
            modifiedSince.delete(0, modifiedSince.length());
            modifiedSince.append(modifiedSinceTemp);
        }

        if(httpResult == HttpStatus.SC_OK) {
            url =  jsonUrl + serverToken + ".enc.md5";
            saveFilePath = serverToken +  ".enc.md5";
            // The MD5 fetch always uses the 5-second default, whatever timeoutSeconds was.
            httpResult =  httpGetToFile(url, saveFilePath, DEFAULT_TIMEOUT_SEC * 1000, userAgent, null);
            if(httpResult == HttpStatus.SC_OK) {
                String checkMd5 = FileUtil.readFileString(context, serverToken + ".enc.md5");
                byte[] tokenBytes= FileUtil.readFileBytes(context, serverToken + ".enc" + TEMP_FILE_EXT);
                int afterSpace = checkMd5.indexOf(" ");
                if(afterSpace >= 0) {
                    checkMd5 = checkMd5.split(" ")[0];
                }
                if(ServerListSelector.checkMd5(checkMd5, tokenBytes)) {
                    FileUtil.moveFile(context, serverToken + ".enc" + TEMP_FILE_EXT, serverToken + ".enc");
                }
            }
        }

        FileUtil.deleteFile(context,serverToken + ".enc" + TEMP_FILE_EXT);
        FileUtil.deleteFile(context, serverToken + ".enc.md5");

        if(httpResult == HttpStatus.SC_OK || httpResult == HttpStatus.SC_NOT_MODIFIED) {
            // Reads whatever token file is stored; a download whose checksum did not match was
            // discarded, so this is the earlier copy.
            return FileUtil.readFileBytes(context, serverToken + ".enc");
        }

        return null;
    }
    
    /**
     * Empties the static cache, deletes server_list.json and resets the stored server-list
     * timestamps and success time, so the next request has no stored date to send.
     */
    public final void clearServerList() {
        ServerListCache.clear();

        FileUtil.deleteFile(context, "server_list.json");

        InfoSoundPreferences.setServerListTimestamp(context, -1);
        InfoSoundPreferences.setJsonTimestamp(context, null);
        InfoSoundPreferences.setMd5Timestamp(context, null);
        InfoSoundPreferences.setServerListLastUpdateSuccessTime(context, -1);
    }

    /**
     * Removes the stored client list and resets its timestamp, serial number, mic flag and last
     * success time.
     */
    public final void clearClientList() {
        FileUtil.deleteFile(context, CLIENT_LIST_FILE);
        InfoSoundPreferences.setVerifyClientJsonTimestamp(context, null);
        InfoSoundPreferences.setVerifyClientSerialNumber(context, -1);
        InfoSoundPreferences.setUse1stMic(context, false);
        InfoSoundPreferences.setClientListLastUpdateSuccessTime(context, -1);
    }

    /**
     * Returns -1 before any client-list update, 1 after one that did not end with 200 or 304, and
     * 0 after one that did.
     */
    public final int getStatus()
    {
        return status;
    }

    /**
     * Passed to ServerListListener.onSuccess; onServerListMd5Received sends UPDATE_SUCCESS after a
     * verified list and its timestamps are saved.
     */
    public enum ServerListSuccessCode {

        /**
         * サーバーリストの取得が成功しました。
         */
        REPONSE_STATE_CODE_UPDATE_SUCCESS,
        /**
         * リロード済みのデータのため、スキップしました。
         */
        REPONSE_STATE_CODE_NO_NEED_UPDATE
    }

    /**
     * Detail code that reportFailure places in the ConnectionStatus it builds.
     */
    public enum ServerStatusCode {

        /**
         * データが不正常です。
         */
        REPONSE_STATE_CODE_ERROR_FILE_BROKEN,
        /**
         * データ内容が不正常です。
         */
        REPONSE_STATE_CODE_ERROR_FILE_INVALID,
        /**
         * サーバーリスト更新時間が記憶に失敗しました。
         */
        REPONSE_STATE_CODE_ERROR_UPDATE_TIME_NOT_SAVE,
        /**
         * リロードされのサーバーリストWeb Serverからのデータと同じの為CANCEL
         */
        REPONSE_STATE_CODE_ERROR_NOT_UPDATE_JSON_TIME_STAMPTIME,
        /**
         * Reported when, after a successful verification, the MD5 file's Date could not be saved
         * as the MD5 timestamp.
         */
        REPONSE_STATE_CODE_ERROR_NOT_UPDATE_MD5_TIME_STAMPTIME,
        /**
         * 復元に失敗しました。
         */
        REPONSE_STATE_CODE_ERROR_FILE_NOT_OUTPUT,
        /**
         * その他データのエラーの時エラーコード
         */
        REPONSE_STATE_CODE_ERROR
    }
}
