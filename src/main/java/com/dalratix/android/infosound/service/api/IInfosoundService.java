/*
 * Declares a binder contract whose calls, all but getVersion, take a client id string first, plus
 * a server-side Stub that unpacks each incoming transaction, calls the matching abstract method
 * and packs its result into the reply. Callers get an instance through Stub.asInterface.
 * Same-process callers receive the service object directly; others receive an
 * InfosoundServiceProxy around the binder. That proxy has to write arguments under the same
 * transaction codes and in the same order that onTransact reads them. A concrete service
 * subclasses Stub and implements every method. Callback objects cross the boundary as binders
 * converted by IInfosoundServiceCallback.Stub.
 */
package com.dalratix.android.infosound.service.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder contract for the infosound service. Every call may cross a process boundary, so each
 * method declares RemoteException and callers must handle a dead or unreachable service. Methods
 * are listed alphabetically here. Their identity on the wire is the transaction code in
 * IInfosoundService.Stub, not this order, so reordering declarations is harmless but changing the
 * codes is not.
 */
public abstract interface IInfosoundService
  extends IInterface
{
  /**
   * Sent as transaction 1 with the client id and then the byte array; the returned byte array
   * comes back in the reply.
   */
  public abstract byte[] activate(String clientId, byte[] data)
    throws RemoteException;
  
  /**
   * Transaction 59. It is read back as id, byte array, timeout int, then the client list string,
   * so this parameter order is fixed on the wire.
   */
  public abstract byte[] activateWithClientList(String clientId, byte[] data, int timeout, String clientList)
    throws RemoteException;
  
  /**
   * Transaction 38: same as activate but with a timeout int read after the byte array.
   */
  public abstract byte[] activateWithTimeout(String clientId, byte[] data, int timeout)
    throws RemoteException;
  
  /**
   * Transaction 36, the counterpart of startImportCache (35); both carry only the client id and a
   * cacheType int.
   */
  public abstract void cancelImportCache(String clientId, int cacheType)
    throws RemoteException;
  
  /**
   * Transaction 16 carries only the type, while requestContentInfo (15) also carries an id.
   */
  public abstract void cancelReqestContentInfo(String clientId, int type)
    throws RemoteException;
  
  /**
   * Transaction 43 sends three strings and no type int, unlike requestContentInfoWithUniqueId
   * (42), which sends a trailing type.
   */
  public abstract void cancelReqestContentInfoWithUniqueId(String clientId, String idType, String uniqueId)
    throws RemoteException;
  
  /**
   * Transaction 50; the boolean result travels as an int, 1 for true and 0 for false.
   */
  public abstract boolean cancelRequestActivation(String clientId)
    throws RemoteException;
  
  /**
   * Transaction 20; the reply holds only the exception header, with no value.
   */
  public abstract void cancelUpdateServerList(String clientId)
    throws RemoteException;
  
  /**
   * Transaction 52, the counterpart of updateServerToken (51).
   */
  public abstract boolean cancelUpdateServerToken(String clientId)
    throws RemoteException;
  
  /**
   * Transaction 30; the int result is written as is into the reply.
   */
  public abstract int getActivationError(String clientId)
    throws RemoteException;
  
  /**
   * Transaction 39; the result travels as a long.
   */
  public abstract long getClientListSerialNumber(String clientId)
    throws RemoteException;
  
  /**
   * Transaction 56, the reading side of setConnectionTimeout (55); both move the value as a
   * double.
   */
  public abstract double getConnectionTimeout(String clientId)
    throws RemoteException;
  
  /**
   * Transaction 13 sends two strings. The result is written with Parcel.writeList, so its elements
   * must be types Parcel can write.
   */
  public abstract List getContentIDList(String clientId, String contentType)
    throws RemoteException;
  
  /**
   * Transaction 48 reads the content types with createStringArrayList, so the implementation
   * receives an ArrayList of String.
   */
  public abstract List getContentIDListWithMultiType(String clientId, List contentTypes)
    throws RemoteException;
  
  /**
   * Transaction 14 takes the same arguments as requestContentInfo (15) but returns the data as a
   * byte array in the reply.
   */
  public abstract byte[] getContentInfo(String clientId, int type, int id)
    throws RemoteException;
  
  /**
   * Transaction 41 reads three strings and then the type int, matching this parameter order.
   */
  public abstract byte[] getContentInfoWithUniqueId(String clientId, String idType, String uniqueId, int type)
    throws RemoteException;
  
  /**
   * Transaction 33, paired with setContentQueryCacheSize (34).
   */
  public abstract int getContentQueryCacheSize(String clientId)
    throws RemoteException;
  
  /**
   * Transaction 23; returns an int.
   */
  public abstract int getEventFilterParam(String clientId)
    throws RemoteException;
  
  /**
   * Transaction 65, paired with setFftSize (66), which reports a boolean result.
   */
  public abstract int getFftSize(String clientId)
    throws RemoteException;
  
  /**
   * Transaction 21; the result travels as a long.
   */
  public abstract long getLastServerListUpdatedTime(String clientId)
    throws RemoteException;
  
  /**
   * Transaction 68; the returned int array is written with writeIntArray, so null comes back as
   * null.
   */
  public abstract int[] getNoiseFreqBins(String clientId, int index)
    throws RemoteException;
  
  /**
   * Transaction 11; returns an int.
   */
  public abstract int getRemainRequsetedDetectDataSize(String clientId)
    throws RemoteException;
  
  /**
   * Transaction 62; reads the client id then the service id int.
   */
  public abstract int getScrambleType(String clientId, int serviceId)
    throws RemoteException;
  
  /**
   * Transaction 64; returns an int.
   */
  public abstract int getSegmentSize(String clientId)
    throws RemoteException;
  
  /**
   * Transaction 53; the result travels as a long.
   */
  public abstract long getServerTokenSerialNumber(String clientId)
    throws RemoteException;
  
  /**
   * Transaction 31, paired with setServiceQueryCacheSize (32).
   */
  public abstract int getServiceQueryCacheSize(String clientId)
    throws RemoteException;
  
  /**
   * Transaction 58; the result is written as a string, so null survives the trip.
   */
  public abstract String getServiceStatus(String clientId, int serviceId)
    throws RemoteException;
  
  /**
   * Transaction 67; int array reply, like getNoiseFreqBins (68).
   */
  public abstract int[] getSignalFreqBins(String clientId, int index)
    throws RemoteException;
  
  /**
   * Transaction 27; useSignalIntensity (26) carries the on/off flag for this value.
   */
  public abstract int getSignalIntensity(String clientId)
    throws RemoteException;
  
  /**
   * Transaction 70 returns a float; useSignalLevel (69) carries its on/off flag.
   */
  public abstract float getSignalLevel(String clientId)
    throws RemoteException;
  
  /**
   * Transaction 57 is the only call whose request holds nothing after the interface token.
   */
  public abstract String getVersion()
    throws RemoteException;
  
  /**
   * Transaction 3; boolean sent back as int 1 or 0.
   */
  public abstract boolean isActivated(String clientId)
    throws RemoteException;
  
  /**
   * Transaction 24.
   */
  public abstract boolean isDetectingFromData(String clientId)
    throws RemoteException;
  
  /**
   * Transaction 22.
   */
  public abstract boolean isRecording(String clientId)
    throws RemoteException;
  
  /**
   * Transaction 25.
   */
  public abstract boolean isResolving(String clientId)
    throws RemoteException;
  
  /**
   * Transaction 54; reads the client id then the service id int.
   */
  public abstract boolean isTimeShift(String clientId, int serviceId)
    throws RemoteException;
  
  /**
   * The callback is sent as a binder and rebuilt on the service side through
   * IInfosoundServiceCallback.Stub.asInterface.
   */
  public abstract boolean registerCallback(String clientId, IInfosoundServiceCallback callback)
    throws RemoteException;
  
  /**
   * Transaction 18; no reply value.
   */
  public abstract void removeAllContentInfo(String clientId)
    throws RemoteException;
  
  /**
   * Transaction 37; no reply value.
   */
  public abstract void removeAllQueryCache(String clientId)
    throws RemoteException;
  
  /**
   * Transaction 17; reads the client id then the type int.
   */
  public abstract void removeContentInfo(String clientId, int type)
    throws RemoteException;
  
  /**
   * Transaction 63; boolean result sent as int 1 or 0.
   */
  public abstract boolean removeServerData(String clientId, int dataType)
    throws RemoteException;
  
  /**
   * Transaction 49 takes the same arguments as activateWithTimeout (38) but replies with a boolean
   * instead of a byte array.
   */
  public abstract boolean requestActivation(String clientId, byte[] data, int timeout)
    throws RemoteException;
  
  /**
   * Transaction 60: id, byte array, timeout, client list, mirroring activateWithClientList (59)
   * with a boolean reply.
   */
  public abstract boolean requestActivationWithClientList(String clientId, byte[] data, int timeout, String clientList)
    throws RemoteException;
  
  /**
   * Transaction 15; the reply carries no value.
   */
  public abstract void requestContentInfo(String clientId, int type, int id)
    throws RemoteException;
  
  /**
   * Transaction 42; no reply value.
   */
  public abstract void requestContentInfoWithUniqueId(String clientId, String idType, String uniqueId, int type)
    throws RemoteException;
  
  /**
   * Transactions 7 to 10 carry the data as byte, char, int and float arrays. Note that int is 9
   * and float is 10, which differs from the declaration order here.
   */
  public abstract boolean requestDetectFromByteData(String clientId, byte[] data)
    throws RemoteException;
  
  public abstract boolean requestDetectFromCharData(String clientId, char[] data)
    throws RemoteException;
  
  public abstract boolean requestDetectFromFloatData(String clientId, float[] data)
    throws RemoteException;
  
  public abstract boolean requestDetectFromIntData(String clientId, int[] data)
    throws RemoteException;
  
  /**
   * Transaction 2 reads four strings in this parameter order.
   */
  public abstract boolean setApplicationInfo(String clientId, String appId, String appName, String appVersion)
    throws RemoteException;
  
  /**
   * Transaction 47.
   */
  public abstract void setCarrierFreq(String clientId, int carrierFreq)
    throws RemoteException;
  
  /**
   * Transaction 55 sends the timeout as a double.
   */
  public abstract void setConnectionTimeout(String clientId, double timeout)
    throws RemoteException;
  
  public abstract void setContentQueryCacheSize(String clientId, int size)
    throws RemoteException;
  
  /**
   * Transaction 46.
   */
  public abstract void setDecoderType(String clientId, int decoderType)
    throws RemoteException;
  
  public abstract boolean setFftSize(String clientId, int fftSize)
    throws RemoteException;
  
  public abstract void setServiceQueryCacheSize(String clientId, int size)
    throws RemoteException;
  
  /**
   * Transaction 6 reads type, carrier frequency and option as three ints in that order.
   * Transaction 45 is the same call without the carrier frequency.
   */
  public abstract boolean startDetectFromData(String clientId, int type, int carrierFreq, int option)
    throws RemoteException;
  
  public abstract boolean startDetectFromDataWithoutCarrierFreq(String clientId, int type, int option)
    throws RemoteException;
  
  /**
   * Transaction 35.
   */
  public abstract void startImportCache(String clientId, int cacheType)
    throws RemoteException;
  
  /**
   * Transaction 4 reads type, carrier frequency and option as ints.
   * startRecordingWithoutCarrierFreq is transaction 44 and drops the middle int.
   */
  public abstract boolean startRecording(String clientId, int type, int carrierFreq, int option)
    throws RemoteException;
  
  public abstract boolean startRecordingWithoutCarrierFreq(String clientId, int type, int option)
    throws RemoteException;
  
  /**
   * Transaction 12; stopRecording is transaction 5.
   */
  public abstract void stopDetectFromData(String clientId)
    throws RemoteException;
  
  public abstract void stopRecording(String clientId)
    throws RemoteException;
  
  /**
   * Transaction 29 reads the callback binder the same way registerCallback (28) does.
   */
  public abstract void unRegisterCallback(String clientId, IInfosoundServiceCallback callback)
    throws RemoteException;
  
  /**
   * Transaction 19; no reply value.
   */
  public abstract void updateServerList(String clientId)
    throws RemoteException;
  
  public abstract boolean updateServerToken(String clientId)
    throws RemoteException;
  
  /**
   * Transaction 26 sends the flag as an int; the receiver treats any nonzero value as true.
   */
  public abstract void useSignalIntensity(String clientId, boolean enabled)
    throws RemoteException;
  
  /**
   * Transaction 69; the flag is encoded like useSignalIntensity's.
   */
  public abstract void useSignalLevel(String clientId, boolean enabled)
    throws RemoteException;
  
  /**
   * Transaction 40: the option flag travels as an int, and the int result is written as is.
   */
  public abstract int verifyClient(String clientId, boolean option)
    throws RemoteException;
  
  /**
   * Transaction 61 reads two strings and replies with an int.
   */
  public abstract int verifyClientWithClientList(String clientId, String clientList)
    throws RemoteException;

/**
 * Server-side base: a service extends this and implements the interface methods, and onTransact
 * routes each incoming transaction to one of them.
 */
public static abstract class Stub
  extends Binder
  implements IInfosoundService
{
  public Stub()
  {
    // Registering this object under the descriptor lets queryLocalInterface find it, so
    // same-process callers of asInterface get this object and skip parceling.
    attachInterface(this, "com.dalratix.android.infosound.service.api.IInfosoundService");
  }
  
  /**
   * Returns null for a null binder, the local object when the binder belongs to this process, and
   * otherwise a proxy that marshals calls across the boundary.
   */
  public static IInfosoundService asInterface(IBinder binder)
  {
    IInfosoundService localIInfosoundService;
    if (binder == null) {
      localIInfosoundService = null;
    } else {
      // The descriptor string must match the one passed to attachInterface and enforceInterface
      // exactly, or local lookup fails and a proxy is built even in-process.
      IInterface localIInterface = binder.queryLocalInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      // The instanceof check keeps a binder registered under the same descriptor but holding
      // another type from being cast here.
      if ((localIInterface != null) && ((localIInterface instanceof IInfosoundService))) {
        localIInfosoundService = (IInfosoundService)localIInterface;
      } else {
        // A new proxy is created on every call for a remote binder, so callers should keep the
        // returned object rather than call this repeatedly.
        localIInfosoundService = new InfosoundServiceProxy(binder);
      }
    }
    return localIInfosoundService;
  }
  
  @Override
  public IBinder asBinder()
  {
    // The stub is itself the binder, so it is returned directly.
    return this;
  }
  
  /**
   * Dispatch point for incoming calls: code is the transaction code, data the request, reply the
   * answer and flags the call flags. Each case reads arguments in exactly
   * the order the caller wrote them. Parcels carry no field names, so swapping two reads of the
   * same type silently passes wrong values, and swapping reads of different types misreads
   * everything after them.
   */
  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    // Never reassigned, so every handled transaction code returns true. Only the default branch
    // can report something else.
    boolean bool = true;
    switch (code)
    {
    default: 
      // Codes with no case here, including any a newer client might send, fall through to the
      // Binder superclass.
      return super.onTransact(code, data, reply, flags);
    case 1598968902: 
      // The descriptor query is answered without enforceInterface, since its purpose is to learn
      // the descriptor itself.
      reply.writeString("com.dalratix.android.infosound.service.api.IInfosoundService");
      return bool;
    case 1: 
      // Checks the interface token the caller wrote at the start of the request and rejects the
      // call with an exception on a mismatch. Every case from 1 to 70 does this first.
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      byte[] arrayOfByte3 = activate(data.readString(), data.createByteArray());
      // The exception header has to precede the result, because the caller reads that header
      // before it reads any returned value.
      reply.writeNoException();
      reply.writeByteArray(arrayOfByte3);
      break;
    case 2: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      boolean bool39 = setApplicationInfo(data.readString(), data.readString(), data.readString(), data.readString());
      reply.writeNoException();
      // A boolean is sent as an int: true becomes 1 and false becomes 0, and the reading side
      // turns any nonzero value back into true.
      reply.writeInt(bool39 ? 1 : 0);
      break;
    case 3: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      boolean bool38 = isActivated(data.readString());
      reply.writeNoException();
      reply.writeInt(bool38 ? 1 : 0);
      break;
    case 4: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      boolean bool37 = startRecording(data.readString(), data.readInt(), data.readInt(), data.readInt());
      reply.writeNoException();
      reply.writeInt(bool37 ? 1 : 0);
      break;
    case 5: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      stopRecording(data.readString());
      reply.writeNoException();
      break;
    case 6: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      boolean bool36 = startDetectFromData(data.readString(), data.readInt(), data.readInt(), data.readInt());
      reply.writeNoException();
      reply.writeInt(bool36 ? 1 : 0);
      break;
    case 7: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      boolean bool35 = requestDetectFromByteData(data.readString(), data.createByteArray());
      reply.writeNoException();
      reply.writeInt(bool35 ? 1 : 0);
      break;
    case 8: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      boolean bool34 = requestDetectFromCharData(data.readString(), data.createCharArray());
      reply.writeNoException();
      reply.writeInt(bool34 ? 1 : 0);
      break;
    case 9: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      boolean bool33 = requestDetectFromIntData(data.readString(), data.createIntArray());
      reply.writeNoException();
      reply.writeInt(bool33 ? 1 : 0);
      break;
    case 10: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      boolean bool32 = requestDetectFromFloatData(data.readString(), data.createFloatArray());
      reply.writeNoException();
      reply.writeInt(bool32 ? 1 : 0);
      break;
    case 11: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      int i35 = getRemainRequsetedDetectDataSize(data.readString());
      reply.writeNoException();
      reply.writeInt(i35);
      break;
    case 12: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      stopDetectFromData(data.readString());
      reply.writeNoException();
      break;
    case 13: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      List localList67 = getContentIDList(data.readString(), data.readString());
      reply.writeNoException();
      // writeList writes each element with its type tag, so the caller can rebuild a list of mixed
      // supported types. An element type Parcel cannot write fails at this point.
      reply.writeList(localList67);
      break;
    case 14: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      byte[] arrayOfByte2 = getContentInfo(data.readString(), data.readInt(), data.readInt());
      reply.writeNoException();
      reply.writeByteArray(arrayOfByte2);
      break;
    case 15: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      requestContentInfo(data.readString(), data.readInt(), data.readInt());
      reply.writeNoException();
      break;
    case 16: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      cancelReqestContentInfo(data.readString(), data.readInt());
      reply.writeNoException();
      break;
    case 17: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      removeContentInfo(data.readString(), data.readInt());
      reply.writeNoException();
      break;
    case 18: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      removeAllContentInfo(data.readString());
      reply.writeNoException();
      break;
    case 19: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      updateServerList(data.readString());
      reply.writeNoException();
      break;
    case 20: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      cancelUpdateServerList(data.readString());
      reply.writeNoException();
      break;
    case 21: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      long l31 = getLastServerListUpdatedTime(data.readString());
      reply.writeNoException();
      reply.writeLong(l31);
      break;
    case 22: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      boolean bool31 = isRecording(data.readString());
      reply.writeNoException();
      reply.writeInt(bool31 ? 1 : 0);
      break;
    case 23: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      int i34 = getEventFilterParam(data.readString());
      reply.writeNoException();
      reply.writeInt(i34);
      break;
    case 24: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      boolean bool30 = isDetectingFromData(data.readString());
      reply.writeNoException();
      reply.writeInt(bool30 ? 1 : 0);
      break;
    case 25: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      boolean bool29 = isResolving(data.readString());
      reply.writeNoException();
      reply.writeInt(bool29 ? 1 : 0);
      break;
    case 26: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      // The client id is read before the flag int, matching the parameter order. A flag of 0
      // becomes false, while 1 or 2 becomes true.
      String str8 = data.readString();
      useSignalIntensity(str8, data.readInt() != 0);
      reply.writeNoException();
      break;
    case 27: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      int i33 = getSignalIntensity(data.readString());
      reply.writeNoException();
      reply.writeInt(i33);
      break;
    case 28: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      // The callback arrives as a strong binder reference and is turned back into an interface
      // object before the implementation sees it.
      boolean bool28 = registerCallback(data.readString(), IInfosoundServiceCallback.Stub.asInterface(data.readStrongBinder()));
      reply.writeNoException();
      reply.writeInt(bool28 ? 1 : 0);
      break;
    case 29: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      unRegisterCallback(data.readString(), IInfosoundServiceCallback.Stub.asInterface(data.readStrongBinder()));
      reply.writeNoException();
      break;
    case 30: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      int i32 = getActivationError(data.readString());
      reply.writeNoException();
      reply.writeInt(i32);
      break;
    case 31: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      int i31 = getServiceQueryCacheSize(data.readString());
      reply.writeNoException();
      reply.writeInt(i31);
      break;
    case 32: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      setServiceQueryCacheSize(data.readString(), data.readInt());
      reply.writeNoException();
      break;
    case 33: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      int i30 = getContentQueryCacheSize(data.readString());
      reply.writeNoException();
      reply.writeInt(i30);
      break;
    case 34: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      setContentQueryCacheSize(data.readString(), data.readInt());
      reply.writeNoException();
      break;
    case 35: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      startImportCache(data.readString(), data.readInt());
      reply.writeNoException();
      break;
    case 36: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      cancelImportCache(data.readString(), data.readInt());
      reply.writeNoException();
      break;
    case 37: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      removeAllQueryCache(data.readString());
      reply.writeNoException();
      break;
    case 38: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      byte[] arrayOfByte1 = activateWithTimeout(data.readString(), data.createByteArray(), data.readInt());
      reply.writeNoException();
      reply.writeByteArray(arrayOfByte1);
      break;
    case 39: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      long l30 = getClientListSerialNumber(data.readString());
      reply.writeNoException();
      reply.writeLong(l30);
      break;
    case 40: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      String str7 = data.readString();
      int i29 = verifyClient(str7, data.readInt() != 0);
      reply.writeNoException();
      reply.writeInt(i29);
      break;
    case 41: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      byte[] arrayOfByte6 = getContentInfoWithUniqueId(data.readString(), data.readString(), data.readString(), data.readInt());
      reply.writeNoException();
      reply.writeByteArray(arrayOfByte6);
      break;
    case 42: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      requestContentInfoWithUniqueId(data.readString(), data.readString(), data.readString(), data.readInt());
      reply.writeNoException();
      break;
    case 43: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      cancelReqestContentInfoWithUniqueId(data.readString(), data.readString(), data.readString());
      reply.writeNoException();
      break;
    case 44: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      boolean bool27 = startRecordingWithoutCarrierFreq(data.readString(), data.readInt(), data.readInt());
      reply.writeNoException();
      reply.writeInt(bool27 ? 1 : 0);
      break;
    case 45: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      boolean bool26 = startDetectFromDataWithoutCarrierFreq(data.readString(), data.readInt(), data.readInt());
      reply.writeNoException();
      reply.writeInt(bool26 ? 1 : 0);
      break;
    case 46: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      setDecoderType(data.readString(), data.readInt());
      reply.writeNoException();
      break;
    case 47: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      setCarrierFreq(data.readString(), data.readInt());
      reply.writeNoException();
      break;
    case 48: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      // The content types are read as a string list, so a caller must write them as strings or
      // every later read goes wrong.
      List localList66 = getContentIDListWithMultiType(data.readString(), data.createStringArrayList());
      reply.writeNoException();
      reply.writeList(localList66);
      break;
    case 49: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      boolean bool25 = requestActivation(data.readString(), data.createByteArray(), data.readInt());
      reply.writeNoException();
      reply.writeInt(bool25 ? 1 : 0);
      break;
    case 50: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      boolean bool24 = cancelRequestActivation(data.readString());
      reply.writeNoException();
      reply.writeInt(bool24 ? 1 : 0);
      break;
    case 51: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      boolean bool23 = updateServerToken(data.readString());
      reply.writeNoException();
      reply.writeInt(bool23 ? 1 : 0);
      break;
    case 52: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      boolean bool22 = cancelUpdateServerToken(data.readString());
      reply.writeNoException();
      reply.writeInt(bool22 ? 1 : 0);
      break;
    case 53: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      long l29 = getServerTokenSerialNumber(data.readString());
      reply.writeNoException();
      reply.writeLong(l29);
      break;
    case 54: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      boolean bool21 = isTimeShift(data.readString(), data.readInt());
      reply.writeNoException();
      reply.writeInt(bool21 ? 1 : 0);
      break;
    case 55: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      // The timeout is read as a double, so the proxy must write a double here; an int would shift
      // the bytes.
      setConnectionTimeout(data.readString(), data.readDouble());
      reply.writeNoException();
      break;
    case 56: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      double d6 = getConnectionTimeout(data.readString());
      reply.writeNoException();
      reply.writeDouble(d6);
      break;
    case 57: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      // No arguments are read, so the implementation gets no client id for this call.
      String str6 = getVersion();
      reply.writeNoException();
      reply.writeString(str6);
      break;
    case 58: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      String str5 = getServiceStatus(data.readString(), data.readInt());
      reply.writeNoException();
      reply.writeString(str5);
      break;
    case 59: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      // The reads follow the parameter order exactly: string, byte array, int, string.
      byte[] arrayOfByte5 = activateWithClientList(data.readString(), data.createByteArray(), data.readInt(), data.readString());
      reply.writeNoException();
      reply.writeByteArray(arrayOfByte5);
      break;
    case 60: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      boolean bool20 = requestActivationWithClientList(data.readString(), data.createByteArray(), data.readInt(), data.readString());
      reply.writeNoException();
      reply.writeInt(bool20 ? 1 : 0);
      break;
    case 61: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      int i28 = verifyClientWithClientList(data.readString(), data.readString());
      reply.writeNoException();
      reply.writeInt(i28);
      break;
    case 62: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      int i27 = getScrambleType(data.readString(), data.readInt());
      reply.writeNoException();
      reply.writeInt(i27);
      break;
    case 63: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      boolean bool19 = removeServerData(data.readString(), data.readInt());
      reply.writeNoException();
      reply.writeInt(bool19 ? 1 : 0);
      break;
    case 64: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      int i26 = getSegmentSize(data.readString());
      reply.writeNoException();
      reply.writeInt(i26);
      break;
    case 65: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      int i25 = getFftSize(data.readString());
      reply.writeNoException();
      reply.writeInt(i25);
      break;
    case 66: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      boolean bool18 = setFftSize(data.readString(), data.readInt());
      reply.writeNoException();
      reply.writeInt(bool18 ? 1 : 0);
      break;
    case 67: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      // writeIntArray writes a length before the values, with -1 for null, so an empty array and
      // null stay distinct for the caller.
      int[] arrayOfInt2 = getSignalFreqBins(data.readString(), data.readInt());
      reply.writeNoException();
      reply.writeIntArray(arrayOfInt2);
      break;
    case 68: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      int[] arrayOfInt1 = getNoiseFreqBins(data.readString(), data.readInt());
      reply.writeNoException();
      reply.writeIntArray(arrayOfInt1);
      break;
    case 69: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      String str4 = data.readString();
      useSignalLevel(str4, data.readInt() != 0);
      reply.writeNoException();
      break;
    case 70: 
      data.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      float f = getSignalLevel(data.readString());
      reply.writeNoException();
      // The level is written as a float, so the caller has to read a float and not a double.
      reply.writeFloat(f);
      break;
    }
    // Reached after each handled case breaks out of the switch, with the reply already filled.
    return bool;
  }
}
}
