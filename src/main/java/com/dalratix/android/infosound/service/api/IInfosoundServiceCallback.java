/*
 * Declares the callback interface that a service uses to call back into a client over Binder,
 * together with a Stub base class that receives those calls. Stub.onTransact maps each transaction
 * code to one interface method. It unpacks the arguments from the Parcel in the order the sender
 * wrote them and then writes an exception-free reply. asInterface returns the local object when
 * caller and callee share a process, and otherwise wraps the binder in
 * InfosoundServiceCallbackProxy. The sending side must use exactly the same codes, descriptor and
 * argument order, or calls go to the wrong method or read garbage.
 */
package com.dalratix.android.infosound.service.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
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

/**
 * Client implementations extend Stub and supply the callback bodies, while Stub converts each
 * incoming Binder transaction into a call on one of them.
 */
public static abstract class Stub extends Binder implements IInfosoundServiceCallback
{
  /**
   * Identifies the interface on the wire. It is returned for INTERFACE_TRANSACTION and checked by
   * enforceInterface on every other call, so it must equal the token the proxy writes.
   */
  private static final String DESCRIPTOR = "com.dalratix.android.infosound.service.api.IInfosoundServiceCallback";
  /**
   * Codes are numbered consecutively from FIRST_CALL_TRANSACTION in method order. Changing any
   * offset breaks every caller that uses the other numbering.
   */
  static final int TRANSACTION_getPackageName               = (IBinder.FIRST_CALL_TRANSACTION);
  static final int TRANSACTION_onServiceStateChanged      = (IBinder.FIRST_CALL_TRANSACTION + 1);
  static final int TRANSACTION_onDecodeError               = (IBinder.FIRST_CALL_TRANSACTION + 2);
  static final int TRANSACTION_onRecordingError               = (IBinder.FIRST_CALL_TRANSACTION + 3);
  static final int TRANSACTION_onDetectingError             = (IBinder.FIRST_CALL_TRANSACTION + 4);
  static final int TRANSACTION_onResolveStateChanged        = (IBinder.FIRST_CALL_TRANSACTION + 5);
  static final int TRANSACTION_onContentAdded             = (IBinder.FIRST_CALL_TRANSACTION + 6);
  static final int TRANSACTION_onContentDeleted            = (IBinder.FIRST_CALL_TRANSACTION + 7);
  static final int TRANSACTION_onContentUpdated            = (IBinder.FIRST_CALL_TRANSACTION + 8);
  static final int TRANSACTION_onSendContentInfo              = (IBinder.FIRST_CALL_TRANSACTION + 9);
  static final int TRANSACTION_onUpdatedServerList            = (IBinder.FIRST_CALL_TRANSACTION + 10);
  static final int TRANSACTION_onContentAddedWithPayLoad            = (IBinder.FIRST_CALL_TRANSACTION + 11);
  static final int TRANSACTION_onWaitContentInfo            = (IBinder.FIRST_CALL_TRANSACTION + 12);
  static final int TRANSACTION_onImportedCache            = (IBinder.FIRST_CALL_TRANSACTION + 13);
  static final int TRANSACTION_onSendVerifyClientResult            = (IBinder.FIRST_CALL_TRANSACTION + 14);
  static final int TRANSACTION_onRegisteredApplication            = (IBinder.FIRST_CALL_TRANSACTION + 15);
  static final int TRANSACTION_onKeyChanged            = (IBinder.FIRST_CALL_TRANSACTION + 16);
  static final int TRANSACTION_onActivated            = (IBinder.FIRST_CALL_TRANSACTION + 17);
  static final int TRANSACTION_onUpdatedServerToken            = (IBinder.FIRST_CALL_TRANSACTION + 18);
  /**
   * Adding a method means taking the next offset, 20, and adding a matching case below and a
   * matching send in the proxy.
   */
  static final int TRANSACTION_onUpdatedClientList            = (IBinder.FIRST_CALL_TRANSACTION + 19);
  
  public Stub()
  {
    // Registering the descriptor lets queryLocalInterface return this object, so in-process
    // callers skip marshalling.
    this.attachInterface(this, DESCRIPTOR);
  }
  
  /**
   * A null binder gives null rather than a proxy, so callers must check the result.
   */
  public static IInfosoundServiceCallback asInterface(IBinder obj)
  {
    if (obj == null) {
      return null;
    }
    IInterface iin = (IInterface)obj.queryLocalInterface(DESCRIPTOR);
    // The instanceof check guards against a local interface registered under the same descriptor
    // that does not implement this type.
    if (iin!=null && (iin instanceof IInfosoundServiceCallback)) {
      return (IInfosoundServiceCallback)iin;
    }
    // For a binder in another process, each call goes through the proxy and arrives at a remote
    // Stub's onTransact.
    return new InfosoundServiceCallbackProxy(obj);
  }
  
  @Override
  public IBinder asBinder() {
    return this;
  }
  
