/*
 * Turns each callback call into a Binder transaction to the client. request() starts a parcel
 * headed by the interface token, the method writes its arguments, and call() sends it
 * synchronously and rethrows any exception in the reply. getPackageName is the only method that
 * also reads a value back. Arguments must keep exactly the write order and types the Stub reads; a
 * mismatch makes the client decode the wrong values without raising an error.
 */
package com.dalratix.android.infosound.service.api;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.dalratix.android.infosound.service.api.error.ErrorParcel;

/**
 * Service-side Binder proxy for a client's IInfosoundServiceCallback in another process. Each
 * method writes its arguments in the order IInfosoundServiceCallback.Stub reads them, under the
 * Stub's transaction code.
 */
final class InfosoundServiceCallbackProxy implements IInfosoundServiceCallback {

	/**
	 * The client's remote callback binder.
	 */
	private IBinder binder;

	/**
	 * The binder is stored as given. If the client process has died, this shows up later as a
	 * RemoteException from transact.
	 */
	InfosoundServiceCallbackProxy(IBinder binder) {
		this.binder = binder;
	}

	@Override
	public final IBinder asBinder() {
		return binder;
	}

	/**
	 * A request parcel headed by the interface token the Stub checks first.
	 */
	private static Parcel request() {
		Parcel in = Parcel.obtain();
		// The token must equal the Stub's descriptor exactly, because the Stub's enforceInterface
		// rejects any call whose token differs.
		in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundServiceCallback");
		return in;
	}

	/**
	 * Sends a call that has no result, synchronously, and rethrows a remote exception. Both
	 * parcels go back to the pool.
	 */
	private void call(int code, Parcel in) throws RemoteException {
		Parcel out = Parcel.obtain();
		try {
			// Flag 0 makes the call blocking, so the calling service thread waits until the
			// client's handler returns.
			binder.transact(code, in, out, 0);
			// An exception that the client's handler wrote into the reply is thrown again here, so
			// failures on the client side reach the service.
			out.readException();
		} finally {
			// The finally block recycles both parcels even when transact or readException throws.
			// Callers must not use the parcel after call returns.
			out.recycle();
			in.recycle();
		}
	}

	/**
	 * An ErrorParcel goes as a presence int (0 for null) followed by its own fields.
	 */
	private static void writeError(Parcel in, ErrorParcel error) {
		// Example: a null error writes only the int 0. A non-null error writes 1 and then its
		// fields, which the Stub reads only after seeing the 1.
		if (error != null) {
			in.writeInt(1);
			error.writeToParcel(in, 0);
		} else {
			in.writeInt(0);
		}
	}

	@Override
	public final String getPackageName() throws RemoteException {
		Parcel in = request();
		// This method needs the reply's string, so it cannot use call and recycles both parcels
		// itself.
		Parcel out = Parcel.obtain();
		try {
			binder.transact(IInfosoundServiceCallback.Stub.TRANSACTION_getPackageName, in, out, 0);
			out.readException();
			// Read before the finally block recycles the reply parcel.
			return out.readString();
		} finally {
			out.recycle();
			in.recycle();
		}
	}

	@Override
	public final void onServiceStateChanged(int serviceId, int stateId, byte[] serialize)
			throws RemoteException {
		Parcel in = request();
		// The order is serviceId, stateId, then the serialized bytes; a null array comes back to
		// the client as null.
		in.writeInt(serviceId);
		in.writeInt(stateId);
		in.writeByteArray(serialize);
		call(IInfosoundServiceCallback.Stub.TRANSACTION_onServiceStateChanged, in);
	}

	@Override
	public final void onDecodeError(int reasonId) throws RemoteException {
		Parcel in = request();
		in.writeInt(reasonId);
		// Only the reason code is sent; decode errors carry no error parcel.
		call(IInfosoundServiceCallback.Stub.TRANSACTION_onDecodeError, in);
	}

	@Override
	public final void onRecordingError(ErrorParcel errorObject) throws RemoteException {
		Parcel in = request();
		// Goes through writeError, so the Stub can tell a null error from a present one.
		writeError(in, errorObject);
		call(IInfosoundServiceCallback.Stub.TRANSACTION_onRecordingError, in);
	}

	@Override
	public final void onDetectingError(ErrorParcel errorObject) throws RemoteException {
		Parcel in = request();
		writeError(in, errorObject);
		// Same layout as onRecordingError: a presence int, then the parcel's fields.
		call(IInfosoundServiceCallback.Stub.TRANSACTION_onDetectingError, in);
	}

	@Override
	public final void onResolveStateChanged(int actionId, int stateId, byte[] result)
			throws RemoteException {
		Parcel in = request();
		in.writeInt(actionId);
		in.writeInt(stateId);
		in.writeByteArray(result);
		call(IInfosoundServiceCallback.Stub.TRANSACTION_onResolveStateChanged, in);
	}

