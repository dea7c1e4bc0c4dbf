package com.dalratix.android.infosound.service.api;

import android.os.IInterface;
import android.os.RemoteException;

import com.dalratix.android.infosound.service.api.error.ErrorParcel;

/**
 * Infosound service Callback
 */
public interface IInfosoundServiceCallback extends IInterface {

  /**
   * @return application package name
   */
  public abstract String getPackageName() throws RemoteException;

  /**
   * Notify service status
   * @param serviceId  Service ID
   * @param stateId   Service Status
   * @param serialize Service information  (Can be null)
   */
  public abstract void onServiceStateChanged(int serviceId,int stateId,byte[] serialize) throws RemoteException;

  /**
   * Decode error
   * @param reasonId Error ID
   */
  public abstract void onDecodeError(int reasonId) throws RemoteException;

  /**
   * Record error
   * @param ErrorObject Information error
   */
  public abstract void onRecordingError(ErrorParcel ErrorObject) throws RemoteException;

  /**
   * Detect error
   * @param ErrorObject Information error
   */
  public abstract void onDetectingError(ErrorParcel ErrorObject) throws RemoteException;

  /**
   * Notify resolve status
   * @param ActionId Action ID
   * @param StateId  status value
   * @param Result Result information (Can be null)
   */
  public abstract void onResolveStateChanged(int ActionId,int StateId,byte[] Result) throws RemoteException;

  /**
   * Content added
   * @param type  content type
   * @param contentId  added contentId
   */
  public abstract void onContentAdded(int type,byte[] contentId) throws RemoteException;

  /**
   * Content deleted
   * @param deleteId  deleted contentIds
   */
  public abstract void onContentDeleted(int[] deleteId) throws RemoteException;

  /**
   * Content updated
   * @param type  content type
   * @param updatedCount Count of updated content
   * @param contentId  updated contentId
   */
  public abstract void onContentUpdated(int type,int updatedCount,byte[] contentId) throws RemoteException;

  /**
   * Content info sent
   * @param type  content type
   * @param Message  content info
   */
  public abstract void onSendContentInfo(int type,byte[] Message) throws RemoteException;

  /**
   * Server list updated
   * @param serverId  Server ID
   */
  public abstract void onUpdatedServerList(int serverId) throws RemoteException;

  /**
   * Content added with payload
   * @param contentId  added contentId
   * @param payLoad  payload of the content
   */
  public abstract void onContentAddedWithPayLoad(byte[] contentId, byte[] payLoad) throws RemoteException;

  /**
   * Waiting for content info
   * @param type  content type
   * @param code  code value
   * @param text  text value
   */
  public abstract void onWaitContentInfo(int type, int code, String text) throws RemoteException;

  /**
   * Import CacheFile complete
   * @param safeMode  safe mode value
   * @param res_id result id
   * @param package_id package id
   */
  public abstract void onImportedCache(int safeMode, int res_id, int package_id) throws RemoteException;

  /**
   * Client verification result
   * @param result verification result
   */
  public abstract void onSendVerifyClientResult(int result) throws RemoteException;

  /**
   * Application registered
   * @param State registration state
   */
  public abstract void onRegisteredApplication(boolean State) throws RemoteException;

  /**
   * Key changed
   * @param privateKey new key
   */
  public abstract void onKeyChanged(byte[] privateKey) throws RemoteException;

  /**
   * Activation status changed
   * @param activeStatus activation status
   */
  public abstract void onActivated(int activeStatus) throws RemoteException;

  /**
   * Server token updated
   * @param serverToken server token value
   */
  public abstract void onUpdatedServerToken(int serverToken) throws RemoteException;

  /**
   * Client list updated
   */
  public abstract void onUpdatedClientList(int serverToken) throws RemoteException;

}
