/*
 * Service side of the binder interface. It is a Binder subclass whose onTransact decodes each
 * numbered transaction, calls the matching abstract method that a concrete service supplies, and
 * writes the result into the reply. asInterface is the entry point for clients. It returns the
 * local object itself when the binder has a matching local interface, and otherwise wraps the
 * binder in InfosoundBrowserServiceProxy. Codes 1 to 13, their argument order and the descriptor
 * must stay in step with the proxy, since each side reads exactly what the other writes.
 */
package com.dalratix.android.infosoundbrowser.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public abstract class InfosoundBrowserServiceStub extends Binder implements InfosoundBrowserService2 {
    public InfosoundBrowserServiceStub() {
        // attachInterface registers this object under the descriptor, so queryLocalInterface with
        // the same string finds it and same-process callers skip parceling.
        attachInterface(this, "com.dalratix.android.infosoundbrowser.service.IInfosoundBrowserService");
    }

    public static InfosoundBrowserService2 asInterface(IBinder obj) {
        InfosoundBrowserService2 proxy;
        InfosoundBrowserService2 ret = null;
        if (obj == null) {
            return ret;
        }
        IInterface iface = obj.queryLocalInterface("com.dalratix.android.infosoundbrowser.service.IInfosoundBrowserService");
        // Falls back to a proxy both when there is no local interface and when the local one has a
        // different type.
        if (iface == null || !(iface instanceof InfosoundBrowserService2)) {
            proxy = new InfosoundBrowserServiceProxy(obj);
        } else {
            proxy = (InfosoundBrowserService2) iface;
        }
        return proxy;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean _result;
        // Each case checks the interface token, reads arguments in the proxy's order, calls the
        // implementation, writes a no-exception marker and then the result. Returning true tells
        // Binder the code was handled.
        switch (code) {
            case 1:
                // enforceInterface throws SecurityException when the parcel's token is not this
                // descriptor.
                data.enforceInterface("com.dalratix.android.infosoundbrowser.service.IInfosoundBrowserService");
                boolean _result2 = isPlaying();
                reply.writeNoException();
                // Booleans are written as 1 or 0, which the proxy reads back as true or false.
                reply.writeInt(_result2 ? 1 : 0);
                return true;
            case 2:
                data.enforceInterface("com.dalratix.android.infosoundbrowser.service.IInfosoundBrowserService");
                setPlaybackPosition(data.readInt());
                reply.writeNoException();
                return true;
            case 3:
                data.enforceInterface("com.dalratix.android.infosoundbrowser.service.IInfosoundBrowserService");
                stop();
                reply.writeNoException();
                return true;
            case 4:
                data.enforceInterface("com.dalratix.android.infosoundbrowser.service.IInfosoundBrowserService");
                int _result3 = getStatus();
                reply.writeNoException();
                reply.writeInt(_result3);
                return true;
            case 5:
                data.enforceInterface("com.dalratix.android.infosoundbrowser.service.IInfosoundBrowserService");
                // The incoming binder is turned into a callback object through
                // StateCallbackStub.asInterface before the implementation sees it.
                boolean _result4 = registerCallback(StateCallbackStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                reply.writeInt(_result4 ? 1 : 0);
                return true;
            case 6:
                data.enforceInterface("com.dalratix.android.infosoundbrowser.service.IInfosoundBrowserService");
                boolean _result5 = unregisterCallback(StateCallbackStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                reply.writeInt(_result5 ? 1 : 0);
                return true;
            case 7:
                data.enforceInterface("com.dalratix.android.infosoundbrowser.service.IInfosoundBrowserService");
                List _result6 = getStamps(data.readString());
                reply.writeNoException();
                // writeList writes each element by its type. The proxy restores them with
                // readArrayList, so both sides must know the element classes.
                reply.writeList(_result6);
                return true;
            case 8:
                data.enforceInterface("com.dalratix.android.infosoundbrowser.service.IInfosoundBrowserService");
                List _result7 = getMounters(data.readString());
                reply.writeNoException();
                reply.writeList(_result7);
                return true;
            case 9:
                data.enforceInterface("com.dalratix.android.infosoundbrowser.service.IInfosoundBrowserService");
                seek(data.readInt());
                reply.writeNoException();
                return true;
            case 10:
                data.enforceInterface("com.dalratix.android.infosoundbrowser.service.IInfosoundBrowserService");
                // The proxy writes 1 for true, so 1 != 0 gives true and 0 gives false.
                setRepeat(data.readInt() != 0);
                reply.writeNoException();
                return true;
            case 11:
                data.enforceInterface("com.dalratix.android.infosoundbrowser.service.IInfosoundBrowserService");
                boolean _result8 = isReady();
                reply.writeNoException();
                reply.writeInt(_result8 ? 1 : 0);
                return true;
            case 12:
                data.enforceInterface("com.dalratix.android.infosoundbrowser.service.IInfosoundBrowserService");
                int _result9 = getPosition();
                reply.writeNoException();
                reply.writeInt(_result9);
                return true;
            case 13:
                data.enforceInterface("com.dalratix.android.infosoundbrowser.service.IInfosoundBrowserService");
                _result = isAvailable(data.readInt());
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            // This is the value of IBinder.INTERFACE_TRANSACTION. It answers with the descriptor
            // string and, unlike the other cases, reads no token.
            case 1598968902:
                reply.writeString("com.dalratix.android.infosoundbrowser.service.IInfosoundBrowserService");
                return true;
            default:
                // Unknown codes go to Binder.onTransact, which handles the platform's own codes
                // and returns false otherwise.
                return super.onTransact(code, data, reply, flags);
        }
    }
}
