package com.dalratix.android.infosound.service.api;

import android.content.Context;
import android.os.RemoteException;

import com.dalratix.android.infosound.service.api.contentinfo.ContentInfoResult;
import com.dalratix.android.infosound.service.api.error.ErrorParcel;
import com.dalratix.android.infosound.service.utility.SerializationUtil;

import java.security.Key;
import java.util.List;

/**
 * Methods of communicate with Service
 */
public class InfosoundService {

	/**
	 * Service ready flag
	 */
	/* package */static boolean serviceReady = false;

	/**
	 * Context
	 */
	private final Context context;

	/**
	 * Package name string
	 */
	private final String packageName;

	/**
	 * Service interface exposes to public
	 */
	private IInfosoundService service;

	/**
	 * Session key
	 */
	/* package */Key sessionKey = null;

	/**
	 * Callback Transfers
	 */
	private InfosoundServiceCallbackRelay callbackRelay;

	/**
	 * Constractor
	 * 
	 * @param context
	 *            Context reference
	 * @param service
	 *            Exposed Service method
	 */
	public InfosoundService(Context context, IInfosoundService service) {
		this.context = context;
		this.packageName = this.context.getPackageName();
		this.service = service;
		sessionKey = KeyStorage.loadKey(this.context);
	}

	/**
	 * Activation (synchronized)
	 * 
	 * @param serializedActivationSource
	 *            Serialized Activation object (access allowance certification
	 *            source)
	 * @return true if and only if activated
	 * @throws RemoteException
	 *             Remote access error
	 */
	public boolean activation(byte[] serializedActivationSource)
			throws RemoteException {
		byte[] encryptedSessionKey = service.activate(packageName,
				serializedActivationSource);
		boolean ret;
		if (encryptedSessionKey != null) {
			sessionKey = (Key) SerializationUtil.deserialize(encryptedSessionKey);
			ret = (sessionKey != null);
		} else {
			sessionKey = null;
			ret = false;
		}
		KeyStorage.saveKey(context, sessionKey);

		serviceReady = ret;
		return ret;
	}

	/**
	 * <p>
	 * Activation without client list. (synchronized)
	 * </p>
	 * 
	 * @param serializedActivationSource
	 *            Serialized certification data
	 * @param activateType
	 *            Activation type
	 * @return True if and only if succeeded
	 * @throws RemoteException
	 *             Remote access error
	 */
	public boolean activation(byte[] serializedActivationSource, int activateType)
			throws RemoteException {
		return activation(serializedActivationSource, activateType, null);
	}

	/**
	 * <p>
	 * Activation with client list, which is an optional method. (synchronized)
	 * </p>
	 * <p>
	 * If you don't need to specify the client id, set clientId-list to
	 * <strong>null</strong>.
	 * </p>
	 * 
	 * @param serializedActivationSource
	 *            Serialized certification data
	 * @param activateType
	 *            Activation type
	 * @param clientIds
	 *            List of executable function of the certification data. The
	 *            function number separated by comma.
	 * @return True if and only if succeeded
	 * @throws RemoteException
	 *             Remote access error
	 */
	public boolean activation(byte[] serializedActivationSource, int activateType,
			String clientIds) throws RemoteException {
		byte[] encryptedSessionKey = service.activateWithClientList(packageName,
				serializedActivationSource, activateType, clientIds);
		boolean ret;
		if (encryptedSessionKey != null) {
			sessionKey = (Key) SerializationUtil.deserialize(encryptedSessionKey);
			ret = (sessionKey != null);
		} else {
			sessionKey = null;
			ret = false;
		}
		KeyStorage.saveKey(context, sessionKey);

		serviceReady = ret;
		return ret;
	}

	/**
	 * Data import cancellation (asynchronism)
	 * 
	 * @param contentId
	 *            Category number under import process
	 * @throws RemoteException
	 *             Remote access error
	 */
	public void cancelImportCache(int contentId) throws RemoteException {
		service.cancelImportCache(packageName, contentId);
	}

	/**
	 * Cancelation of information acquisition (misspelled alias of
	 * {@link #cancelRequestContentInfo(int)})
	 * 
	 * @param contentId
	 *            Category number of information waiting for acquisition
	 * @throws RemoteException
	 *             Remote access error
	 */
	public void cancelRequesetContentInfo(int contentId) throws RemoteException {
		this.cancelRequestContentInfo(contentId);
	}

