package com.dalratix.android.infosoundbrowser.db;

/**
 * An id of -1 marks an instance that was not filled from a database row.
 */
public final class CompatibilityData {

	/** ID */
	private int id = -1;
	/** 問い合わせタイプ */
	private int queryType = 0;
	/** 問い合わせID */
	private String queryId = null;

	/**
	 * ID取得
	 * @return ID
	 */
	public final int getId() {
		// -1 means no matching row was found by readById or readByQueryId.
		return id;
	}
	/**
	 * ID設定
	 * @param id
	 */
	public final void setId(int id) {
		this.id = id;
	}
	/**
	 * 問い合わせID設定
	 * @param queryId 問い合わせID
	 */
	public final void setQueryId(String queryId) {
		this.queryId = queryId;
	}
	/**
	 * 問い合わせタイプ取得
	 * @return 問い合わせタイプ
	 */
	public final int getQueryType() {
		return queryType;
	}

	/**
	 * 問い合わせタイプ設定
	 * @param queryType 問い合わせタイプ
	 */
	public final void setQueryType(int queryType) {
		this.queryType = queryType;
	}

	/**
	 * 問い合わせID取得
	 * @return 問い合わせID
	 */
	public final String getQueryId() {
		return queryId;
	}

	/**
	 * 互換性情報の文字列表現を返す
	 * @return 互換性情報
	 */
	@Override
	public final String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append("CompatibilityData: mId=");
		buf.append(this.id);
		buf.append(", mQueryType=");
		buf.append(this.queryType);
		buf.append(", mQueryId=");
		buf.append(this.queryId);
		return buf.toString();
	}
}
