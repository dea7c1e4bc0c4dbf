/*
 * Marshals calls on the IInfosoundService interface across an Android Binder connection to another
 * process. Each transacting method obtains a request and a reply Parcel, writes the interface
 * token and then its arguments in declaration order, makes a blocking transact with a code unique
 * to that method, lets readException rethrow any exception the remote side reported, and reads at
 * most one return value before recycling both parcels. The only shared state is the IBinder handed
 * to the constructor, which every call uses and asBinder returns. The argument order and the
 * transaction codes 1 through 70, each used exactly once, have to match what the receiving side
 * reads and dispatches on.
 */
package com.dalratix.android.infosound.service.api;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Package-private and final, so code outside this package reaches it only through the
 * IInfosoundService interface. It checks no argument, so every range or null rule is enforced, if
 * at all, on the far side.
 */
final class InfosoundServiceProxy implements IInfosoundService {

	/**
	 * Remote endpoint for every transaction. It is assigned only in the constructor and never
	 * replaced, so one proxy stays bound to one remote object. If that process dies, transact
	 * throws DeadObjectException, a RemoteException, and this field stays as it was.
	 */
	private IBinder binder;

	/**
	 * Stores the binder without a null check. A null value only shows up later as a
	 * NullPointerException from the first transact call, after the parcels were obtained; the
	 * finally block still recycles them.
	 */
	InfosoundServiceProxy(IBinder binder) {
		this.binder = binder;
	}