	/**
	 * Cancelation of information acquisition (misspelled alias of
	 * {@link #cancelRequestContentInfo(String, String)})
	 * 
	 * @param groupId
	 *            Group ID under information acquisition wait
	 * @param uniqueId
	 *            Unique ID of the wait target category under the group
	 * @throws RemoteException
	 *             Remote access error
	 */
	public void cancelRequesetContentInfo(String groupId, String uniqueId)
			throws RemoteException {
		cancelRequestContentInfo(groupId, uniqueId);
	}

	/**
	 * Cancelation of activation process (synchronized)
	 * 
	 * @return Method call result
	 * @throws RemoteException
	 *             Remote access error
	 */
	public boolean cancelRequestActivation() throws RemoteException {
		return service.cancelRequestActivation(packageName);
	}

	/**
	 * Cancelation of information acquisition (asynchronism)
	 * 
	 * @param contentId
	 *            Category number of information waiting for acquisition
	 * @throws RemoteException
	 *             Remote access error
	 */
	public void cancelRequestContentInfo(int contentId) throws RemoteException {
		if (serviceReady) {
			service.cancelReqestContentInfo(packageName, contentId);
		}
	}

	/**
	 * Cancelation of information acquisition (asynchronism)
	 * 
	 * @param groupId
	 *            Group ID under information acquisition wait
	 * @param uniqueId
	 *            Unique ID of the wait target category under the group
	 * @throws RemoteException
	 *             Remote access error
	 */
	public void cancelRequestContentInfo(String groupId, String uniqueId)
			throws RemoteException {
		if (serviceReady) {
			service.cancelReqestContentInfoWithUniqueId(packageName, groupId, uniqueId);
		}
	}

	/**
	 * Cancelation of server list update request (asynchronism)
	 * 
	 * @throws RemoteException
	 *             Remote access error
	 */
	public void cancelUpdateServerList() throws RemoteException {
		if (serviceReady) {
			service.cancelUpdateServerList(packageName);
		}
	}

	/**
	 * Cancelation of server update (synchronized)
	 * 
	 * @return Method call result. False if the service is not ready.
	 * @throws RemoteException
	 *             Remote access error
	 */
	public boolean cancelUpdateServerToken() throws RemoteException {
		if (!serviceReady) {
			return false;
		}

		return service.cancelUpdateServerToken(packageName);
	}

	/**
	 * Acquisition of activation error information (synchronized)
	 * 
	 * @return Error information
	 * @throws RemoteException
	 *             Remote access error
	 */
	public int getActivationError() throws RemoteException {
		return service.getActivationError(packageName);
	}

	/**
	 * Acquisition of Client list serial number (synchronized)
	 * 
	 * @return Serial Number
	 * @throws RemoteException
	 *             Remote access error
	 */
	public long getClientListSerialNumber() throws RemoteException {
		return service.getClientListSerialNumber(packageName);
	}

	/**
	 * Acquisition of communication timeout value (synchronized)
	 * 
	 * @return Communication timeout time
	 * @throws RemoteException
	 *             Remote access error
	 */
	public double getConnectionTimeout() throws RemoteException {
		return service.getConnectionTimeout(packageName);
	}

	/**
	 * Acquisition of executable category information list (synchronized)
	 * 
	 * @param groupId
	 *            Category group ID
	 * @return Unique ID list, or null if the service is not ready
	 * @throws RemoteException
	 *             Remote access error
	 */
	public List getContentIDList(String groupId) throws RemoteException {
		if (!serviceReady) {
			return null;
		}

		return service.getContentIDList(packageName, groupId);
	}

	/**
	 * Acquisition of executable category information list (synchronized)
	 * 
	 * @param groupIdList
	 *            List of groupID you wants to request
	 * @return List of unique ID, or null if the service is not ready
	 * @throws RemoteException
	 *             Remote access error
	 */
	public List getContentIDListWithMultiType(List groupIdList)
			throws RemoteException {
		if (!serviceReady) {
			return null;
		}

		return service.getContentIDListWithMultiType(packageName,
				groupIdList);
	}

