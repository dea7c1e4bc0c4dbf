package com.dalratix.android.infosound.service.api.error;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The CREATOR of {@link ServerConnectError}: rebuilds it from a parcel written by its writeToParcel.
 */
final class ServerConnectErrorCreator implements Parcelable.Creator<ServerConnectError> {

  @Override
  public ServerConnectError createFromParcel(Parcel in) {
    return new ServerConnectError(in);
  }

  @Override
  public ServerConnectError[] newArray(int size) {
    return new ServerConnectError[size];
  }
}
