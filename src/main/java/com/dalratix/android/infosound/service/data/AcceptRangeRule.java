/*
 * Holds one AcceptRange JSON entry: assign code, hex begin/end range, bundle names and the
 * ForceSSL flag, which ContentAcceptConfig checks and matches against requests.
 */
package com.dalratix.android.infosound.service.data;

import android.text.TextUtils;

import com.dalratix.android.infosound.service.utility.JsonUtil;

import java.util.List;

final class AcceptRangeRule {
    final String assignCode;
    final List bundles;
    final String begin;
    final String end;
    final boolean forceSsl;

    AcceptRangeRule(String config) {
        this.assignCode = JsonUtil.getString(config, "AssignCode", null);
        this.begin = JsonUtil.getString(config, "Begin", null);
        this.end = JsonUtil.getString(config, "End", null);
        this.bundles = JsonUtil.getStringArray(config, "Bundle");
        this.forceSsl = JsonUtil.getBoolean(config, "ForceSSL", false);
    }

    final boolean isValid() {
        // Valid needs an assign code plus either both range ends or at least one bundle name; e.g.
        // an AssignCode with Begin but no End and no Bundle is invalid.
        if (!TextUtils.isEmpty(this.assignCode) && ((!TextUtils.isEmpty(this.begin) && !TextUtils.isEmpty(this.end)) || !this.bundles.isEmpty())) {
            return true;
        }
        return false;
    }
}