	/**
	 * Acquisition of category information (synchronized)
	 * 
	 * @param categoryId
	 *            Category ID
	 * @param infoId
	 *            Information ID
	 * @return Category information result
	 * @throws RemoteException
	 *             Remote access error
	 */
	public ContentInfoResult getContentInfo(int categoryId, int infoId)
			throws RemoteException {
		if (!serviceReady || sessionKey == null) {
			return null;
		}

		ContentInfoResult ret = null;
		byte[] encryptedInfo = service.getContentInfo(packageName, categoryId,
				infoId);
		byte[] serializedInfo = null;
		if (encryptedInfo != null) {
			try {
				serializedInfo = CryptUtil.decrypt(encryptedInfo, sessionKey,
						CryptUtil.toIvParameterSpec("012345678901234"));
			} catch (CryptUtil.CryptUtilException e) {
				e.printStackTrace();
			}

			Object obj = SerializationUtil.deserialize(serializedInfo);
			ret = (ContentInfoResult) obj;
		}
		return ret;
	}

	/**
	 * Acquisition of category information (synchronized)
	 * 
	 * @param groupId
	 *            Group ID
	 * @param categoryId
	 *            Category ID
	 * @param infoId
	 *            Information ID
	 * @return Category information
	 * @throws RemoteException
	 *             Remote access error
	 */
	public ContentInfoResult getContentInfo(String groupId, String categoryId,
			int infoId) throws RemoteException {
		if (!serviceReady || sessionKey == null) {
			return null;
		}
		ContentInfoResult ret = null;
		byte[] encryptedInfo = service.getContentInfoWithUniqueId(packageName,
				groupId, categoryId, infoId);
		byte[] serializedInfo = null;
		if (encryptedInfo != null) {
			try {
				serializedInfo = CryptUtil.decrypt(encryptedInfo, sessionKey,
						CryptUtil.toIvParameterSpec("012345678901234"));
			} catch (CryptUtil.CryptUtilException e) {
				e.printStackTrace();
			}
			Object obj = SerializationUtil.deserialize(serializedInfo);
			ret = (ContentInfoResult) obj;
		}
		return ret;
	}

	/**
	 * Acquisition of content query cache size (synchronized)
	 * 
	 * @return Cache Memory size
	 * @throws RemoteException
	 *             Remote access error
	 */
	public int getContentQueryCacheSize() throws RemoteException {
		return service.getContentQueryCacheSize(packageName);
	}

	/**
	 * <p>
	 * Acquisition of parameter for event filtering.
	 * </p>
	 * 
	 * @return The parameter which mentioned above, or 0 if the service is not
	 *         ready.
	 * @throws RemoteException
	 *             Failed to connect to the information detector service.
	 */
	public int getEventFilterParam() throws RemoteException {
		return serviceReady ? service.getEventFilterParam(packageName) : 0;
	}

	/**
	 * Acquisition of FFT size (synchronized)
	 * 
	 * @return FFT size, or 0 if the service is not ready
	 * @throws RemoteException
	 *             Remote access error
	 */
	public int getFftSize() throws RemoteException {
		return serviceReady ? service.getFftSize(packageName) : 0;
	}

	/**
	 * Acquisition of last server list update time (synchronized)
	 * 
	 * @return Last updated time, or -1 if the service is not ready
	 * @throws RemoteException
	 *             Remote access error
	 */
	public long getLastServerListUpdatedTime() throws RemoteException {
		if (!serviceReady) {
			return -1;
		}
		return service.getLastServerListUpdatedTime(packageName);
	}

	/**
	 * Acquisition of needed frequency information for noise detection
	 * (synchronized)
	 * 
	 * @return FFT data number (* number of channels)
	 * @throws RemoteException
	 *             Remote access error
	 */
	public int[] getNoiseFreqBins(int channel) throws RemoteException {
		return serviceReady ? service.getNoiseFreqBins(packageName, channel) : null;
	}

	/**
	 * Acquisition of request remaining data size
	 * 
	 * @return Remaining data size
	 * @throws RemoteException
	 *             Remote access error
	 */
	public int getRemainRequestedDetectDataSize() throws RemoteException {
		return !serviceReady ? 0 : service.getRemainRequsetedDetectDataSize(packageName);
	}

	/**
	 * Acquisition of request remaining data size (misspelled alias of
	 * {@link #getRemainRequestedDetectDataSize()})
	 * 
	 * @return Remaining data size
	 * @throws RemoteException
	 *             Remote access error
	 */
	public int getRemainRequsetedDetectDataSize() throws RemoteException {
		return getRemainRequestedDetectDataSize();
	}

