/*
 * Holds the outcome of one content lookup. The id, uniqueId and code are fixed when the object is
 * built. The content info, requesting package name and error start null and are filled in later
 * through the setters.
 */
package com.dalratix.android.infosound.service.api.contentinfo;

import com.dalratix.android.infosound.service.api.error.ErrorParcel;

import java.io.Serializable;

// コンテンツ検出結果情報
public class ContentInfoResult implements Serializable {
  /** serialVersionUID */
  private static final long serialVersionUID = -6024845435914541810L;

  private final int mId;
  private final String mUniqueId;
  private final String mCode;
  private ContentInfo mContentInfo;
  private String mRequestedPackageName;
  private ErrorParcel mError;

  public ContentInfoResult(int id) {
    this(id, null, null);
  }

  /**
   * Content, package name and error all start null, so a result that no setter has touched reports
   * neither content nor error.
   */
  public ContentInfoResult(int id, String uniqueId, String code) {
    mId = id;
    mUniqueId = uniqueId;
    mCode = code;
    mContentInfo = null;
    mRequestedPackageName = null;
    mError = null;
  }

  /**
   * The numeric id is set to -1 when the result is keyed only by uniqueId and code.
   */
  public ContentInfoResult(String uniqueId, String code) {
    this(-1, uniqueId, code);
  }

  public String getCode() {
    return mCode;
  }

  public ContentInfo getContentInfo() {
    return mContentInfo;
  }

  public ErrorParcel getError() {
    return mError;
  }

  public int getId() {
    return mId;
  }

  public String getRequestedPackageName() {
    return mRequestedPackageName;
  }

  public String getUniqueId() {
    return mUniqueId;
  }

  public void setContentInfo(ContentInfo contentInfo) {
    mContentInfo = contentInfo;
  }

  public void setError(ErrorParcel error) {
    mError = error;
  }

  public void setRequestedPackageName(String packageName) {
    mRequestedPackageName = packageName;
  }

  @Override
  public String toString() {
    // Prints the id, content, package and error, but not uniqueId or code.
    return super.toString() + " { " +
                mId + " / " +
                mContentInfo + " / " +
                mRequestedPackageName + " / " +
                mError + " } ";
  }
}
