package com.dalratix.android.infosoundbrowser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Finishes the activity that registered it when FINISH_ACTION arrives.
 */
public class BaseActivity$FinishReceiver extends BroadcastReceiver
{
    final BaseActivity activity;

    public BaseActivity$FinishReceiver(BaseActivity activity)
    {
      this.activity = activity;
    }

    public static IntentFilter buildFinishFilter() {
      IntentFilter filter = new IntentFilter();
      filter.addAction(BaseActivity.FINISH_ACTION);

      return filter;
    }

    /**
     * Null intents and other actions are ignored.
     */
    public void onReceive(Context context, Intent intent) {
      if (intent != null) {
        String action = intent.getAction();
        if (BaseActivity.FINISH_ACTION.equals(action))
          this.activity.finish();
      }
    }

}
