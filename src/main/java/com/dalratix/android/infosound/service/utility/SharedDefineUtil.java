/*
 * Holds a shared enum classifying error kinds: server errors, content or item errors, and
 * communication audit errors.
 */
package com.dalratix.android.infosound.service.utility;

/**
 * 共通定義クラス
 */
final public class SharedDefineUtil {

	public enum ConectStatusType {
		/**
		 * エラータイプ(サーバー)
		 */
		ERROR_TYPE_SERVER,

		/**
		 * エラータイプ(コンテンツ・アイテムなど)
		 */
		ERROR_TYPE_CONTENT,

		/**
		 * エラータイプ(通信監査系)
		 */
		ERROR_TYPE_COMMUNICATE,

	}
}
