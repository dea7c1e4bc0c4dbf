/*
 * Handles the MESSAGE_STATE_WATTING message that Widget posts 3000 ms after a found or not-found
 * result. It clears both result flags and redraws fresh RemoteViews according to Widget.status.
 */
package com.dalratix.android.infosoundbrowser.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import com.dalratix.android.infosoundbrowser.R;
import com.dalratix.android.infosoundbrowser.utility.LogUtil;

final class StateHandler extends Handler {
	final Widget widget;
	
	StateHandler(Widget serv) {
		this.widget = serv;
	}

	@Override
	public final void handleMessage(Message msg) {
    	switch (msg.what) {
    	case Widget.MESSAGE_STATE_WATTING: /* 通常状態へもどす */
    		LogUtil.debug("Widget", "handleMessage:MESSAGE_STATE_WATTING:" + widget.status);
    		
    		widget.found = false;
    		widget.notFound = false;

    		// msg.obj must be a Context; Widget passes the context of the result it displayed.
    		Context context = (Context)msg.obj;
    		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget);
    		
    		// COMPLETED and FAILED match no case here, so nothing is pushed; RUNNING pushes only
    		// through frames of the SearchAnimator that startSearchAnimation posts.
    		switch (widget.status) {
    		case WAITING:
    			remoteViews.setImageViewResource(R.id.background, R.drawable.bg_widget_normal);
    			Widget.bindRightButton(context, remoteViews);
    			widget.pushWidgetUpdate(context, null, remoteViews);
    			break;
    		case RUNNING:
    			Widget.bindRightButton(context, remoteViews);
				widget.startSearchAnimation(context, remoteViews);
    			break;
    		}
    		break;
    	}
	}
}
