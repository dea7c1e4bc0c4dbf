/*
 * Runs a bound Android service that exposes audio-detection, recording and content-lookup
 * operations to client apps and relays events back to them. Each client operation passes a command
 * type, the caller's package name and an Object array of arguments to the task manager's
 * executeCommand, then casts the returned Object to the method's own return type. Events flow back
 * through the ServiceCallback and ServiceEventListener methods. Each of those walks the shared
 * RemoteCallbackList under its monitor and calls the registered clients it selects, usually by
 * package name. Content-info results are encrypted with a per-package key and delivered by
 * callback, by package-targeted broadcast intent, or both. onCreate must run before the
 * task-manager operations, because it builds the task manager they use.
 */
package com.dalratix.android.infosound.service;

import static com.dalratix.android.infosound.service.InfosoundServiceTaskManager.CommandType.*;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Debug;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.dalratix.android.infosound.service.api.IInfosoundService;
import com.dalratix.android.infosound.service.api.IInfosoundServiceCallback;
import com.dalratix.android.infosound.service.api.contentinfo.ContentInfoResult;
import com.dalratix.android.infosound.service.api.error.ErrorParcel;
import com.dalratix.android.infosound.service.utility.AppInfoUtil;
import com.dalratix.android.infosound.service.utility.CryptUtil;
import com.dalratix.android.infosound.service.utility.CryptUtil.CryptUtilException;
import com.dalratix.android.infosound.service.utility.SerializationUtil;
import com.dalratix.android.infosound.service.utility.ThreadLogUtil;

