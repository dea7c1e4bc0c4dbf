/*
 * Matches incoming frames or request ids against app configurations stored in the AppInfoDatabase
 * singleton, and posts provider-info requests over HTTP. filterFrames narrows the configs using
 * each one's AcceptRange entries. findBestMatch then picks a single config by AcceptMessage type,
 * priority and cachedSerial. A lazily built cache maps frame codes to an expected frame length and
 * a scramble value; isFrameValid and getFrameValue read this cache. The save and remove methods
 * rebuild the cache after each database write.
 */
package com.dalratix.android.infosound.service.frame;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.dalratix.android.infosound.service.ContentRequest;
import com.dalratix.android.infosound.service.data.ContentAcceptConfig;
import com.dalratix.android.infosound.service.utility.DeviceIdUtil;
import com.dalratix.android.infosound.service.utility.JsonUtil;
import com.dalratix.android.infosound.service.utility.UserAgent;
import com.dalratix.dsp.table.FilterTables;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

public final class ApplicationDataManager {

	private Context context = null;
	/**
	 * Maps a frame code to a FrameEntry holding the expected frame length and scramble value; it
	 * stays null until loadFrameMap first runs.
	 */
	private SparseArray cache;
	private final int connectionTimeoutMs = 5000;

	public ApplicationDataManager(Context context) {
		this.context = context;
	}

	/**
	 * Compares the two strings as base-16 numbers, so "0A" versus "9" compares 10 with 9, not the
	 * text. Null or empty input returns 0, and non-hex text throws NumberFormatException.
	 */
	private synchronized int compareHex(String first, String second) {
		if ((first == null) || (second == null)
				|| (first.length() == 0) || (second.length() == 0)) {
			return 0;
		} else {
			return new BigInteger(first, 16).compareTo(new BigInteger(
					second, 16));
		}
	}

	// 加载到程序缓存中
	private SparseArray loadFrameMap(boolean reload) {
		// The map is rebuilt only on an explicit reload or the first call; otherwise the existing
		// cache is returned as is.
		if ((reload) || (this.cache == null)) {
			ContentAcceptConfig[] configs = AppInfoDatabase
					.getInstance(this.context).getAllAppInfo();	// 获取所有应用数据
			if (configs == null) {
				// With no stored configs, a fresh empty map is returned and this.cache is left
				// unchanged.
				return new SparseArray();
			}
			HashMap scrambleMap = new HashMap();	// 哈希表
			for (ContentAcceptConfig config : configs) {
				// Scramble maps are merged with putAll, so for a duplicate key the config that
				// comes later wins.
				scrambleMap.putAll(config.getScrambleMap());
			}
			if (this.cache == null) {
				this.cache = new SparseArray();
			}
			this.cache.clear();
			Iterator iterator = scrambleMap.keySet().iterator();
			while (true) {
				if (!iterator.hasNext()) {
					break;
				}
				String key = (String) iterator.next();
				// Each key carries both a code and a length, which FilterTables parses out. Keys
				// that parse to the same code overwrite each other in the cache.
				int code = FilterTables.parseCode(key);
				int length = FilterTables.parseLength(key);
				int value = ((Integer) scrambleMap.get(key)).intValue();
				this.cache.put(code, new FrameEntry(length, value));
			}
		}
		return this.cache;
	}

	/**
	 * Picks one config from those filterFrames returns, whose AcceptMessage Type equals
	 * messageType or is "*". A candidate replaces the current best only if its priority is not
	 * lower and its cachedSerial is higher.
	 */
	private synchronized ContentAcceptConfig findBestMatch(
			byte[] frame, String requestId, String code, String messageType) {
		int priority = 0;
		// 过滤查找帧
		ContentAcceptConfig[] configs = filterFrames(
				frame, requestId, code);
		ContentAcceptConfig bestMatch = null;
		if ((configs == null) || (configs.length == 0)) {
			return bestMatch;
		}
		for (int i = 0; i < configs.length; ++i) {
			List<String> messages = JsonUtil.getStringArray(
					configs[i].primaryConfig,
					"AcceptMessage");	// 获取字符串数组
			messages.addAll(JsonUtil.getStringArray(
					configs[i].secondaryConfig, "AcceptMessage"));
			// A config with no AcceptMessage entries is still a candidate, with priority 0.
			if (messages.isEmpty()) {
				if (bestMatch == null) {
					bestMatch = configs[i];
					priority = 0;
				} else {
					if((priority <= 0) && (bestMatch.cachedSerial < configs[i].cachedSerial)){
						bestMatch = configs[i];
						priority = 0;
					}
				}
				continue;
			}
			for (int j = 0; j < messages.size(); ++j) {
				String type = JsonUtil.getString(messages.get(j), "Type",
						null);
				// An entry with no Priority counts as -1.
				int messagePriority = JsonUtil.getInt(messages.get(j), "Priority", -1);
				if ("*".equals(type) || (type != null && type.equals(messageType))) {
					if (bestMatch == null) {
						bestMatch = configs[i];
						priority = messagePriority;
					} else if((priority <= messagePriority) && (bestMatch.cachedSerial < configs[i].cachedSerial)){
						bestMatch = configs[i];
						priority = messagePriority;
					}
				}
			}
		}
		return bestMatch;
	}

