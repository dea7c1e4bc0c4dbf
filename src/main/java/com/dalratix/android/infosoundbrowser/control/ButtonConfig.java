/*
 * Builds one button's settings from a JSON string. The constructor reads the object under the
 * given key, maps its "type" string to a BUTTON_TYPE, and reads its "target" and separate portrait
 * and landscape rectangles through parseRegion. Fields start as NONE and null, so a missing or
 * empty entry leaves a button of type NONE with no target and no bounds.
 */
package com.dalratix.android.infosoundbrowser.control;

import android.text.TextUtils;

import com.dalratix.android.infosound.service.utility.JsonUtil;
import com.dalratix.android.infosoundbrowser.control.CustomSetting.BUTTON_TYPE;

public final class ButtonConfig {

    public CustomSetting.BUTTON_TYPE buttonType;
    public String target;

    public ButtonBounds portraitRect;
    public ButtonBounds landscapeRect;

    public ButtonConfig(String root, String key) {

        this.buttonType = BUTTON_TYPE.NONE;
        this.target = null;

        this.portraitRect = null;
        this.landscapeRect = null;

        // null is passed as the fallback, and an empty or null result skips all parsing and keeps
        // the defaults set above.
        String content = JsonUtil.getString(root, key, null);

        if (!TextUtils.isEmpty(content)) {

            // Matching is exact and case-sensitive; an empty, missing or unrecognised type such as
            // "History" resolves to NONE.
            BUTTON_TYPE buttonType = BUTTON_TYPE.NONE;

            String val = JsonUtil.getString(content, "type", null);

            if (!TextUtils.isEmpty(val)) {

                if (val.equals("description")) {
                    buttonType = BUTTON_TYPE.DESCRIPTION;
                } else if (val.equals("outsideLink")) {
                    buttonType = BUTTON_TYPE.OUTSIDE_LINK;
                } else if (val.equals("insideLink")) {
                    buttonType = BUTTON_TYPE.INSIDE_LINK;
                } else if (val.equals("history")) {
                    buttonType = BUTTON_TYPE.HISTORY;
                } else {
                    buttonType = BUTTON_TYPE.NONE;
                }
            }
            this.buttonType = buttonType;

            // The target is stored as read and may be null; it is not checked against the type.
            this.target = JsonUtil.getString(content, "target", null);

            // Each orientation is parsed on its own, so one rectangle can be null while the other
            // is set.
            this.portraitRect = parseRegion(content, "portrait");
            this.landscapeRect = parseRegion(content, "landscape");
        }
    }

    /**
     * Returns null when the key is missing or empty; otherwise any missing coordinate becomes -1,
     * e.g. {"x":10} gives left 10 and top, width and height -1.
     */
    private static ButtonBounds parseRegion(String root, String key) {

        ButtonBounds buttonBounds = null;

        String content = JsonUtil.getString(root, key, null);

        if (!TextUtils.isEmpty(content)) {

            buttonBounds = new ButtonBounds();
            buttonBounds.left = JsonUtil.getInt(content, "x", -1);
            buttonBounds.top = JsonUtil.getInt(content, "y", -1);
            buttonBounds.width = JsonUtil.getInt(content, "width", -1);
            buttonBounds.height = JsonUtil.getInt(content, "height", -1);
        }
        return buttonBounds;
    }
}