  /**
   * Runs on a Binder thread for each incoming call. It returns true once a known code has been
   * handled, and passes unknown codes to the superclass.
   */
  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException {
    switch (code) {
    case INTERFACE_TRANSACTION:
    {
      // Answers a descriptor query without enforceInterface, since the query carries no interface
      // token.
      reply.writeString(DESCRIPTOR);
      return true;
    }
    case TRANSACTION_getPackageName:
    {
      // enforceInterface throws SecurityException if the caller's token differs from DESCRIPTOR,
      // so the method is never invoked on a mismatch.
      data.enforceInterface(DESCRIPTOR);
      String _result = this.getPackageName();
      // The proxy reads the no-exception marker first and then the string, so this write order
      // must stay the same.
      reply.writeNoException();
      reply.writeString(_result);
      return true;
    }
    case TRANSACTION_onServiceStateChanged:
    {
      data.enforceInterface(DESCRIPTOR);
      // Java evaluates arguments left to right, so the first readInt becomes serviceId and the
      // second stateId. createByteArray gives null when the sender wrote a null array.
      this.onServiceStateChanged(data.readInt(),data.readInt(),data.createByteArray());
      reply.writeNoException();
      return true;
    }
    case TRANSACTION_onDecodeError:
    {
      data.enforceInterface(DESCRIPTOR);
      this.onDecodeError(data.readInt());
      reply.writeNoException();
      return true;
    }
    case TRANSACTION_onRecordingError:
    {
      data.enforceInterface(DESCRIPTOR);
      ErrorParcel _arg0;
      // A leading int marks whether a parcelable follows: 0 means null and no object data, and any
      // other value means an ErrorParcel is unpacked from the following bytes.
      if (0!=data.readInt()) {
        _arg0 = (ErrorParcel) ErrorParcel.CREATOR.createFromParcel(data);
      } else {
        _arg0 = null;
      }
      this.onRecordingError(_arg0);
      reply.writeNoException();
      return true;
    }
    case TRANSACTION_onDetectingError:
    {
      data.enforceInterface(DESCRIPTOR);
      ErrorParcel _arg0;
      // Uses the same null-marker layout as onRecordingError.
      if (0!=data.readInt()) {
        _arg0 = (ErrorParcel) ErrorParcel.CREATOR.createFromParcel(data);
      } else {
        _arg0 = null;
      }
      this.onDetectingError(_arg0);
      reply.writeNoException();
      return true;
    }
    case TRANSACTION_onResolveStateChanged:
    {
      data.enforceInterface(DESCRIPTOR);
      // The reads map in order to ActionId, StateId and a possibly null Result array.
      this.onResolveStateChanged(data.readInt(),data.readInt(),data.createByteArray());
      reply.writeNoException();
      return true;
    }
    case TRANSACTION_onContentAdded:
    {
      data.enforceInterface(DESCRIPTOR);
      this.onContentAdded(data.readInt(),data.createByteArray());
      reply.writeNoException();
      return true;
    }
    case TRANSACTION_onContentDeleted:
    {
      data.enforceInterface(DESCRIPTOR);
      // The whole array of deleted ids arrives as one length-prefixed int array.
      this.onContentDeleted(data.createIntArray());
      reply.writeNoException();
      return true;
    }
    case TRANSACTION_onContentUpdated:
    {
      data.enforceInterface(DESCRIPTOR);
      // The reads map in order to type, updatedCount, then the contentId bytes.
      this.onContentUpdated(data.readInt(),data.readInt(),data.createByteArray());
      reply.writeNoException();
      return true;
    }
    case TRANSACTION_onSendContentInfo:
    {
      data.enforceInterface(DESCRIPTOR);
      this.onSendContentInfo(data.readInt(),data.createByteArray());
      reply.writeNoException();
      return true;
    }
    case TRANSACTION_onUpdatedServerList:
    {
      data.enforceInterface(DESCRIPTOR);
      this.onUpdatedServerList(data.readInt());
      reply.writeNoException();
      return true;
    }
    case TRANSACTION_onContentAddedWithPayLoad:
    {
      data.enforceInterface(DESCRIPTOR);
      // The first array read is contentId and the second is payLoad, matching the parameter order.
      this.onContentAddedWithPayLoad(data.createByteArray(),data.createByteArray());
      reply.writeNoException();
      return true;
    }
    case TRANSACTION_onWaitContentInfo:
    {
      data.enforceInterface(DESCRIPTOR);
      // readString can yield null if the sender wrote a null text.
      this.onWaitContentInfo(data.readInt(),data.readInt(),data.readString());
      reply.writeNoException();
      return true;
    }
    case TRANSACTION_onImportedCache:
    {
      data.enforceInterface(DESCRIPTOR);
      // The three ints are consumed in order as safeMode, res_id and package_id.
      this.onImportedCache(data.readInt(),data.readInt(),data.readInt());
      reply.writeNoException();
      return true;
    }
    case TRANSACTION_onSendVerifyClientResult:
    {
      data.enforceInterface(DESCRIPTOR);
      this.onSendVerifyClientResult(data.readInt());
      reply.writeNoException();
      return true;
    }
    case TRANSACTION_onRegisteredApplication:
    {
      data.enforceInterface(DESCRIPTOR);
      // The boolean travels as an int, and any non-zero value is read as true.
      this.onRegisteredApplication(0!=data.readInt());
      reply.writeNoException();
      return true;
    }
    case TRANSACTION_onKeyChanged:
    {
      data.enforceInterface(DESCRIPTOR);
      // The key bytes are handed to the implementation exactly as read from the parcel.
      this.onKeyChanged(data.createByteArray());
      reply.writeNoException();
      return true;
    }
    case TRANSACTION_onActivated:
    {
      data.enforceInterface(DESCRIPTOR);
      this.onActivated(data.readInt());
      reply.writeNoException();
      return true;
    }
    case TRANSACTION_onUpdatedServerToken:
    {
      data.enforceInterface(DESCRIPTOR);
      this.onUpdatedServerToken(data.readInt());
      reply.writeNoException();
      return true;
    }
    case TRANSACTION_onUpdatedClientList:
    {
      data.enforceInterface(DESCRIPTOR);
      // The single int is passed as the parameter the interface names serverToken.
      this.onUpdatedClientList(data.readInt());
      reply.writeNoException();
      return true;
    }
    }
    // Codes not listed above, including Binder system codes, fall through to Binder.onTransact,
    // which handles the ones it knows and returns false for the rest.
    return super.onTransact(code, data, reply, flags);
  }
}
}