	// 过滤查找帧
	private synchronized ContentAcceptConfig[] filterFrames(
			byte[] frame, String requestId, String code) {
		new StringBuilder("getFilteredFrame: frame=")
				.append(Arrays.toString(frame))
				.append(", requestId=").append(requestId).append(", code=")
				.append(code);

		// Filtering needs either a frame, or both a requestId and a code.
		if ((frame == null)
				&& ((requestId == null) || (code == null))) {
			return null;
		}

		ContentAcceptConfig[] configs = AppInfoDatabase
				.getInstance(this.context).getAllAppInfo();
		if (configs == null) {
			return null;
		}

		ArrayList<ContentAcceptConfig> matched = new ArrayList<ContentAcceptConfig>();

		boolean put = false;
		int assignId = 0;
		// When a frame is given, it is checked against the cache and encrypted with its scramble
		// value if it is valid. requestId is then replaced by the encrypted name even when the
		// frame is invalid.
		if (frame != null) {
			ContentRequest request = new ContentRequest(
					frame, null, null, true);	// 内容请求
			if (isFrameValid(request)) {
				assignId = getFrameValue(request);
				request.encrypt(assignId);
				put = true;
			}
			requestId = request.getEncryptedName();
		}

		// 检索所有帧数据
		for (int i = 0; i < configs.length; ++i) {
			boolean hasPrimaryRange = JsonUtil.hasKey(configs[i].primaryConfig,
					"AcceptRange");
			boolean hasSecondaryRange = JsonUtil.hasKey(
					configs[i].secondaryConfig, "AcceptRange");
			// AcceptRange entries from both the primary and secondary config are checked. A config
			// with none in either is matched unconditionally.
			if ((hasPrimaryRange) || (hasSecondaryRange)) {
				List<String> ranges = JsonUtil.getStringArray(
						configs[i].primaryConfig,
						"AcceptRange");
				ranges.addAll(JsonUtil.getStringArray(
						configs[i].secondaryConfig,
						"AcceptRange"));
				int j = 0;
				for (int k = 0; k < ranges.size(); ++k) {
					String assignCode = JsonUtil.getString(ranges.get(k),
							"AssignCode", null);
					// A range is skipped unless its AssignCode is "*", or it matches the frame
					// through FilterTables, or it equals the code argument.
					if ((!assignCode.equals("*")) && ((frame == null)
							|| (!FilterTables.matchesAssignCode(frame, assignCode, put,
									assignId)))
							&& (!assignCode.equals(code))) {
						continue;
					}
					String begin = JsonUtil.getString(ranges.get(k), "Begin",
							null);
					String end = JsonUtil.getString(ranges.get(k), "End",
							null);
					// Because && binds tighter than ||, this test is true when requestId lies
					// outside Begin to End. "*" leaves a bound open, and an empty bound counts as
					// outside. Example: with Begin "0A", End "1F" and requestId "0F", 10 ≤ 15 ≤
					// 31, so the test is false and the else branch matches.
					if ((TextUtils.isEmpty(begin)) || (TextUtils.isEmpty(end))
							|| (!begin.equals("*"))
							&& (compareHex(begin, requestId) > 0)
							|| (!end.equals("*"))
							&& (compareHex(end, requestId) < 0)) {
						// When requestId is outside the range, it can still match through an exact
						// entry in that range's Bundle list.
						Iterator bundles = JsonUtil.getStringArray(
								ranges.get(k), "Bundle").iterator();
						while (bundles.hasNext()) {
							String bundle = (String) bundles.next();
							if (requestId.equals(bundle)) {
								matched
										.add(configs[i]);
								// j records a Bundle hit so the range loop stops too, which adds
								// each config at most once.
								j = 1;
								break;
							}
						}
						if (j != 0) {
							break;
						}
					} else {
						matched
								.add(configs[i]);
						break;
					}
				}
			} else {
				matched.add(configs[i]);
			}
		}
		// An empty result is returned as null rather than as an empty array.
		if (matched.size() > 0) {
			return matched
					.toArray(new ContentAcceptConfig[matched
							.size()]);
		}
		return null;
	}

	public final synchronized ContentAcceptConfig getApplicationData(
			String name) {
		return AppInfoDatabase.getInstance(this.context).getAppInfo(
				name);
	}

