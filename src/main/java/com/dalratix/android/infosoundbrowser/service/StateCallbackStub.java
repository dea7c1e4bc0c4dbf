/*
 * Binder-side base for the IStateCallback descriptor: subclasses supply onProgress, onStarted and
 * onFinished, and onTransact unpacks incoming transactions into those calls. asInterface gives
 * callers an InfosoundBrowserCallback for any binder. It returns the local object when one is
 * attached in this process and otherwise wraps the binder in StateCallbackProxy.
 */
package com.dalratix.android.infosoundbrowser.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class StateCallbackStub extends Binder implements
        InfosoundBrowserCallback {

    public static InfosoundBrowserCallback asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        // queryLocalInterface returns an object only when the binder is local and was attached
        // under this descriptor, as the constructor does.
        IInterface iin = obj.queryLocalInterface("com.dalratix.android.infosoundbrowser.service.IStateCallback");
        if ((iin != null) && (iin instanceof InfosoundBrowserCallback)) {
            return (InfosoundBrowserCallback) iin;
        }
        return new StateCallbackProxy(obj);
    }

    public StateCallbackStub() {
        // Attaching under the descriptor lets asInterface in the same process return this object
        // without a proxy.
        attachInterface(this, "com.dalratix.android.infosoundbrowser.service.IStateCallback");
    }

    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch (code) {
        // Code 1 carries an int for onProgress, 2 carries no data for onStarted, and 3 carries an
        // int for onFinished. enforceInterface rejects parcels written for another descriptor, and
        // other codes go to Binder's default handling.
        case INTERFACE_TRANSACTION:
            reply.writeString("com.dalratix.android.infosoundbrowser.service.IStateCallback");
            return true;
        case 1:
            data.enforceInterface("com.dalratix.android.infosoundbrowser.service.IStateCallback");
            int _arg0;
            _arg0 = data.readInt();
            this.onProgress(_arg0);
            reply.writeNoException();
            return true;
        case 2:
            data.enforceInterface("com.dalratix.android.infosoundbrowser.service.IStateCallback");
            this.onStarted();
            reply.writeNoException();
            return true;
        case 3:
            data.enforceInterface("com.dalratix.android.infosoundbrowser.service.IStateCallback");
            _arg0 = data.readInt();
            this.onFinished(_arg0);
            reply.writeNoException();
            return true;
        }
        return super.onTransact(code, data, reply, flags);
    }
}
