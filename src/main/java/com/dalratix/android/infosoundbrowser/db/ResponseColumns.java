/*
 * Lists the fourteen response-table columns, in table order, that ResponseDatabase.loadAll
 * queries.
 */
package com.dalratix.android.infosoundbrowser.db;

public interface ResponseColumns {
    String[] columnNames = {
            "id", "type", "url", "title", "analysis_expire", "content_expire", "code", "hub",
            "detail_type", "method_protocol", "method_action", "method_fields", "last_update", "server_error"
    };
}