	/**
	 * Acquisition completion Assignment type (synchronized)
	 * 
	 * @return Assignment type
	 * @throws RemoteException
	 *             Remote access error
	 */
	public int getScrambleType(int decoderIndex) throws RemoteException {
		if (!serviceReady) {
			// scramble type reported while the service is not ready
			return 3;
		}

		return service.getScrambleType(packageName, decoderIndex);
	}

	/**
	 * Acquisition of segment size (synchronized)
	 * 
	 * @return Segment size, or 0 if the service is not ready
	 * @throws RemoteException
	 *             Remote access error
	 */
	public int getSegmentSize() throws RemoteException {
		return serviceReady ? service.getSegmentSize(packageName) : 0;
	}

	/**
	 * Acquisition of server token serial number (synchronized)
	 * 
	 * @return Serial number, or -1 if the service is not ready
	 * @throws RemoteException
	 *             Remote access error
	 */
	public long getServerTokenSerialNumber() throws RemoteException {
		if (!serviceReady) {
			return -1;
		}
		return service.getServerTokenSerialNumber(packageName);
	}

	/**
	 * Acquisition of cache memory size (synchronized)
	 * 
	 * @return Cache Memory size
	 * @throws RemoteException
	 *             Remote access error
	 */
	public int getServiceQueryCacheSize() throws RemoteException {
		return service.getServiceQueryCacheSize(packageName);
	}

	/**
	 * Acquisition of service delivery status (synchronized)
	 * 
	 * @param categoryId
	 *            Category ID
	 * @return Delivery state string
	 * @throws RemoteException
	 *             Remote access error
	 */
	public String getServiceStatus(int categoryId) throws RemoteException {
		return !serviceReady ? null : service.getServiceStatus(packageName, categoryId);
	}

	/**
	 * Acquisition of service version information (synchronized)
	 * 
	 * @return {@link InfosoundServiceUtil.Version} object
	 * @throws RemoteException
	 *             Remote access error
	 */
	public InfosoundServiceUtil.Version getServiceVersion() throws RemoteException {
		String version = service.getVersion();
		String[] majarMinor = version.split("\\.");
		return new InfosoundServiceUtil.Version(Integer.parseInt(majarMinor[0]),
				Integer.parseInt(majarMinor[1]));
	}

	/**
	 * Acquisition of needed frequency information for signal detection
	 * (synchronized)
	 * 
	 * @param channel
	 *            Channel
	 * @return FFT data number (* number of channels)
	 * @throws RemoteException
	 *             Remote access error
	 */
	public int[] getSignalFreqBins(int channel) throws RemoteException {
		return serviceReady ? service.getSignalFreqBins(packageName, channel) : null;
	}

	/**
	 * Getting the level of the intensity of the signal detected.
	 * 
	 * @return the level of the signal intensity, or <code>0</code> if the
	 *         service is not ready.
	 * @throws RemoteException
	 *             Failed to connect to the information detector service.
	 */
	public int getSignalIntensity() throws RemoteException {
		return serviceReady ? service.getSignalIntensity(packageName) : 0;
	}

	/**
	 * Acquisition of detected signal level (synchronized)
	 * 
	 * @return Detected signal level, or 0 if the service is not ready
	 * @throws RemoteException
	 *             Remote access error
	 */
	public float getSignalLevel() throws RemoteException {
		return serviceReady ? service.getSignalLevel(packageName) : 0;
	}

	/**
	 * Activation and client list judgment (synchronized)
	 * 
	 * @return Activation completion status
	 * @throws RemoteException
	 *             Remote access error
	 */
	public boolean isActivated() throws RemoteException {
		if (sessionKey == null) {
			return false;
		}

		return serviceReady && service.isActivated(packageName);
	}

	/**
	 * Acquisition of external data detection processing execution status
	 * (synchronized)
	 * 
	 * @return true if executing
	 * @throws RemoteException
	 *             Remote access error
	 */
	public boolean isDetectingFromData() throws RemoteException {
		return !serviceReady ? false : service.isDetectingFromData(packageName);
	}

	/**
	 * Acquisition of recording status (synchronized)
	 * 
	 * @return true if recording
	 * @throws RemoteException
	 *             Remote access error
	 */
	public boolean isRecording() throws RemoteException {
		return !serviceReady ? false : service.isRecording(packageName);
	}

	/**
	 * Acquisition of correction processing execution status (synchronized)
	 * 
	 * @return Correction processing execution status
	 * @throws RemoteException
	 *             Remote access error
	 */
	public boolean isResolving() throws RemoteException {
		return !serviceReady ? false : service.isResolving(packageName);
	}

