/*
 * An error that carries an int value under the fixed base type 2. It can be passed as a Parcel or
 * through Java serialization.
 */
package com.dalratix.android.infosound.service.api.error;

import android.os.Parcel;
import android.os.Parcelable;

public class RecordingError extends ErrorParcel {

  /** Creator */
  public static final Parcelable.Creator CREATOR = new RecordingErrorCreator();

  /** SerialVersionUID */
  private static final long serialVersionUID = -2192335191049864146L;

  private final int mError;

  /**
   * The argument becomes getError(), while getType() reports 2 for every instance built with this
   * constructor.
   */
  public RecordingError(int type) {
    super(2);
    mError = type;
  }

  /**
   * Reads the base type through super(in) before the error value, mirroring the write order in
   * writeToParcel.
   */
  RecordingError(Parcel in) {
    super(in);
    mError = in.readInt();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public int getError() {
    return mError;
  }

  @Override
  public String toString() {
    return super.toString() + " { " +
                mError + " } ";
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeInt(mError);
  }
}
