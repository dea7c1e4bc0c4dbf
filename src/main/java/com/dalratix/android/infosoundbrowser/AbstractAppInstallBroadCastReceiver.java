/*
 * Abstract BroadcastReceiver base with no members, so each subclass supplies its own onReceive.
 */
package com.dalratix.android.infosoundbrowser;

import android.content.BroadcastReceiver;

public abstract class AbstractAppInstallBroadCastReceiver extends BroadcastReceiver {
}
