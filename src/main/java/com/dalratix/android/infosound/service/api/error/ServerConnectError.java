/*
 * An error that carries an int error code under the fixed base type 5. It can be passed as a
 * Parcel or through Java serialization.
 */
package com.dalratix.android.infosound.service.api.error;

import android.os.Parcel;
import android.os.Parcelable;

public class ServerConnectError extends ErrorParcel {

  /** Creator */
  public static final Parcelable.Creator CREATOR = new ServerConnectErrorCreator();

  /** SerialVersionUID */
  private static final long serialVersionUID = 2844161401327873463L;

  private final int mErrorCode;

  /**
   * The argument becomes getErrorCode(), while getType() reports 5 for every instance built with
   * this constructor.
   */
  public ServerConnectError(int code) {
    super(5);
    mErrorCode = code;
  }

  /**
   * Reads the base type through super(in) before the code, matching writeToParcel; the two must
   * stay in the same order.
   */
  ServerConnectError(Parcel in) {
    super(in);
    mErrorCode = in.readInt();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public int getErrorCode() {
    return mErrorCode;
  }

  @Override
  public String toString() {
    return super.toString() + " { " +
                mErrorCode + " } ";
  }
  
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeInt(mErrorCode);
  }
}
