package com.dalratix.android.infosound.service.api;

import android.content.Context;

import com.dalratix.android.infosound.service.api.contentinfo.ContentInfoResult;
import com.dalratix.android.infosound.service.api.error.ErrorParcel;
import com.dalratix.android.infosound.service.utility.SerializationUtil;

import java.security.Key;

/**
 * The client's callback binder, registered with the service by
 * {@link InfosoundService#setCallback(InfosoundService.Callback)}. It turns what the service sends
 * back into objects (content info decrypted with the session key, error parcels deserialized),
 * takes a changed session key, and hands every event to the application's
 * {@link InfosoundService.Callback}.
 */
final class InfosoundServiceCallbackRelay extends IInfosoundServiceCallback.Stub {

	/**
	 * Holds the session key that content info is encrypted with.
	 */
	private final InfosoundService owner;

	private final Context context;

	private final String packageName;

	private final InfosoundService.Callback callback;

	InfosoundServiceCallbackRelay(InfosoundService owner, Context context,
			String packageName, InfosoundService.Callback callback) {
		this.owner = owner;
		this.context = context;
		this.packageName = packageName;
		this.callback = callback;
	}

	@Override
	public String getPackageName() {
		// The service sends each event only to the packages it concerns, by this name.
		return packageName;
	}

	@Override
	public void onServiceStateChanged(int serviceId, int stateId, byte[] serialize) {
		callback.onServiceStateChanged(serviceId, stateId,
				(ErrorParcel) SerializationUtil.deserialize(serialize));
	}

	@Override
	public void onDecodeError(int reasonId) {
		callback.onDecodeError(reasonId);
	}

	@Override
	public void onRecordingError(ErrorParcel errorObject) {
		callback.onRecordingError(errorObject);
	}

	@Override
	public void onDetectingError(ErrorParcel errorObject) {
		callback.onDetectingError(errorObject);
	}

	@Override
	public void onResolveStateChanged(int actionId, int stateId, byte[] result) {
		callback.onResolveStateChanged(actionId, stateId,
				(ErrorParcel) SerializationUtil.deserialize(result));
	}

	@Override
	public void onContentAdded(int type, byte[] contentId) {
		callback.onContentAdded(type, contentId);
	}

	@Override
	public void onContentDeleted(int[] deleteId) {
		callback.onContentDeleted(deleteId);
	}

	@Override
	public void onContentUpdated(int type, int updatedCount, byte[] contentId) {
		callback.onContentUpdated(type, updatedCount, contentId);
	}

	@Override
	public void onSendContentInfo(int type, byte[] message) {
		// Encrypted by the service with this application's session key and the same IV string as
		// getContentInfo. Without a key, or when decryption fails, the application gets null.
		ContentInfoResult info = null;
		final Key key = owner.sessionKey;
		if (key != null) {
			try {
				info = (ContentInfoResult) CryptUtil.decryptObject(message, key,
						CryptUtil.toIvParameterSpec("012345678901234"));
			} catch (CryptUtil.CryptUtilException e) {
				e.printStackTrace();
			}
		}
		callback.onSendContentInfo(type, info);
	}

	@Override
	public void onUpdatedServerList(int serverId) {
		callback.onUpdatedServerList(serverId);
	}

	@Override
	public void onContentAddedWithPayLoad(byte[] contentId, byte[] payLoad) {
		callback.onContentAddedWithPayLoad(contentId, payLoad);
	}

	@Override
	public void onWaitContentInfo(int type, int code, String text) {
		callback.onWaitContentInfo(type, code, text);
	}

	@Override
	public void onImportedCache(int safeMode, int resId, int packageId) {
		callback.onImportedCache(safeMode, resId, packageId);
	}

	@Override
	public void onSendVerifyClientResult(int result) {
		callback.onSendVerifyClientResult(result);
	}

	@Override
	public void onRegisteredApplication(boolean state) {
		callback.onRegisteredApplication(state);
	}

	@Override
	public void onKeyChanged(byte[] privateKey) {
		// The new session key arrives serialized, as the activate reply does, and is taken the
		// same way: kept, stored, and the service counts as ready while there is a key.
		owner.sessionKey = (Key) SerializationUtil.deserialize(privateKey);
		KeyStorage.saveKey(context, owner.sessionKey);
		InfosoundService.serviceReady = (owner.sessionKey != null);
	}

	@Override
	public void onActivated(int activeStatus) {
		callback.onActivated(activeStatus);
	}

	@Override
	public void onUpdatedServerToken(int serverToken) {
		callback.onUpdatedServerToken(serverToken);
	}

	@Override
	public void onUpdatedClientList(int result) {
		callback.onUpdatedClientList(result);
	}
}
