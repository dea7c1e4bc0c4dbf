package com.dalratix.android.infosound.service.api;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder contract for the infosound service. Every call may cross a process boundary, so each
 * method declares RemoteException and callers must handle a dead or unreachable service. Methods
 * are listed alphabetically here. Their identity on the wire is the transaction code in
 * IInfosoundService$Stub, not this order, so reordering declarations is harmless but changing the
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
   * IInfosoundServiceCallback$Stub.asInterface.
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
}
