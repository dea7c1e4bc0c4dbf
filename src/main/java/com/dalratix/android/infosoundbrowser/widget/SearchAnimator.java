/*
 * A self-reposting Runnable that swaps two search backgrounds once a second while Widget.searching
 * is true. Each frame is pushed to every widget through the same RemoteViews.
 */
package com.dalratix.android.infosoundbrowser.widget;

import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import com.dalratix.android.infosoundbrowser.R;

final class SearchAnimator implements Runnable {
	private boolean showSearch1;
	final Widget widget;
	final RemoteViews views;
	final Context context;
	
	SearchAnimator(Widget widget, RemoteViews views, Context context) {
		this.widget = widget;
		this.views = views;
		this.context = context;
	}

	@Override
	public final void run() {
		// Widget.stopSearchAnimation clears searching and removes handler callbacks; this check
		// stops a run that is already executing.
		if (widget.searching) {
			if (showSearch1) {
				views.setViewVisibility(R.id.background_search1, View.VISIBLE);
				views.setViewVisibility(R.id.background_search2, View.GONE);
			} else {
				views.setViewVisibility(R.id.background_search1, View.GONE);
				views.setViewVisibility(R.id.background_search2, View.VISIBLE);
			}
			views.setViewVisibility(R.id.background, View.GONE);
			
			// showSearch1 starts false, so the first frame shows background_search2.
			showSearch1 = !showSearch1;
			
			widget.pushWidgetUpdate(context, null, views);
			
			widget.handler.postDelayed(this, 1000);
		}
	}
}
