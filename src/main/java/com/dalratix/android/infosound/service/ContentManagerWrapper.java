/*
 * Routes every query and update to a single ContentManager through one private lock, so calls from
 * different threads reach the store one at a time. Most methods fetch under the lock and return
 * the manager's result unchanged. setContent is the one method with two steps: it first checks
 * that a referenced next section already exists in history, then adds the contents. Both steps run
 * in the same synchronized block, so no other call made through this wrapper can come between
 * them.
 */
package com.dalratix.android.infosound.service;

import android.content.Context;

import com.dalratix.android.infosound.service.content.database.ContentManager;
import com.dalratix.android.infosound.service.data.DataItem;
import com.dalratix.android.infosound.service.utility.ThreadLogUtil;

import java.util.List;

final class ContentManagerWrapper {
	
	private Object lock;
	private ContentManager contentManager;
	
	public ContentManagerWrapper(final Context context) {
		lock = new Object();
		contentManager = new ContentManager(context);
	}
	
	/**
	 * Returns the shared manager itself; calls made on it directly bypass this wrapper's lock.
	 */
	final ContentManager getContentManager() {
		return contentManager;
	}
	
	/**
	 * コンテンツの履歴情報へ追加
	 *
	 *
	 * @param contents
	 * @param key
	 * @param shouldOverride
	 * @param nextSection
	 * @return
	 */
	public final int setContent(final List contents, final String key, final boolean shouldOverride, final int nextSection) {
		ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ContentManagerWrapper");
		new StringBuilder("setContent : ").append(contents).append(" / ").append(key).append(" / ").append(shouldOverride).append(" . ").append(nextSection);

		int ret = 0;

		synchronized (lock) {
			// -1 means there is no next section to check; otherwise the history with that id must
			// already exist, e.g. with nextSection 5 and no history 5 the method returns -2 and
			// adds nothing, while if history 5 exists it returns what addContents returns.
			if (nextSection != -1) {
				// 次セクションがある
				ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ContentManagerWrapper");
				boolean isPresent = false;
				if (contentManager.getHistoryById(nextSection) != null) {
					isPresent = true;
				}
				ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ContentManagerWrapper");
				if (!isPresent) {
					// 次セクションがまだ登録されていない
					ret = -2;
					ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ContentManagerWrapper");
					return ret;
				}
			}

			// Inside the same synchronized block as the existence check, so the history cannot
			// change through this wrapper between the check and the add.
			ret = contentManager.addContents(contents, key, shouldOverride);
		}

		ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ContentManagerWrapper");
		return ret;
	}

	/**
	 * 指定されたグループIDに存在する履歴情報とそれに紐づくコンテンツ情報を一括削除
	 *
	 * @param historyId
	 * @return
	 */
	public final List deleteHistoryById(final int historyId) {
		ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ContentManagerWrapper");
		List lists;

		synchronized (lock) {
			// Collects under the lock the ids the manager links to historyId and returns that list
			// as the result.
			lists = contentManager.getIdsByHistoryId(historyId);
		}

		ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ContentManagerWrapper");
		new StringBuilder("deleteHistory ret : ").append(InfosoundServiceTaskManager.joinListToString(lists));

		return lists;
	}

	/**
	 * 指定されたアクティベーションキーに紐づく履歴情報とコンテンツ情報から一括削除
	 *
	 * @param key
	 * @return
	 */
	public final List deleteHistoryByKey(final String key) {
		ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ContentManagerWrapper");
		List lists;

		synchronized (lock) {
			// Same pattern keyed by group: the ids the manager links to key are returned as the
			// result.
			lists = contentManager.getIdsByGroup(key);
		}

		ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ContentManagerWrapper");
		new StringBuilder("deleteHistory ret : ").append(InfosoundServiceTaskManager.joinListToString(lists));

		return lists;
	}