	@Override
	public final void onContentAdded(int type, byte[] contentId) throws RemoteException {
		Parcel in = request();
		in.writeInt(type);
		// The type goes first, then the content id bytes.
		in.writeByteArray(contentId);
		call(IInfosoundServiceCallback.Stub.TRANSACTION_onContentAdded, in);
	}

	@Override
	public final void onContentDeleted(int[] deleteId) throws RemoteException {
		Parcel in = request();
		// writeIntArray writes the length before the elements, so null and an empty array stay
		// distinct for the client.
		in.writeIntArray(deleteId);
		call(IInfosoundServiceCallback.Stub.TRANSACTION_onContentDeleted, in);
	}

	@Override
	public final void onContentUpdated(int type, int updatedCount, byte[] contentId)
			throws RemoteException {
		Parcel in = request();
		in.writeInt(type);
		// The order is type, updatedCount, then the id bytes; swapping the two ints would go
		// unnoticed by the Stub.
		in.writeInt(updatedCount);
		in.writeByteArray(contentId);
		call(IInfosoundServiceCallback.Stub.TRANSACTION_onContentUpdated, in);
	}

	@Override
	public final void onSendContentInfo(int type, byte[] message) throws RemoteException {
		Parcel in = request();
		in.writeInt(type);
		// The message bytes are sent as they are given; the client's relay decrypts them with its
		// session key.
		in.writeByteArray(message);
		call(IInfosoundServiceCallback.Stub.TRANSACTION_onSendContentInfo, in);
	}

	@Override
	public final void onUpdatedServerList(int serverId) throws RemoteException {
		Parcel in = request();
		in.writeInt(serverId);
		call(IInfosoundServiceCallback.Stub.TRANSACTION_onUpdatedServerList, in);
	}

	@Override
	public final void onContentAddedWithPayLoad(byte[] contentId, byte[] payLoad)
			throws RemoteException {
		Parcel in = request();
		in.writeByteArray(contentId);
		in.writeByteArray(payLoad);
		call(IInfosoundServiceCallback.Stub.TRANSACTION_onContentAddedWithPayLoad, in);
	}

	@Override
	public final void onWaitContentInfo(int type, int code, String text) throws RemoteException {
		Parcel in = request();
		in.writeInt(type);
		// Two ints come first and the string last, in that order.
		in.writeInt(code);
		in.writeString(text);
		call(IInfosoundServiceCallback.Stub.TRANSACTION_onWaitContentInfo, in);
	}

	@Override
	public final void onImportedCache(int safeMode, int resId, int packageId)
			throws RemoteException {
		Parcel in = request();
		in.writeInt(safeMode);
		in.writeInt(resId);
		// Three ints in parameter order: safeMode, resId, packageId.
		in.writeInt(packageId);
		call(IInfosoundServiceCallback.Stub.TRANSACTION_onImportedCache, in);
	}

	@Override
	public final void onSendVerifyClientResult(int result) throws RemoteException {
		Parcel in = request();
		in.writeInt(result);
		call(IInfosoundServiceCallback.Stub.TRANSACTION_onSendVerifyClientResult, in);
	}

	@Override
	public final void onRegisteredApplication(boolean state) throws RemoteException {
		Parcel in = request();
		// Parcel has no boolean write here, so true travels as 1 and false as 0, and the Stub
		// reads a nonzero int as true.
		in.writeInt(state ? 1 : 0);
		call(IInfosoundServiceCallback.Stub.TRANSACTION_onRegisteredApplication, in);
	}

	@Override
	public final void onKeyChanged(byte[] privateKey) throws RemoteException {
		Parcel in = request();
		// The bytes go as an ordinary byte array; the client deserializes them into its session
		// key.
		in.writeByteArray(privateKey);
		call(IInfosoundServiceCallback.Stub.TRANSACTION_onKeyChanged, in);
	}

	@Override
	public final void onActivated(int activeStatus) throws RemoteException {
		Parcel in = request();
		in.writeInt(activeStatus);
		call(IInfosoundServiceCallback.Stub.TRANSACTION_onActivated, in);
	}

	@Override
	public final void onUpdatedServerToken(int serverToken) throws RemoteException {
		Parcel in = request();
		in.writeInt(serverToken);
		call(IInfosoundServiceCallback.Stub.TRANSACTION_onUpdatedServerToken, in);
	}

	@Override
	public final void onUpdatedClientList(int result) throws RemoteException {
		Parcel in = request();
		in.writeInt(result);
		call(IInfosoundServiceCallback.Stub.TRANSACTION_onUpdatedClientList, in);
	}
}
