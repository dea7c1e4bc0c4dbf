/*
 * The base error type, holding one int type that subclasses set to fixed values (2 to 5 here). The
 * type is always the first int in the parcel, and each subclass appends its own field after it.
 * Subclasses also support Java serialization.
 */
package com.dalratix.android.infosound.service.api.error;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ErrorParcel implements Parcelable, Serializable {

  /** Creator */
  public static final Parcelable.Creator CREATOR = new ErrorParcelCreator();

  /** SerialVersionUID */
  private static final long serialVersionUID = 2825277403631028790L;

  /**
   * This field is 0 when the no-argument constructor is used.
   */
  private final int mType;

  public ErrorParcel() {
    mType = 0;
  }

  public ErrorParcel(int type) {
    mType = type;
  }

  /**
   * Consumes exactly the one int that writeToParcel writes, which leaves the parcel positioned at
   * the subclass's field.
   */
  protected ErrorParcel(Parcel in) {
    mType = in.readInt();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public int getType() {
    return mType;
  }

  @Override
  public String toString() {
    return super.toString() + " { " +
                mType + " } ";
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Subclasses call this before writing their own int, so the type always comes first.
    dest.writeInt(mType);
  }
}
