/*
 * An error that carries an int error code under the fixed base type 4. It can be passed as a
 * Parcel or through Java serialization.
 */
package com.dalratix.android.infosound.service.api.error;

import android.os.Parcel;
import android.os.Parcelable;

public class DecodeError extends ErrorParcel {

  /** Creator */
  public static final Parcelable.Creator CREATOR = new DecodeErrorCreator();

  /** SerialVersionUID */
  private static final long serialVersionUID = -8619168968982153344L;

  private final int mErrorCode;

  /**
   * Instances built here always report getType() == 4, and the caller's value is kept separately
   * as the error code.
   */
  public DecodeError(int code) {
    super(4);
    mErrorCode = code;
  }

  /**
   * Reads the base type through super(in) before the code, matching the order writeToParcel writes
   * them. Swapping either side would mix up the two ints.
   */
  DecodeError(Parcel in) {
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
