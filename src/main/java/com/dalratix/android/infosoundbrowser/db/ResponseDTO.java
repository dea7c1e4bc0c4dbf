/*
 * Serializable holder for the fields of a server response, filled through its setters. toString
 * prints most of the fields on separate lines, shows mLastUpdate as a day-precision date and lists
 * the keys in mUpdateKeys.
 */
package com.dalratix.android.infosoundbrowser.db;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;

public class ResponseDTO implements Serializable {

	private String mId = null;
	private int mType = 0;
	private String mUrl = null;
	private String mTitle = null;
	private long mAnalysisExpire = 0L;
	private long mContentExpire = 0L;
	private String mCode = null;
	private boolean mHub = false;

	private String mDetailType = null;
	private String mMethodProtocol = null;
	private String mMethodAction = null;
	private String mMethodFields = null;

	private long mLastUpdate = 0L;
	private int mServerError = 0;

	private String mDetail = null;

	private ArrayList mAdditionals = new ArrayList();

	private HashSet mUpdateKeys = null;

	public ResponseDTO() {
		// 初期容量は columnNames の数から求める。
		mUpdateKeys = new HashSet(ResponseColumns.columnNames.length);
	}

	// 先頭から指定数までの要素を連結した文字列を返す
	private static String joinElements(Collection collection, int numOfElements) {
		// Appends at most numOfElements items in the collection's iteration order; an empty
		// collection gives "[]", and {a, b, c} with a limit of 2 gives "[a, b]".
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		Iterator iter = collection.iterator();

		int currentElement = 0;
		while (iter.hasNext() && currentElement < numOfElements) {
			if (currentElement > 0)
				sb.append(", ");
			sb.append(iter.next());
			currentElement++;
		}
		sb.append("]");
		return (sb.toString());
	}

	public final String getId() {
		return mId;
	}

	public final void setType(int type) {
		mType = type;
	}

	public final void setAnalysisExpire(long analysisExpire) {
		mAnalysisExpire = analysisExpire;
	}

	public final void setId(String id) {
		mId = id;
	}

	public final void setHub(boolean hub) {
		mHub = hub;
	}

	/**
	 * mType is exposed under this getter, and setType writes the same field.
	 */
	public final int getQueryType() {
		return mType;
	}

	public final void setServerError(int serverError) {
		mServerError = serverError;
	}

	public final void setContentExpire(long contentExpire) {
		mContentExpire = contentExpire;
	}

	public final void setUrl(String url) {
		mUrl = url;
	}

	public final String getTitle() {
		return mTitle;
	}

	public final void setLastUpdate(long lastUpdate) {
		mLastUpdate = lastUpdate;
	}

	public final void setTitle(String title) {
		mTitle = title;
	}

	public final String getDetailType() {
		return mDetailType;
	}

	public final void setCode(String code) {
		mCode = code;
	}

	public final long getLastUpdate() {
		return mLastUpdate;
	}

	public final void setDetailType(String detailType) {
		mDetailType = detailType;
	}

	public final int getServerError() {
		return mServerError;
	}

	public final void setMethodProtocol(String methodProtocol) {
		mMethodProtocol = methodProtocol;
	}

	public final void setMethodAction(String methodAction) {
		mMethodAction = methodAction;
	}

	public final void setMethodFields(String methodFields) {
		mMethodFields = methodFields;
	}

	@Override
	public String toString() {
		// The set's own size is passed as the limit, so all keys are listed, in HashSet order.
		int numOfReturnedColumns = mUpdateKeys.size();
		String theDomain = null;
		// 日付をテキスト表現に変換するためのフォーマッター
		SimpleDateFormat sdf = null;

		// mLastUpdate is treated as epoch milliseconds and formatted in the default time zone, so
		// a value of 0 prints as 1970/01/01 in a UTC zone.
		sdf = new SimpleDateFormat("yyyy/MM/dd");

		if (mUpdateKeys != null) {
			theDomain = joinElements(mUpdateKeys, numOfReturnedColumns);
		}
		// mDetail and mAdditionals are not included in this output.
		return String
				.format("ResponseDTO [ mId=%s,\n mType=%s,\n mUrl=%s,\n mTitle=%s,\n mAnalysisExpire=%s,\n mContentExpire=%s,\n mCode=%s,\n mHub=%s,\n mDetailType=%s,\n mMethodProtocol=%s,\n mMethodAction=%s,\n mMethodFields=%s,\n mLastUpdate=%s,\n mServerError=%s,\n mUpdateKeys=%s]",
						mId, mType, mUrl, mTitle, mAnalysisExpire,
						mContentExpire, mCode, mHub, mDetailType,
						mMethodProtocol, mMethodAction, mMethodFields,
						sdf.format(new Date(mLastUpdate)), mServerError,
						theDomain);
	}
}