import java.io.Serializable;
import java.security.Key;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

 /**
  * Acts as its own event sink: onCreate registers this instance with the state manager as a
  * listener and with the task manager as a callback, so both report back into the methods at the
  * bottom of this class.
  */
 public class InfosoundService extends Service implements ServiceEventListener, ServiceCallback {
		
		private static final String TAG = "InfosoundService";
		
		/**
		 * Text converted by CryptUtil.toIv into the initialization vector for every encryption
		 * done in this class, in encryptObjectForApp, getContentInfo and
		 * getContentInfoWithUniqueId alike.
		 */
		private static final String IV_STRING = "012345678901234";
		
		/**
		 * Built during field initialisation, before onCreate runs, with a reference to this
		 * service; onBind returns this same instance for every binding.
		 */
		private IInfosoundService.Stub binder = new LocalInfosoundServiceStub(this);
		
		/**
		 * Created in onCreate and set to null in onDestroy; isServiceReady reports readiness
		 * purely by testing it for null, and the operations below dereference it directly.
		 */
		InfosoundServiceTaskManager taskManager;
		
		/**
		 * State manager whose state changes arrive at notifyServiceStateChangedEvent; the same
		 * instance is handed to the task manager constructor, so both share one view of service
		 * state.
		 */
		ServiceStateManager componentHelper;
		
		
		/**
		 * Holds the registered client callbacks. Every broadcast below wraps beginBroadcast and
		 * finishBroadcast in synchronized on this object, because a RemoteCallbackList allows only
		 * one broadcast at a time. onDestroy kills the list under the same lock.
		 */
		RemoteCallbackList callbackList = new RemoteCallbackList();
		
		
		@Override
        public IBinder onBind(Intent intent) {
        	// The intent is not examined; every caller gets the shared stub.
        	return binder;
        }        
        
        @Override
        public void onCreate() {
        	// Runs first in onCreate, ahead of the debuggable check that follows.
        	AppInfoUtil.initAppInfo(this);		
        	ThreadLogUtil.d(TAG, "onCreate");
        	// Only in a debuggable build whose own package name equals the service package does
        	// startup block until a debugger attaches. A debuggable build running under any other
        	// package name skips the wait.
        	if (AppInfoUtil.isDebuggable()) {
        		String PackageName = "com.dalratix.android.infosound.service";
        		if (PackageName.equals(getPackageName())) {
                	android.os.Debug.waitForDebugger();
        		}
        	}
        	
        	super.onCreate();
        	
        	// The state manager must exist before the task manager, whose constructor receives it.
        	// Registering this service on both makes their events start arriving here.
        	this.componentHelper = new ServiceStateManager();
        	this.componentHelper.addListener(this);
        	
        	this.taskManager = new InfosoundServiceTaskManager(this, this.componentHelper);
        	this.taskManager.registerCallback(this);
        }        
        
        @Override
        public void onDestroy() {
        	ThreadLogUtil.d(TAG, "onDestroy");        	
        	// Commands are cancelled while taskManager is still set. Clearing it below makes
        	// isServiceReady return false from then on.
        	this.taskManager.cancelAllCommands();
        	synchronized(this.callbackList) {
            // kill unregisters every callback and makes later register calls fail, so broadcasts
            // made after this point find no items.
            this.callbackList.kill();
        	}
        	this.componentHelper.removeListener(this);
        	this.componentHelper = null;
        	
        	this.taskManager.unRegisterCallback(this);
        	this.taskManager = null;
        	        	
        	super.onDestroy();
        }
                
        
        @Override
        public boolean onUnbind(Intent intent) {
        	// Keeps the platform default, which returns false, so onRebind is not called for later
        	// binds.
        	return super.onUnbind(intent);
        }

		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			ThreadLogUtil.d(TAG, "onStartCommand");
			// A null intent is ignored, and so is any action other than the two handled here.
			if (intent != null) {
				String action = intent.getAction();
				ThreadLogUtil.d(TAG, "onStartCommand : action = " + action);
				if ("com.dalratix.android.infosoundservice.servic.ACTION_APP_UNINSTALLED".equals(action) || "com.dalratix.android.infosoundservice.servic.ACTION_APP_DATA_CLEARED".equals(action)) {
					Uri uri = intent.getData();
					// The package name is the scheme-specific part of the data URI; for example,
					// package:com.example.app yields com.example.app.
					String packageName = uri.getSchemeSpecificPart();					
					// startId goes into the argument array; onProgress below stops the service for
					// a given start id.
					this.taskManager.executeCommand(TYPE_UNINSTALL_APP, packageName, new Object[]{startId});
				}
			}
			// The system does not recreate the service after it is killed unless new start intents
			// are pending.
			return START_NOT_STICKY;
		}
		
		/**
		 * Linear search using equals. It returns false when either argument is null, and true at
		 * the first match; for example, "b" against [a, b] returns true at index 1. Elements must
		 * be non-null Strings, since each is cast and has equals called on it.
		 */
		private static boolean isStringInList(String packageName, List packageNameList) {
			ThreadLogUtil.d(TAG, "isStringContains : " + packageName + " / " + packageNameList);
			boolean ret = false;
			if (packageName != null && packageNameList != null) {
				for (int index = 0; index < packageNameList.size(); index++) {
					String target = (String) packageNameList.get(index);
					if (target.equals(packageName)) {
						ret = true;
						break;
					}
				}
			}
			ThreadLogUtil.d(TAG, "isStringContains : ret = " + ret);
			return ret;
		}

		/**
		 * Joins the elements' string forms with commas and no spaces; for example, [a, b, c] gives
		 * "a,b,c", and a null or empty list gives "". It is used only to build log text.
		 */
		private static String listToCsv(List list) {
			String ret = "";
			if (list != null) {
				for (int index = 0; index < list.size(); index++) {
					if (index != 0) {
						ret = ret + ",";
					}
					ret = ret + list.get(index);
				}
			}
			return ret;
		}
		
		/**
		 * Looks up the key the task manager holds for the target package and encrypts with it.
		 * Returns null, rather than throwing, when the object is not Serializable, when no key
		 * exists or when CryptUtil fails, so callers may pass a null payload on to clients.
		 */
		private byte[] encryptObjectForApp(Object obj, String packageName) {
			ThreadLogUtil.d(TAG, "encryptObjectToSpecificApp : " + obj + " / " + packageName);
			byte[] ret = null;
			Key key = this.taskManager.getKeyForApplication(packageName);
			if (obj instanceof Serializable && key != null) {
				try {
					ret = CryptUtil.encryptObject(obj, key, CryptUtil.toIv(IV_STRING));
				} catch (CryptUtilException e) {
					ThreadLogUtil.d(TAG, "encryptObjectToSpecificApp failed");
				}
				ThreadLogUtil.d(TAG, "encryptObjectToSpecificApp ret : " + ret);
			} else {
				ThreadLogUtil.d(TAG, "couldn't encrypt");
			}
			return ret;
		}
		
		/**
		 * setPackage confines the broadcast to receivers in that one package. The result id and
		 * encrypted bytes travel as extras, and the bytes are null whenever encryption produced
		 * nothing.
		 */
		private void sendContentResultIntent(String packageName, int id, byte[] obj) {
			ThreadLogUtil.d(TAG, "sendContentResultInfoIntent : " + packageName + " / " + id + " / " + obj);
      
            Intent intent = new Intent("com.dalratix.android.infosoundservice.intent.action.SEND_CONTENTINFO");
            intent.setPackage(packageName);
            intent.putExtra("com.dalratix.android.infosoundservice.intent.extra.CONTENT_ID", id);
            intent.putExtra("com.dalratix.android.infosoundservice.intent.extra.CONTENT_INFO_RESULT", obj);
                       
            sendBroadcast(intent);	  
		}




		/**
		 * Runs the content-info command synchronously and, when it returns a result, encrypts the
		 * result with the caller's key. A null result or an encryption failure leaves the returned
		 * bytes null.
		 */
		byte[] getContentInfo(String packageName, int id, int limit) {

			ThreadLogUtil.d(TAG, "getContentInfo : " + packageName + " / " + id + " / " + limit);
			byte[] ret = null;
			// The argument array carries id first and then limit.
			ContentInfoResult result = (ContentInfoResult) this.taskManager.executeCommand(TYPE_GET_CONTENTINFO, packageName, new Object[]{id, limit});
	
			if (result != null) {
								
				Key key = this.taskManager.getKeyForApplication(packageName);
				try {
					ret = CryptUtil.encryptObject(result, key, CryptUtil.toIv(IV_STRING));
				} catch (CryptUtilException e) {										
					e.printStackTrace();
				}
				
			}
			
			ThreadLogUtil.d(TAG, "getContentInfo result : " +  result);
						
			return ret;

		}
		
		/**
		 * Same flow as getContentInfo, but the argument array holds uniqueId, passCode and limit,
		 * in that order.
		 */
		byte[] getContentInfoWithUniqueId(String packageName, String uniqueId, String passCode, int limit) {		
			ThreadLogUtil.d(TAG, "getContentInfo : " + packageName + " / " + uniqueId + " / " + passCode + " / " + limit);
			byte[] ret = null;
			ContentInfoResult result = (ContentInfoResult) this.taskManager.executeCommand(TYPE_GET_CONTENTINFO_WITH_UNIQUE_ID, packageName, new Object[]{uniqueId, passCode, limit});
			if (result != null) {								
				Key key = this.taskManager.getKeyForApplication(packageName);
				try {
					ret = CryptUtil.encryptObject(result, key, CryptUtil.toIv(IV_STRING));
				} catch (CryptUtilException e) {										
					e.printStackTrace();
				}			
			}						
			ThreadLogUtil.d(TAG, "getContentInfo result : " +  result);						
			return ret;
		}

		/**
		 * Returns the result unchanged for a package in the allowed list. Any other package gets a
		 * new result holding only id, unique id, code and requested package name, with an
		 * ErrorParcel of type 7, so nothing else from the original is copied. For example, "x"
		 * checked against [y] gets the stripped copy.
		 */
		private static ContentInfoResult getProperContentInfoResult(String packageName, List packageNames, ContentInfoResult result) {
			ThreadLogUtil.d(TAG, "getProperContentInfoResult : " + packageName + " / " + listToCsv(packageNames) + " / " + result);
			ContentInfoResult ret = result;
			boolean isAllowed = isStringInList(packageName, packageNames);	
			
			if (!isAllowed) {				
				ret = new ContentInfoResult(result.getId(), result.getUniqueId(), result.getCode());
				ret.setRequestedPackageName(result.getRequestedPackageName());
				ret.setError(new ErrorParcel(7));			
			}
			ThreadLogUtil.d(TAG, "getProperContentInfoResult ret : " + ret);
			return ret;
		}
		
		
		/**
		 * Sends the integer state to every registered client, serializing the error parcel to
		 * bytes for the binder call. A RemoteException from one client, including from its
		 * getPackageName call, is logged, and the loop moves on to the next client.
		 */
		private void notifyServiceStateChanged(int state, int errorType, ErrorParcel errorParcel) {
			ThreadLogUtil.d(TAG, "notifyServiceStateChanged : " + state + " / " + errorType + " / " + errorParcel);      				
			synchronized (this.callbackList) {
				int num = this.callbackList.beginBroadcast();
				for (int index = 0; index < num; index++) {
					IInfosoundServiceCallback callback = (IInfosoundServiceCallback) this.callbackList.getBroadcastItem(index);				
					try {
						ThreadLogUtil.d(TAG, " notifyServiceState to : " + callback.getPackageName());
						callback.onServiceStateChanged(state, errorType, SerializationUtil.serialize(errorParcel));
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				// Must pair with beginBroadcast above before another broadcast can start on this
				// list.
				this.callbackList.finishBroadcast();				
			}
			
		}
		
		boolean isClientVerified(String packageName) {
			ThreadLogUtil.d(TAG, "isClientVerified");
			// Here verified means only that the task manager reports the package as bound;
			// isActivated performs the identical check.
			boolean ret = this.taskManager.isPackageBound(packageName);
			ThreadLogUtil.d(TAG, "isClientVerified ret : " + ret);
			return ret;
		}
		
		boolean isActivated(String packageName) {
			return this.taskManager.isPackageBound(packageName);
		}
		
		public final boolean setApplicationInfo(String packageName, String appName, String appVersion, String uuid) {
			ThreadLogUtil.d(TAG, "setApplicationInfo : " + packageName + " / " + appName + " / " + appVersion + " / " + uuid);
			boolean ret = false;
			// The command result is unboxed to boolean, so the command must return a non-null
			// Boolean. The argument order is appName, appVersion, then uuid.
			ret = (Boolean) this.taskManager.executeCommand(TYPE_SET_APPINFO, packageName, new Object[]{appName, appVersion, uuid});
			ThreadLogUtil.d(TAG, "setApplicationInfo ret : " + ret);
			return ret;
		}   
		
		public final boolean requestDetectFromByteData(String packageName, byte[] data) {
			// Locks the service instance so the four requestDetect methods run one at a time. No
			// other operation in this class takes this lock. data must be non-null, because its
			// length is logged first.
			synchronized (this) {
				ThreadLogUtil.d(TAG, "requestDetectFromByteData : " + data.length);
				boolean ret = false;
				ret = (Boolean) this.taskManager.executeCommand(TYPE_REQUEST_DETECTDATA_BYTE, packageName, new Object[]{data});
				ThreadLogUtil.d(TAG, "requestDetectFromByteData ret : " + ret);
				return ret;
			}
		}
		
		public final boolean requestDetectFromIntData(String packageName, int[] data) {
			// Serialised on the same lock as the byte variant; only the command type and the array
			// type differ.
			synchronized (this) {
				ThreadLogUtil.d(TAG, "requestDetectFromIntData : " + data.length);
				boolean ret = false;
				ret = (Boolean) this.taskManager.executeCommand(TYPE_REQUEST_DETECTDATA_INT, packageName, new Object[]{data});
				ThreadLogUtil.d(TAG, "requestDetectFromIntData ret : " + ret);
				return ret;
			}
		}
		
		public final boolean requestDetectFromFloatData(String packageName, float[] data) {
			// Same locking and flow as the byte and int variants, carrying a float array.
			synchronized (this) {
				ThreadLogUtil.d(TAG, "requestDetectFromFloatData : " + data.length);
				boolean ret = false;
				ret = (Boolean) this.taskManager.executeCommand(TYPE_REQUEST_DETECTDATA_FLOAT, packageName, new Object[]{data});
				ThreadLogUtil.d(TAG, "requestDetectFromFloatData ret : " + ret);
				return ret;
			}
		}
		
		public final boolean requestDetectFromCharData(String packageName, char[] data) {
			// Same locking and flow as the other requestDetect variants, carrying a char array.
			synchronized (this) {
				ThreadLogUtil.d(TAG, "requestDetectFromCharData : " + data.length);
				boolean ret = false;
				ret = (Boolean) this.taskManager.executeCommand(TYPE_REQUEST_DETECTDATA_CHAR, packageName, new Object[]{data});
				ThreadLogUtil.d(TAG, "requestDetectFromCharData ret : " + ret);
				return ret;
			}
		}
			
		public final int getRequestedDetectDataSize(String packageName) {
			ThreadLogUtil.d(TAG, "getRequestCacheDataSize");
			// The empty argument array means the package name alone identifies what is measured.
			int ret = (Integer) this.taskManager.executeCommand(TYPE_GET_REQUESTEDDETECTDATASIZE, packageName, new Object[]{});
			ThreadLogUtil.d(TAG, "getRequestCacheDataSize ret : " + ret);
			return ret;
		}
		
		final boolean isServiceReady() {
			// True from the end of onCreate until onDestroy clears the task manager.
			return this.taskManager != null;
		}

		// Operations invoked by the binder stub on behalf of client applications
		
		int verifyClient(String packageName, boolean option, String data) {
			ThreadLogUtil.d(TAG, "verifyClient : " + packageName + " / " + option);
			// option and data go into the argument array in that order, and the Integer returned
			// by the command is unboxed as the verification code.
			int ret = (Integer) this.taskManager.executeCommand(TYPE_VERIFY_CLIENT, packageName, new Object[]{option, data});
			ThreadLogUtil.d(TAG, "verifyClient ret : " + ret);
			return ret;
		}
		
		List getContentIDList(String packageName, String condition) {
			ThreadLogUtil.d(TAG, "getContentIDList : " + packageName + " / " + condition);
			// Returns whatever List the command produces, which may be null; listToCsv accepts
			// null for the log.
			List ret = (List) this.taskManager.executeCommand(TYPE_GET_CONTENTLIST, packageName, new Object[]{condition});
			ThreadLogUtil.d(TAG, "getContentIDList ret : " + listToCsv(ret));
			return ret;
		}
		
		List getContentIDListWithMultiType(String packageName, List types) {
			ThreadLogUtil.d(TAG, "getContentIDList : " + packageName + " / " + types);
			// The types list is passed whole as the single argument.
			List ret = (List) this.taskManager.executeCommand(TYPE_GET_CONTENTLIST_WITH_TYPE, packageName, new Object[]{types});
			ThreadLogUtil.d(TAG, "getContentIDList ret : " + listToCsv(ret));
			return ret;
		}
		
		void setConnectionTimeout(String packageName, double timeout) {
			ThreadLogUtil.d(TAG, "setConnectionTimeout : " + packageName + " / " + timeout);
			// The command's return value is discarded; the setters below that return void do the
			// same.
			this.taskManager.executeCommand(TYPE_SET_CONNECTION_TIMEOUT, packageName, new Object[]{timeout});
			ThreadLogUtil.d(TAG, "setConnectionTimeout end");
		}
		
		void setCarrierFreq(String packageName, int freq) {
			ThreadLogUtil.d(TAG, "setCarrierFreq : " + packageName + " / " + freq);
			this.taskManager.executeCommand(TYPE_SET_CARRIER_FREQ, packageName, new Object[]{freq});
			ThreadLogUtil.d(TAG, "setCarrierFreq end");
		}
		
		void cancelRequestContentInfoWithUniqueId(String packageName, String uniqueId, String passCode) {
			ThreadLogUtil.d(TAG, "cancelRequsetContentInfo : " + packageName + " / " + uniqueId + " / " + passCode);
			this.taskManager.executeCommand(TYPE_CANCEL_REQUEST_GET_CONTENTINFO_WITH_UNIQUE_ID, packageName, new Object[]{uniqueId, passCode});
		}
		
		void useSignalIntensity(String packageName, boolean use) {
			ThreadLogUtil.d(TAG, "useSignalIntensity : " + packageName + " / " + use);
			this.taskManager.executeCommand(TYPE_USE_SIGNAL_INTENSITY, packageName, new Object[]{use});
			ThreadLogUtil.d(TAG, "useSignalIntensity end");
		}
		
		boolean startRecording(String packageName, int mode, int option) {
			ThreadLogUtil.d(TAG, "startRecording : " + packageName + " / " + mode + " / " + option);
			// mode and option are passed in that order, and the Boolean reply is unboxed.
			boolean ret = (Boolean) this.taskManager.executeCommand(TYPE_START_RECORDING, packageName, new Object[]{mode, option});
			ThreadLogUtil.d(TAG, "startRecording ret : " + ret);
			return ret;
		}
		
		byte[] activateInternal(String packageName, byte[] data, int type, String info) {
			// Expects the activate command to return a Key and hands it back as serialized bytes;
			// onKeyReceived uses the same serialization when a key is pushed later.
			return SerializationUtil.serialize((Key) this.taskManager.executeCommand(TYPE_ACTIVATE, packageName, new Object[]{data, type, info}));
		}
		
		void cancelRequestContentInfo(String packageName, int id) {
			ThreadLogUtil.d(TAG, "cancelRequsetContentInfo : " + packageName + " / " + id);
			this.taskManager.executeCommand(TYPE_CANCEL_REQUEST_GET_CONTENTINFO, packageName, new Object[]{id});
		}
		
		void requestContentInfoWithUniqueId(String packageName, String uniqueId, String passCode, int limit) {
			ThreadLogUtil.d(TAG, "requestContentInfo : " + packageName + " / " + uniqueId + " / " + passCode + " / " + limit);
			this.taskManager.executeCommand(TYPE_REQUEST_GET_CONTENTINFO_WITH_UNIQUE_ID, packageName, new Object[]{uniqueId, passCode, limit});
		}
		
		void useSignalLevel(String packageName, boolean use) {
			ThreadLogUtil.d(TAG, "useSignalLevel : " + packageName + " / " + use);
			this.taskManager.executeCommand(TYPE_USE_SIGNAL_LEVEL, packageName, new Object[]{use});
			ThreadLogUtil.d(TAG, "useSignalLevel end");
		}
		
		boolean isAvailable(String packageName) {
			// A client counts as available only when the task manager reports it as bound and the
			// task manager exists.
			boolean verified = isClientVerified(packageName);
			boolean ready = isServiceReady();
			return verified && ready;
		}
		
		boolean startDetect(String packageName, int mode, int option) {
			ThreadLogUtil.d(TAG, "startDetectData : " + packageName + " / " + mode + " / " + option);
			boolean ret = (Boolean) this.taskManager.executeCommand(TYPE_START_DETECTDATA, packageName, new Object[]{mode, option});
			ThreadLogUtil.d(TAG, "startDetectData ret : " + ret);
			return ret;
		}
		
		boolean requestActivation(String packageName, byte[] data, int type, String info) {
			// Unlike activateInternal, this returns only the Boolean reply to the request, not a
			// key.
			return (Boolean) this.taskManager.executeCommand(TYPE_REQUEST_ACTIVATE, packageName, new Object[]{data, type, info});
		}
		
		void removeContentInfo(String packageName, int id) {
			ThreadLogUtil.d(TAG, "removeContentInfo : " + packageName + " / " + id);
			this.taskManager.executeCommand(TYPE_REMOVE_CONTENT, packageName, new Object[]{id});
		}
		
		boolean stopRecording(String packageName) {
			ThreadLogUtil.d(TAG, "stopRecording");
			boolean ret = (Boolean) this.taskManager.executeCommand(TYPE_STOP_RECORDING, packageName, new Object[]{});
			ThreadLogUtil.d(TAG, "stopRecording ret : " + ret);
			return ret;
		}
		
		void setServiceQueryCacheSize(String packageName, int size) {
			ThreadLogUtil.d(TAG, "setServiceQueryCacheSize : " + packageName + " / " + size);
			this.taskManager.executeCommand(TYPE_SET_SERVICE_QUERY_CACHE_SIZE, packageName, new Object[]{size});
			ThreadLogUtil.d(TAG, "setServiceQueryCacheSize end");
		}
		
		void requestContentInfo(String packageName, int id, int limit) {
			ThreadLogUtil.d(TAG, "requestContentInfo : " + packageName + " / " + id + " / " + limit);
			this.taskManager.executeCommand(TYPE_REQUEST_GET_CONTENTINFO, packageName, new Object[]{id, limit});
		}
		
		boolean stopDetectFromData(String packageName) {
			ThreadLogUtil.d(TAG, "stopDetectData");
			boolean ret = (Boolean) this.taskManager.executeCommand(TYPE_STOP_DETECTDATA, packageName, new Object[]{});
			ThreadLogUtil.d(TAG, "stopDetectData ret : " + ret);
			return ret;
		}
		
		void removeAllContentInfo(String packageName) {
			ThreadLogUtil.d(TAG, "removeAllContent");
			this.taskManager.executeCommand(TYPE_REMOVE_ALLCONTENT, packageName, new Object[]{});
		}
		
		void setContentQueryCacheSize(String packageName, int size) {
			ThreadLogUtil.d(TAG, "setContentQueryCacheSize : " + packageName + " / " + size);
			this.taskManager.executeCommand(TYPE_SET_CONTENT_QUERY_CACHE_SIZE, packageName, new Object[]{size});
			ThreadLogUtil.d(TAG, "setContentQueryCacheSize end");
		}
		
		void updateServerList(String packageName) {
			ThreadLogUtil.d(TAG, "updateServerList");
			this.taskManager.executeCommand(TYPE_UPDATE_SERVERLIST, packageName, new Object[]{});
		}
		
		void startImportCache(String packageName, int id) {
			ThreadLogUtil.d(TAG, "startImportCache : " + packageName + " / " + id);
			this.taskManager.executeCommand(TYPE_START_IMPORT_CACHE, packageName, new Object[]{id});
			ThreadLogUtil.d(TAG, "startImportCache end");
		}
		
		void cancelUpdateServerList(String packageName) {
			ThreadLogUtil.d(TAG, "cancelUpdateServerList");
			this.taskManager.executeCommand(TYPE_CANCEL_UPDATE_SERVERLIST, packageName, new Object[]{});
		}
		
		void cancelImportCache(String packageName, int id) {
			ThreadLogUtil.d(TAG, "cancelImportCache : " + packageName + " / " + id);
			this.taskManager.executeCommand(TYPE_CANCEL_IMPORT_CACHE, packageName, new Object[]{id});
			ThreadLogUtil.d(TAG, "cancelImportCache end");
		}
		
		long getLastServerListUpdatedTime(String packageName) {
			ThreadLogUtil.d(TAG, "getLastServerListUpdatedTime");
			// The Long reply is unboxed on return, so the command must not return null.
			Long ret = (Long) this.taskManager.executeCommand(TYPE_GET_LAST_SERVERLIST_UPDATED_TIME, packageName, new Object[]{});
			ThreadLogUtil.d(TAG, "getLastServerListUpdatedTime ret : " + ret);
			return ret;
		}
		
		void setDecoderType(String packageName, int type) {
			ThreadLogUtil.d(TAG, "setDecoderType : " + packageName + " / " + type);
			this.taskManager.executeCommand(TYPE_SET_DECODER_TYPE, packageName, new Object[]{type});
			ThreadLogUtil.d(TAG, "setDecoderType end");
		}
		
		int getSignalIntensity(String packageName) {
			ThreadLogUtil.d(TAG, "getSignalIntensity");
			int ret = (Integer) this.taskManager.executeCommand(TYPE_GET_SIGNAL_INTENSITY, packageName, new Object[]{});
			ThreadLogUtil.d(TAG, "getSignalIntensity ret : " + ret);
			return ret;
		}
		
		boolean isTimeShift(String packageName, int id) {
			ThreadLogUtil.d(TAG, "isTimeShift : " + packageName + " / " + id);
			// The Boolean reply is returned directly without being logged.
			return (Boolean) this.taskManager.executeCommand(TYPE_GET_TIME_SHIFT, packageName, new Object[]{id});
		}
		
		int getActivationError(String packageName) {
			ThreadLogUtil.d(TAG, "getActivationError");
			int ret = (Integer) this.taskManager.executeCommand(TYPE_GET_ACTIVATION_ERROR, packageName, new Object[]{});
			ThreadLogUtil.d(TAG, "getActivationError ret : " + ret);
			return ret;
		}
		
		String getServiceStatus(String packageName, int index) {
			ThreadLogUtil.d(TAG, "getServiceStatus : " + packageName + " / " + index);
			// index selects which status string the command returns; the value is not logged.
			String ret = (String) this.taskManager.executeCommand(TYPE_GET_SERVICE_STATUS, packageName, new Object[]{index});
			ThreadLogUtil.d(TAG, "getServiceStatus end");
			return ret;
		}
		
		int getServiceQueryCacheSize(String packageName) {
			ThreadLogUtil.d(TAG, "getServiceQueryCacheSize");
			int ret = (Integer) this.taskManager.executeCommand(TYPE_GET_SERVICE_QUERY_CACHE_SIZE, packageName, new Object[]{});
			ThreadLogUtil.d(TAG, "getServiceQueryCacheSize ret : " + ret);
			return ret;
		}
		
		int getScrambleType(String packageName, int id) {
			ThreadLogUtil.d(TAG, "getScrambleType : " + packageName + " / " + id);
			// The Integer reply is returned directly without being logged.
			return (Integer) this.taskManager.executeCommand(TYPE_GET_SCRAMBLE_TYPE, packageName, new Object[]{id});
		}
		
		int getContentQueryCacheSize(String packageName) {
			ThreadLogUtil.d(TAG, "getContentQueryCacheSize");
			int ret = (Integer) this.taskManager.executeCommand(TYPE_GET_CONTENT_QUERY_CACHE_SIZE, packageName, new Object[]{});
			ThreadLogUtil.d(TAG, "getContentQueryCacheSize ret : " + ret);
			return ret;
		}
		
		boolean removeServerData(String packageName, int serverId) {
			ThreadLogUtil.d(TAG, "removeServerData : " + packageName + " / " + serverId);
			boolean ret = (Boolean) this.taskManager.executeCommand(TYPE_REMOVE_SERVER_DATA, packageName, new Object[]{serverId});
			ThreadLogUtil.d(TAG, "removeServerData ret : " + ret);
			return ret;
		}
		
		void removeAllQueryCache(String packageName) {
			ThreadLogUtil.d(TAG, "removeAllQueryCache");
			this.taskManager.executeCommand(TYPE_REMOVE_ALL_QUERY_CACHE, packageName, new Object[]{});
			ThreadLogUtil.d(TAG, "removeAllQueryCache end");
		}
		
		boolean setFftSize(String packageName, int size) {
			ThreadLogUtil.d(TAG, "setFftSize : " + packageName + " / " + size);
			boolean ret = (Boolean) this.taskManager.executeCommand(TYPE_SET_FFT_SIZE, packageName, new Object[]{size});
			ThreadLogUtil.d(TAG, "setFftSize ret : " + ret);
			return ret;
		}
		
		long getClientListSerialNumber(String packageName) {
			ThreadLogUtil.d(TAG, "getClientListSerialNumber");
			long ret = (Long) this.taskManager.executeCommand(TYPE_GET_CLIENT_LIST_SERIAL_NUMBER, packageName, new Object[]{});
			ThreadLogUtil.d(TAG, "getClientListSerialNumber ret : " + ret);
			return ret;
		}
		
		int[] getSignalFreqBins(String packageName, int count) {
			ThreadLogUtil.d(TAG, "getSignalFreqBins : " + packageName + " / " + count);
			// count is passed through to the command. The log prints the array reference, not its
			// contents.
			int[] ret = (int[]) this.taskManager.executeCommand(TYPE_GET_SIGNAL_FREQ_BINS, packageName, new Object[]{count});
			ThreadLogUtil.d(TAG, "getSignalFreqBins ret : " + ret);
			return ret;
		}
		
		boolean cancelRequestActivation(String packageName) {
			// Returns the Boolean reply of the cancel command without logging it.
			return (Boolean) this.taskManager.executeCommand(TYPE_CANCEL_REQUEST_ACTIVATE, packageName, new Object[]{});
		}
		
		int[] getNoiseFreqBins(String packageName, int count) {
			ThreadLogUtil.d(TAG, "getNoiseFreqBins : " + packageName + " / " + count);
			// Same pattern as getSignalFreqBins, using the noise command type.
			int[] ret = (int[]) this.taskManager.executeCommand(TYPE_GET_NOISE_FREQ_BINS, packageName, new Object[]{count});
			ThreadLogUtil.d(TAG, "getNoiseFreqBins ret : " + ret);
			return ret;
		}
		
		boolean updateServerToken(String packageName) {
			ThreadLogUtil.d(TAG, "updateServerToken");
			return (Boolean) this.taskManager.executeCommand(TYPE_UPDATE_SERVERTOKEN, packageName, new Object[]{});
		}
		
		boolean cancelUpdateServerToken(String packageName) {
			ThreadLogUtil.d(TAG, "cancelUpdateServerToken");
			return (Boolean) this.taskManager.executeCommand(TYPE_CANCEL_UPDATE_SERVERTOKEN, packageName, new Object[]{});
		}
		
		long getServerTokenSerialNumber(String packageName) {
			ThreadLogUtil.d(TAG, "getServerTokenSerialNumber");
			return (Long) this.taskManager.executeCommand(TYPE_GET_SERVER_TOKEN_SERIAL_NUMBER, packageName, new Object[]{});
		}
		
		double getConnectionTimeout(String packageName) {
			ThreadLogUtil.d(TAG, "getConnectionTimeout");
			// The Double reply is unboxed, so the command must return a non-null Double.
			double ret = (Double) this.taskManager.executeCommand(TYPE_GET_CONNECTION_TIMEOUT, packageName, new Object[]{});
			ThreadLogUtil.d(TAG, "getConnectionTimeout ret : " + ret);
			return ret;
		}
		
		int getSegmentSize(String packageName) {
			ThreadLogUtil.d(TAG, "getSegmentSize");
			int ret = (Integer) this.taskManager.executeCommand(TYPE_GET_SEGMENT_SIZE, packageName, new Object[]{});
			ThreadLogUtil.d(TAG, "getSegmentSize ret : " + ret);
			return ret;
		}
		
		int getFftSize(String packageName) {
			ThreadLogUtil.d(TAG, "getFftSize");
			int ret = (Integer) this.taskManager.executeCommand(TYPE_GET_FFT_SIZE, packageName, new Object[]{});
			ThreadLogUtil.d(TAG, "getFftSize ret : " + ret);
			return ret;
		}
		
		float getSignalLevel(String packageName) {
			ThreadLogUtil.d(TAG, "getSignalLevel");
			// The Float reply is unboxed, so the command must return a non-null Float.
			float ret = (Float) this.taskManager.executeCommand(TYPE_GET_SIGNAL_LEVEL, packageName, new Object[]{});
			ThreadLogUtil.d(TAG, "getSignalLevel ret : " + ret);
			return ret;
		}

		@Override
		public final void onFailed(int type) {
			ThreadLogUtil.d(TAG, "");
			synchronized (this.callbackList) {
				int num = this.callbackList.beginBroadcast();
				for (int index = 0; index < num; index++) {
					IInfosoundServiceCallback callback = (IInfosoundServiceCallback) this.callbackList.getBroadcastItem(index);				
					try {
						ThreadLogUtil.d(TAG, " notifyUpdatedServerList to : " + callback.getPackageName());
						callback.onUpdatedServerList(type);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				this.callbackList.finishBroadcast();				
			}
			
		}

		@Override
		public final void onDetail(int count, String packageName) {
			ThreadLogUtil.d(TAG, "onUpdatedClientList: " + count + " / " + packageName);
			synchronized (this.callbackList) {
				int num = this.callbackList.beginBroadcast();
				for (int index = 0; index < num; index++) {
					IInfosoundServiceCallback callback = (IInfosoundServiceCallback) this.callbackList.getBroadcastItem(index);				
					try {						
						String packageNamePre = callback.getPackageName();
						if (packageNamePre != null && packageNamePre.equals(packageName)) {
							ThreadLogUtil.d(TAG, " notifyUpdateServerToken to : " + callback.getPackageName());
							callback.onUpdatedClientList(count);
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				this.callbackList.finishBroadcast();				
			}
		}

		@Override
		public final void onKeyReceived(Key key, String packageName) {
			ThreadLogUtil.d(TAG, "");
			synchronized (this.callbackList) {
				int num = this.callbackList.beginBroadcast();
				
				byte[] encoded = SerializationUtil.serialize(key);
				
				for (int index = 0; index < num; index++) {
					IInfosoundServiceCallback callback = (IInfosoundServiceCallback) this.callbackList.getBroadcastItem(index);				
					try {						
						String packageNamePre = callback.getPackageName();
						if (packageNamePre != null && packageNamePre.equals(packageName)) {
							ThreadLogUtil.d(TAG, " notifyKeyChanged to : " + callback.getPackageName());
							callback.onKeyChanged(encoded);						
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				this.callbackList.finishBroadcast();				
			}
			
		}

		@Override
		public final void onEncryptedDataReceived(byte[] payLoad, List packageNames, byte[] info) {
			ThreadLogUtil.d(TAG, "onContentAddedWithPayLoad: " + Arrays.toString(payLoad));
			
			synchronized (this.callbackList) {
				int num = this.callbackList.beginBroadcast();
				for (int index = 0; index < num; index++) {
					IInfosoundServiceCallback callback = (IInfosoundServiceCallback) this.callbackList.getBroadcastItem(index);				
					try {
						String packageName = callback.getPackageName();
						if (isStringInList(packageName, packageNames)) {
					    	ThreadLogUtil.d(TAG, " notifyContentAddWithPayLoad to : " + callback.getPackageName());
							callback.onContentAddedWithPayLoad(payLoad, info);
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				this.callbackList.finishBroadcast();				
			}
		}
		
		@Override
		public final void onStatusChanged(boolean result, String packageName) {
			ThreadLogUtil.d(TAG, "onRegisterdApplication: " + result + " / " + packageName);
			synchronized (this.callbackList) {
				int num = this.callbackList.beginBroadcast();
				for (int index = 0; index < num; index++) {
					IInfosoundServiceCallback callback = (IInfosoundServiceCallback) this.callbackList.getBroadcastItem(index);				
					try {						
						String packageNamePre = callback.getPackageName();
						if (packageNamePre != null && packageNamePre.equals(packageName)) {
							ThreadLogUtil.d(TAG, " notifyRegisterdApplication to : " + callback.getPackageName());
							callback.onRegisteredApplication(result);
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				this.callbackList.finishBroadcast();				
			}
			
		}

		@Override
		public final void onResolveStateChanged(int state, int errorType, ErrorParcel errorParcel) {
			ThreadLogUtil.d(TAG, "");
			ThreadLogUtil.d(TAG, "notifyResolvingState : " + state + " / " + errorType+ " / " + errorParcel);
			synchronized (this.callbackList) {
				int num = this.callbackList.beginBroadcast();
				for (int index = 0; index < num; index++) {
					IInfosoundServiceCallback callback = (IInfosoundServiceCallback) this.callbackList.getBroadcastItem(index);				
					try {
						ThreadLogUtil.d(TAG, " notifyResolvingState to : " + callback.getPackageName());
						callback.onResolveStateChanged(state, errorType, SerializationUtil.serialize(errorParcel));
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				this.callbackList.finishBroadcast();				
			}
			
		}

		@Override
		public final void onError(ErrorParcel errorParcel) {
			ThreadLogUtil.d(TAG, "onRecordingError : " + errorParcel);
			synchronized (this.callbackList) {
				int num = this.callbackList.beginBroadcast();
				for (int index = 0; index < num; index++) {
					IInfosoundServiceCallback callback = (IInfosoundServiceCallback) this.callbackList.getBroadcastItem(index);				
					try {
						ThreadLogUtil.d(TAG, " notifyRecordingError to : " + callback.getPackageName());
						callback.onRecordingError(errorParcel);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				this.callbackList.finishBroadcast();				
			}
		}
		
		@Override
		public final void onWarningError(ErrorParcel errorParcel) {
			ThreadLogUtil.d(TAG, "onDetectingError : " + errorParcel);
			synchronized (this.callbackList) {
				int num = this.callbackList.beginBroadcast();
				for (int index = 0; index < num; index++) {
					IInfosoundServiceCallback callback = (IInfosoundServiceCallback) this.callbackList.getBroadcastItem(index);				
					try {
						ThreadLogUtil.d(TAG, " notifyDetectingError to : " + callback.getPackageName());
						callback.onDetectingError(errorParcel);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				this.callbackList.finishBroadcast();				
			}
		}
		
		@Override
		public final void onActivated(int contentId, int cacheSize, int contentSize, String packageName) {
			ThreadLogUtil.d(TAG, "onImportedCache : " + contentId + " / " + cacheSize + " / " + contentSize+ " / " + packageName);
			synchronized (this.callbackList) {
				int num = this.callbackList.beginBroadcast();
				for (int index = 0; index < num; index++) {
					IInfosoundServiceCallback callback = (IInfosoundServiceCallback) this.callbackList.getBroadcastItem(index);				
					try {
						String packageNamePre = callback.getPackageName();
						if (packageName == null || packageName.equals(packageNamePre)) {
							ThreadLogUtil.d(TAG, " notifyCacheImported to : " + callback.getPackageName());
							callback.onImportedCache(contentId, cacheSize, contentSize);
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				this.callbackList.finishBroadcast();				
			}
		}


		@Override
		public final void onIdsReceived(int[] ids, List packageNames) {
			ThreadLogUtil.d(TAG, "onContentDeleted : " + Arrays.toString(ids) + " / " + listToCsv(packageNames));
			synchronized (this.callbackList) {
				int num = this.callbackList.beginBroadcast();
				for (int index = 0; index < num; index++) {
					IInfosoundServiceCallback callback = (IInfosoundServiceCallback) this.callbackList.getBroadcastItem(index);				
					try {
						String packageName = callback.getPackageName();
						if (isStringInList(packageName, packageNames)) {
							ThreadLogUtil.d(TAG, " notifyContentDeleted to : " + callback.getPackageName());
							callback.onContentDeleted(ids);
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				this.callbackList.finishBroadcast();				
			}
		}



		@Override
		public final void onListReceived(int number, List packageNames, byte[] binary) {
			ThreadLogUtil.d(TAG, "");
			synchronized (this.callbackList) {
				int num = this.callbackList.beginBroadcast();
				for (int index = 0; index < num; index++) {
					IInfosoundServiceCallback component = (IInfosoundServiceCallback) this.callbackList.getBroadcastItem(index);
					try {
						String packageName = component.getPackageName();
						if (isStringInList(packageName, packageNames)) {
							ThreadLogUtil.d(TAG, " notifyContentAdd to : " + component.getPackageName());
							component.onContentAdded(number, binary);
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				this.callbackList.finishBroadcast();				
			}
		}


		@Override
		public final void onContentInfoReceived(String requestedPackageName, List packageNames, ContentInfoResult result) {
			ThreadLogUtil.d(TAG, "onSendContentInfo : " + requestedPackageName + " / " + listToCsv(packageNames) + " / " + result);
			
			synchronized (this.callbackList) {
				int num = this.callbackList.beginBroadcast();
				
				List alreadySentPackageName = new ArrayList();
				List requestedPackageNames = packageNames;
				
				// A non-null requestedPackageName replaces the package list with that single name,
				// so only the requester counts as allowed. For example, requester "a" with list
				// [a, b] allows only a.
				if (requestedPackageName != null) {
					requestedPackageNames = new ArrayList();
					requestedPackageNames.add(requestedPackageName);					
				}
				
				for (int index = 0; index < num; index++) {	// send to connected client		
					IInfosoundServiceCallback callback = (IInfosoundServiceCallback) this.callbackList.getBroadcastItem(index);
					String callbackPackageName = null;
					try {
						callbackPackageName = callback.getPackageName();
						if (callbackPackageName == null) {
							continue;
						}
						
						ContentInfoResult properResult = null;
						
						// An allowed client gets the result as is. A client that is named as the
						// result's requested package but is not allowed gets the result unchanged
						// only when its error type is 1, and otherwise gets the task manager's
						// error result. Every other client is skipped.
						if (isStringInList(callbackPackageName, requestedPackageNames)) {
							properResult = result;
						} else if (callbackPackageName.equals(result.getRequestedPackageName())) {
							ErrorParcel errorParcel = result.getError();
							if (errorParcel != null && errorParcel.getType() == 1) {
								properResult = result;
							} else {
								properResult = InfosoundServiceTaskManager.createErrorResultFrom(result);
							}
						} else {
							continue;
						}
						
						// Encrypted separately with each receiving client's own key; the bytes are
						// null when that client has no key.
						byte[] encrypted = encryptObjectForApp(properResult, callbackPackageName);
						
						ThreadLogUtil.d(TAG, " notifySendContent callback to : " + callback.getPackageName());
						
						// A connected client gets both the callback and the targeted broadcast
						// intent, in that order.
						callback.onSendContentInfo(properResult.getId(), encrypted);
						sendContentResultIntent(callbackPackageName, properResult.getId(), encrypted);						
						
						// A package is recorded only after both deliveries succeed. If the
						// callback throws RemoteException first, the package stays unrecorded, and
						// the second pass may send it an intent.
						alreadySentPackageName.add(callbackPackageName);
						
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}				
				// Callback items are released before the second pass, which uses only intents.
				this.callbackList.finishBroadcast();


				// The second pass considers only the requester and the result's requested package;
				// a null entry is skipped. For example, with requester a, result package b and
				// only a connected, b receives an intent.
				List allPackageNames = new ArrayList();
				allPackageNames.add(requestedPackageName);
				allPackageNames.add(result.getRequestedPackageName());
				
				for (int index = 0; index < allPackageNames.size(); index++) {	// send to the app which is not connected
					String targetClientPackageName = (String) allPackageNames.get(index);
					if (targetClientPackageName == null || isStringInList(targetClientPackageName, alreadySentPackageName)) {
						continue;
					}
					
					// This pass uses getProperContentInfoResult instead of the first pass's
					// error-type check. A package not in the allowed list therefore always
					// receives the type-7 copy here; in the example above, b gets that copy.
					ContentInfoResult properResult = getProperContentInfoResult(targetClientPackageName, requestedPackageNames, result);					
					
					byte[] encrypted = encryptObjectForApp(properResult, targetClientPackageName);

					ThreadLogUtil.d(TAG, " sendContentResultIntent to not connected client");
					sendContentResultIntent(targetClientPackageName, properResult.getId(), encrypted);						
					alreadySentPackageName.add(targetClientPackageName);
				}				
			}	
			
		}
		
		
		@Override
		public final void onServerListReceived(String requestedPackageName, List packageNames, int type, int state, String error) {
			ThreadLogUtil.d(TAG, "onWaitContentInfo : " + requestedPackageName + " / " + listToCsv(packageNames) + " / " + type + " / " + state+ " / " + error);
			synchronized (this.callbackList) {
				int num = this.callbackList.beginBroadcast();
				
				List requestedPackageNames = packageNames;
				
				if (requestedPackageName != null) {
					requestedPackageNames = new ArrayList();
					requestedPackageNames.add(requestedPackageName);					
				}
				
				for (int index = 0; index < num; index++) {						
					IInfosoundServiceCallback callback = (IInfosoundServiceCallback) this.callbackList.getBroadcastItem(index);
					try {
						String callbackPackageName = callback.getPackageName();
						if (callbackPackageName != null) {
							if (isStringInList(callbackPackageName, requestedPackageNames)) {
								ThreadLogUtil.d(TAG, " notifyWaitContent callback to : " + callback.getPackageName());
								callback.onWaitContentInfo(type, state, error);
								
							}
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				this.callbackList.finishBroadcast();								
			}
		}

		@Override
		public final void onMessage(int result, String verifiedPackageName) {
			ThreadLogUtil.d(TAG, "onSendVerifiedClientResult: " + result + " / " + verifiedPackageName);
			synchronized (this.callbackList) {
				int num = this.callbackList.beginBroadcast();
				for (int index = 0; index < num; index++) {
					IInfosoundServiceCallback callback = (IInfosoundServiceCallback) this.callbackList.getBroadcastItem(index);				
					try {						
						String packageName = callback.getPackageName();
						if (packageName != null && packageName.equals(verifiedPackageName)) {
							ThreadLogUtil.d(TAG, " notifySendVerifiedClientResult to : " + callback.getPackageName());
							callback.onSendVerifyClientResult(result);
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				this.callbackList.finishBroadcast();				
			}			
		}

	 	@Override
	 	public final void onDataReceived(int contentId, int position, List packageNames, byte[] obj) {
			ThreadLogUtil.d(TAG, "onContentUpdated : " + contentId + " / " + position + " / " + listToCsv(packageNames));

			synchronized (this.callbackList) {
				int num = this.callbackList.beginBroadcast();
				
				for (int index = 0; index < num; index++) {
					IInfosoundServiceCallback callback = (IInfosoundServiceCallback) this.callbackList.getBroadcastItem(index);
					try {
						String packageName = callback.getPackageName();
						if (isStringInList(packageName, packageNames)) {		
							ThreadLogUtil.d(TAG, " notifyContentUpdated to : " + callback.getPackageName());
							callback.onContentUpdated(contentId, position, obj);
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}					
				}				
				this.callbackList.finishBroadcast();		
			}		
		}
		
		@Override
		public final void onCompleted(int position) {
			ThreadLogUtil.d(TAG, "");
			
			synchronized (this.callbackList) {
				int num = this.callbackList.beginBroadcast();			
				for (int index = 0; index < num; index++) {
					IInfosoundServiceCallback callback = (IInfosoundServiceCallback) this.callbackList.getBroadcastItem(index);
					try {
						
						ThreadLogUtil.d(TAG, " notifyDecodeError to : " + callback.getPackageName());
						callback.onDecodeError(position);						
						
					} catch (RemoteException e) {
						e.printStackTrace();
					}					
				}				
				this.callbackList.finishBroadcast();
			}						

		}
		
		@Override
		public final void notifyServiceStateChangedEvent(ServiceState serviceState, int errorType,
				ErrorParcel errorParcel) {
			ThreadLogUtil.d(TAG, "onServiceStateChagned : " + serviceState + " / " + errorType + " / " + errorParcel);
			notifyServiceStateChanged(serviceState.getStateCode(), errorType, errorParcel);
		}

		@Override
		public final void onNotice(int token, String packageName) {
			ThreadLogUtil.d(TAG, "onUpdatedServerToken: " + token + " / " + packageName);
			
			synchronized (this.callbackList) {
				int num = this.callbackList.beginBroadcast();			
				for (int index = 0; index < num; index++) {
					IInfosoundServiceCallback callback = (IInfosoundServiceCallback) this.callbackList.getBroadcastItem(index);
					try {						
						String packageNamePre = callback.getPackageName();
						if (packageNamePre != null && packageNamePre.equals(packageName)) {
							ThreadLogUtil.d(TAG, " notifyUpdateServerToken to : " + callback.getPackageName());
							callback.onUpdatedServerToken(token);
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}					
				}				
				this.callbackList.finishBroadcast();
				
			}
			
		}


		@Override
		public final void onWarning(int callResult, String packageName) {
			ThreadLogUtil.d(TAG, "onActivated: " + callResult + " / " + packageName);
			synchronized (this.callbackList) {
				int num = this.callbackList.beginBroadcast();
				for (int index = 0; index < num; index++) {
					IInfosoundServiceCallback callback = (IInfosoundServiceCallback) this.callbackList.getBroadcastItem(index);				
					try {						
						String packageNamePre = callback.getPackageName();
						if (packageNamePre != null && packageNamePre.equals(packageName)) {
							ThreadLogUtil.d(TAG, " notifyActivated to : " + callback.getPackageName());
							callback.onActivated(callResult);
						}
						
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				this.callbackList.finishBroadcast();				
			}
		}


		@Override
		public final void onProgress(int startId) {
			ThreadLogUtil.d(TAG, "onProgress");
			stopSelf(startId);
		}
		
}