	public final synchronized ContentAcceptConfig findApplicationData(
			String requestId, String code, String messageType) {
		// All three arguments must be non-empty before matching by requestId and code.
		if ((TextUtils.isEmpty(requestId))
				|| (TextUtils.isEmpty(code))
				|| (TextUtils.isEmpty(messageType))) {
			return null;
		}
		return findBestMatch(null, requestId, code, messageType);
	}

	public final synchronized ContentAcceptConfig findApplicationDataForFrame(
			byte[] frame, String messageType) {
		if ((frame == null) || (frame.length == 0)
				|| (TextUtils.isEmpty(messageType))) {
			return null;
		}
		return findBestMatch(frame, null, null, messageType);
	}

	/**
	 * Posts a JSON body to url and returns the response. It returns null if any exception is
	 * thrown, after logging it.
	 */
	public final synchronized HttpResponse requestProviderInfo(
			String providerCode, String url, int timeoutSeconds) {
		HttpResponse result = null;
		DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
		HttpPost post = new HttpPost(url);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ProviderCode", providerCode);
		params.put("Platform", "Android");
		// ISUV is the MD5 hex of the device id.
		params.put("ISUV", UserAgent.md5Hex(DeviceIdUtil.getDeviceId2(this.context)));

		JSONObject json = new JSONObject(params);
		try {
			StringEntity entity = new StringEntity(
					json.toString(), "UTF-8");
			entity.setContentType("application/json");
			post.setEntity(entity);

			HttpConnectionParams.setConnectionTimeout(
					defaultHttpClient.getParams(), connectionTimeoutMs);
			// The socket timeout is given in seconds and converted to milliseconds, so 10 becomes
			// 10000. The connection timeout is fixed at 5000 ms.
			HttpConnectionParams.setSoTimeout(defaultHttpClient.getParams(),
					timeoutSeconds * 1000);

			HttpResponse execute = defaultHttpClient
					.execute(post);
			result = execute;
		} catch (UnsupportedEncodingException e) {
			Log.e("ApplicationManager",
					e.toString());
		} catch (ClientProtocolException e) {
			Log.e("ApplicationManager",
					e.toString());
		} catch (IOException e) {
			Log.e("ApplicationManager", e.toString());
		} catch (Exception e) {
			Log.e("ApplicationManager", e.toString());
		} finally {
			// Runs on both success and failure: the request is aborted if still open, and the
			// client's connection manager is shut down.
			if (!post.isAborted()) {
				post.abort();
			}
			if (defaultHttpClient.getConnectionManager() != null) {
				defaultHttpClient.getConnectionManager().shutdown();
			}
		}
		return result;
	}

	public final boolean isFrameValid(ContentRequest request) {
		boolean valid = false;
		byte[] data = request.getData();
		if (data == null) {
			valid = false;
		} else {
			SparseArray frameMap = loadFrameMap(false);
			FrameEntry frame = (FrameEntry) frameMap
					.get(request.getCode());
			if (frame != null) {
				byte[] encoded = request.getEncodedData();
				// A frame is valid only when its encoded length equals the length cached for the
				// request's code.
				if (encoded.length == frame.frameLength) {
					valid = true;
				}
			}
		}
		return valid;
	}

	public final synchronized boolean setApplicationData2(
			ContentAcceptConfig config) {
		new StringBuilder("setApplicationData():")
				.append(config.name);
		int result = AppInfoDatabase.getInstance(this.context).saveAppInfo(
				config);
		// The cache is rebuilt so frame checks see the saved scramble map. The method returns true
		// only when the database reports 1.
		loadFrameMap(true);
		return result == 1;
	}

	public final synchronized ContentAcceptConfig[] getMatchingApplicationData(
			byte[] frame) {
		return filterFrames(frame, null, null);
	}

	/**
	 * Uses the same lookup as isFrameValid. It returns the cached scramble value for a valid frame
	 * and 0 otherwise.
	 */
	public final int getFrameValue(ContentRequest request) {
		byte[] data = request.getData();
		if (data == null) {
			return 0;
		}
		SparseArray frameMap = loadFrameMap(false);
		FrameEntry frame = (FrameEntry) frameMap
				.get(request.getCode());
		if (frame != null) {
			byte[] encoded = request.getEncodedData();
			if (encoded.length == frame.frameLength) {
				return frame.scrambleValue;
			}
		}
		return 0;
	}

	public final synchronized boolean removeApplicationData(
			String name) {
		int result = AppInfoDatabase.getInstance(this.context).deleteAppInfo(
				name);
		// The cache is rebuilt after deletion, so the removed config's scramble entries stop
		// affecting frame checks.
		loadFrameMap(true);
		return result == 1;
	}
}
