/*
 * Holds a parsed server list: a serial number and one ClientInfo per element of the ClientList
 * JSON array. ServerListParser builds it and returns null when clients ends up empty, so an absent
 * or empty ClientList marks the whole list as invalid.
 */
package com.dalratix.android.infosound.service.server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.dalratix.android.infosound.service.utility.JsonUtil;

/**
 * サーバーリスト情報
 *
 */
final class ServerListRecord
{
    // シリアル番号
    long serialNumber;
    
    // クライアント情報
    List<ClientInfo> clients;
    
    /**
     * コンストラクタ
     * @param _json_string サーバーリストJSON
     */
    public ServerListRecord(String _json_string)
    {
        // シリアル番号の取得
        serialNumber = JsonUtil.getLong(_json_string, "SerialNumber");
        
        // レコードの生成
        clients = new ArrayList();
        
        // クライントリストの取得
        List client_list = JsonUtil.getStringArray(_json_string, "ClientList");
        // The list is raw-typed, so each element is cast to String; elements become clients in
        // array order.
        Iterator iterator = client_list.iterator();
        // Loop: 全レコードを調べる
        while (iterator.hasNext())
        {
            String _client_json = (String) iterator.next();
            // クライアント情報を追加
            clients.add(new ClientInfo(_client_json));
        }
    }
}
