package com.dalratix.android.infosoundbrowser.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;

import com.dalratix.android.infosoundbrowser.CustomizableMainActivity;
import com.dalratix.android.infosoundbrowser.R;
import com.dalratix.android.infosoundbrowser.service.InfosoundBrowserService;
import com.dalratix.android.infosoundbrowser.utility.LogUtil;

/**
 * App widget provider that shows the service's search state; found and notFound keep the result
 * picture on screen for 3 seconds.
 */
public class Widget extends AppWidgetProvider {
	
	/**
	 * logTag: LogCatタグ
	 */
	private final String logTag = "Widget";
    
    /**
     * Shared instance returned by getInstance; each instance creates its own handler in the
     * constructor.
     */
    private static Widget instance;
    
    /**
     * Last state applied. COMPLETED and FAILED both store WAITING, so StateHandler only ever sees
     * WAITING or RUNNING here.
     */
    Status status;
    /**
     * True while a SearchAnimator is scheduled; the animator keeps reposting itself until this
     * becomes false.
     */
    boolean searching;
    /**
     * found and notFound are set by COMPLETED and FAILED and cleared only by StateHandler after 3
     * seconds; while either is set, WAITING and RUNNING record the status but leave the views
     * alone.
     */
    boolean found = false;
    boolean notFound = false;
    
    Handler  handler;
    
	/**
	 * コンストラクタ
	 */
	public Widget() {
		super();
		
		// The no-argument Handler binds to the looper of the thread running this constructor, so
		// messages and animation frames run on that thread.
		handler = new StateHandler(this);
	}
	
	/**
	 * オブジェクト取得
	 */
	public static synchronized Widget getInstance() {
		if (instance == null) {
			instance = new Widget();
		}
		
		return instance;
	}
	
  	/**
  	 * 状態を適用する。
  	 * @param	context	コンテキスト
  	 * @param	remoteViews	View部品
  	 * @param	action	状態
  	 */
  	private void applyStatus(Context context, RemoteViews remoteViews, Status action) {
  		applyStatusWithId(context, remoteViews, action, -1);
  	}

