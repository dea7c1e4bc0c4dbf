package com.dalratix.android.infosound.service;

import com.dalratix.android.infosound.service.api.IInfosoundService;
import com.dalratix.android.infosound.service.api.IInfosoundServiceCallback;
import com.dalratix.android.infosound.service.utility.AppInfoUtil;
import com.dalratix.android.infosound.service.utility.ThreadLogUtil;

import java.util.List;

final class LocalInfosoundServiceStub extends IInfosoundService.Stub {
  final InfosoundService service;

  private LocalInfosoundServiceStub(InfosoundService infosoundService) {
    super();
    service = infosoundService;
  }


  LocalInfosoundServiceStub(InfosoundService infosoundService, byte unused) {
    this(infosoundService);
  }

  @Override
  public final byte[] activate(String clientId, byte[] data) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    return !service.isServiceReady() ? null : InfosoundService.activateInternal(service, clientId, data, -1, null);
  }

  @Override
  public final byte[] activateWithClientList(String clientId, byte[] data, int timeout, String clientList) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    return !service.isServiceReady() ? null : InfosoundService.activateInternal(service, clientId, data, timeout, clientList);
  }

  @Override
  public final byte[] activateWithTimeout(String clientId, byte[] data, int timeout) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    return !service.isServiceReady() ? null : InfosoundService.activateInternal(service, clientId, data, timeout, null);
  }

  @Override
  public final void cancelImportCache(String clientId, int cacheType) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    (new StringBuilder("cancelImportCache : ")).append(clientId).append(" / ").append(cacheType);
    InfosoundService.cancelImportCache(service, clientId, cacheType);
  }

  @Override
  public final void cancelReqestContentInfo(String clientId, int type) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    (new StringBuilder("cancelReqestContentInfo : ")).append(clientId).append(" / ").append(type);
    if (InfosoundService.isClientVerified(service, clientId))
      InfosoundService.cancelRequestContentInfo(service, clientId, type);
  }

  @Override
  public final void cancelReqestContentInfoWithUniqueId(String clientId, String idType, String uniqueId) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    (new StringBuilder("cancelReqestContentInfoWithUniqueId : ")).append(clientId).append(" / ").append(idType).append(" / ").append(uniqueId);
    if (InfosoundService.isClientVerified(service, clientId))
      InfosoundService.cancelRequestContentInfoWithUniqueId(service, clientId, idType, uniqueId);
  }

  @Override
  public final boolean cancelRequestActivation(String clientId) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    return !service.isServiceReady() ? false : InfosoundService.cancelRequestActivation(service, clientId);
  }

  @Override
  public final void cancelUpdateServerList(String clientId) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    if (InfosoundService.isClientVerified(service, clientId))
      InfosoundService.cancelUpdateServerList(service, clientId);
  }

  @Override
  public final boolean cancelUpdateServerToken(String clientId) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    return !InfosoundService.isClientVerified(service, clientId) ? false : InfosoundService.cancelUpdateServerToken(service, clientId);
  }

  @Override
  public final int getActivationError(String clientId) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    return InfosoundService.getActivationError(service, clientId);
  }

  @Override
  public final long getClientListSerialNumber(String clientId) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    return InfosoundService.getClientListSerialNumber(service, clientId);
  }

  @Override
  public final double getConnectionTimeout(String clientId) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    return InfosoundService.getConnectionTimeout(service, clientId);
  }

  @Override
  public final List getContentIDList(String clientId, String contentType) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    (new StringBuilder("getContentIDList : ")).append(clientId).append(" / ").append(contentType);
    return !InfosoundService.isClientVerified(service, clientId) ? null : InfosoundService.getContentIDList(service, clientId, contentType);
  }

  @Override
  public final List getContentIDListWithMultiType(String clientId, List contentTypes) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    (new StringBuilder("getContentIDList : ")).append(clientId).append(" / ").append(contentTypes);
    return !InfosoundService.isClientVerified(service, clientId) ? null : InfosoundService.getContentIDListWithMultiType(service, clientId, contentTypes);
  }

  @Override
  public final byte[] getContentInfo(String clientId, int type, int id) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    (new StringBuilder("getContentInfo : ")).append(clientId).append(" / ").append(type).append(" / ").append(id);
    byte result[];
    if (!InfosoundService.isClientVerified(service, clientId)) {
      result = null;
    } else {
      result = InfosoundService.getContentInfo(service, clientId, type, id);
      ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
      (new StringBuilder("getContentInfo result : ")).append(result);
    }
    return result;
  }

  @Override
  public final byte[] getContentInfoWithUniqueId(String clientId, String idType, String uniqueId, int type) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    (new StringBuilder("getContentInfoWithUniqueId : ")).append(clientId).append(" / ").append(idType).append(" / ").append(uniqueId).append(" / ").append(type);
    byte result[];
    if (!InfosoundService.isClientVerified(service, clientId)) {
      result = null;
    } else {
      result = InfosoundService.getContentInfoWithUniqueId(service, clientId, idType, uniqueId, type);
      ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
      (new StringBuilder("getContentInfo result : ")).append(result);
    }
    return result;
  }

  @Override
  public final int getContentQueryCacheSize(String clientId) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    return InfosoundService.getContentQueryCacheSize(service, clientId);
  }

  @Override
  public final int getEventFilterParam(String clientId) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    int filterParam = 0;
    if (InfosoundService.isClientVerified(service, clientId)) {
      if (service.componentHelper.isRecording()) {
        ParcelState parcelState = (ParcelState) service.componentHelper.getState();
        if (parcelState != null)
          filterParam = parcelState.getCode();
        else
          filterParam = 0;
      } else
         if (service.componentHelper.isDetectingFromData()) {
          ErrorState errorState = (ErrorState) service.componentHelper.getState();
          if (errorState != null)
            filterParam = errorState.getErrorCode();
           else
            filterParam = 0;
        }
      ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    }
    return filterParam;
  }

  @Override
  public final int getFftSize(String clientId) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    return !service.isServiceReady() ? 0 : InfosoundService.getFftSize(service, clientId);
  }

  @Override
  public final long getLastServerListUpdatedTime(String clientId) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    return !InfosoundService.isClientVerified(service, clientId) ? -1L : InfosoundService.getLastServerListUpdatedTime(service, clientId);
  }

  @Override
  public final int[] getNoiseFreqBins(String clientId, int index) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    (new StringBuilder("getNoiseFreqBins : ")).append(clientId).append(" / ").append(index);
    return !service.isServiceReady() ? null : InfosoundService.getNoiseFreqBins(service, clientId, index);
  }

  @Override
  public final int getRemainRequsetedDetectDataSize(String clientId) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    int size;
    if (!InfosoundService.isClientVerified(service, clientId)) {
      size = 0;
    } else {
      size = service.getRequestedDetectDataSize(clientId);
      ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    }
    return size;
  }

  @Override
  public final int getScrambleType(String clientId, int serviceId) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    (new StringBuilder("getScrambleType : ")).append(clientId).append(" / ").append(serviceId);
    return !InfosoundService.isClientVerified(service, clientId) ? 3 : InfosoundService.getScrambleType(service, clientId, serviceId);
  }

  @Override
  public final int getSegmentSize(String clientId) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    return !service.isServiceReady() ? 0 : InfosoundService.getSegmentSize(service, clientId);
  }

  @Override
  public final long getServerTokenSerialNumber(String clientId) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    return InfosoundService.getServerTokenSerialNumber(service, clientId);
  }

  @Override
  public final int getServiceQueryCacheSize(String clientId) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    return InfosoundService.getServiceQueryCacheSize(service, clientId);
  }

  @Override
  public final String getServiceStatus(String clientId, int serviceId) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    (new StringBuilder("getServiceStatus : ")).append(clientId).append(" / ").append(serviceId);
    return InfosoundService.getServiceStatus(service, clientId, serviceId);
  }

  @Override
  public final int[] getSignalFreqBins(String clientId, int index) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    (new StringBuilder("getSignalFreqBins : ")).append(clientId).append(" / ").append(index);
    return !service.isServiceReady() ? null : InfosoundService.getSignalFreqBins(service, clientId, index);
  }

  @Override
  public final int getSignalIntensity(String clientId) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    return !InfosoundService.isClientVerified(service, clientId) ? 0 : InfosoundService.getSignalIntensity(service, clientId);
  }

  @Override
  public final float getSignalLevel(String clientId) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    return !service.isServiceReady() ? 0.0F : InfosoundService.getSignalLevel(service, clientId);
  }

  @Override
  public final String getVersion() {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    return AppInfoUtil.getVersionString();
  }

  @Override
  public final boolean isActivated(String clientId) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    boolean result;
    if (!service.isServiceReady()) {
      result = false;
    } else {
      result = InfosoundService.isActivated(service, clientId);
      ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    }
    return result;
  }

  @Override
  public final boolean isDetectingFromData(String clientId) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    return !InfosoundService.isClientVerified(service, clientId) ? false : service.componentHelper.isDetectingFromData();
  }

  @Override
  public final boolean isRecording(String clientId) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    return !InfosoundService.isClientVerified(service, clientId) ? false : service.componentHelper.isRecording();
  }

  @Override
  public final boolean isResolving(String clientId) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    return !InfosoundService.isClientVerified(service, clientId) ? false : service.componentHelper.isResolving();
  }

  @Override
  public final boolean isTimeShift(String clientId, int serviceId) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    (new StringBuilder("isTimeShift : ")).append(clientId).append(" / ").append(serviceId);
    return !InfosoundService.isClientVerified(service, clientId) ? false : InfosoundService.isTimeShift(service, clientId, serviceId);
  }

  @Override
  public final boolean registerCallback(String clientId, IInfosoundServiceCallback callback) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    (new StringBuilder("registerCallback : ")).append(clientId).append(" / ").append(callback);
    boolean result;
    if (callback == null) {
      result = false;
    } else {
      synchronized (service.callbackList) {
        service.callbackList.register(callback);
        result = true;
      }
    }
    return result;
  }

  @Override
  public final void removeAllContentInfo(String clientId) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    if (InfosoundService.isClientVerified(service, clientId))
      InfosoundService.removeAllContentInfo(service, clientId);
  }

  @Override
  public final void removeAllQueryCache(String clientId) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    InfosoundService.removeAllQueryCache(service, clientId);
  }

  @Override
  public final void removeContentInfo(String clientId, int type) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    (new StringBuilder("removeContentInfo : ")).append(clientId).append(" / ").append(type);
    if (InfosoundService.isClientVerified(service, clientId))
      InfosoundService.removeContentInfo(service, clientId, type);
  }

  @Override
  public final boolean removeServerData(String clientId, int dataType) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    (new StringBuilder("removeServerData : ")).append(clientId).append(" / ").append(dataType);
    return !service.isServiceReady() ? false : InfosoundService.removeServerData(service, clientId, dataType);
  }

  @Override
  public final boolean requestActivation(String clientId, byte[] data, int timeout) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    return !service.isServiceReady() ? false : InfosoundService.requestActivation(service, clientId, data, timeout, null);
  }

  @Override
  public final boolean requestActivationWithClientList(String clientId, byte[] data, int timeout, String clientList) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    return !service.isServiceReady() ? false : InfosoundService.requestActivation(service, clientId, data, timeout, clientList);
  }

  @Override
  public final void requestContentInfo(String clientId, int type, int id) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    (new StringBuilder("requestContentInfo : ")).append(clientId).append(" / ").append(type).append(" / ").append(id);
    if (InfosoundService.isClientVerified(service, clientId))
      InfosoundService.requestContentInfo(service, clientId, type, id);
  }

  @Override
  public final void requestContentInfoWithUniqueId(String clientId, String idType, String uniqueId, int type) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    (new StringBuilder("requestContentInfoWithUniqueId : ")).append(clientId).append(" / ").append(idType).append(" / ").append(uniqueId).append(" / ").append(type);
    if (InfosoundService.isClientVerified(service, clientId))
      InfosoundService.requestContentInfoWithUniqueId(service, clientId, idType, uniqueId, type);
  }

  @Override
  public final boolean requestDetectFromByteData(String clientId, byte[] data) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    (new StringBuilder("requestDetectFromByteData : ")).append(data.length);
    boolean result;
    if (!InfosoundService.isClientVerified(service, clientId)) {
      result = false;
    } else {
      result = service.requestDetectFromByteData(clientId, data);
      ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    }
    return result;
  }

  @Override
  public final boolean requestDetectFromCharData(String clientId, char data[]) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    (new StringBuilder("requestDetectFromCharData : ")).append(data.length);
    boolean result;
    if (!InfosoundService.isClientVerified(service, clientId)) {
      result = false;
    } else {
      result = service.requestDetectFromCharData(clientId, data);
      ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    }
    return result;
  }

  @Override
  public final boolean requestDetectFromFloatData(String clientId, float data[]) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    (new StringBuilder("requestDetectFromFloatData : ")).append(data.length);
    boolean result;
    if (!InfosoundService.isClientVerified(service, clientId)) {
      result = false;
    } else {
      result = service.requestDetectFromFloatData(clientId, data);
      ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    }
    return result;
  }

  @Override
  public final boolean requestDetectFromIntData(String clientId, int data[]) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    (new StringBuilder("requestDetectFromIntData : ")).append(data.length);
    boolean result;
    if (!InfosoundService.isClientVerified(service, clientId)) {
      result = false;
    } else {
      result = service.requestDetectFromIntData(clientId, data);
      ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    }
    return result;
  }

  @Override
  public final boolean setApplicationInfo(String clientId, String appId, String appName, String appVersion) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    (new StringBuilder("setApplicationInfo : ")).append(clientId).append(" / ").append(appId).append(" / ").append(appName).append(" / ").append(appVersion);
    return !service.isServiceReady() ? false : service.setApplicationInfo(clientId, appId, appName, appVersion);
  }

  @Override
  public final void setCarrierFreq(String clientId, int carrierFreq) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    (new StringBuilder("setCarrierFreq : ")).append(clientId).append(" / ").append(carrierFreq);
    if (InfosoundService.isClientVerified(service, clientId))
      InfosoundService.setCarrierFreq(service, clientId, carrierFreq);
  }

  @Override
  public final void setConnectionTimeout(String clientId, double timeout) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    (new StringBuilder("setConnectionTimeout : ")).append(clientId).append(" / ").append(timeout);
    InfosoundService.setConnectionTimeout(service, clientId, timeout);
  }

  @Override
  public final void setContentQueryCacheSize(String clientId, int size) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    InfosoundService.setContentQueryCacheSize(service, clientId, size);
  }

  @Override
  public final void setDecoderType(String clientId, int decoderType) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    (new StringBuilder("setDecoderType : ")).append(clientId).append(" / ").append(decoderType);
    if (InfosoundService.isClientVerified(service, clientId))
      InfosoundService.setDecoderType(service, clientId, decoderType);
  }

  @Override
  public final boolean setFftSize(String clientId, int fftSize) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    (new StringBuilder("setFftSize : ")).append(clientId).append(" / ").append(fftSize);
    return !service.isServiceReady() ? false : InfosoundService.setFftSize(service, clientId, fftSize);
  }

  @Override
  public final void setServiceQueryCacheSize(String clientId, int size) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    InfosoundService.setServiceQueryCacheSize(service, clientId, size);
  }

  @Override
  public final boolean startDetectFromData(String clientId, int type, int carrierFreq, int option) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    (new StringBuilder("startDetectFromData : ")).append(clientId).append(" / ").append(type).append(" / ").append(option);
    boolean result;
    if (!InfosoundService.isClientVerified(service, clientId)) {
      result = false;
    } else {
      InfosoundService.setCarrierFreq(service, clientId, carrierFreq);
      result = InfosoundService.startDetect(service, clientId, type, option);
      ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    }
    return result;
  }

  @Override
  public final boolean startDetectFromDataWithoutCarrierFreq(String clientId, int type, int option) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    (new StringBuilder("startDetectFromDataWithoutCarrierFreq : ")).append(clientId).append(" / ").append(type).append(" / ").append(option);
    boolean result;
    if (!InfosoundService.isClientVerified(service, clientId)) {
      result = false;
    } else {
      result = InfosoundService.startDetect(service, clientId, type, option);
      ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    }
    return result;
  }

  @Override
  public final void startImportCache(String clientId, int cacheType) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    (new StringBuilder("startImportCache : ")).append(clientId).append(" / ").append(cacheType);
    InfosoundService.startImportCache(service, clientId, cacheType);
  }

  @Override
  public final boolean startRecording(String clientId, int type, int carrierFreq, int option) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    (new StringBuilder("startRecording : ")).append(clientId).append(" / ").append(type).append(" / ").append(carrierFreq).append(" / ").append(option);
    boolean result;
    if (!InfosoundService.isClientVerified(service, clientId)) {
      result = false;
    } else {
      InfosoundService.setCarrierFreq(service, clientId, carrierFreq);
      result = InfosoundService.startRecording(service, clientId, type, option);
      ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    }
    return result;
  }

  @Override
  public final boolean startRecordingWithoutCarrierFreq(String clientId, int type, int option) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    (new StringBuilder("startRecordingWithoutCarrierFreq : ")).append(clientId).append(" / ").append(type).append(" / ").append(option);
    boolean result;
    if (!InfosoundService.isClientVerified(service, clientId)) {
      result = false;
    } else {
      result = InfosoundService.startRecording(service, clientId, type, option);
      ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    }
    return result;
  }

  @Override
  public final void stopDetectFromData(String clientId) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    if (InfosoundService.isClientVerified(service, clientId))
      InfosoundService.stopDetectFromData(service, clientId);
  }

  @Override
  public final void stopRecording(String clientId) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    if (InfosoundService.isClientVerified(service, clientId))
      InfosoundService.stopRecording(service, clientId);
  }

  @Override
  public final void unRegisterCallback(String clientId, IInfosoundServiceCallback callback) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    (new StringBuilder("unRegisterCallback : ")).append(clientId).append(" / ").append(callback);
    synchronized (service.callbackList) {
      if (callback != null)
        service.callbackList.unregister(callback);
    }
  }

  @Override
  public final void updateServerList(String clientId) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    if (InfosoundService.isClientVerified(service, clientId))
      InfosoundService.updateServerList(service, clientId);
  }

  @Override
  public final boolean updateServerToken(String clientId) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    return !InfosoundService.isClientVerified(service, clientId) ? false : InfosoundService.updateServerToken(service, clientId);
  }

  @Override
  public final void useSignalIntensity(String clientId, boolean enabled) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    (new StringBuilder("useSignalIntensity : ")).append(clientId).append(" / ").append(enabled);
    if (InfosoundService.isClientVerified(service, clientId))
      InfosoundService.useSignalIntensity(service, clientId, enabled);
  }

  @Override
  public final void useSignalLevel(String clientId, boolean enabled) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    if (service.isServiceReady())
      InfosoundService.useSignalLevel(service, clientId, enabled);
  }

  @Override
  public final int verifyClient(String clientId, boolean option) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    return InfosoundService.verifyClient(service, clientId, option, null);
  }

  @Override
  public final int verifyClientWithClientList(String clientId, String clientList) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    return InfosoundService.verifyClient(service, clientId, false, clientList);
  }

}
