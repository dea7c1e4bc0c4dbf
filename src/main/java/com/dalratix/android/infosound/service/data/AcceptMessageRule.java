/*
 * Reads one AcceptMessage entry's Type and Priority from JSON text. isValid needs both, and a
 * Priority of exactly -1 counts as missing.
 */
package com.dalratix.android.infosound.service.data;

import android.text.TextUtils;

import com.dalratix.android.infosound.service.utility.JsonUtil;

final class AcceptMessageRule {
    private final String type;
    private final int priority;

    public AcceptMessageRule(String config) {
        this.type = JsonUtil.getString(config, "Type", null);
        this.priority = JsonUtil.getInt(config, "Priority", -1);
    }

    final boolean isValid() {
        return (TextUtils.isEmpty(this.type) || this.priority == -1) ? false : true;
    }
}
