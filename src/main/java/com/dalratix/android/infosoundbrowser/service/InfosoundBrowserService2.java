/*
 * Binder interface of the service. It covers callback registration, lists fetched by a string id,
 * and int and boolean calls such as position, status, repeat and seek. Each call can throw
 * RemoteException across processes.
 */
package com.dalratix.android.infosoundbrowser.service;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface InfosoundBrowserService2 extends IInterface {

    boolean registerCallback(InfosoundBrowserCallback callback) throws RemoteException;

    /**
     * The returned list crosses the binder through Parcel.writeList, so every element must be a
     * type that Parcel can write.
     */
    List getMounters(String groupId) throws RemoteException;

    List getStamps(String groupId) throws RemoteException;

    void setRepeat(boolean isRepeat) throws RemoteException;

    int getPosition() throws RemoteException;

    int getStatus() throws RemoteException;

    boolean isPlaying() throws RemoteException;

    boolean isAvailable(int itemId) throws RemoteException;

    boolean isReady() throws RemoteException;

    void seek(int position) throws RemoteException;

    void setPlaybackPosition(int position) throws RemoteException;

    void stop() throws RemoteException;

    boolean unregisterCallback(InfosoundBrowserCallback callback) throws RemoteException;
}