	/**
	 * Acquisition of transmitted data whether it is group of TimeShift
	 * (synchronized)
	 * 
	 * @param categoryId
	 *            Category ID
	 * @return Transmitted data whether it is group of TimeShift
	 * @throws RemoteException
	 *             Remote access error
	 */
	public boolean isTimeShift(int categoryId) throws RemoteException {
		return !serviceReady ? false : service.isTimeShift(packageName, categoryId);
	}

	/**
	 * Delete of all category information (asynchronism)
	 * 
	 * @throws RemoteException
	 *             Remote access error
	 */
	public void removeAllContentInfo() throws RemoteException {
		if (serviceReady) {
			service.removeAllContentInfo(packageName);
		}
	}

	/**
	 * Removal of all cache (synchronized)
	 * 
	 * @throws RemoteException
	 *             Remote access error
	 */
	public void removeAllQueryCache() throws RemoteException {
		service.removeAllQueryCache(packageName);
	}

	/**
	 * Delete of category information (asynchronism)
	 * 
	 * @param categoryId
	 *            Category ID
	 * @throws RemoteException
	 *             Remote access error
	 */
	public void removeContentInfo(int categoryId) throws RemoteException {
		if (serviceReady) {
			service.removeContentInfo(packageName, categoryId);
		}
	}

	/**
	 * Release of server resource (synchronized)
	 * 
	 * @param categoryId
	 *            Category ID
	 * @return Method call result. True without calling the service if
	 *         categoryId is 0.
	 * @throws RemoteException
	 *             Remote access error
	 */
	public boolean removeServerData(int categoryId) throws RemoteException {
		if (categoryId == 0) {
			return true;
		}
		return service.removeServerData(packageName, categoryId);
	}

	/**
	 * <p>
	 * Activation request without client list. (Asynchronism)
	 * </p>
	 * 
	 * @param serializedActivationSource
	 *            Serialized certification data
	 * @param activateType
	 *            Activation type
	 * @return Method call result
	 * @throws RemoteException
	 *             Remote access error
	 */
	public boolean requestActivation(byte[] serializedActivationSource, int activateType)
			throws RemoteException {
		return requestActivation(serializedActivationSource, activateType, null);
	}

	/**
	 * <p>
	 * Activation request with client list, which is an optional method.
	 * (Asynchronism)
	 * </p>
	 * 
	 * @param serializedActivationSource
	 *            Serialized certification data
	 * @param activateType
	 *            Activation type
	 * @param clientIds
	 *            List of executable function of the certification data. The
	 *            function number separated by comma.
	 * @return Method call result
	 * @throws RemoteException
	 *             Remote access error
	 */
	public boolean requestActivation(byte[] serializedActivationSource, int activateType,
			String clientIds) throws RemoteException {
		return service.requestActivationWithClientList(packageName,
				serializedActivationSource, activateType, clientIds);
	}

	/**
	 * Acquisition of category information (asynchronism)
	 * 
	 * @param categoryId
	 *            Category ID
	 * @param infoId
	 *            Information ID
	 * @throws RemoteException
	 *             Remote access error
	 */
	public void requestContentInfo(int categoryId, int infoId) throws RemoteException {
		if (serviceReady) {
			service.requestContentInfo(packageName, categoryId, infoId);
		}
	}

	/**
	 * Acquisition of category information (asynchronism)
	 * 
	 * @param groupId
	 *            Group ID
	 * @param categoryId
	 *            Category ID
	 * @param infoId
	 *            Information ID
	 * @throws RemoteException
	 *             Remote access error
	 */
	public void requestContentInfo(String groupId, String categoryId, int infoId)
			throws RemoteException {
		if (serviceReady) {
			service.requestContentInfoWithUniqueId(packageName, groupId, categoryId,
					infoId);
		}
	}

	/**
	 * Detection from byte array data(Asynchronism)
	 * 
	 * @param data
	 *            External data array
	 * @return Method call result. False if the service is not ready.
	 * @throws RemoteException
	 *             When communication with service is unable.
	 */
	public boolean requestDetectFromData(byte[] data) throws RemoteException {
		return serviceReady ? service.requestDetectFromByteData(packageName, data) : false;
	}

