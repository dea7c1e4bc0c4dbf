package com.dalratix.android.infosound.service.api.error;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The CREATOR of {@link RecordingError}: rebuilds it from a parcel written by its writeToParcel.
 */
final class RecordingErrorCreator implements Parcelable.Creator<RecordingError> {

  @Override
  public RecordingError createFromParcel(Parcel in) {
    return new RecordingError(in);
  }

  @Override
  public RecordingError[] newArray(int size) {
    return new RecordingError[size];
  }
}
