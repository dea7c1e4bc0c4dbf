/*
 * Keeps one visible web view and three hidden ones that load content ahead of time, all added once
 * to the same parent. startPrefetch loads a content id into a free or reused hidden view and moves
 * that view to the front of the list. setCurrentWebView swaps a matching hidden view in as the
 * visible one and puts the old visible view at the end. A content id of -1 marks a hidden view
 * that holds nothing.
 */
package com.dalratix.android.infosoundbrowser;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalratix.android.infosoundbrowser.Browser.BrowserWebView;
import com.dalratix.android.infosoundbrowser.extensionprefetch.PrefetchManager;
import com.dalratix.android.infosoundbrowser.utility.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;

public final class BrowserWebViewPool {

	final Browser browser;
	
	private BrowserWebView currentWebView;
	/**
	 * Ordered with the most recently prefetched view first; the last entry is the one reused when
	 * no view is free.
	 */
	private ArrayList prefetchedWebViews;
	
	public BrowserWebViewPool(Browser browser0, Activity activity, ViewGroup browser_main) {
		browser = browser0;
		prefetchedWebViews = new ArrayList();
		LayoutInflater inflater = activity.getLayoutInflater();
		currentWebView = (BrowserWebView)inflater.inflate(R.layout.webview, null);
		Browser.setupWebView(browser, currentWebView);
		browser_main.addView(currentWebView);
		currentWebView.setVisibility(View.VISIBLE);
		
		// All four views are created and attached up front, so switching between them only changes
		// visibility.
		for(int i = 0; i < 3; i++) {
			BrowserWebView prefetchView = (BrowserWebView)inflater.inflate(R.layout.webview, null);
			Browser.setupWebView(browser, prefetchView);
			browser_main.addView(prefetchView);
			prefetchedWebViews.add(prefetchView);
			prefetchView.setVisibility(View.GONE);
		}
	}
	
	private BrowserWebView findPrefetchedWebView(int contentId) {
		LogUtil.debug("Browser", "getPrefetchBrowserWebView contentId: " + contentId);
		BrowserWebView prefetchWebView = null;
		// The loop does not stop at a match, so if two views hold the same id the last one in the
		// list is returned; an id of -1 never matches.
		for(Iterator iterator = prefetchedWebViews.iterator(); iterator.hasNext();) {
			BrowserWebView view = (BrowserWebView)iterator.next();
			if (   (view != null)
				&& (view.getContentId() != -1) 
				&& (view.getContentId() == contentId) ) {
				prefetchWebView = view;
			}
		}
		LogUtil.debug("Browser", "getPrefetchBrowserWebView : " + prefetchWebView);
		return prefetchWebView;
	}

	public final BrowserWebView getCurrentWebView() {
		return currentWebView;
	}

	public final boolean setCurrentWebView(final int contentId) {
		boolean ret = false;
		LogUtil.debug("Browser", "setCurrentBrowserWebView id:" + contentId);
		BrowserWebView newCurrentWebView = findPrefetchedWebView(contentId);
		if (newCurrentWebView != null) {
			newCurrentWebView.setVisibility(View.VISIBLE);
			// Appended last, the old view becomes the fallback that startPrefetch reuses when no
			// view has id -1.
			currentWebView.setVisibility(View.GONE);
			currentWebView.clearId();
			prefetchedWebViews.remove(newCurrentWebView);
			prefetchedWebViews.add(currentWebView);
			currentWebView  = newCurrentWebView;
			// The prefetch manager's record for this id is dropped once its view is shown.
			PrefetchManager prfMgr = PrefetchManager.getInstance();
			if (prfMgr != null) {
				prfMgr.removePrefetch(contentId);
			}
			ret = true;
		}
		LogUtil.debug("Browser", "setCurrentBrowserWebView ret:" + ret);
		return ret;
	}

	public final boolean startPrefetch(final int contentId, final String sourceName, final boolean isExportable) {
		LogUtil.debug("Browser", "startPrefetch id: " + contentId);
		boolean ret = false;
		BrowserWebView alreadyPrefetched = findPrefetchedWebView(contentId);
		if (alreadyPrefetched != null) {
			LogUtil.debug("Browser", "Alread Prefetched id:" + contentId + ", url:" + sourceName);
			return ret;
		}
		
		BrowserWebView prefetchWebView = null;
		int nPrefetchWebView = prefetchedWebViews.size();
		for(int i = 0; i < nPrefetchWebView; ++i) {
			BrowserWebView prefetchView = (BrowserWebView)prefetchedWebViews.get(i);
			if (prefetchView != null) {
				if (prefetchView.getContentId() == -1) {
					prefetchWebView = prefetchView;
					break;
				}
			}
		}
		// No free view: the last one, the least recently prefetched, is reused. For example, with
		// [A,B,C] all loaded, prefetching 7 reloads C and the list becomes [C,A,B].
		if (prefetchWebView == null) {
			if (nPrefetchWebView > 0) {
				prefetchWebView = (BrowserWebView)prefetchedWebViews.get(nPrefetchWebView - 1);
			}
		}
		
		if (prefetchWebView != null) {
			prefetchWebView.loadContent(contentId, sourceName, isExportable);
			prefetchedWebViews.remove(prefetchWebView);
			prefetchedWebViews.add(0, prefetchWebView);
			ret = true;
		}
		
		return ret;
	}
}
