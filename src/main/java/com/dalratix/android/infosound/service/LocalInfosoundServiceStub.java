/*
 * Exposes the Infosound binder interface by turning each call on IInfosoundService.Stub into a
 * call on one InfosoundService held in `service`. Each overridden method first calls
 * ThreadLogUtil.formatWithThreadName with the same fixed tag and then, for most calls, passes a
 * gate before forwarding. Activation, FFT, frequency-bin and signal-level calls check
 * service.isServiceReady(), while content, detection, recording and server-list calls check
 * service.isClientVerified(clientId). A failed gate returns a fixed fallback (null, false, 0, -1
 * or 3) without reaching the service. The cache-size, serial-number, import-cache and verifyClient
 * calls forward with no gate, and callback registration locks on the service's shared
 * callbackList.
 */
package com.dalratix.android.infosound.service;

import com.dalratix.android.infosound.service.api.IInfosoundService;
import com.dalratix.android.infosound.service.api.IInfosoundServiceCallback;
import com.dalratix.android.infosound.service.utility.AppInfoUtil;
import com.dalratix.android.infosound.service.utility.ThreadLogUtil;

import java.util.List;

/**
 * Binder-side stub whose behaviour comes entirely from the InfosoundService it wraps; it keeps no
 * state of its own besides that reference.
 */
final class LocalInfosoundServiceStub extends IInfosoundService.Stub {
  /**
   * Set once by the constructors and read by every interface method; the stub reaches both the
   * service's methods and its fields callbackList and componentHelper through it.
   */
  final InfosoundService service;

  /**
   * Binds this stub to the service whose methods and fields all later calls use.
   */
  LocalInfosoundServiceStub(InfosoundService infosoundService) {
    super();
    service = infosoundService;
  }


  /**
   * Delegates to the single-argument constructor, so both constructors leave the stub in the same
   * state.
   */
  LocalInfosoundServiceStub(InfosoundService infosoundService, byte unused) {
    this(infosoundService);
  }

