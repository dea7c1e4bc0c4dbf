package com.dalratix.android.infosound.service.api.error;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The CREATOR of {@link ErrorParcel}: rebuilds it from a parcel written by its writeToParcel.
 */
final class ErrorParcelCreator implements Parcelable.Creator<ErrorParcel> {

  @Override
  public ErrorParcel createFromParcel(Parcel in) {
    return new ErrorParcel(in);
  }

  @Override
  public ErrorParcel[] newArray(int size) {
    return new ErrorParcel[size];
  }
}