	@Override
	public final byte[] activate(String clientID, byte[] activationKey)
			throws RemoteException {
		// Parcel.obtain takes instances from a shared pool, and both must go back through recycle.
		// The finally block does that on every path, including exceptions from transact or
		// readException.
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			// The descriptor goes first so the receiving side can verify, before reading any
			// argument, that the request belongs to this interface. The same literal is repeated
			// in each method, and every copy has to stay identical to the descriptor the far side
			// checks against.
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService"); 
			
			// Arguments are written in parameter order: clientID as a string, then the key as a
			// length-prefixed byte array. A null key is written as length -1 and reaches the far
			// side as null, not as an empty array.
			in.writeString(clientID);
			in.writeByteArray(activationKey);
			// Code 1 selects this operation on the receiving side. Flags 0 makes a two-way call,
			// so the thread blocks until the reply parcel is filled. The boolean that transact
			// returns is ignored, and failures arrive as a RemoteException or through
			// readException.
			binder.transact(1, in, out, 0);
			// The reply starts with a status header. readException consumes it and rethrows any
			// exception the remote method raised. It must run before the result is read, otherwise
			// the header would be read as the return value.
			out.readException();
			// createByteArray returns null when the remote wrote a null array, so callers have to
			// handle null as well as an empty result.
			return out.createByteArray();
		} finally {
			// The reply and the request do not depend on each other, so their recycle order does
			// not matter. Neither parcel may be touched after this point, because the pool may
			// hand it to another caller.
			out.recycle();
			in.recycle();
		}
	}

	@Override
	public final byte[] activateWithClientList(String clientID,
			byte[] activationKey, int timeoutSec, String clientList)
			throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService");
		
			in.writeString(clientID);
			in.writeByteArray(activationKey);
			// The layout is activate's with timeoutSec and clientList appended after the key. The
			// far side reads by position, so inserting a field anywhere else would shift every
			// later read.
			in.writeInt(timeoutSec);
			in.writeString(clientList);
			binder.transact(59, in, out, 0);
			out.readException();
			return out.createByteArray();
		} finally {
			out.recycle();
			in.recycle();
		}
	}

	@Override
	public final byte[] activateWithTimeout(String clientID,
			byte[] activationKey, int timeoutSec) throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService");	
			
			in.writeString(clientID);
			in.writeByteArray(activationKey);
			// The layout is activate's plus one int. It differs from activateWithClientList only
			// by lacking the trailing string, so the two are told apart by code 38 versus 59, not
			// by payload length.
			in.writeInt(timeoutSec);
			binder.transact(38, in, out, 0);
			out.readException();
			return out.createByteArray();
		} finally {
			out.recycle();
			in.recycle();
		}
	}

	@Override
	public final IBinder asBinder() {
		// Returns the stored binder rather than a new wrapper, so callers can pass the same target
		// on or link death notifications to it. No transaction happens here.
		return binder;
	}

	@Override
	public final void cancelImportCache(String clientID, int serviceID)
			throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService");

			in.writeString(clientID);
			in.writeInt(serviceID);
			binder.transact(36, in, out, 0);
			// The reply carries no value, but readException is still needed because it is the only
			// way a remote failure in a void method reaches the caller.
			out.readException();
		} finally {
			out.recycle();
			in.recycle();
		}
	}

	@Override
	public final void cancelReqestContentInfo(String clientID, int serviceId)
			throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService");

			// The request carries only clientID and serviceId; the serialNumber that
			// requestContentInfo sends is not part of it.
			in.writeString(clientID);
			in.writeInt(serviceId);
			binder.transact(16, in, out, 0);
			out.readException();
		} finally {
			out.recycle();
			in.recycle();
		}
	}

	@Override
	public final void cancelReqestContentInfoWithUniqueId(String clientID,
			String contentID, String uniqueServiceID) throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService");

			// Three strings are written in order. Unlike getContentInfoWithUniqueId, no serviceID
			// int follows, so the two layouts must not be confused when editing either side.
			in.writeString(clientID);
			in.writeString(contentID);
			in.writeString(uniqueServiceID);
			binder.transact(43, in, out, 0);
			out.readException();
		} finally {
			out.recycle();
			in.recycle();
		}
	}

	@Override
	public final boolean cancelRequestActivation(String clientID)
			throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService");

			in.writeString(clientID);
			binder.transact(50, in, out, 0);
			out.readException();
			// Booleans travel as ints, and any nonzero value is true. A remote that writes 1 or -1
			// reads as true here, and 0 as false.
			return out.readInt() != 0;
		} finally {
			out.recycle();
			in.recycle();
		}
	}

	@Override
	public final void cancelUpdateServerList(String clientID)
			throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService"); 
		
			// Only clientID is sent and nothing is read after the exception header.
			// cancelUpdateServerToken is different: its reply also carries an int flag.
			in.writeString(clientID);
			binder.transact(20, in, out, 0);
			out.readException();
		} finally {
			out.recycle();
			in.recycle();
		}
	}

	@Override
	public final boolean cancelUpdateServerToken(String clientID)
			throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService");

			in.writeString(clientID);
			binder.transact(52, in, out, 0);
			out.readException();
			return out.readInt() != 0;
		} finally {
			out.recycle();
			in.recycle();
		}
	}

	@Override
	public final int getActivationError(String clientID) throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService");

			in.writeString(clientID);
			binder.transact(30, in, out, 0);
			out.readException();
			// The int is returned unchanged. Its meaning is set by the remote implementation and
			// is not decoded here.
			return out.readInt();
		} finally {
			out.recycle();
			in.recycle();
		}
	}

	@Override
	public final long getClientListSerialNumber(String clientID)
			throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService");

			in.writeString(clientID);
			binder.transact(39, in, out, 0);
			out.readException();
			// readLong takes eight bytes, so the remote must write a long in this position;
			// anything else would misalign this read.
			return out.readLong();
		} finally {
			out.recycle();
			in.recycle();
		}
	}

	@Override
	public final double getConnectionTimeout(String clientID)
			throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService");
			
			in.writeString(clientID);
			binder.transact(56, in, out, 0);
			out.readException();
			// The timeout comes back as a double, the same type setConnectionTimeout sends. An int
			// read here would misparse it.
			return out.readDouble();
		} finally {
			out.recycle();
			in.recycle();
		}
	}

	@Override
	public final List getContentIDList(String clientID, String appID)
			throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService");

			in.writeString(clientID);
			in.writeString(appID);
			binder.transact(13, in, out, 0);
			out.readException();
			// readArrayList rebuilds a raw ArrayList from typed entries written by the remote, and
			// returns null if the remote wrote a null list. This class's ClassLoader is passed so
			// that Parcelable or Serializable elements can be instantiated. Element types are
			// whatever the far side wrote, so callers must cast accordingly.
			return out.readArrayList(getClass().getClassLoader());
		} finally {
			out.recycle();
			in.recycle();
		}
	}

	@Override
	public final List getContentIDListWithMultiType(String clientID,
			List applicationNames) throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService");

			in.writeString(clientID);
			// writeStringList writes a count and then each string, and a null list is written as
			// -1. The parameter is a raw List, so a non-String element fails with
			// ClassCastException in the calling process before anything is sent.
			in.writeStringList(applicationNames);
			binder.transact(48, in, out, 0);
			out.readException();
			// Decoded the same way as getContentIDList, including a null result for a null list.
			return out.readArrayList(getClass().getClassLoader());
		} finally {
			out.recycle();
			in.recycle();
		}
	}

	@Override
	public final byte[] getContentInfo(String clientID, int serialNumber,
			int serviceID) throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService");
			
			in.writeString(clientID);
			// serialNumber and serviceID are two separate ints written in that order.
			// requestContentInfo uses the same layout under code 15 but reads no value, while this
			// call returns bytes.
			in.writeInt(serialNumber);
			in.writeInt(serviceID);
			binder.transact(14, in, out, 0);
			out.readException();
			return out.createByteArray();
		} finally {
			out.recycle();
			in.recycle();
		}
	}

	@Override
	public final byte[] getContentInfoWithUniqueId(String clientID,
			String contentID, String uniqueServiceID, int serviceID)
			throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService");

			in.writeString(clientID);
			in.writeString(contentID);
			in.writeString(uniqueServiceID);
			// serviceID goes last, after the three strings. requestContentInfoWithUniqueId uses
			// this same four-field layout under code 42.
			in.writeInt(serviceID);
			binder.transact(41, in, out, 0);
			out.readException();
			return out.createByteArray();
		} finally {
			out.recycle();
			in.recycle();
		}
	}

	@Override
	public final int getContentQueryCacheSize(String clientID)
			throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService");
			
			in.writeString(clientID);
			// The service-query variant has exactly this request and reply layout, so only the
			// code (33 here, 31 there) separates the two.
			binder.transact(33, in, out, 0);
			out.readException();
			return out.readInt();
		} finally {
			out.recycle();
			in.recycle();
		}
	}

	@Override
	public final int getEventFilterParam(String clientID) throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService"); 
		
			in.writeString(clientID);
			// The request and reply layouts match getFftSize and getSegmentSize, so a wrong code
			// would still parse without error and only the meaning would change.
			binder.transact(23, in, out, 0);
			out.readException();
			return out.readInt();
		} finally {
			out.recycle();
			in.recycle();
		}
	}

	@Override
	public final int getFftSize(String clientID) throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService");

			in.writeString(clientID);
			binder.transact(65, in, out, 0);
			out.readException();
			// Paired with setFftSize, which takes an int size and returns a flag rather than
			// nothing.
			return out.readInt();
		} finally {
			out.recycle();
			in.recycle();
		}
	}

	@Override
	public final long getLastServerListUpdatedTime(String clientID)
			throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService");

			in.writeString(clientID);
			binder.transact(21, in, out, 0);
			out.readException();
			// The time is read as a long and returned as is. Its unit and epoch are whatever the
			// remote wrote.
			return out.readLong();
		} finally {
			out.recycle();
			in.recycle();
		}
	}

	@Override
	public final int[] getNoiseFreqBins(String clientID, int range)
			throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService"); 
	
			in.writeString(clientID);
			// range is sent as an int after clientID, and the reply is an int array that is null
			// if the remote wrote a null array. getSignalFreqBins uses the identical layout, with
			// code 67 against 68 here.
			in.writeInt(range);
			binder.transact(68, in, out, 0);
			out.readException();
			return out.createIntArray();
		} finally {
			out.recycle();
			in.recycle();
		}	
	}

	@Override
	public final int getRemainRequsetedDetectDataSize(String clientID)
			throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService");

			in.writeString(clientID);
			// Nothing besides clientID is sent, and one int comes back.
			binder.transact(11, in, out, 0);
			out.readException();
			return out.readInt();
		} finally {
			out.recycle();
			in.recycle();
		}
	}

	@Override
	public final int getScrambleType(String clientID, int appID)
			throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService");
			
			in.writeString(clientID);
			// appID is an int here, while getContentIDList and setApplicationInfo send an appID as
			// a String. The type must match what the far side reads for this code.
			in.writeInt(appID);
			binder.transact(62, in, out, 0);
			out.readException();
			return out.readInt();
		} finally {
			out.recycle();
			in.recycle();
		}
	}

	@Override
	public final int getSegmentSize(String clientID) throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService");

			in.writeString(clientID);
			binder.transact(64, in, out, 0);
			out.readException();
			return out.readInt();
		} finally {
			out.recycle();
			in.recycle();
		}
	}

	@Override
	public final long getServerTokenSerialNumber(String clientID)
			throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService"); 
		
			in.writeString(clientID);
			binder.transact(53, in, out, 0);
			out.readException();
			// The reply is another eight-byte long, with the same layout as
			// getClientListSerialNumber but a different code.
			return out.readLong();
		} finally {
			out.recycle();
			in.recycle();
		}
	}

	@Override
	public final int getServiceQueryCacheSize(String clientID)
			throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService"); 
		
			in.writeString(clientID);
			binder.transact(31, in, out, 0);
			out.readException();
			return out.readInt();
		} finally {
			out.recycle();
			in.recycle();
		}
	}

	@Override
	public final String getServiceStatus(String clientID, int appID)
			throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService");
			
			in.writeString(clientID);
			in.writeInt(appID);
			binder.transact(58, in, out, 0);
			out.readException();
			// readString returns null when the remote wrote null, so the result can be null even
			// though no exception was raised.
			return out.readString();
		} finally {
			out.recycle();
			in.recycle();
		}
	}

	@Override
	public final int[] getSignalFreqBins(String clientID, int range)
			throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService");

			in.writeString(clientID);
			in.writeInt(range);
			binder.transact(67, in, out, 0);
			out.readException();
			return out.createIntArray();
		} finally {
			out.recycle();
			in.recycle();
		}	
	}

	@Override
	public final int getSignalIntensity(String clientID) throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService");		
			in.writeString(clientID);
			// Returns an int, while getSignalLevel, with the same request layout, returns a float.
			binder.transact(27, in, out, 0);
			out.readException();
			return out.readInt();
		} finally {
			out.recycle();
			in.recycle();
		}	
	}

	@Override
	public final float getSignalLevel(String clientID) throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService");

			in.writeString(clientID);
			binder.transact(70, in, out, 0);
			out.readException();
			// readFloat reads four bytes. The remote must write a float, not an int; both are four
			// bytes wide, so a mismatch would yield a wrong value without any error.
			return out.readFloat();
		} finally {
			out.recycle();
			in.recycle();
		}	
	}

	@Override
	public final String getVersion() throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService");	
		
			// Only the interface token precedes the call. No clientID is sent, making this the one
			// request here whose payload carries no arguments.
			binder.transact(57, in, out, 0);
			out.readException();
			return out.readString();
		} finally {
			out.recycle();
			in.recycle();
		}	
	}

	@Override
	public final boolean isActivated(String clientID) throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService");
			
			in.writeString(clientID);
			binder.transact(3, in, out, 0);
			out.readException();
			// The single int in the reply becomes the flag, decoded the same way as every other
			// boolean result in this class.
			return out.readInt() != 0;
		} finally {
			out.recycle();
			in.recycle();
		}	
	}

	@Override
	public final boolean isDetectingFromData(String clientID)
			throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService");
					
			in.writeString(clientID);
			binder.transact(24, in, out, 0);
			out.readException();
			// Request and reply match isActivated; only code 24 distinguishes them.
			return out.readInt() != 0;
		} finally {
			out.recycle();
			in.recycle();
		}	
	}

	@Override
	public final boolean isRecording(String clientID) throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService");
		
			in.writeString(clientID);
			binder.transact(22, in, out, 0);
			out.readException();
			return out.readInt() != 0;
		} finally {
			out.recycle();
			in.recycle();
		}	
	}

	@Override
	public final boolean isResolving(String clientID) throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService"); 
			
			in.writeString(clientID);
			binder.transact(25, in, out, 0);
			out.readException();
			return out.readInt() != 0;
		} finally {
			out.recycle();
			in.recycle();
		}	
	}

	@Override
	public final boolean isTimeShift(String clientID, int appID)
			throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService"); 	
			
			in.writeString(clientID);
			// appID is sent as an int alongside clientID, and the reply is a flag.
			in.writeInt(appID);
			binder.transact(54, in, out, 0);
			out.readException();
			return out.readInt() != 0;
		} finally {
			out.recycle();
			in.recycle();
		}	
	}

	@Override
	public final boolean registerCallback(String clientID,
			IInfosoundServiceCallback callback) throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService"); 		
			
			in.writeString(clientID);
			// The callback crosses as a binder object, not by value, so the remote gets a handle
			// through which it can call back into this process. A null callback is sent as a null
			// binder instead of causing an exception here.
			in.writeStrongBinder(callback != null ? callback.asBinder() : null);
			binder.transact(28, in, out, 0);
			out.readException();
			return out.readInt() != 0;
		} finally {
			out.recycle();
			in.recycle();
		}	
	}

	@Override
	public final void removeAllContentInfo(String clientID)
			throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService");

			in.writeString(clientID);
			// A single-string request with no reply value; removeAllQueryCache differs from it
			// only in code.
			binder.transact(18, in, out, 0);
			out.readException();
		} finally {
			out.recycle();
			in.recycle();
		}	
	}

	@Override
	public final void removeAllQueryCache(String clientID)
			throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService"); 
		
			in.writeString(clientID);
			binder.transact(37, in, out, 0);
			out.readException();
		} finally {
			out.recycle();
			in.recycle();
		}	
	}

	@Override
	public final void removeContentInfo(String clientID, int serviceID)
			throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService"); 
		
			in.writeString(clientID);
			// Same two-field layout as cancelReqestContentInfo; only code 17 versus 16
			// distinguishes them.
			in.writeInt(serviceID);
			binder.transact(17, in, out, 0);
			out.readException();
		} finally {
			out.recycle();
			in.recycle();
		}	
	}

	@Override
	public final boolean removeServerData(String clientID, int entryID)
			throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService");
			
			in.writeString(clientID);
			// entryID is an int, and the outcome comes back as a flag.
			in.writeInt(entryID);
			binder.transact(63, in, out, 0);
			out.readException();
			return out.readInt() != 0;
		} finally {
			out.recycle();
			in.recycle();
		}	
	}

	@Override
	public final boolean requestActivation(String clientID,
			byte[] activationKey, int timeoutSec) throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService");	
			
			in.writeString(clientID);
			in.writeByteArray(activationKey);
			in.writeInt(timeoutSec);
			// The request layout is the same as activateWithTimeout (code 38), but this code 49
			// reads an int flag instead of a byte array. Choosing the wrong code on either side
			// would misread the reply.
			binder.transact(49, in, out, 0);
			out.readException();
			return out.readInt() != 0;
		} finally {
			out.recycle();
			in.recycle();
		}	
	}

	@Override
	public final boolean requestActivationWithClientList(String clientID,
			byte[] activationKey, int timeoutSec, String clientList)
			throws RemoteException {
		
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService");

			in.writeString(clientID);
			in.writeByteArray(activationKey);
			in.writeInt(timeoutSec);
			in.writeString(clientList);
			// The layout matches activateWithClientList. As with requestActivation, the reply is
			// read as an int flag rather than bytes.
			binder.transact(60, in, out, 0);
			out.readException();
			return out.readInt() != 0;
		} finally {
			out.recycle();
			in.recycle();
		}	
	}

	@Override
	public final void requestContentInfo(String clientID, int serialNumber,
			int serviceID) throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService");	
			
			in.writeString(clientID);
			in.writeInt(serialNumber);
			in.writeInt(serviceID);
			binder.transact(15, in, out, 0);
			// Nothing is read back beyond the exception header, unlike getContentInfo, which takes
			// the same arguments.
			out.readException();
		} finally {
			out.recycle();
			in.recycle();
		}	
	}

	@Override
	public final void requestContentInfoWithUniqueId(String clientID,
			String contentID, String uniqueServiceID, int serviceID)
			throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService");	
			
			in.writeString(clientID);
			in.writeString(contentID);
			in.writeString(uniqueServiceID);
			in.writeInt(serviceID);
			binder.transact(42, in, out, 0);
			out.readException();
		} finally {
			out.recycle();
			in.recycle();
		}
	}

	@Override
	public final boolean requestDetectFromByteData(String clientID, byte[] data)
			throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService");	
			
			in.writeString(clientID);
			// A null data array is written as length -1. The four requestDetectFrom methods differ
			// only in the array type written and the code, 7 through 10, and each reads a flag.
			in.writeByteArray(data);				
			binder.transact(7, in, out, 0);
			out.readException();
			return out.readInt() != 0;
		} finally {
			out.recycle();
			in.recycle();
		}
	}

	@Override
	public final boolean requestDetectFromCharData(String clientID, char[] data)
			throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService");	
			
			in.writeString(clientID);
			// writeCharArray writes a length followed by the chars, and null becomes length -1;
			// the far side must read a char array under code 8.
			in.writeCharArray(data);				
			binder.transact(8, in, out, 0);
			out.readException();
			return out.readInt() != 0;
		} finally {
			out.recycle();
			in.recycle();
		}
	}

	@Override
	public final boolean requestDetectFromFloatData(String clientID, float[] data)
			throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService");	
			
			in.writeString(clientID);
			in.writeFloatArray(data);				
			// Float data uses code 10 and int data code 9, the reverse of the order in which the
			// two methods appear in this class.
			binder.transact(10, in, out, 0);
			out.readException();
			return out.readInt() != 0;
		} finally {
			out.recycle();
			in.recycle();
		}
	}

	@Override
	public final boolean requestDetectFromIntData(String clientID, int[] data)
			throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService");	
			
			in.writeString(clientID);
			in.writeIntArray(data);				
			binder.transact(9, in, out, 0);
			out.readException();
			return out.readInt() != 0;
		} finally {
			out.recycle();
			in.recycle();
		}
	}

	@Override
	public final boolean setApplicationInfo(String clientID, String appID,
			String name, String version) throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService");	
			
			in.writeString(clientID);
			// Four strings are written in order: clientID, appID, name, version. Because all are
			// strings, swapping two arguments would not cause a parse error on the far side, only
			// wrong values.
			in.writeString(appID);
			in.writeString(name);
			in.writeString(version);
			binder.transact(2, in, out, 0);
			out.readException();
			return out.readInt() != 0;
		} finally {
			out.recycle();
			in.recycle();
		}
	}

	@Override
	public final void setCarrierFreq(String clientID, int carrierFreq)
			throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService");
			
			in.writeString(clientID);
			// carrierFreq is an int sent as is, with no range check here.
			in.writeInt(carrierFreq);
			binder.transact(47, in, out, 0);
			out.readException();
		} finally {
			out.recycle();
			in.recycle();
		}
	}

	@Override
	public final void setConnectionTimeout(String clientID, double timeoutSec)
			throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService");
			
			in.writeString(clientID);
			// writeDouble keeps the fractional part, so a timeout such as 2.5 reaches the far side
			// unchanged. getConnectionTimeout's reply uses the same type.
			in.writeDouble(timeoutSec);
			binder.transact(55, in, out, 0);
			out.readException();
		} finally {
			out.recycle();
			in.recycle();
		}
	}

	@Override
	public final void setContentQueryCacheSize(String clientID, int cacheSize)
			throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService"); 
		
			in.writeString(clientID);
			in.writeInt(cacheSize);
			binder.transact(34, in, out, 0);
			out.readException();
		} finally {
			out.recycle();
			in.recycle();
		}
	}

	@Override
	public final void setDecoderType(String clientID, int type)
			throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService");	
			
			in.writeString(clientID);
			// type is sent as a plain int, and its allowed values are defined remotely.
			in.writeInt(type);
			binder.transact(46, in, out, 0);
			out.readException();
		} finally {
			out.recycle();
			in.recycle();
		}
	}

	@Override
	public final boolean setFftSize(String clientID, int size)
			throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService");

			in.writeString(clientID);
			in.writeInt(size);
			binder.transact(66, in, out, 0);
			out.readException();
			// Like setApplicationInfo and unlike the other setters here, the reply carries an int
			// flag that is read as a boolean.
			return out.readInt() != 0;
		} finally {
			out.recycle();
			in.recycle();
		}
	}

	@Override
	public final void setServiceQueryCacheSize(String clientID, int cacheSize)
			throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService"); 	

			in.writeString(clientID);
			in.writeInt(cacheSize);
			// Code 32 pairs with getServiceQueryCacheSize's 31, just as 34 pairs with 33 for the
			// content-query cache.
			binder.transact(32, in, out, 0);
			out.readException();
		} finally {
			out.recycle();
			in.recycle();
		}
	}

	@Override
	public final boolean startDetectFromData(String clientID, int appID,
			int serialNumber, int samplingRate) throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService");
			
			in.writeString(clientID);				
			// Three ints follow clientID, in the order appID, serialNumber, samplingRate. Since
			// all share one type, a reordering would still parse but would bind values to the
			// wrong meaning on the far side.
			in.writeInt(appID);
			in.writeInt(serialNumber);
			in.writeInt(samplingRate);
			binder.transact(6, in, out, 0);
			out.readException();
			return out.readInt() != 0;
		} finally {
			out.recycle();
			in.recycle();
		}
	}

	@Override
	public final boolean startDetectFromDataWithoutCarrierFreq(String clientID,
			int serialNumber, int samplingRate) throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService");
			
			in.writeString(clientID);				
			// appID is dropped and serialNumber and samplingRate are kept, so the request is one
			// int shorter than startDetectFromData's.
			in.writeInt(serialNumber);
			in.writeInt(samplingRate);
			binder.transact(45, in, out, 0);
			out.readException();
			return out.readInt() != 0;
		} finally {
			out.recycle();
			in.recycle();
		}
	}

	@Override
	public final void startImportCache(String clientID, int size)
			throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService");

			in.writeString(clientID);
			// size is an int. cancelImportCache, under code 36, takes a serviceID instead.
			in.writeInt(size);
			binder.transact(35, in, out, 0);
			out.readException();
		} finally {
			out.recycle();
			in.recycle();
		}
	}

	@Override
	public final boolean startRecording(String clientID, int appID,
			int carrierFreq, int sampleRate) throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService"); 		
			
			in.writeString(clientID);
			// appID, carrierFreq and sampleRate are three ints in that order.
			// startRecordingWithoutCarrierFreq is different: its two ints are sampleRate then
			// detectMin.
			in.writeInt(appID);
			in.writeInt(carrierFreq);
			in.writeInt(sampleRate);
			binder.transact(4, in, out, 0);
			out.readException();
			return out.readInt() != 0;
		} finally {
			out.recycle();
			in.recycle();
		}
	}

	@Override
	public final boolean startRecordingWithoutCarrierFreq(String clientID,
			int sampleRate, int detectMin) throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService");
			
			in.writeString(clientID);
			in.writeInt(sampleRate);
			in.writeInt(detectMin);
			binder.transact(44, in, out, 0);
			out.readException();
			return out.readInt() != 0;
		} finally {
			out.recycle();
			in.recycle();
		}
	}

	@Override
	public final void stopDetectFromData(String clientID) throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService");	
			in.writeString(clientID);
			// stopRecording uses code 5 with the same one-string layout.
			binder.transact(12, in, out, 0);
			out.readException();
		} finally {
			out.recycle();
			in.recycle();
		}
	}

	@Override
	public final void stopRecording(String clientID) throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService"); 
			in.writeString(clientID);
			binder.transact(5, in, out, 0);
			out.readException();
		} finally {
			out.recycle();
			in.recycle();
		}
	}

	@Override
	public final void unRegisterCallback(String clientID,
			IInfosoundServiceCallback callback) throws RemoteException {
	
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService"); 
			in.writeString(clientID);
			// Sends the callback's binder the same way registerCallback does. Passing the same
			// callback object gives the far side the same binder to match against, whereas a
			// different wrapper could carry a different binder.
			in.writeStrongBinder(callback != null ? callback.asBinder() : null);
			binder.transact(29, in, out, 0);
			out.readException();
		} finally {
			out.recycle();
			in.recycle();
		}
	}

	@Override
	public final void updateServerList(String clientID) throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService");

			in.writeString(clientID);
			// Void and code 19, whereas updateServerToken sends the same single string under code
			// 51 and reads a flag.
			binder.transact(19, in, out, 0);
			out.readException();
		} finally {
			out.recycle();
			in.recycle();
		}
	}

	@Override
	public final boolean updateServerToken(String clientID)
			throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService"); 
			
			in.writeString(clientID);
			binder.transact(51, in, out, 0);
			out.readException();
			return out.readInt() != 0;
		} finally {
			out.recycle();
			in.recycle();
		}
	}

	@Override
	public final void useSignalIntensity(String clientID, boolean isUse)
			throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService"); 
			
			in.writeString(clientID);
			// The flag travels as 1 or 0 in an int slot, mirroring how boolean replies are decoded
			// in this class.
			in.writeInt(isUse?1:0); 
			binder.transact(26, in, out, 0);
			out.readException();
		} finally {
			out.recycle();
			in.recycle();
		}
	}

	@Override
	public final void useSignalLevel(String clientID, boolean isUse)
			throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService");

			in.writeString(clientID);
			in.writeInt(isUse?1:0);
			binder.transact(69, in, out, 0);
			out.readException();
		} finally {
			out.recycle();
			in.recycle();
		}
	}

	@Override
	public final int verifyClient(String clientID, boolean isClientListUse)
			throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService");
			
			in.writeString(clientID);
			// isClientListUse uses the same 1/0 encoding, and the int reply is returned unchanged.
			in.writeInt(isClientListUse?1:0);
			binder.transact(40, in, out, 0);
			out.readException();
			return out.readInt();
		} finally {
			out.recycle();
			in.recycle();
		}
	}

	@Override
	public final int verifyClientWithClientList(String clienetID,
			String ClientList) throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.dalratix.android.infosound.service.api.IInfosoundService");

			// Two strings are written: clienetID, then ClientList. verifyClient sends an int flag
			// where this call sends the list, so the two differ in payload as well as code.
			in.writeString(clienetID);
			in.writeString(ClientList);
			binder.transact(61, in, out, 0);
			out.readException();
			return out.readInt();
		} finally {
			out.recycle();
			in.recycle();
		}
	}

}
