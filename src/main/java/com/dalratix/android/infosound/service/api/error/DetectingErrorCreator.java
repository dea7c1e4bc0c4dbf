package com.dalratix.android.infosound.service.api.error;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The CREATOR of {@link DetectingError}: rebuilds it from a parcel written by its writeToParcel.
 */
final class DetectingErrorCreator implements Parcelable.Creator<DetectingError> {

  @Override
  public DetectingError createFromParcel(Parcel in) {
    return new DetectingError(in);
  }

  @Override
  public DetectingError[] newArray(int size) {
    return new DetectingError[size];
  }
}
