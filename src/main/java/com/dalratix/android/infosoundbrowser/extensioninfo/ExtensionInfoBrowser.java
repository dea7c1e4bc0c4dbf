/*
 * A Browser screen for extension info pages that routes both the back key and finish through
 * unregisterCallback. The back key is consumed here and never reaches Browser's key handling,
 * while other keys pass through unchanged. finish runs unregisterCallback and does not call the
 * superclass finish.
 */
package com.dalratix.android.infosoundbrowser.extensioninfo;

import android.view.KeyEvent;

import com.dalratix.android.infosoundbrowser.Browser;

public class ExtensionInfoBrowser extends Browser {

    /* (non-Javadoc)
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only KEYCODE_BACK sets this flag, and the flag decides whether super.onKeyDown runs.
        boolean skipDefaultHandling = false;
        boolean result = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK :
                unregisterCallback();

                // Returning true reports the back key as handled.
                result = true;
                skipDefaultHandling = true;
                break;
            default:
                break;
        }

        if  (skipDefaultHandling == false) {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onKeyUp(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key-up events are passed to Browser unchanged.
        boolean result = false;

        result = super.onKeyUp(keyCode, event);

        return result;
    }

    /* (non-Javadoc)
     * @see android.app.Activity#finish()
     */
    @Override
    public void finish() {
        unregisterCallback();
    }
}
