/*
 * Runs one HTTP request, chosen by the operation number, on whatever thread calls run():
 * operations 5 and 6 send a GET, and 1 to 4 POST a JSON body with different keys. Each request
 * uses a fresh DefaultHttpClient stored in a field, so that abort() and closeConnection() can
 * reach it. The listener hears onBusyChanged(true) just before sending, a matching false
 * afterwards, and then one onRequestFinished call. That call carries a null status on success or a
 * mapped error code, together with the response and the passed-through resolveData and
 * cacheParams. Right after that callback the connection is shut down, so the response body must be
 * read, for example with readBody, inside the callback.
 */
package com.dalratix.android.infosound.service.connection;

import android.text.TextUtils;
import android.util.Log;

import com.dalratix.android.infosound.service.content.conductor.ContentConductor.CacheReferenceParams;
import com.dalratix.android.infosound.service.data.ContentResolveData;
import com.dalratix.android.infosound.service.server.ServerConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * en:WebAPIから情報を収集するためのクラス ja:WebAPIから情報を収集するためのクラス
 */
public final class Communicator implements Runnable {

  /**
   * run() assigns only the first six values, each from an exception type. The HTTP status is never
   * inspected, so any response that arrives reaches the listener with a null status.
   */
  public enum CommunicatorStatusCode {
    ERROR_CODE_CONNECTION_TIME_OUT, ERROR_CODE_CONNECTION_FAILURE_JSON, ERROR_CODE_CONNECTION_INTERRUPTION, ERROR_CODE_CONNECTION_PROTOCOL, ERROR_CODE_CONNECTION_UNKNOWN_HOST, ERROR_CODE_CONNECTION_EXCEPTION, ERROR_HTTP_STATUS_CODE_BAD
  }

  private final double                      timeoutSeconds;
  /**
   * This flag is true only from just before execute until run's finally block, which uses it to
   * send false only after true was sent.
   */
  private boolean                           busy                   = false;
  private String                            uniqueId               = null;
  private String                            code                   = null;
  private String                            id                     = null;
  private int                               operation;
  private int                               type;
  private String                            timeStamp;
  private CommunicatorListener              listener;
  /**
   * Volatile so that abort(), when called from another thread, sees the request that run()
   * created.
   */
  private volatile HttpPost                 postRequest            = null;
  private volatile HttpGet                  getRequest             = null;
  private HttpClient                        httpClient             = null;
  private ContentResolveData                resolveData;
  private String                            url;
  private String                            userAgent;
  private String                            providerCode;
  private CacheReferenceParams cacheParams;

  /**
   * Fits operations 1 and 2, whose POST bodies use type and id. uniqueId, code and timeStamp stay
   * null.
   */
  public Communicator(int operation, int type, String id, String providerCode,
      CommunicatorListener listener, String url, ContentResolveData resolveData,
      CacheReferenceParams cacheParams, String userAgent, double timeoutSeconds) {
    super();
    this.operation = operation;
    this.type = type;
    this.id = id;
    this.url = url;
    this.listener = listener;
    this.resolveData = resolveData;
    this.cacheParams = cacheParams;
    this.userAgent = userAgent;
    this.providerCode = providerCode;
    this.timeoutSeconds = timeoutSeconds;
  }

  /**
   * The id argument is stored as the URL, and timeStamp later drives If-Modified-Since.
   * providerCode, resolveData and cacheParams stay null, so the listener receives null for the
   * last two.
   */
  public Communicator(int operation, String id, String timeStamp, CommunicatorListener listener,
      String userAgent, double timeoutSeconds) {
    super();
    this.operation = operation;
    this.url = id;
    this.timeStamp = timeStamp;
    this.listener = listener;
    this.userAgent = userAgent;
    this.timeoutSeconds = timeoutSeconds;
  }

  /**
   * Fits operations 3 and 4, whose POST bodies use uniqueId and code. The numeric type stays 0 and
   * id stays null.
   */
  public Communicator(int operation, String uniqueId, String code, String providerCode,
      CommunicatorListener listener, String url, ContentResolveData resolveData,
      CacheReferenceParams cacheParams, String userAgent, double timeoutSeconds) {
    super();
    this.operation = operation;
    this.uniqueId = uniqueId;
    this.code = code;
    this.url = url;
    this.listener = listener;
    this.resolveData = resolveData;
    this.cacheParams = cacheParams;
    this.userAgent = userAgent;
    this.providerCode = providerCode;
    this.timeoutSeconds = timeoutSeconds;
  }

