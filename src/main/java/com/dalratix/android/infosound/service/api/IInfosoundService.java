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
   * Byte arrays travel as length-prefixed parcel data. A null array is sent and received as null,
   * so implementations can get null as well as empty input.
   */
  public abstract byte[] activate(String paramString, byte[] paramArrayOfByte)
    throws RemoteException;
  
  public abstract byte[] activateWithClientList(String paramString1, byte[] paramArrayOfByte, int paramInt, String paramString2)
    throws RemoteException;
  
  public abstract byte[] activateWithTimeout(String paramString, byte[] paramArrayOfByte, int paramInt)
    throws RemoteException;
  
  public abstract void cancelImportCache(String paramString, int paramInt)
    throws RemoteException;
  
  public abstract void cancelReqestContentInfo(String paramString, int paramInt)
    throws RemoteException;
  
  public abstract void cancelReqestContentInfoWithUniqueId(String paramString1, String paramString2, String paramString3)
    throws RemoteException;
  
  public abstract boolean cancelRequestActivation(String paramString)
    throws RemoteException;
  
  public abstract void cancelUpdateServerList(String paramString)
    throws RemoteException;
  
  public abstract boolean cancelUpdateServerToken(String paramString)
    throws RemoteException;
  
  public abstract int getActivationError(String paramString)
    throws RemoteException;
  
  public abstract long getClientListSerialNumber(String paramString)
    throws RemoteException;
  
  public abstract double getConnectionTimeout(String paramString)
    throws RemoteException;
  
  /**
   * The raw List result is written with Parcel.writeList, so every element must be a type Parcel
   * can marshal. Any other element fails when the reply is written in the service process.
   */
  public abstract List getContentIDList(String paramString1, String paramString2)
    throws RemoteException;
  
  /**
   * The list argument is rebuilt on the receiving side with createStringArrayList, so only String
   * elements are supported.
   */
  public abstract List getContentIDListWithMultiType(String paramString, List paramList)
    throws RemoteException;
  
  public abstract byte[] getContentInfo(String paramString, int paramInt1, int paramInt2)
    throws RemoteException;
  
  public abstract byte[] getContentInfoWithUniqueId(String paramString1, String paramString2, String paramString3, int paramInt)
    throws RemoteException;
  
  public abstract int getContentQueryCacheSize(String paramString)
    throws RemoteException;
  
  public abstract int getEventFilterParam(String paramString)
    throws RemoteException;
  
  public abstract int getFftSize(String paramString)
    throws RemoteException;
  
  public abstract long getLastServerListUpdatedTime(String paramString)
    throws RemoteException;
  
  public abstract int[] getNoiseFreqBins(String paramString, int paramInt)
    throws RemoteException;
  
  public abstract int getRemainRequsetedDetectDataSize(String paramString)
    throws RemoteException;
  
  public abstract int getScrambleType(String paramString, int paramInt)
    throws RemoteException;
  
  public abstract int getSegmentSize(String paramString)
    throws RemoteException;
  
  public abstract long getServerTokenSerialNumber(String paramString)
    throws RemoteException;
  
  public abstract int getServiceQueryCacheSize(String paramString)
    throws RemoteException;
  
  public abstract String getServiceStatus(String paramString, int paramInt)
    throws RemoteException;
  
  public abstract int[] getSignalFreqBins(String paramString, int paramInt)
    throws RemoteException;
  
  public abstract int getSignalIntensity(String paramString)
    throws RemoteException;
  
  public abstract float getSignalLevel(String paramString)
    throws RemoteException;
  
  /**
   * This is the only method without a leading String argument. Its transaction reads nothing after
   * the interface token.
   */
  public abstract String getVersion()
    throws RemoteException;
  
  /**
   * Boolean results and flags cross the binder as an int: 1 for true, 0 for false. Any nonzero int
   * read back counts as true.
   */
  public abstract boolean isActivated(String paramString)
    throws RemoteException;
  
  public abstract boolean isDetectingFromData(String paramString)
    throws RemoteException;
  
  public abstract boolean isRecording(String paramString)
    throws RemoteException;
  
  public abstract boolean isResolving(String paramString)
    throws RemoteException;
  
  public abstract boolean isTimeShift(String paramString, int paramInt)
    throws RemoteException;
  
  /**
   * The callback is sent as a binder and rebuilt on the service side through
   * IInfosoundServiceCallback.Stub.asInterface.
   */
  public abstract boolean registerCallback(String paramString, IInfosoundServiceCallback paramIInfosoundServiceCallback)
    throws RemoteException;
  
  public abstract void removeAllContentInfo(String paramString)
    throws RemoteException;
  
  public abstract void removeAllQueryCache(String paramString)
    throws RemoteException;
  
  public abstract void removeContentInfo(String paramString, int paramInt)
    throws RemoteException;
  
  public abstract boolean removeServerData(String paramString, int paramInt)
    throws RemoteException;
  
  public abstract boolean requestActivation(String paramString, byte[] paramArrayOfByte, int paramInt)
    throws RemoteException;
  
  public abstract boolean requestActivationWithClientList(String paramString1, byte[] paramArrayOfByte, int paramInt, String paramString2)
    throws RemoteException;
  
  public abstract void requestContentInfo(String paramString, int paramInt1, int paramInt2)
    throws RemoteException;
  
  public abstract void requestContentInfoWithUniqueId(String paramString1, String paramString2, String paramString3, int paramInt)
    throws RemoteException;
  
  /**
   * The four requestDetectFrom*Data methods differ only in the array element type. Each has its
   * own transaction code, 7 to 10.
   */
  public abstract boolean requestDetectFromByteData(String paramString, byte[] paramArrayOfByte)
    throws RemoteException;
  
  public abstract boolean requestDetectFromCharData(String paramString, char[] paramArrayOfChar)
    throws RemoteException;
  
  public abstract boolean requestDetectFromFloatData(String paramString, float[] paramArrayOfFloat)
    throws RemoteException;
  
  public abstract boolean requestDetectFromIntData(String paramString, int[] paramArrayOfInt)
    throws RemoteException;
  
  public abstract boolean setApplicationInfo(String paramString1, String paramString2, String paramString3, String paramString4)
    throws RemoteException;
  
  public abstract void setCarrierFreq(String paramString, int paramInt)
    throws RemoteException;
  
  /**
   * The timeout is sent with writeDouble and read with readDouble, so no rounding happens in
   * transit.
   */
  public abstract void setConnectionTimeout(String paramString, double paramDouble)
    throws RemoteException;
  
  public abstract void setContentQueryCacheSize(String paramString, int paramInt)
    throws RemoteException;
  
  public abstract void setDecoderType(String paramString, int paramInt)
    throws RemoteException;
  
  public abstract boolean setFftSize(String paramString, int paramInt)
    throws RemoteException;
  
  public abstract void setServiceQueryCacheSize(String paramString, int paramInt)
    throws RemoteException;
  
  public abstract boolean startDetectFromData(String paramString, int paramInt1, int paramInt2, int paramInt3)
    throws RemoteException;
  
  public abstract boolean startDetectFromDataWithoutCarrierFreq(String paramString, int paramInt1, int paramInt2)
    throws RemoteException;
  
  public abstract void startImportCache(String paramString, int paramInt)
    throws RemoteException;
  
  public abstract boolean startRecording(String paramString, int paramInt1, int paramInt2, int paramInt3)
    throws RemoteException;
  
  public abstract boolean startRecordingWithoutCarrierFreq(String paramString, int paramInt1, int paramInt2)
    throws RemoteException;
  
  public abstract void stopDetectFromData(String paramString)
    throws RemoteException;
  
  public abstract void stopRecording(String paramString)
    throws RemoteException;
  
  public abstract void unRegisterCallback(String paramString, IInfosoundServiceCallback paramIInfosoundServiceCallback)
    throws RemoteException;
  
  public abstract void updateServerList(String paramString)
    throws RemoteException;
  
  public abstract boolean updateServerToken(String paramString)
    throws RemoteException;
  
  public abstract void useSignalIntensity(String paramString, boolean paramBoolean)
    throws RemoteException;
  
  public abstract void useSignalLevel(String paramString, boolean paramBoolean)
    throws RemoteException;
  
  /**
   * Returns an int code rather than a boolean. Callers must not reduce it to true/false without
   * knowing the codes.
   */
  public abstract int verifyClient(String paramString, boolean paramBoolean)
    throws RemoteException;
  
  public abstract int verifyClientWithClientList(String paramString1, String paramString2)
    throws RemoteException;