	/**
	 * 認証キーとコンテンツIDに一致するコンテンツを取得
	 *
	 * @param key
	 * @param contentId
	 * @return
	 */
	public final List getContentFilteredId(final String key, final int contentId) {
		ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ContentManagerWrapper");
		new StringBuilder("getContentFilteredID : ").append(key).append(" / ").append(contentId);

		List lists;

		synchronized (lock) {
			// Both key and contentId are passed straight to the manager, which does all the
			// matching; the list is returned as it comes back.
			lists = contentManager.getContents(key, contentId);
		}

		ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ContentManagerWrapper");
		new StringBuilder("getContentFilteredID ret : ").append(InfosoundServiceTaskManager.joinListToString(lists));

		return lists;
	}

	/**
	 * コンテンツのユニークキーに合致するコンテンツデータを取得
	 *
	 * @param key
	 * @param contentId
	 * @return
	 */
	public final List getContentFilteredUniqueId(final String key, final String contentId) {
		ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ContentManagerWrapper");
		new StringBuilder("getContentFilteredUniqueId : ").append(key).append(" / ").append(contentId);

		List lists;

		synchronized (lock) {
			lists = contentManager.getContentsByUniqueId(key, contentId);
		}

		ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ContentManagerWrapper");
		new StringBuilder("getContentFilteredUniqueId ret : ").append(InfosoundServiceTaskManager.joinListToString(lists));

		return lists;
	}

	/**
	 * コマンドデータと一致するグループIDのコンテンツ履歴IDを取得
	 *
	 * @param order
	 * @param seqArray
	 * @return
	 */
	public final List getHistoryIdList(final String order, final List seqArray) {
		ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ContentManagerWrapper");
		new StringBuilder("getHistoryIDList : ").append(order).append(" / ").append(seqArray);

		List lists;

		synchronized (lock) {
			// order and seqArray are passed through untouched; the manager decides which history
			// ids match.
			lists = contentManager.getHistoryIds(order, seqArray);
		}

		ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ContentManagerWrapper");
		new StringBuilder("getHistoryIDList ret : ").append(InfosoundServiceTaskManager.joinListToString(lists));

		return lists;
	}


	/**
	 * アプリ共有コンテンツの更新
	 * @param contentRequest
	 * @return
	 */
	public final boolean updateModified(
			final ContentRequest contentRequest
	) {
		ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ContentManagerWrapper");
		new StringBuilder("updateModified : ").append(contentRequest);

		boolean result = false;

		synchronized (lock) {
			result = contentManager.updateContent(contentRequest);
		}

		ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ContentManagerWrapper");
		return result;
	}

	/**
	 * History IDに合致するデータをキーと共に取得
	 * @param key
	 * @param historyId
	 * @return
	 */
	public final DataItem getHistory(final String key, final int historyId) {
		ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ContentManagerWrapper");
		new StringBuilder("getHistory : ").append(key).append(" / ").append(historyId);

		DataItem ret;

		synchronized (lock) {
			ret = contentManager.getHistory(key, historyId);
		}

		ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ContentManagerWrapper");
		new StringBuilder("getHistory ret : ").append(ret);
		return ret;
	}

	/**
	 * History IDに紐づくコンテンツを取得
	 * @param historyId
	 * @return
	 */
	public final List getContentFilteredHistoryId(final int historyId) {

		ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ContentManagerWrapper");
		List lists;

		synchronized (lock) {
			lists = contentManager.getContentsByHistoryId(historyId);
		}

		ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ContentManagerWrapper");
		new StringBuilder("getContentFilteredHistoryID ret : ").append(InfosoundServiceTaskManager.joinListToString(lists));
		return lists;
	}

	/**
	 * Looks up by id alone, which is the same call setContent uses for its next-section check.
	 */
	public final DataItem getHistoryById(final int historyId) {
		ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ContentManagerWrapper");
		DataItem result ;

		synchronized (lock) {
			result = contentManager.getHistoryById(historyId);
		}

		ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ContentManagerWrapper");
		new StringBuilder("getHistory ret : ").append(result);

		return result;
	}

	public final boolean isHistoryPresent(final String key, final int nextSection) {
		ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ContentManagerWrapper");

		boolean result;

		synchronized (lock) {
			// Answers through isCurrentContent, keyed by both key and nextSection, unlike
			// setContent's check, which uses getHistoryById on the id alone.
			result = contentManager.isCurrentContent(key, nextSection);
		}

		ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ContentManagerWrapper");
		return result;
	}

}
