/*
 * Drives the splash timeout by handling message 0 once per second. Each tick adds 1000 ms to the
 * activity's elapsed counter and sends itself again. Once the counter reaches splashDuration, it
 * resets state if the service is ready. It then starts the main activity with the start-decode
 * flag from settings and finishes the splash.
 */
package com.dalratix.android.infosoundbrowser;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.dalratix.android.infosoundbrowser.utility.InfosoundServiceChecker;
import com.dalratix.android.infosoundbrowser.utility.LogUtil;
import com.dalratix.android.infosoundbrowser.utility.SettingUtility;

final class SplashHandler extends Handler {
	
	final SplashActivity activity ;
	
	SplashHandler(SplashActivity activity) {
		this.activity = activity ;
	}
	
    public final void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
        switch(msg.what) {
        case 0:
            LogUtil.debug("SplashActivity", "dispatchMessage: counter = " + activity.elapsedMillis) ;
            // For example, with a 3000 ms duration the first three ticks only count up to 3000,
            // and the fourth tick moves on. A duration of 0 moves on at the first tick.
            if (activity.elapsedMillis >= activity.splashDuration) {
                // timed out
                if (InfosoundServiceChecker.isInfosoundServiceReady(activity.getApplicationContext())) {
                    activity.resetState();
                }
                
                Intent i = new Intent(activity, CustomizableMainActivity.class);
                if (SettingUtility.isStartingDecodeEnabled(activity.getApplicationContext())) {
                    i.putExtra("KEY_START_DECODE", true);
                } else {
                    i.putExtra("KEY_START_DECODE", false);
                }
                           
                activity.startActivity(i);
                               
                // CLOSE THIS ACTIVITY
                activity.finish();
            } else {
                activity.elapsedMillis += 1000 ;
                                
                activity.splashHandler.sendEmptyMessageDelayed(0, 1000) ;
            }
            break;
            
        default:
            break;
        }
    }

}
