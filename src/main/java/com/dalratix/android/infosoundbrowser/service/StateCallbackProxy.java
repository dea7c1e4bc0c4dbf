/*
 * Forwards three callback events through a Binder to an object in another process. Each call
 * writes the interface token, then its int argument if it has one, and sends a transaction with a
 * method code: 1 progress, 2 started, 3 finished. It then rethrows any exception that the remote
 * side wrote into the reply. Both parcels are recycled in finally, even when transact or
 * readException throws.
 */
package com.dalratix.android.infosoundbrowser.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of a state callback that lives in another process; codes 1 to 3 match
 * StateCallbackStub.onTransact.
 */
final class StateCallbackProxy implements InfosoundBrowserCallback {
    private IBinder mRemote;

    StateCallbackProxy(IBinder remote) {
        this.mRemote = remote;
    }

    @Override
    public final IBinder asBinder() {
        return this.mRemote;
    }

    @Override
    public final void onProgress(int state) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The token must equal the descriptor that the receiving side checks, or the remote
            // side rejects the call.
            data.writeInterfaceToken("com.dalratix.android.infosoundbrowser.service.IStateCallback");
            data.writeInt(state);
            // A flag of 0 makes this a two-way call: it blocks until the remote side returns, and
            // the reply is filled in.
            this.mRemote.transact(1, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void onStarted() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.dalratix.android.infosoundbrowser.service.IStateCallback");
            this.mRemote.transact(2, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void onFinished(int id) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.dalratix.android.infosoundbrowser.service.IStateCallback");
            data.writeInt(id);
            this.mRemote.transact(3, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
