/*
 * Turns one client entry's JSON object string into a model name, a verified flag and two lists of
 * ClientVersionRule, read from the Use1stMIC and UnSupported string arrays. ServerListRecord
 * builds one of these for each element of its ClientList array.
 */
package com.dalratix.android.infosound.service.server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.dalratix.android.infosound.service.utility.JsonUtil;

final class ClientInfo {
    String model;
    boolean verified;
    List mic1stRules;
    List unsupportedRules;

    public ClientInfo(String info) {
        // A missing Model gives null and a missing Verified gives false.
        model = JsonUtil.getString(info, "Model", null);
        verified = JsonUtil.getBoolean(info, "Verified", false);
        mic1stRules = new ArrayList();
        unsupportedRules = new ArrayList();
        List rules = JsonUtil.getStringArray(info, "Use1stMIC");
        java.lang.String rule;
        // The loop body takes the next string into rule, then the for-update wraps it in a
        // ClientVersionRule, so each array element adds one rule, in array order.
        for (Iterator iterator = rules.iterator(); iterator.hasNext(); mic1stRules.add(new ClientVersionRule(rule)))
            rule = (String) iterator.next();

        rules = JsonUtil.getStringArray(info, "UnSupported");
        for (Iterator iterator1 = rules.iterator(); iterator1.hasNext(); unsupportedRules.add(new ClientVersionRule(rule)))
            rule = (String) iterator1.next();

    }
}