	/**
	 * Detection from char data.(Asynchronism)
	 * 
	 * @param data
	 *            External data array
	 * @return Method call result. False if the service is not ready.
	 * @throws RemoteException
	 *             When communication with service is unable.
	 */
	public boolean requestDetectFromData(char[] data) throws RemoteException {
		return !serviceReady ? false : service.requestDetectFromCharData(packageName,
				data);
	}

	/**
	 * Detection from float data(Asynchronism)
	 * 
	 * @param data
	 *            External data array
	 * @return Method call result. False if the service is not ready.
	 * @throws RemoteException
	 *             When communication with service is unable.
	 */
	public boolean requestDetectFromData(float[] data) throws RemoteException {
		return !serviceReady ? false : service.requestDetectFromFloatData(packageName,
				data);
	}

	/**
	 * Detection from integer data.(Asynchronism)
	 * 
	 * @param data
	 *            External data array
	 * @return Method call result. False if the service is not ready.
	 * @throws RemoteException
	 *             When communication with service is unable.
	 */
	public boolean requestDetectFromData(int[] data) throws RemoteException {
		return !serviceReady ? false : service.requestDetectFromIntData(packageName, data);
	}

	/**
	 * Registration of Application information (synchronized)
	 * 
	 * @param usimId
	 *            USIM ID
	 * @param applicationName
	 *            Application name
	 * @param contact
	 *            Contact address
	 * @return Method call result
	 * @throws RemoteException
	 *             Remote access error
	 */
	public boolean setApplicationInfo(String usimId, String applicationName,
			String contact) throws RemoteException {
		return service.setApplicationInfo(packageName, usimId, applicationName, contact);
	}

	/**
	 * Registration of callback (synchronized)
	 * 
	 * @param callback
	 *            Callback implementation
	 * @return Method call result
	 * @throws RemoteException
	 *             Remote access error
	 */
	public boolean setCallback(Callback callback) throws RemoteException {
		callbackRelay = new InfosoundServiceCallbackRelay(this, context, packageName,
				callback);
		boolean ret = service.registerCallback(packageName, callbackRelay);
		if (!ret) {
			callbackRelay = null;
		}
		return ret;
	}

	/**
	 * Specifying the carrier frequency (Asynchronism)
	 * 
	 * @param index
	 *            carrier frequency
	 * @throws RemoteException
	 *             Remote access error
	 */
	public void setCarrierFreq(int index) throws RemoteException {
		if (serviceReady) {
			service.setCarrierFreq(packageName, index);
		}
	}

	/**
	 * Registration of communication timeout value (synchronized)
	 * 
	 * @param time
	 *            Communication timeout value specified
	 * @throws RemoteException
	 *             Remote access error
	 */
	public void setConnectionTimeout(double time) throws RemoteException {
		service.setConnectionTimeout(packageName, time);
	}

	/**
	 * Registration of content query cache size (synchronized)
	 * 
	 * @param cacheSize
	 *            Cache Memory size
	 * @throws RemoteException
	 *             Remote access error
	 */
	public void setContentQueryCacheSize(int cacheSize) throws RemoteException {
		service.setContentQueryCacheSize(packageName, cacheSize);
	}

	/**
	 * Specifying Assignment type
	 * 
	 * @param value
	 *            Assignment type
	 * @throws RemoteException
	 *             Remote access error
	 */
	public void setDecoderType(int value) throws RemoteException {
		if (serviceReady) {
			service.setDecoderType(packageName, value);
		}
	}

	/**
	 * <p>
	 * Registration of FFT size (Asynchronism)
	 * </p>
	 * 
	 * @param size
	 *            FFT size
	 * @return True when succeeded, false if the service is not ready.
	 * @throws RemoteException
	 *             Remote access error
	 */
	public boolean setFftSize(int size) throws RemoteException {
		return serviceReady ? service.setFftSize(packageName, size) : false;
	}

	/**
	 * Registration of service cache size (synchronized)
	 * 
	 * @param cacheSize
	 *            Cache Memory size
	 * @throws RemoteException
	 *             Remote access error
	 */
	public void setServiceQueryCacheSize(int cacheSize) throws RemoteException {
		service.setServiceQueryCacheSize(packageName, cacheSize);
	}

	/**
	 * <p>
	 * Starting detector process based on the specified sample rate and FFT
	 * size, without carrier frequency.
	 * </p>
	 * 
	 * @param sampleRate
	 *            Sampling frequency
	 * @param fftSize
	 *            FFT size
	 * @throws RemoteException
	 *             Remote access error
	 */
	public void startDetectFromData(int sampleRate, int fftSize) throws RemoteException {
		if (serviceReady) {
			service.startDetectFromDataWithoutCarrierFreq(packageName, sampleRate,
					fftSize);
		}
	}

