package com.dalratix.android.infosound.service.server;

/**
 * サーバーリストのJSONファイルを構文解析するクラス
 *
 */
final class ServerListParser
{
    /**
     * JSON構文の解析
     * @param _json_string サーバーリストJSON
     * @return サーバーリストタグ情報
     */
    static ServerListRecord parseServerList(String _json_string)
    {
        // インスタンス生成
        ServerListRecord record = new ServerListRecord(_json_string);
        // Valid?
        boolean is_valid = !(record.clients.isEmpty());
        // if: 有効
        if (is_valid)
        {
            // 成功
            return record;
        }
        else
        {
            // false: 失敗
            return null;   
        }
    }
}