  	/**
  	 * 状態を適用する。
  	 * @param	context	コンテキスト
  	 * @param	remoteViews	View
  	 * @param	action	状態
  	 * @param	id	本体側のID
  	 */
  	private void applyStatusWithId(Context context, RemoteViews remoteViews, Status action, int id) {
		LogUtil.debug(logTag, "onStateChanged():" + action);
		switch (action) {
		case WAITING: /* 待機 */
			if (!found
					&& !notFound) {
				stopSearchAnimation(remoteViews);
				remoteViews.setImageViewResource(R.id.background, R.drawable.bg_widget_normal);
				bindRightButton(context, remoteViews);
			}
			this.status = Status.WAITING;
			break;
		case RUNNING: /* 検索中 */
			if (!found
					&& !notFound) {
				// Drops any pending return-to-normal message so it cannot redraw over the search
				// animation.
				handler.removeMessages(MESSAGE_STATE_WATTING);
				bindRightButton(context, remoteViews);

				startSearchAnimation(context, remoteViews);
			}
			this.status = Status.RUNNING;
			break;
		case COMPLETED: /* 見つかった */
			// Set before redrawing so WAITING or RUNNING notifications in the next 3 seconds keep
			// the found picture.
			found = true;
			
			// This also clears every pending handler message and animation frame, which is why the
			// delayed message is sent after it.
			stopSearchAnimation(remoteViews);
			remoteViews.setImageViewResource(R.id.background, R.drawable.bg_widget_found);

			ComponentName service = new ComponentName(context, InfosoundBrowserService.class);
			Intent foundAction = new Intent("com.dalratix.android.infosoundbrowser.service.start_browser");
			// id is -1 when reached through applyStatus, as updateWidgets does for code 8.
			foundAction.putExtra("extras_id", id);
			foundAction.setComponent(service);
			// FLAG_UPDATE_CURRENT replaces the extras of a matching PendingIntent, so a click
			// carries the latest id.
			remoteViews.setOnClickPendingIntent(R.id.right_btn, PendingIntent.getService(context, 0, foundAction, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

			// ボタンを少し表示したら元にもどす
			handler.sendMessageDelayed(Message.obtain(handler, MESSAGE_STATE_WATTING, context), 3000);
			
			// The 3-second message then redraws as WAITING, unless a RUNNING notification changes
			// status first.
			this.status = Status.WAITING;
			break;
		case FAILED: /* 見つからなかった */
			notFound = true;
			
			stopSearchAnimation(remoteViews);
			remoteViews.setImageViewResource(R.id.background, R.drawable.bg_widget_notfound);
			
			// ボタンを少し表示したら元にもどす
			handler.sendMessageDelayed(Message.obtain(handler, MESSAGE_STATE_WATTING, context), 3000);
			
			this.status = Status.WAITING;
			break;
		}
  	}
  	
  	/**
  	 * A null appWidgetIds updates every instance of this provider; otherwise only the given ids.
  	 */
  	void pushWidgetUpdate(Context context, int[] appWidgetIds, RemoteViews remoteViews) {
  		AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
  		
  		if (appWidgetIds != null) {
			// ウィジェットを指定して、状態を更新する
  			widgetManager.updateAppWidget(appWidgetIds, remoteViews);
		} else {
			// すべてのウィジェットに、状態を更新する
			widgetManager.updateAppWidget(new ComponentName(context, getClass()), remoteViews);
		}  		
  	}
  	
  	/**
  	 * 検索中の表示を停止する
  	 * @param	views	View部品
  	 */
  	private void stopSearchAnimation(RemoteViews views) {
  		// The guard makes repeated calls harmless; when not searching, pending messages are kept.
  		if (searching) {
			searching = false;
			// A null token removes every callback and message, both the next animation frame and
			// any pending MESSAGE_STATE_WATTING.
			handler.removeCallbacksAndMessages(null);
			
			views.setViewVisibility(R.id.background, View.VISIBLE);
			views.setViewVisibility(R.id.background_search1, View.GONE);
			views.setViewVisibility(R.id.background_search2, View.GONE);
		}
  	}
  	
  	/**
  	 * ボタンのクリックイベント登録
  	 * @param	context	コンテキスト
  	 * @param	remoteViews	View部品
  	 */
  	private void bindClickActions(Context context, RemoteViews remoteViews) {
  		// Left button opens CustomizableMainActivity; right button sends the toggle action to the
  		// service, except while the found picture shows, when it keeps opening the found content.
  		if (!found) {
  			bindRightButton(context, remoteViews);
  		}
  		
		remoteViews.setOnClickPendingIntent(R.id.left_btn, PendingIntent
				.getActivity(context, 0, new Intent(context, CustomizableMainActivity.class), PendingIntent.FLAG_IMMUTABLE));
  	}

  	/**
  	 * 自動検索ボタンのクリックイベント登録
  	 * @param	context	コンテキスト
  	 * @param	remoteViews	View部品
  	 */
  	static void bindRightButton(Context context, RemoteViews remoteViews) {
		ComponentName service = new ComponentName(context, InfosoundBrowserService.class);
		Intent toggleAction = new Intent("com.dalratix.android.infosoundbrowser.service.toggleaction");
		toggleAction.setComponent(service);
		remoteViews.setOnClickPendingIntent(R.id.right_btn, PendingIntent.getService(context, 0, toggleAction, PendingIntent.FLAG_IMMUTABLE));
  	}
  	
  	/**
  	 * 検索中の表示を開始する
  	 * @param	context	コンテキスト
  	 * @param	remoteViews	View部品
  	 */
  	final void startSearchAnimation(Context context, RemoteViews remoteViews) {
  		// Only one animator runs at a time; a call while already searching does nothing.
  		if (!searching) {
			searching = true;
			handler.post(new SearchAnimator(this, remoteViews, context));
		}
  	}
    
	/**
	 * 通知を受け取る
	 * @param	service	サービス
	 * @param	stateFlag	状態フラグ
	 * @param	id	本体側のID
	 */
	public final void notifyChange(InfosoundBrowserService service, int stateFlag, int id) {
		// Does nothing when no widget of this provider is placed.
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(service);
		ComponentName thisWidget = new ComponentName(service, getClass());
		int[] ids = appWidgetManager.getAppWidgetIds(thisWidget);
		if (ids.length > 0) {

			RemoteViews remoteViews = new RemoteViews(service.getPackageName(), R.layout.widget);
			bindClickActions(service, remoteViews);

			LogUtil.debug(logTag, "notifyChange():" + stateFlag);

			// Codes 1, 3 and 7 mean waiting, 2 and 6 searching, 8 found with id, 9 and 10 not
			// found. Any other code applies no state but still pushes the fresh layout with click
			// actions.
			switch (stateFlag) {
			case 1:
			case 3:
			case 7: {
				applyStatus(service, remoteViews, Status.WAITING);
				break;
			} /* 待機 */
			case 2:
			case 6: {
				applyStatus(service, remoteViews, Status.RUNNING);
				break;
			} /* 検索中 */
			case 8: {
				// 見つかった
				applyStatusWithId(service, remoteViews, Status.COMPLETED, id);
				break;
			} /* 見つかった */
			case 9:
			case 10: {
				applyStatus(service, remoteViews, Status.FAILED);
				break;
			} /* 見つからなかった */
			}

			pushWidgetUpdate(service, null, remoteViews);
		}
	}
	
	/**
	 * 状態通知
	 * @param	service	サービス
	 * @param	appWidgetIds	更新するウィジェットID
	 */
	public final void updateWidgets(InfosoundBrowserService service, int[] appWidgetIds) {
		RemoteViews remoteViews = new RemoteViews(service.getPackageName(), R.layout.widget);
		bindClickActions(service, remoteViews);

		// Same mapping as notifyChange, except codes 3 and 7 apply no state and code 8 carries no
		// id.
		switch (service.getLastStatus()) {
		case 1: {
			applyStatus(service, remoteViews, Status.WAITING);
			break;
		} /* 待機 */
		case 2:
		case 6: {
			applyStatus(service, remoteViews, Status.RUNNING);
			break;
		} /* 検索中 */
		case 8: {
			// 見つかったら表示を変更する
			applyStatus(service, remoteViews, Status.COMPLETED);
			break;
		} /* 見つかった */
		case 9:
		case 10: {
			applyStatus(service, remoteViews, Status.FAILED);
			break;
		} /* 見つからなかった */
		}

		pushWidgetUpdate(service, appWidgetIds, remoteViews);
	}
	
  	
	/**
	 * @param context The Context in which the receiver is running.
	 * @param appWidgetIds The appWidgetIds for which an update is needed. Note that this may be a subset of the appWidgetIds which are managed by your AppWidgetProvider.
	 */
	@Override
    public void onDeleted(Context context, int[] appWidgetIds) {
		LogUtil.debug(logTag, "onDeleted");
		super.onDeleted(context, appWidgetIds);
    }

	/**
	 * @param context The Context in which the receiver is running.
	 */
	@Override
    public void onDisabled(Context context) {
		LogUtil.debug(logTag, "onDisabled");
		super.onDisabled(context);
    }

	/**
	 * @param context The Context in which the receiver is running.
	 */
	@Override
    public void onEnabled(Context context) {
		LogUtil.debug(logTag, "onEnabled");
		super.onEnabled(context);
    }

	/**
	 * @param context The Context in which the receiver is running.
	 * @param intent The Intent being received.
	 */
	@Override
    public void onReceive(Context context, Intent intent) {
		LogUtil.debug(logTag, "onReceive");
		super.onReceive(context, intent);
    }
	
	/**
	 * @param context	The Context in which the receiver is running.
	 *	<p> アプリウィジットが追加されたときに呼ばれる.
	 * <p> インテントのフィルターはandroid.appwidget.action.APPWIDGET_UPDATE必須.
	 * <p> ボタンのクリックイベントを登録し、サービスへ通知する。
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		LogUtil.debug(logTag, "onUpdate");
		
		super.onUpdate(context, appWidgetManager, appWidgetIds);

		LogUtil.debug(logTag, "appWidgetIds:" + appWidgetIds.length);
		for(int i = 0; i < appWidgetIds.length; i++) {
			LogUtil.debug(logTag, "WidgetID:" + Integer.toString(appWidgetIds[i]));
		}
		
        // Always starts from the normal background; the service's current state is not read here.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget);
        remoteViews.setImageViewResource(R.id.background, R.drawable.bg_widget_normal);
		bindClickActions(context, remoteViews); 

		// サービスへ通知する
    	Intent i = new Intent("com.dalratix.android.infosoundbrowser.service.widgetupdateaction");
    	// Only receivers registered at runtime get this broadcast; receivers declared in the
    	// manifest are skipped.
    	i.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
    	// Passes along which widget ids this update is for.
    	i.putExtra("appWidgetIds", appWidgetIds);
    	context.sendBroadcast(i);

		pushWidgetUpdate(context, appWidgetIds, remoteViews);
	}
	
    /** 待機状態へもどすメッセージ */
    final static int MESSAGE_STATE_WATTING = 100;

}