  /**
   * Response に入っているエンティティからレスポンスボディを読み込みそれを返す。
   */
  public static String readBody(HttpResponse response) {
    String responseBody = null;
    InputStream inputStream = null;
    InputStreamReader inputStreamReader = null;
    BufferedReader bufferedReader = null;
    try {
      // The request asked for gzip, so a gzip Content-Encoding means the entity must be
      // decompressed before reading.
      if (isGzipEncoded(response)) {
        inputStream = new GZIPInputStream(response.getEntity().getContent());
      } else {
        inputStream = response.getEntity().getContent();
      }
      // Decodes with the platform default charset and joins lines without separators, so "a\nb"
      // becomes "ab". On IllegalStateException or IOException, such as an already consumed entity,
      // the method returns null.
      inputStreamReader = new InputStreamReader(inputStream);
      bufferedReader = new BufferedReader(inputStreamReader);
      StringBuilder sb = new StringBuilder();
      String tempString;
      while ((tempString = bufferedReader.readLine()) != null) {
        sb.append(tempString);
      }
      responseBody = sb.toString();
    } catch (IllegalStateException e) {
      Log.e("Communicator", e.toString(), e);
    } catch (IOException e) {
      Log.e("Communicator", e.toString(), e);
    } finally {
      try {
        if (inputStream != null)
          inputStream.close();
        if (inputStreamReader != null)
          inputStreamReader.close();
        if (bufferedReader != null)
          bufferedReader.close();
      } catch (IOException e) {
        Log.e("Communicator", e.toString(), e);
      }

    }
    return responseBody;
  }

  /**
   * Matches "gzip" anywhere in the Content-Encoding value, so "x-gzip" counts too. A missing
   * header or an empty value gives false. The response must have an entity.
   */
  public static boolean isGzipEncoded(HttpResponse response) {
    Header encoding = response.getEntity().getContentEncoding();
    boolean isGzip = false;
    if (encoding != null) {
      String value = encoding.getValue();
      if (!TextUtils.isEmpty(value) && value.contains("gzip")) {
        isGzip = true;
      }
    }
    return isGzip;
  }

  private HttpResponse doPost2(JSONObject postData) throws JSONException, IOException {
      HttpResponse  response = null;
      httpClient = new DefaultHttpClient();
      configureParams(httpClient.getParams());

      postRequest = new HttpPost(url);
      // ProviderCode is added to the body only for URLs that ServerConfig.isHttps accepts.
      if (ServerConfig.isHttps(url)) {
        postData.put("ProviderCode", providerCode);
      }
      StringEntity postEntity;
      new StringBuilder("doPost() URL : ").append(url).append(", json=").append(postData);
      // The body is the JSON text encoded as UTF-8, sent under a form-urlencoded content type.
      postEntity = new StringEntity(postData.toString(), "UTF-8");
      postEntity.setContentType("application/x-www-form-urlencoded");
      postRequest.setEntity(postEntity);
      postRequest.setHeader("Accept-Encoding", "gzip");

      // 中断に備えHTTPClientを保持
      if (httpClient != null) {
        // Busy is raised before execute, so run's finally block still reports false if execute
        // throws.
        busy = true;
        listener.onBusyChanged(busy);
        response = httpClient.execute(postRequest);
      }
      return response;
  }

  /**
   * en:Configure URL Connection Paramerters ja:URL Connection Paramertersの設定
   */
  private void configureParams(HttpParams params) {
    new StringBuilder("ConnectionTimeout : ").append(timeoutSeconds);
    // Both the connect and the read timeouts use the same value, truncated to milliseconds: 2.5
    // seconds becomes 2500.
    HttpConnectionParams.setConnectionTimeout(params, (int)(timeoutSeconds * 1000));
    HttpConnectionParams.setSoTimeout(params, (int)(timeoutSeconds * 1000));

    new StringBuilder("UserAgent : ").append(userAgent);
    HttpProtocolParams.setUserAgent(params, userAgent);
  }

  private void closeConnection() {
    if (httpClient != null) {
      if (httpClient.getConnectionManager() != null) {
        synchronized (httpClient) {
          // Shutting down the connection manager releases its connections, after which the
          // response stream cannot be read.
          httpClient.getConnectionManager().shutdown();
        }
      }
    }
  }