  @Override
  public final byte[] activate(String clientId, byte[] data) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    // Returns null without calling the service until it is ready; otherwise forwards with timeout
    // -1 and no client list, the defaults that activateWithTimeout and activateWithClientList
    // override.
    return !service.isServiceReady() ? null : service.activateInternal(clientId, data, -1, null);
  }

  @Override
  public final byte[] activateWithClientList(String clientId, byte[] data, int timeout, String clientList) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    // Same path as activate, but both the caller's timeout and client list reach activateInternal,
    // e.g. (id, data, 5000, list) is forwarded unchanged.
    return !service.isServiceReady() ? null : service.activateInternal(clientId, data, timeout, clientList);
  }

  @Override
  public final byte[] activateWithTimeout(String clientId, byte[] data, int timeout) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    // Fills only the client-list argument with null; the caller's timeout is passed through.
    return !service.isServiceReady() ? null : service.activateInternal(clientId, data, timeout, null);
  }

  @Override
  public final void cancelImportCache(String clientId, int cacheType) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    (new StringBuilder("cancelImportCache : ")).append(clientId).append(" / ").append(cacheType);
    // Forwarded with no readiness or verification check, so any clientId reaches the service.
    service.cancelImportCache(clientId, cacheType);
  }

  @Override
  public final void cancelReqestContentInfo(String clientId, int type) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    (new StringBuilder("cancelReqestContentInfo : ")).append(clientId).append(" / ").append(type);
    // An unverified client gets no effect and no signal, because the method returns void.
    if (service.isClientVerified(clientId))
      service.cancelRequestContentInfo(clientId, type);
  }

  @Override
  public final void cancelReqestContentInfoWithUniqueId(String clientId, String idType, String uniqueId) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    (new StringBuilder("cancelReqestContentInfoWithUniqueId : ")).append(clientId).append(" / ").append(idType).append(" / ").append(uniqueId);
    // Uses the same silent verification gate as cancelReqestContentInfo, keyed by idType and
    // uniqueId instead of a numeric type.
    if (service.isClientVerified(clientId))
      service.cancelRequestContentInfoWithUniqueId(clientId, idType, uniqueId);
  }

  @Override
  public final boolean cancelRequestActivation(String clientId) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    // Gated on service readiness, not on client verification like most cancel calls, so false can
    // mean either "not ready" or the service's own refusal.
    return !service.isServiceReady() ? false : service.cancelRequestActivation(clientId);
  }

  @Override
  public final void cancelUpdateServerList(String clientId) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    // Silent no-op for unverified clients; nothing tells the caller whether cancellation ran.
    if (service.isClientVerified(clientId))
      service.cancelUpdateServerList(clientId);
  }

  @Override
  public final boolean cancelUpdateServerToken(String clientId) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    // false is returned both when the client is unverified and when the service itself reports
    // failure.
    return !service.isClientVerified(clientId) ? false : service.cancelUpdateServerToken(clientId);
  }

  @Override
  public final int getActivationError(String clientId) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    // Ungated, so the service must handle any clientId, including ones it has not verified.
    return service.getActivationError(clientId);
  }

  @Override
  public final long getClientListSerialNumber(String clientId) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    // Forwarded without a gate, unlike getLastServerListUpdatedTime, which needs a verified
    // client.
    return service.getClientListSerialNumber(clientId);
  }

  @Override
  public final double getConnectionTimeout(String clientId) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    // Ungated read paired with the ungated setConnectionTimeout below.
    return service.getConnectionTimeout(clientId);
  }

  @Override
  public final List getContentIDList(String clientId, String contentType) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    (new StringBuilder("getContentIDList : ")).append(clientId).append(" / ").append(contentType);
    // null stands for "client not verified"; a verified client gets whatever list the service
    // returns.
    return !service.isClientVerified(clientId) ? null : service.getContentIDList(clientId, contentType);
  }

  @Override
  public final List getContentIDListWithMultiType(String clientId, List contentTypes) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    (new StringBuilder("getContentIDList : ")).append(clientId).append(" / ").append(contentTypes);
    // Same gate and fallback as getContentIDList, with the type list handed to the service as a
    // single argument.
    return !service.isClientVerified(clientId) ? null : service.getContentIDListWithMultiType(clientId, contentTypes);
  }

  @Override
  public final byte[] getContentInfo(String clientId, int type, int id) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    (new StringBuilder("getContentInfo : ")).append(clientId).append(" / ").append(type).append(" / ").append(id);
    byte result[];
    // The verification check comes before the service lookup, so an unverified client never
    // reaches getContentInfo and always gets null.
    if (!service.isClientVerified(clientId)) {
      result = null;
    } else {
      // A null here can also come from the service itself, so a null result does not on its own
      // prove the client is unverified.
      result = service.getContentInfo(clientId, type, id);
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
    // Mirrors getContentInfo: same gate and null fallback, addressed by idType and uniqueId plus a
    // type.
    if (!service.isClientVerified(clientId)) {
      result = null;
    } else {
      result = service.getContentInfoWithUniqueId(clientId, idType, uniqueId, type);
      ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
      (new StringBuilder("getContentInfo result : ")).append(result);
    }
    return result;
  }

  @Override
  public final int getContentQueryCacheSize(String clientId) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    // Ungated, like its setter setContentQueryCacheSize.
    return service.getContentQueryCacheSize(clientId);
  }

  @Override
  public final int getEventFilterParam(String clientId) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    // Stays 0 when the client is unverified or when componentHelper is neither connected nor
    // playing.
    int filterParam = 0;
    if (service.isClientVerified(clientId)) {
      // isConnected is tested before isPlaying, so when both hold, the ParcelState code wins and
      // the ErrorState branch is skipped; isConnected is the same flag that isRecording reports.
      if (service.componentHelper.isConnected()) {
        // The cast requires the current state to be a ParcelState whenever the helper is
        // connected; any other non-null type throws ClassCastException here.
        ParcelState parcelState = (ParcelState) service.componentHelper.getCurrentState();
        if (parcelState != null)
          filterParam = parcelState.getCode();
        else
          filterParam = 0;
      } else
         if (service.componentHelper.isPlaying()) {
          // When playing, which is the flag isDetectingFromData reports, the current state must be
          // an ErrorState, and its error code becomes the result.
          ErrorState errorState = (ErrorState) service.componentHelper.getCurrentState();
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
    // 0 is the fallback when the service is not ready, which callers cannot tell apart from a
    // service-reported size of 0.
    return !service.isServiceReady() ? 0 : service.getFftSize(clientId);
  }

  @Override
  public final long getLastServerListUpdatedTime(String clientId) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    // -1L marks an unverified client, so that case stays distinct from any real time value the
    // service returns.
    return !service.isClientVerified(clientId) ? -1L : service.getLastServerListUpdatedTime(clientId);
  }

  @Override
  public final int[] getNoiseFreqBins(String clientId, int index) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    (new StringBuilder("getNoiseFreqBins : ")).append(clientId).append(" / ").append(index);
    // Gated on readiness rather than verification, so an unverified client can still read bins
    // once the service is ready.
    return !service.isServiceReady() ? null : service.getNoiseFreqBins(clientId, index);
  }

  @Override
  public final int getRemainRequsetedDetectDataSize(String clientId) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    int size;
    // 0 is returned both for an unverified client and for a verified client with nothing pending.
    if (!service.isClientVerified(clientId)) {
      size = 0;
    } else {
      // The public name says Remain/Requseted, but the value comes from the service's
      // getRequestedDetectDataSize.
      size = service.getRequestedDetectDataSize(clientId);
      ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    }
    return size;
  }

  @Override
  public final int getScrambleType(String clientId, int serviceId) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    (new StringBuilder("getScrambleType : ")).append(clientId).append(" / ").append(serviceId);
    // The unverified fallback is 3 rather than 0, so callers comparing against a scramble type
    // must account for that value.
    return !service.isClientVerified(clientId) ? 3 : service.getScrambleType(clientId, serviceId);
  }

  @Override
  public final int getSegmentSize(String clientId) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    // Same readiness gate and 0 fallback as getFftSize.
    return !service.isServiceReady() ? 0 : service.getSegmentSize(clientId);
  }

  @Override
  public final long getServerTokenSerialNumber(String clientId) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    // Ungated, like getClientListSerialNumber.
    return service.getServerTokenSerialNumber(clientId);
  }

  @Override
  public final int getServiceQueryCacheSize(String clientId) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    // Ungated; pairs with setServiceQueryCacheSize.
    return service.getServiceQueryCacheSize(clientId);
  }

  @Override
  public final String getServiceStatus(String clientId, int serviceId) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    (new StringBuilder("getServiceStatus : ")).append(clientId).append(" / ").append(serviceId);
    // Passes every call straight through, with no readiness or verification gate.
    return service.getServiceStatus(clientId, serviceId);
  }

  @Override
  public final int[] getSignalFreqBins(String clientId, int index) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    (new StringBuilder("getSignalFreqBins : ")).append(clientId).append(" / ").append(index);
    // Same gate and null fallback as getNoiseFreqBins.
    return !service.isServiceReady() ? null : service.getSignalFreqBins(clientId, index);
  }

  @Override
  public final int getSignalIntensity(String clientId) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    // Needs a verified client, while getSignalLevel below only needs a ready service.
    return !service.isClientVerified(clientId) ? 0 : service.getSignalIntensity(clientId);
  }

  @Override
  public final float getSignalLevel(String clientId) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    // 0.0F is the fallback before the service is ready.
    return !service.isServiceReady() ? 0.0F : service.getSignalLevel(clientId);
  }

  @Override
  public final String getVersion() {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    // Answered from AppInfoUtil alone; the wrapped service is not consulted, so this works
    // whatever state the service is in.
    return AppInfoUtil.getVersionString();
  }

  @Override
  public final boolean isActivated(String clientId) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    boolean result;
    // Gated on readiness only; clientId reaches the service unverified.
    if (!service.isServiceReady()) {
      result = false;
    } else {
      result = service.isActivated(clientId);
      ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    }
    return result;
  }

  @Override
  public final boolean isDetectingFromData(String clientId) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    // Reads componentHelper directly instead of a service method, so the answer is shared state
    // rather than per-client; clientId only decides the gate.
    return !service.isClientVerified(clientId) ? false : service.componentHelper.isPlaying();
  }

  @Override
  public final boolean isRecording(String clientId) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    // Reports componentHelper.isConnected(), the same flag getEventFilterParam uses to choose the
    // ParcelState branch.
    return !service.isClientVerified(clientId) ? false : service.componentHelper.isConnected();
  }

  @Override
  public final boolean isResolving(String clientId) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    // Reports componentHelper.isReady() for any verified client.
    return !service.isClientVerified(clientId) ? false : service.componentHelper.isReady();
  }

  @Override
  public final boolean isTimeShift(String clientId, int serviceId) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    (new StringBuilder("isTimeShift : ")).append(clientId).append(" / ").append(serviceId);
    // false covers both an unverified client and a service answer of false.
    return !service.isClientVerified(clientId) ? false : service.isTimeShift(clientId, serviceId);
  }

  @Override
  public final boolean registerCallback(String clientId, IInfosoundServiceCallback callback) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    (new StringBuilder("registerCallback : ")).append(clientId).append(" / ").append(callback);
    boolean result;
    // A null callback is refused before the lock is taken; clientId plays no part in whether
    // registration happens.
    if (callback == null) {
      result = false;
    } else {
      // Locks the service-owned callbackList so this register does not interleave with other code
      // that synchronizes on the same list.
      synchronized (service.callbackList) {
        service.callbackList.register(callback);
        // true is set once register has been called, without looking at register's own return
        // value.
        result = true;
      }
    }
    return result;
  }

  @Override
  public final void removeAllContentInfo(String clientId) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    // Silent no-op for an unverified client.
    if (service.isClientVerified(clientId))
      service.removeAllContentInfo(clientId);
  }

  @Override
  public final void removeAllQueryCache(String clientId) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    // Unlike removeAllContentInfo, this runs with no verification gate.
    service.removeAllQueryCache(clientId);
  }

  @Override
  public final void removeContentInfo(String clientId, int type) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    (new StringBuilder("removeContentInfo : ")).append(clientId).append(" / ").append(type);
    // Same silent gate as removeAllContentInfo, restricted to one type.
    if (service.isClientVerified(clientId))
      service.removeContentInfo(clientId, type);
  }

  @Override
  public final boolean removeServerData(String clientId, int dataType) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    (new StringBuilder("removeServerData : ")).append(clientId).append(" / ").append(dataType);
    // Gated on readiness, so an unverified client can still remove server data once the service is
    // ready.
    return !service.isServiceReady() ? false : service.removeServerData(clientId, dataType);
  }

  @Override
  public final boolean requestActivation(String clientId, byte[] data, int timeout) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    // Asynchronous counterpart of activateWithTimeout: same readiness gate, with a null client
    // list.
    return !service.isServiceReady() ? false : service.requestActivation(clientId, data, timeout, null);
  }

  @Override
  public final boolean requestActivationWithClientList(String clientId, byte[] data, int timeout, String clientList) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    // Passes the caller's client list through; otherwise identical to requestActivation.
    return !service.isServiceReady() ? false : service.requestActivation(clientId, data, timeout, clientList);
  }

  @Override
  public final void requestContentInfo(String clientId, int type, int id) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    (new StringBuilder("requestContentInfo : ")).append(clientId).append(" / ").append(type).append(" / ").append(id);
    // An unverified client's request is dropped with no return value to report it.
    if (service.isClientVerified(clientId))
      service.requestContentInfo(clientId, type, id);
  }

  @Override
  public final void requestContentInfoWithUniqueId(String clientId, String idType, String uniqueId, int type) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    (new StringBuilder("requestContentInfoWithUniqueId : ")).append(clientId).append(" / ").append(idType).append(" / ").append(uniqueId).append(" / ").append(type);
    // Same silent gate as requestContentInfo, keyed by idType and uniqueId.
    if (service.isClientVerified(clientId))
      service.requestContentInfoWithUniqueId(clientId, idType, uniqueId, type);
  }

  @Override
  public final boolean requestDetectFromByteData(String clientId, byte[] data) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    (new StringBuilder("requestDetectFromByteData : ")).append(data.length);
    // data must be non-null, because its length is read before the verification check, so a null
    // array throws NullPointerException whatever the client state.
    boolean result;
    if (!service.isClientVerified(clientId)) {
      result = false;
    } else {
      // Only a verified client reaches the service; its boolean is returned as is.
      result = service.requestDetectFromByteData(clientId, data);
      ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    }
    return result;
  }

  @Override
  public final boolean requestDetectFromCharData(String clientId, char data[]) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    (new StringBuilder("requestDetectFromCharData : ")).append(data.length);
    // Same null precondition as the byte variant, since data.length is evaluated first.
    boolean result;
    if (!service.isClientVerified(clientId)) {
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
    // Same verification gate and false fallback as the other requestDetectFrom variants, with
    // float samples.
    boolean result;
    if (!service.isClientVerified(clientId)) {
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
    // The int-array variant follows the same gate, fallback and null precondition.
    boolean result;
    if (!service.isClientVerified(clientId)) {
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
    // Readiness-gated, so application info can be set before the client has been verified.
    return !service.isServiceReady() ? false : service.setApplicationInfo(clientId, appId, appName, appVersion);
  }

  @Override
  public final void setCarrierFreq(String clientId, int carrierFreq) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    (new StringBuilder("setCarrierFreq : ")).append(clientId).append(" / ").append(carrierFreq);
    // Silent no-op for unverified clients; startDetectFromData and startRecording also call this
    // setter.
    if (service.isClientVerified(clientId))
      service.setCarrierFreq(clientId, carrierFreq);
  }

  @Override
  public final void setConnectionTimeout(String clientId, double timeout) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    (new StringBuilder("setConnectionTimeout : ")).append(clientId).append(" / ").append(timeout);
    // Ungated, unlike setCarrierFreq, so any clientId changes the timeout.
    service.setConnectionTimeout(clientId, timeout);
  }

  @Override
  public final void setContentQueryCacheSize(String clientId, int size) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    // Ungated and without any range check here; the size goes to the service as given.
    service.setContentQueryCacheSize(clientId, size);
  }

  @Override
  public final void setDecoderType(String clientId, int decoderType) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    (new StringBuilder("setDecoderType : ")).append(clientId).append(" / ").append(decoderType);
    // Silent no-op for unverified clients.
    if (service.isClientVerified(clientId))
      service.setDecoderType(clientId, decoderType);
  }

  @Override
  public final boolean setFftSize(String clientId, int fftSize) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    (new StringBuilder("setFftSize : ")).append(clientId).append(" / ").append(fftSize);
    // Readiness-gated with a false fallback, matching getFftSize's gate.
    return !service.isServiceReady() ? false : service.setFftSize(clientId, fftSize);
  }

  @Override
  public final void setServiceQueryCacheSize(String clientId, int size) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    // Ungated, like setContentQueryCacheSize.
    service.setServiceQueryCacheSize(clientId, size);
  }

  @Override
  public final boolean startDetectFromData(String clientId, int type, int carrierFreq, int option) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    (new StringBuilder("startDetectFromData : ")).append(clientId).append(" / ").append(type).append(" / ").append(option);
    boolean result;
    if (!service.isClientVerified(clientId)) {
      result = false;
    } else {
      // The frequency is stored before startDetect runs, so it stays changed even if startDetect
      // then returns false.
      service.setCarrierFreq(clientId, carrierFreq);
      result = service.startDetect(clientId, type, option);
      ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    }
    return result;
  }

  @Override
  public final boolean startDetectFromDataWithoutCarrierFreq(String clientId, int type, int option) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    (new StringBuilder("startDetectFromDataWithoutCarrierFreq : ")).append(clientId).append(" / ").append(type).append(" / ").append(option);
    boolean result;
    if (!service.isClientVerified(clientId)) {
      result = false;
    } else {
      // Skips setCarrierFreq, so detection uses whatever frequency an earlier setCarrierFreq or
      // start call left in the service.
      result = service.startDetect(clientId, type, option);
      ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    }
    return result;
  }

  @Override
  public final void startImportCache(String clientId, int cacheType) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    (new StringBuilder("startImportCache : ")).append(clientId).append(" / ").append(cacheType);
    // Ungated, like cancelImportCache.
    service.startImportCache(clientId, cacheType);
  }

  @Override
  public final boolean startRecording(String clientId, int type, int carrierFreq, int option) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    (new StringBuilder("startRecording : ")).append(clientId).append(" / ").append(type).append(" / ").append(carrierFreq).append(" / ").append(option);
    boolean result;
    if (!service.isClientVerified(clientId)) {
      result = false;
    } else {
      // As with startDetectFromData, the carrier frequency is applied first and is not rolled back
      // if startRecording fails.
      service.setCarrierFreq(clientId, carrierFreq);
      result = service.startRecording(clientId, type, option);
      ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    }
    return result;
  }

  @Override
  public final boolean startRecordingWithoutCarrierFreq(String clientId, int type, int option) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    (new StringBuilder("startRecordingWithoutCarrierFreq : ")).append(clientId).append(" / ").append(type).append(" / ").append(option);
    boolean result;
    if (!service.isClientVerified(clientId)) {
      result = false;
    } else {
      // Keeps the previously set carrier frequency, the recording counterpart of
      // startDetectFromDataWithoutCarrierFreq.
      result = service.startRecording(clientId, type, option);
      ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    }
    return result;
  }

  @Override
  public final void stopDetectFromData(String clientId) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    // Silent no-op for unverified clients.
    if (service.isClientVerified(clientId))
      service.stopDetectFromData(clientId);
  }

  @Override
  public final void stopRecording(String clientId) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    // Mirrors stopDetectFromData's gate for recording.
    if (service.isClientVerified(clientId))
      service.stopRecording(clientId);
  }

  @Override
  public final void unRegisterCallback(String clientId, IInfosoundServiceCallback callback) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    (new StringBuilder("unRegisterCallback : ")).append(clientId).append(" / ").append(callback);
    // The lock is taken even when callback is null; the null check inside only skips unregister.
    synchronized (service.callbackList) {
      if (callback != null)
        service.callbackList.unregister(callback);
    }
  }

  @Override
  public final void updateServerList(String clientId) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    // Only a verified client can start a server-list update; its cancel counterpart uses the same
    // gate.
    if (service.isClientVerified(clientId))
      service.updateServerList(clientId);
  }

  @Override
  public final boolean updateServerToken(String clientId) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    // false is the fallback for an unverified client, the same as updateServerToken's failure
    // value.
    return !service.isClientVerified(clientId) ? false : service.updateServerToken(clientId);
  }

  @Override
  public final void useSignalIntensity(String clientId, boolean enabled) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    (new StringBuilder("useSignalIntensity : ")).append(clientId).append(" / ").append(enabled);
    // Verification-gated, while useSignalLevel below is gated on readiness instead.
    if (service.isClientVerified(clientId))
      service.useSignalIntensity(clientId, enabled);
  }

  @Override
  public final void useSignalLevel(String clientId, boolean enabled) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    // Any clientId is accepted once the service is ready.
    if (service.isServiceReady())
      service.useSignalLevel(clientId, enabled);
  }

  @Override
  public final int verifyClient(String clientId, boolean option) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    // Ungated entry point that passes a null client list; its int result comes straight from the
    // service.
    return service.verifyClient(clientId, option, null);
  }

  @Override
  public final int verifyClientWithClientList(String clientId, String clientList) {
    ThreadLogUtil.formatWithThreadName("InfosoundService.LocalIInfosoundServiceStub");
    // Fixes option to false and passes the caller's client list, so this variant cannot set the
    // flag that verifyClient forwards.
    return service.verifyClient(clientId, false, clientList);
  }

}