	/**
	 * <p>
	 * Starting detector process with three parameters specified by yourself.
	 * </p>
	 * */
	public void startDetectFromData(int sampleRate, int fftSize, int optimizeLevel)
			throws RemoteException {
		if (serviceReady) {
			service.startDetectFromData(packageName, sampleRate, fftSize, optimizeLevel);
		}
	}

	/**
	 * Starting data import (asynchronism)
	 * 
	 * @param contentId
	 *            Category number to import
	 * @throws RemoteException
	 *             Remote access error
	 */
	public void startImportCache(int contentId) throws RemoteException {
		service.startImportCache(packageName, contentId);
	}

	/**
	 * Starting recording process without carrier frequency
	 * 
	 * @param sampleRate
	 *            Sampling frequency for recording
	 * @param fftSize
	 *            FFT size
	 * @return Method return. False when recording has not been successful.
	 * @throws RemoteException
	 *             Communication with Service is unable.
	 */
	public boolean startRecording(int sampleRate, int fftSize) throws RemoteException {
		return !serviceReady ? false : service.startRecordingWithoutCarrierFreq(
				packageName, sampleRate, fftSize);
	}

	/**
	 * <p>
	 * Starting recording process with three parameters specified by yourself.
	 * </p>
	 * 
	 * @param sampleRate
	 *            Sampling frequency for recording
	 * @param fftSize
	 *            FFT size
	 * @param optimizeLevel
	 *            Level of optimization
	 * @return Method return. False when recording has not been succcessful.
	 * @throws RemoteException
	 *             Failed to connect information detector service.
	 */
	public boolean startRecording(int sampleRate, int fftSize, int optimizeLevel)
			throws RemoteException {
		return !serviceReady ? false : service.startRecording(packageName, sampleRate,
				fftSize, optimizeLevel);
	}

	/**
	 * Stopping detector process (asynchronism)
	 * 
	 * @throws RemoteException
	 *             Remote access error
	 */
	public void stopDetectFromData() throws RemoteException {
		if (serviceReady) {
			service.stopDetectFromData(packageName);
		}
	}

	/**
	 * Stopping recording process.
	 * 
	 * @throws RemoteException
	 *             Remote access error
	 */
	public void stopRecording() throws RemoteException {
		if (serviceReady) {
			service.stopRecording(packageName);
		}
	}

	/**
	 * Cancelation of callback (synchronized)
	 * 
	 * @throws RemoteException
	 *             Remote access error
	 */
	public void unSetCallback() throws RemoteException {
		if (callbackRelay != null) {
			service.unRegisterCallback(packageName, callbackRelay);
			callbackRelay = null;
		}
	}

	/**
	 * Server list update request (asynchronism)
	 * 
	 * @throws RemoteException
	 *             Remote access error
	 */
	public void updateServerList() throws RemoteException {
		if (serviceReady) {
			service.updateServerList(packageName);
		}
	}

	/**
	 * Update of server (synchronized)
	 * 
	 * @return Method call result. False if the service is not ready.
	 * @throws RemoteException
	 *             Remote access error
	 */
	public boolean updateServerToken() throws RemoteException {
		return !serviceReady ? false : service.updateServerToken(packageName);
	}

	/**
	 * <p>
	 * If true specified, allowing the detected signal intensity to be obtained
	 * using {@link #getSignalIntensity()}.
	 * </p>
	 * 
	 * @param value
	 *            Whether it will be enabled or not.
	 * @throws RemoteException
	 *             Failed to connect to the information detector service.
	 */
	public void useSignalIntensity(boolean value) throws RemoteException {
		if (serviceReady) {
			service.useSignalIntensity(packageName, value);
		}
	}

	/**
	 * Determination of signal level usage(synchronized)
	 * 
	 * @param value
	 *            Determination of whether use signal level or not
	 * @throws RemoteException
	 *             Remote access error
	 */
	public void useSignalLevel(boolean value) throws RemoteException {
		service.useSignalLevel(packageName, value);
	}

