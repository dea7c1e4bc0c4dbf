package com.dalratix.android.infosoundbrowser;

import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;

/**
 * Splash Activity class.
 * Sets screen layout and shows splash image.<br>
 * After launch, this screen waits for some period then finishes.<br>
 */

@SuppressWarnings("unused")
public class SplashActivity extends BaseActivity {

    /**
     * Counts up in 1000 ms steps as SplashHandler ticks, and is not reset on pause.
     */
    int elapsedMillis = 0 ;
    /**
     * Used when no custom settings are loaded.
     */
    int splashDuration = 3000 ;
    Handler splashHandler = new SplashHandler(this) ;

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (app.settingsLoaded) {
            // For example, splashTime 5 gives 5000 ms. A negative value falls back to 3000, and
            // 0 skips the splash.
            splashDuration = app.settings.splashTime * 1000 ;
            if (splashDuration < 0 ) {
                splashDuration = 3000 ;
            }
        }

        // With a duration of 0 no layout is shown, and the first tick opens the main screen.
        if (splashDuration != 0) {
            //Inflate initial screen
            setContentView(R.layout.splash);
        }

        orientationLocked = true ;
        searchBlocked = true ;
    }

    @Override
    protected void onPause() {
        // Stops the countdown while paused. Each resume sends an immediate tick that adds 1000 ms
        // at once.
        splashHandler.removeMessages(0);
        super.onPause();
    }

    @Override
    protected void onResume() {
        splashHandler.sendEmptyMessage(0);
        super.onResume();
    }
}