/**
 * Service-side base class. A subclass implements the IInfosoundService methods, and this class
 * unpacks incoming parcels, calls them and packs the replies. The descriptor string must be
 * identical in attachInterface, queryLocalInterface, enforceInterface and the
 * interface-transaction reply. If it changes in one place only, callers fail the token check or
 * never find the local object.
 */
public static abstract class Stub
  extends Binder
  implements IInfosoundService
{
  public Stub()
  {
    // Registering this object under the descriptor lets queryLocalInterface in the same process
    // return it directly instead of a proxy.
    attachInterface(this, "com.dalratix.android.infosound.service.api.IInfosoundService");
  }
  
  /**
   * Converts a binder into the interface. A null binder gives null, never a proxy around null.
   */
  public static IInfosoundService asInterface(IBinder paramIBinder)
  {
    IInfosoundService localIInfosoundService;
    if (paramIBinder == null) {
      localIInfosoundService = null;
    } else {
      // For a binder in the same process, the local object is returned and calls run as plain Java
      // calls with no parceling. Otherwise every call goes through InfosoundServiceProxy and
      // reaches onTransact in the service process.
      IInterface localIInterface = paramIBinder.queryLocalInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      // The instanceof check means a local interface registered under this descriptor but of
      // another type falls through to the proxy instead of throwing ClassCastException.
      if ((localIInterface != null) && ((localIInterface instanceof IInfosoundService))) {
        localIInfosoundService = (IInfosoundService)localIInterface;
      } else {
        localIInfosoundService = new InfosoundServiceProxy(paramIBinder);
      }
    }
    return localIInfosoundService;
  }
  
  @Override
  public IBinder asBinder()
  {
    return this;
  }
  
  /**
   * Dispatch point for incoming calls. paramInt1 is the transaction code, paramParcel1 the
   * request, paramParcel2 the reply and paramInt2 the flags. Each case reads arguments in exactly
   * the order the caller wrote them. Parcels carry no field names, so swapping two reads of the
   * same type silently passes wrong values, and swapping reads of different types misreads
   * everything after them.
   */
  @Override
  public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
    throws RemoteException
  {
    boolean bool = true;
    // Codes 1 to 70 are the wire contract with clients already built. A new method needs a new
    // code. Reusing or shifting an existing code sends old callers to the wrong method with
    // misread arguments.
    switch (paramInt1)
    {
    default: 
      // Unknown codes go to Binder, which handles its own system transactions and returns false
      // for the rest.
      return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
    // Equals IBinder.INTERFACE_TRANSACTION. It answers a descriptor query without an interface
    // token check, because the caller is asking which interface this binder implements.
    case 1598968902: 
      paramParcel2.writeString("com.dalratix.android.infosound.service.api.IInfosoundService");
      return bool;
    case 1: 
      // enforceInterface consumes the interface token the caller wrote first and throws
      // SecurityException on a different descriptor. It must therefore come before every argument
      // read, as it does in each case.
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      byte[] arrayOfByte3 = activate(paramParcel1.readString(), paramParcel1.createByteArray());
      // The reply holds an exception header first, then the result. The caller reads the header
      // before the value, so writeNoException must precede the result write. If the implementation
      // throws, this line is not reached.
      paramParcel2.writeNoException();
      // A null result is written as length -1 and comes back as null on the calling side.
      paramParcel2.writeByteArray(arrayOfByte3);
      break;
    case 2: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      boolean bool39 = setApplicationInfo(paramParcel1.readString(), paramParcel1.readString(), paramParcel1.readString(), paramParcel1.readString());
      paramParcel2.writeNoException();
      // The boolean is encoded as an int, 1 or 0, so the reading side must use readInt, not a byte
      // read.
      paramParcel2.writeInt(bool39 ? 1 : 0);
      break;
    case 3: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      boolean bool38 = isActivated(paramParcel1.readString());
      paramParcel2.writeNoException();
      paramParcel2.writeInt(bool38 ? 1 : 0);
      break;
    case 4: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      boolean bool37 = startRecording(paramParcel1.readString(), paramParcel1.readInt(), paramParcel1.readInt(), paramParcel1.readInt());
      paramParcel2.writeNoException();
      paramParcel2.writeInt(bool37 ? 1 : 0);
      break;
    case 5: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      // Void methods reply with the exception header only, so nothing else may be written after
      // it.
      stopRecording(paramParcel1.readString());
      paramParcel2.writeNoException();
      break;
    case 6: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      boolean bool36 = startDetectFromData(paramParcel1.readString(), paramParcel1.readInt(), paramParcel1.readInt(), paramParcel1.readInt());
      paramParcel2.writeNoException();
      paramParcel2.writeInt(bool36 ? 1 : 0);
      break;
    case 7: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      boolean bool35 = requestDetectFromByteData(paramParcel1.readString(), paramParcel1.createByteArray());
      paramParcel2.writeNoException();
      paramParcel2.writeInt(bool35 ? 1 : 0);
      break;
    case 8: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      boolean bool34 = requestDetectFromCharData(paramParcel1.readString(), paramParcel1.createCharArray());
      paramParcel2.writeNoException();
      paramParcel2.writeInt(bool34 ? 1 : 0);
      break;
    case 9: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      boolean bool33 = requestDetectFromIntData(paramParcel1.readString(), paramParcel1.createIntArray());
      paramParcel2.writeNoException();
      paramParcel2.writeInt(bool33 ? 1 : 0);
      break;
    case 10: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      boolean bool32 = requestDetectFromFloatData(paramParcel1.readString(), paramParcel1.createFloatArray());
      paramParcel2.writeNoException();
      paramParcel2.writeInt(bool32 ? 1 : 0);
      break;
    case 11: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      int i35 = getRemainRequsetedDetectDataSize(paramParcel1.readString());
      paramParcel2.writeNoException();
      paramParcel2.writeInt(i35);
      break;
    case 12: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      stopDetectFromData(paramParcel1.readString());
      paramParcel2.writeNoException();
      break;
    case 13: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      // writeList marshals each element by its runtime type. An element type Parcel does not
      // support throws RuntimeException here, after the no-exception header is already in the
      // reply.
      List localList67 = getContentIDList(paramParcel1.readString(), paramParcel1.readString());
      paramParcel2.writeNoException();
      paramParcel2.writeList(localList67);
      break;
    case 14: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      byte[] arrayOfByte2 = getContentInfo(paramParcel1.readString(), paramParcel1.readInt(), paramParcel1.readInt());
      paramParcel2.writeNoException();
      paramParcel2.writeByteArray(arrayOfByte2);
      break;
    case 15: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      requestContentInfo(paramParcel1.readString(), paramParcel1.readInt(), paramParcel1.readInt());
      paramParcel2.writeNoException();
      break;
    case 16: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      cancelReqestContentInfo(paramParcel1.readString(), paramParcel1.readInt());
      paramParcel2.writeNoException();
      break;
    case 17: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      removeContentInfo(paramParcel1.readString(), paramParcel1.readInt());
      paramParcel2.writeNoException();
      break;
    case 18: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      removeAllContentInfo(paramParcel1.readString());
      paramParcel2.writeNoException();
      break;
    case 19: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      updateServerList(paramParcel1.readString());
      paramParcel2.writeNoException();
      break;
    case 20: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      cancelUpdateServerList(paramParcel1.readString());
      paramParcel2.writeNoException();
      break;
    case 21: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      // Long results take eight bytes and must be read back with readLong. Reading them as int
      // would shift every later value.
      long l31 = getLastServerListUpdatedTime(paramParcel1.readString());
      paramParcel2.writeNoException();
      paramParcel2.writeLong(l31);
      break;
    case 22: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      boolean bool31 = isRecording(paramParcel1.readString());
      paramParcel2.writeNoException();
      paramParcel2.writeInt(bool31 ? 1 : 0);
      break;
    case 23: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      int i34 = getEventFilterParam(paramParcel1.readString());
      paramParcel2.writeNoException();
      paramParcel2.writeInt(i34);
      break;
    case 24: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      boolean bool30 = isDetectingFromData(paramParcel1.readString());
      paramParcel2.writeNoException();
      paramParcel2.writeInt(bool30 ? 1 : 0);
      break;
    case 25: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      boolean bool29 = isResolving(paramParcel1.readString());
      paramParcel2.writeNoException();
      paramParcel2.writeInt(bool29 ? 1 : 0);
      break;
    case 26: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      // The string is read into a local before the flag, so the parcel order (string, then int) is
      // visible at a glance. Any nonzero int becomes true.
      String str8 = paramParcel1.readString();
      useSignalIntensity(str8, paramParcel1.readInt() != 0);
      paramParcel2.writeNoException();
      break;
    case 27: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      int i33 = getSignalIntensity(paramParcel1.readString());
      paramParcel2.writeNoException();
      paramParcel2.writeInt(i33);
      break;
    case 28: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      // The callback arrives as a strong binder and is turned back into an interface before the
      // implementation sees it.
      boolean bool28 = registerCallback(paramParcel1.readString(), IInfosoundServiceCallback.Stub.asInterface(paramParcel1.readStrongBinder()));
      paramParcel2.writeNoException();
      paramParcel2.writeInt(bool28 ? 1 : 0);
      break;
    case 29: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      unRegisterCallback(paramParcel1.readString(), IInfosoundServiceCallback.Stub.asInterface(paramParcel1.readStrongBinder()));
      paramParcel2.writeNoException();
      break;
    case 30: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      int i32 = getActivationError(paramParcel1.readString());
      paramParcel2.writeNoException();
      paramParcel2.writeInt(i32);
      break;
    case 31: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      int i31 = getServiceQueryCacheSize(paramParcel1.readString());
      paramParcel2.writeNoException();
      paramParcel2.writeInt(i31);
      break;
    case 32: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      setServiceQueryCacheSize(paramParcel1.readString(), paramParcel1.readInt());
      paramParcel2.writeNoException();
      break;
    case 33: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      int i30 = getContentQueryCacheSize(paramParcel1.readString());
      paramParcel2.writeNoException();
      paramParcel2.writeInt(i30);
      break;
    case 34: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      setContentQueryCacheSize(paramParcel1.readString(), paramParcel1.readInt());
      paramParcel2.writeNoException();
      break;
    case 35: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      startImportCache(paramParcel1.readString(), paramParcel1.readInt());
      paramParcel2.writeNoException();
      break;
    case 36: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      cancelImportCache(paramParcel1.readString(), paramParcel1.readInt());
      paramParcel2.writeNoException();
      break;
    case 37: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      removeAllQueryCache(paramParcel1.readString());
      paramParcel2.writeNoException();
      break;
    case 38: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      byte[] arrayOfByte1 = activateWithTimeout(paramParcel1.readString(), paramParcel1.createByteArray(), paramParcel1.readInt());
      paramParcel2.writeNoException();
      paramParcel2.writeByteArray(arrayOfByte1);
      break;
    case 39: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      long l30 = getClientListSerialNumber(paramParcel1.readString());
      paramParcel2.writeNoException();
      paramParcel2.writeLong(l30);
      break;
    case 40: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      String str7 = paramParcel1.readString();
      // Same read order as the signal intensity case: string first, then an int flag where nonzero
      // means true.
      int i29 = verifyClient(str7, paramParcel1.readInt() != 0);
      paramParcel2.writeNoException();
      paramParcel2.writeInt(i29);
      break;
    case 41: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      byte[] arrayOfByte6 = getContentInfoWithUniqueId(paramParcel1.readString(), paramParcel1.readString(), paramParcel1.readString(), paramParcel1.readInt());
      paramParcel2.writeNoException();
      paramParcel2.writeByteArray(arrayOfByte6);
      break;
    case 42: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      requestContentInfoWithUniqueId(paramParcel1.readString(), paramParcel1.readString(), paramParcel1.readString(), paramParcel1.readInt());
      paramParcel2.writeNoException();
      break;
    case 43: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      cancelReqestContentInfoWithUniqueId(paramParcel1.readString(), paramParcel1.readString(), paramParcel1.readString());
      paramParcel2.writeNoException();
      break;
    case 44: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      boolean bool27 = startRecordingWithoutCarrierFreq(paramParcel1.readString(), paramParcel1.readInt(), paramParcel1.readInt());
      paramParcel2.writeNoException();
      paramParcel2.writeInt(bool27 ? 1 : 0);
      break;
    case 45: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      boolean bool26 = startDetectFromDataWithoutCarrierFreq(paramParcel1.readString(), paramParcel1.readInt(), paramParcel1.readInt());
      paramParcel2.writeNoException();
      paramParcel2.writeInt(bool26 ? 1 : 0);
      break;
    case 46: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      setDecoderType(paramParcel1.readString(), paramParcel1.readInt());
      paramParcel2.writeNoException();
      break;
    case 47: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      setCarrierFreq(paramParcel1.readString(), paramParcel1.readInt());
      paramParcel2.writeNoException();
      break;
    case 48: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      // createStringArrayList builds a new list of String from the parcel. A list sent as null
      // comes back null, so the implementation must allow for that.
      List localList66 = getContentIDListWithMultiType(paramParcel1.readString(), paramParcel1.createStringArrayList());
      paramParcel2.writeNoException();
      paramParcel2.writeList(localList66);
      break;
    case 49: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      boolean bool25 = requestActivation(paramParcel1.readString(), paramParcel1.createByteArray(), paramParcel1.readInt());
      paramParcel2.writeNoException();
      paramParcel2.writeInt(bool25 ? 1 : 0);
      break;
    case 50: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      boolean bool24 = cancelRequestActivation(paramParcel1.readString());
      paramParcel2.writeNoException();
      paramParcel2.writeInt(bool24 ? 1 : 0);
      break;
    case 51: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      boolean bool23 = updateServerToken(paramParcel1.readString());
      paramParcel2.writeNoException();
      paramParcel2.writeInt(bool23 ? 1 : 0);
      break;
    case 52: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      boolean bool22 = cancelUpdateServerToken(paramParcel1.readString());
      paramParcel2.writeNoException();
      paramParcel2.writeInt(bool22 ? 1 : 0);
      break;
    case 53: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      long l29 = getServerTokenSerialNumber(paramParcel1.readString());
      paramParcel2.writeNoException();
      paramParcel2.writeLong(l29);
      break;
    case 54: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      boolean bool21 = isTimeShift(paramParcel1.readString(), paramParcel1.readInt());
      paramParcel2.writeNoException();
      paramParcel2.writeInt(bool21 ? 1 : 0);
      break;
    case 55: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      // The double is read raw, eight bytes, with no range check here. Negative or zero timeouts
      // reach the implementation unchanged.
      setConnectionTimeout(paramParcel1.readString(), paramParcel1.readDouble());
      paramParcel2.writeNoException();
      break;
    case 56: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      double d6 = getConnectionTimeout(paramParcel1.readString());
      paramParcel2.writeNoException();
      paramParcel2.writeDouble(d6);
      break;
    case 57: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      // No argument is read after the token, because getVersion takes none. A caller writing extra
      // data would have it ignored.
      String str6 = getVersion();
      paramParcel2.writeNoException();
      paramParcel2.writeString(str6);
      break;
    case 58: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      String str5 = getServiceStatus(paramParcel1.readString(), paramParcel1.readInt());
      paramParcel2.writeNoException();
      paramParcel2.writeString(str5);
      break;
    case 59: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      // The argument order is string, byte array, int, string. It must match the caller exactly,
      // since the two strings cannot be told apart on the wire.
      byte[] arrayOfByte5 = activateWithClientList(paramParcel1.readString(), paramParcel1.createByteArray(), paramParcel1.readInt(), paramParcel1.readString());
      paramParcel2.writeNoException();
      paramParcel2.writeByteArray(arrayOfByte5);
      break;
    case 60: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      boolean bool20 = requestActivationWithClientList(paramParcel1.readString(), paramParcel1.createByteArray(), paramParcel1.readInt(), paramParcel1.readString());
      paramParcel2.writeNoException();
      paramParcel2.writeInt(bool20 ? 1 : 0);
      break;
    case 61: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      int i28 = verifyClientWithClientList(paramParcel1.readString(), paramParcel1.readString());
      paramParcel2.writeNoException();
      paramParcel2.writeInt(i28);
      break;
    case 62: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      int i27 = getScrambleType(paramParcel1.readString(), paramParcel1.readInt());
      paramParcel2.writeNoException();
      paramParcel2.writeInt(i27);
      break;
    case 63: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      boolean bool19 = removeServerData(paramParcel1.readString(), paramParcel1.readInt());
      paramParcel2.writeNoException();
      paramParcel2.writeInt(bool19 ? 1 : 0);
      break;
    case 64: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      int i26 = getSegmentSize(paramParcel1.readString());
      paramParcel2.writeNoException();
      paramParcel2.writeInt(i26);
      break;
    case 65: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      int i25 = getFftSize(paramParcel1.readString());
      paramParcel2.writeNoException();
      paramParcel2.writeInt(i25);
      break;
    case 66: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      boolean bool18 = setFftSize(paramParcel1.readString(), paramParcel1.readInt());
      paramParcel2.writeNoException();
      paramParcel2.writeInt(bool18 ? 1 : 0);
      break;
    case 67: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      // Int arrays are length-prefixed. A null result is sent as -1 and comes back as null rather
      // than an empty array.
      int[] arrayOfInt2 = getSignalFreqBins(paramParcel1.readString(), paramParcel1.readInt());
      paramParcel2.writeNoException();
      paramParcel2.writeIntArray(arrayOfInt2);
      break;
    case 68: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      int[] arrayOfInt1 = getNoiseFreqBins(paramParcel1.readString(), paramParcel1.readInt());
      paramParcel2.writeNoException();
      paramParcel2.writeIntArray(arrayOfInt1);
      break;
    case 69: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      String str4 = paramParcel1.readString();
      useSignalLevel(str4, paramParcel1.readInt() != 0);
      paramParcel2.writeNoException();
      break;
    case 70: 
      paramParcel1.enforceInterface("com.dalratix.android.infosound.service.api.IInfosoundService");
      // The float is written with writeFloat and must be read with readFloat. The four bytes have
      // the same size as an int, so a mismatched read would not shift later values but would give
      // a garbage number.
      float f = getSignalLevel(paramParcel1.readString());
      paramParcel2.writeNoException();
      paramParcel2.writeFloat(f);
      break;
    }
    // Every handled code except 1598968902 ends here with true, telling Binder the transaction was
    // consumed. Returning false would report the code as unknown to the caller.
    return bool;
  }
}
}