  private HttpResponse doGet() throws IOException {
    HttpResponse response = null;
    httpClient = new DefaultHttpClient();
    // Configure Parameters
    HttpParams httpParameters = httpClient.getParams();
    this.configureParams(httpParameters);
    // Sent only when a timestamp was given. Default headers are added to every request made
    // through this client.
    if (!TextUtils.isEmpty(timeStamp)) {
      new StringBuilder("TIME STAMP:").append(timeStamp);
      ArrayList<Header> defHeaders = new ArrayList<Header>();
      defHeaders.add(new BasicHeader("If-Modified-Since", timeStamp));
      httpParameters.setParameter("http.default-headers", defHeaders);
    }

    new StringBuilder("doget() URL : ").append(url);
    getRequest = new HttpGet(url);
    getRequest.setHeader("Accept-Encoding", "gzip");

    // 中断に備えHTTPClientを保持
    if (httpClient != null && getRequest != null) {
      busy = true;
      listener.onBusyChanged(busy);

      response = httpClient.execute(getRequest);
    }
    return response;
  }

  /**
   * en:Abort ja:Abort
   */
  public final boolean abort() {
    // This may run on another thread while execute blocks, making the pending call fail with an
    // exception that run() maps to an error status. It always returns false, whether or not
    // anything was aborted.
    if (getRequest != null && !getRequest.isAborted()) {
      getRequest.abort();
    }
    if (postRequest != null && !postRequest.isAborted()) {
      postRequest.abort();
    }
    return false;
  }

  @Override
  public final void run() {
    // Reset at the start so a previous run cannot leave a stale true.
    busy = false;
    CommunicatorStatusCode statusCode = null;
    HttpResponse response = null;
    try {
      // An unknown operation sends nothing, so the listener gets a null status and a null
      // response.
      switch (operation) {
        case 5:
        case 6:
          response = doGet();
          break;
        case 1:
          JSONObject postData = new JSONObject();
          postData.put("Type", type);
          postData.put("ID", id);
          response = doPost2(postData);
          break;
        case 2:
          JSONObject postData1 = new JSONObject();
          postData1.put("ID", id);
          response = doPost2(postData1);
          break;
        case 3:
          JSONObject postData2 = new JSONObject();
          postData2.put("Code", code);
          // For operation 3 the "ID" key carries uniqueId, not id.
          postData2.put("ID", uniqueId);
          response = doPost2(postData2);
          break;
        case 4:
          JSONObject postData3 = new JSONObject();
          postData3.put("UniqueID", uniqueId);
          response = doPost2(postData3);
          break;
        default:
          break;
      }
    } catch (ConnectTimeoutException e) {
      Log.e("Communicator", e.toString(), e);
      statusCode = CommunicatorStatusCode.ERROR_CODE_CONNECTION_TIME_OUT;
    } catch (SocketTimeoutException e) {
      Log.e("Communicator", e.toString(), e);
      statusCode = CommunicatorStatusCode.ERROR_CODE_CONNECTION_TIME_OUT;
    } catch (SocketException e) {
      Log.e("Communicator", e.toString(), e);
      statusCode = CommunicatorStatusCode.ERROR_CODE_CONNECTION_INTERRUPTION;
    } catch (ClientProtocolException e) {
      Log.e("Communicator", e.toString(), e);
      statusCode = CommunicatorStatusCode.ERROR_CODE_CONNECTION_PROTOCOL;
    } catch (JSONException e) {
      Log.e("Communicator", e.toString(), e);
      statusCode = CommunicatorStatusCode.ERROR_CODE_CONNECTION_FAILURE_JSON;
    } catch (UnknownHostException e) {
      Log.e("Communicator", e.toString(), e);
      statusCode = CommunicatorStatusCode.ERROR_CODE_CONNECTION_UNKNOWN_HOST;
    } catch (IOException e) {
      Log.e("Communicator", e.toString(), e);
      statusCode = CommunicatorStatusCode.ERROR_CODE_CONNECTION_EXCEPTION;
    } catch (Exception e) {
      Log.e("Communicator", e.toString(), e);
      statusCode = CommunicatorStatusCode.ERROR_CODE_CONNECTION_EXCEPTION;
    } finally {
      if (busy) {
        busy = false;
        listener.onBusyChanged(busy);
      }

      // Called exactly once per run, even after a failure. Whenever an exception was caught, the
      // response is null.
      listener.onRequestFinished(statusCode, operation, response, resolveData, cacheParams);
      // リクエスト完了後にいろいろ解放
      abort();
      closeConnection();
      httpClient = null;
      postRequest = null;
      getRequest = null;
    }
  }
}
