/*
 * Binder callback interface with three notifications: a start that carries no value, and a
 * progress and a finish that each carry one int.
 */
package com.dalratix.android.infosoundbrowser.service;

import android.os.IInterface;
import android.os.RemoteException;

public interface InfosoundBrowserCallback extends IInterface {
    void onFinished(int i) throws RemoteException;

    void onProgress(int i) throws RemoteException;

    void onStarted() throws RemoteException;
}
