/*
 * Client side of the service's binder interface. Each call packs its arguments into a Parcel,
 * sends it to the remote object as a numbered transaction and unpacks the reply. Every method
 * follows the same order: interface token, arguments, transact, readException, then the result.
 * Both parcels are recycled in finally, whether or not the call fails. The transaction numbers and
 * argument order must match the switch in InfosoundBrowserServiceStub.onTransact exactly.
 * Instances come from InfosoundBrowserServiceStub.asInterface when the binder has no local
 * implementation.
 */
package com.dalratix.android.infosoundbrowser.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

final class InfosoundBrowserServiceProxy implements InfosoundBrowserService2 {
    /**
     * The service's binder. Every call is sent through it, and asBinder hands it back unchanged.
     */
    private IBinder mRemote;

    InfosoundBrowserServiceProxy(IBinder remote) {
        this.mRemote = remote;
    }

    @Override
    public final IBinder asBinder() {
        return this.mRemote;
    }

    @Override
    public final boolean isPlaying() throws RemoteException {
        // Parcels come from a pool through obtain, which is why each method hands both back with
        // recycle.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean _result;
        try {
            // The token lets the stub's enforceInterface reject a parcel meant for another
            // interface. It must equal the descriptor the stub attached.
            data.writeInterfaceToken("com.dalratix.android.infosoundbrowser.service.IInfosoundBrowserService");
            // Flag 0 makes the call synchronous, so it blocks until the service has written its
            // reply.
            this.mRemote.transact(1, data, reply, 0);
            // If the service wrote an exception into the reply instead of a result, this rethrows
            // it before any result is read.
            reply.readException();
            // Booleans travel as ints: the stub writes 1 for true and 0 for false.
            if (reply.readInt() == 0) {
                _result = false;
            } else {
                _result = true;
            }
            return _result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void setPlaybackPosition(int position) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.dalratix.android.infosoundbrowser.service.IInfosoundBrowserService");
            // Arguments must be written after the token and in the order the stub reads them; here
            // that is a single int for transaction 2.
            data.writeInt(position);
            this.mRemote.transact(2, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void stop() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.dalratix.android.infosoundbrowser.service.IInfosoundBrowserService");
            this.mRemote.transact(3, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final int getStatus() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.dalratix.android.infosoundbrowser.service.IInfosoundBrowserService");
            this.mRemote.transact(4, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final boolean registerCallback(InfosoundBrowserCallback callback) throws RemoteException {
        boolean z;
        IBinder iBinder;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.dalratix.android.infosoundbrowser.service.IInfosoundBrowserService");
            // A null callback is not rejected here; it is sent as a null binder, and the stub's
            // side decides what to do with it.
            if (callback != null) {
                iBinder = callback.asBinder();
            } else {
                iBinder = null;
            }
            // writeStrongBinder sends the callback's binder, so the service can later call into
            // this process through it.
            data.writeStrongBinder(iBinder);
            this.mRemote.transact(5, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                z = true;
            } else {
                z = false;
            }
            return z;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final boolean unregisterCallback(InfosoundBrowserCallback callback) throws RemoteException {
        boolean z;
        IBinder iBinder;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.dalratix.android.infosoundbrowser.service.IInfosoundBrowserService");
            // Only the binder crosses the process boundary, not the wrapper object, so
            // unregistering must send the same binder that was registered.
            if (callback != null) {
                iBinder = callback.asBinder();
            } else {
                iBinder = null;
            }
            data.writeStrongBinder(iBinder);
            this.mRemote.transact(6, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                z = true;
            } else {
                z = false;
            }
            return z;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final List getStamps(String groupId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.dalratix.android.infosoundbrowser.service.IInfosoundBrowserService");
            // writeString encodes null as well, so a null groupId reaches the stub as null.
            data.writeString(groupId);
            this.mRemote.transact(7, data, reply, 0);
            reply.readException();
            // readArrayList builds a new list and uses this class's loader to restore the
            // elements, so every element class must be loadable by that loader.
            return reply.readArrayList(getClass().getClassLoader());
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final List getMounters(String keyword) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.dalratix.android.infosoundbrowser.service.IInfosoundBrowserService");
            data.writeString(keyword);
            this.mRemote.transact(8, data, reply, 0);
            reply.readException();
            return reply.readArrayList(getClass().getClassLoader());
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void seek(int startTime) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.dalratix.android.infosoundbrowser.service.IInfosoundBrowserService");
            data.writeInt(startTime);
            this.mRemote.transact(9, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void setRepeat(boolean isRepeat) throws RemoteException {
        int i = 0;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.dalratix.android.infosoundbrowser.service.IInfosoundBrowserService");
            // The flag is sent as 1 or 0, and the stub turns any nonzero int back into true. For
            // example, true is written as 1 and read as 1 != 0, which is true.
            if (isRepeat) {
                i = 1;
            }
            data.writeInt(i);
            this.mRemote.transact(10, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final boolean isReady() throws RemoteException {
        boolean z = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.dalratix.android.infosoundbrowser.service.IInfosoundBrowserService");
            this.mRemote.transact(11, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                z = true;
            }
            return z;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final int getPosition() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.dalratix.android.infosoundbrowser.service.IInfosoundBrowserService");
            this.mRemote.transact(12, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final boolean isAvailable(int index) throws RemoteException {
        boolean z = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.dalratix.android.infosoundbrowser.service.IInfosoundBrowserService");
            // The index goes out as a single int. Transaction 13 is the highest numbered code the
            // stub handles.
            data.writeInt(index);
            this.mRemote.transact(13, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                z = true;
            }
            return z;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
