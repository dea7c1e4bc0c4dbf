package com.dalratix.android.infosound.service.api.error;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The CREATOR of {@link DecodeError}: rebuilds it from a parcel written by its writeToParcel.
 */
final class DecodeErrorCreator implements Parcelable.Creator<DecodeError> {

  @Override
  public DecodeError createFromParcel(Parcel in) {
    return new DecodeError(in);
  }

  @Override
  public DecodeError[] newArray(int size) {
    return new DecodeError[size];
  }
}
