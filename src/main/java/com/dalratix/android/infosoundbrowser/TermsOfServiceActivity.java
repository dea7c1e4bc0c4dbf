/*
 * Shows the license text from a bundled HTML asset in a web view under a title bar. It passes the
 * incoming start-decode flag back as the activity result and colors the title bar from the custom
 * settings when they are loaded. On each resume it applies the orientation preference.
 */
package com.dalratix.android.infosoundbrowser;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalratix.android.infosoundbrowser.control.InfosoundBrowserApp;
import com.dalratix.android.infosoundbrowser.utility.SettingUtility;

/**
 * Terms of Service activity class.
 * Define Terms of Service screen. 
 * Show EULA written in HTML format to users.
 */
public class TermsOfServiceActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.setContentView(R.layout.terms_of_service);
        TextView titleBar_TextView = (TextView)findViewById(R.id.title_bar_text);
        titleBar_TextView.setText(R.string.terms_activity_title);
        
        WebView webview = (WebView) findViewById(R.id.webview);
        // The file name is read from a string resource and appended to the asset base URL.
        StringBuffer fileName = new StringBuffer("file:///android_asset/");
        fileName.append(getText(R.string.eula_filename));
        webview.loadUrl(fileName.toString());
        
        boolean startDecode = getIntent().getBooleanExtra("KEY_START_DECODE", false);

        // The result is set at creation with the incoming flag, false if absent, so the caller
        // gets it back however the screen closes.
        Intent i = new Intent();
        i.putExtra("KEY_START_DECODE", startDecode);
        this.setResult(RESULT_OK, i);
        
        InfosoundBrowserApp app = (InfosoundBrowserApp)getApplication();
        if (app.settingsLoaded) {
            View titleBar = findViewById(R.id.title_bar);
            titleBar.setBackgroundColor(app.settings.navigationBarBackgroundColor);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // This check runs on every resume, so a change saved elsewhere applies here. Enabled lets
        // the sensor choose the orientation, and disabled locks portrait.
        if (SettingUtility.isAccelerometerEnabled(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
