package com.dalratix.android.infosoundbrowser.control;

/**
 * A button's rectangle from Setting.json or a fixed pattern; CustomSetting scales it in place.
 */
public final class ButtonBounds {
    public int left;
    public int top;
    public int width;
    public int height;

    public ButtonBounds() {
    }

    public ButtonBounds(int left, int top, int height, int width) {
        this.left = left;
        this.top = top;
        this.height = height;
        this.width = width;
    }
}
