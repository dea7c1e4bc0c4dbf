/*
 * About screen showing the app version and the last server-list update, with buttons that open the
 * usage and terms screens. The activity is its own click listener and dispatches on the view id.
 */
package com.dalratix.android.infosoundbrowser;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.dalratix.android.infosoundbrowser.control.InfosoundBrowserApp;

public class AppInfomationActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
        case R.id.button_ussage:
            intent = new Intent(this, AppDescriptionActivity.class);
            startActivity(intent);
            break;
        case R.id.button_terms:
            intent = new Intent(this, TermsOfServiceActivity.class);
            // A non-zero state means decoding is running; it is stopped before leaving, and the
            // extra tells the terms screen that decoding had been active.
            if (getState() != 0) {
                stopDecode();
                intent.putExtra("KEY_START_DECODE", true);
            }

            // Request code 101 identifies this launch when onActivityResult receives the terms
            // screen's result.
            startActivityForResult(intent, 101);
            break;
        default:
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.app_info);
        setTitleResource(R.string.about);

        final TextView ver2 = (TextView) findViewById(R.id.version);
        ver2.setText(String.format(getString(R.string.about_version), InfosoundBrowserApp.versionName));

        TextView tv = (TextView) findViewById(R.id.server_list_summary);
        // Reads the default preferences, not the info_sound_preferences file, and shows "-" until
        // a server-list update time is stored.
        tv.setText(getString(R.string.server_list_summary)
                + PreferenceManager.getDefaultSharedPreferences(this).getString("server_list_file_update", "-"));

        findViewById(R.id.button_ussage).setOnClickListener(this);
        findViewById(R.id.button_terms).setOnClickListener(this);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // don't call super for creating options menu
        return false;
    }
}