	/**
	 * <p>
	 * Definition of Client ID determination target. Verification object's ID
	 * list represents as comma separated string.
	 * </p>
	 * 
	 * @param clientList
	 *            List of Client ID determination target
	 * @return Method return
	 * @throws RemoteException
	 *             Remote access error
	 */
	public int verifyClient(String clientList) throws RemoteException {
		return service.verifyClientWithClientList(packageName, clientList);
	}

	/**
	 * Determination of Client ID (synchronized)
	 * 
	 * @param consider_prof
	 *            Determination of whether consider to client's security
	 *            profile.
	 * @return Method return
	 * @throws RemoteException
	 *             Remote access error
	 */
	public int verifyClient(boolean consider_prof) throws RemoteException {
		return service.verifyClient(packageName, consider_prof);
	}

	/**
	 * Callback interface
	 * 
	 */
	public interface Callback {

		/**
		 * Activation
		 * 
		 * @param result
		 *            Result
		 */
		void onActivated(int result);

		/**
		 * Update of category information (delivery)
		 * 
		 * @param groupId
		 *            Group ID
		 * @param data
		 *            Information body
		 */
		void onContentAdded(int groupId, byte[] data);

		/**
		 * Update of group content information with payload
		 * 
		 * @param data
		 *            Information body
		 * @param payLoad
		 *            Payload of the information body
		 */
		void onContentAddedWithPayLoad(byte[] data, byte[] payLoad);

		/**
		 * Send information of the deleted content id
		 * 
		 * @param contentIdList
		 *            Deleted contentId list
		 */
		void onContentDeleted(int[] contentIdList);

		/**
		 * Update of category information (information body)
		 * 
		 * @param groupId
		 *            Group ID
		 * @param categoryId
		 *            Category ID
		 * @param data
		 *            Information body
		 * 
		 */
		void onContentUpdated(int groupId, int categoryId, byte[] data);

		/**
		 * Decoding error
		 * 
		 * @param error
		 *            Decoding error
		 */
		void onDecodeError(int error);

		/**
		 * <p>
		 * Notification of error occurences during detection.
		 * </p>
		 * 
		 * @param detectError
		 *            Error occurs during detection.
		 */
		void onDetectingError(ErrorParcel detectError);

		/**
		 * Notification of receiving import completion event by import processing
		 * 
		 * @param contentId
		 *            Category ID
		 * @param progress
		 *            Progress rate
		 * @param resultCount
		 *            Number of registration
		 */
		void onImportedCache(int contentId, int progress, int resultCount);

		/**
		 * Notification of error occurences during recording
		 * 
		 * @param inputError
		 *            Error occurs during recording
		 */
		void onRecordingError(ErrorParcel inputError);

		/**
		 * Transmission of application registration results
		 * 
		 * @param result
		 *            Result
		 */
		void onRegisteredApplication(boolean result);

		/**
		 * Indication of resolver state change
		 * 
		 * @param result
		 *            Result of attempt to change state.<br/>
		 * @param subState
		 *            Resolver sub state
		 * @param reason
		 *            Reason
		 * 
		 */
		void onResolveStateChanged(int result, int subState, ErrorParcel reason);

		/**
		 * Transmission of information back to the application
		 * 
		 * @param result
		 *            Result
		 * @param info
		 *            Information
		 */
		void onSendContentInfo(int result, ContentInfoResult info);

		/**
		 * Provision of notification that end a verification of the client using
		 * clientlist.
		 * 
		 * @param result
		 *            Result
		 */
		void onSendVerifyClientResult(int result);

		/**
		 * Update of service delivery state
		 * 
		 * @param categoryId
		 *            Category ID
		 * @param state
		 *            Status
		 * @param reason
		 *            Reason
		 */
		void onServiceStateChanged(int categoryId, int state, ErrorParcel reason);

		/**
		 * Notification of client list update via callback
		 * 
		 * @param result
		 *            Result
		 */
		void onUpdatedClientList(int result);

		/**
		 * Notification of server list update via callback
		 * 
		 * @param result
		 *            Result
		 */
		void onUpdatedServerList(int result);

		/**
		 * Notifiaction of server token update via callback
		 * 
		 * @param result
		 *            Result
		 */
		void onUpdatedServerToken(int result);

		/**
		 * Notifiaction of wait for information acquisitiaon via callback
		 * 
		 * @param groupId
		 *            Group ID
		 * @param categoryId
		 *            Category ID
		 * @param uniqueId
		 *            Unique ID
		 */
		void onWaitContentInfo(int groupId, int categoryId, String uniqueId);
	}
}
