/*
 * Downloads one URL into a file on a background thread through AsyncTask. doInBackground passes
 * the URL to startDownload, which opens the target file and hands the stream to download. download
 * builds the HTTP client, sends the GET request, streams a 200 body into the file and publishes
 * progress as it goes. onProgressUpdate, onPostExecute and onCancelled then forward the results to
 * the DownloadCallback on the UI thread. While the request runs, download fills statusCode,
 * serverDate and contentLength and keeps the live request in a field. isuvVersion and
 * ifModifiedSince are read when the request is built, so setIsuvVersion and the constructor
 * timestamp only matter before the task is executed.
 */
package com.dalratix.android.infosoundbrowser.control;

import android.os.AsyncTask;
import android.os.Build;

import com.dalratix.android.infosoundbrowser.utility.DigestUtil;
import com.dalratix.android.infosoundbrowser.utility.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * ファイルダウンロードクラス<br>
 * 非同期で動作する。
 *
 */

@SuppressWarnings("rawtypes")
public class DownloadTask extends AsyncTask {

	/**
	 * データ保存するファイル
	 */
	protected File file = null;

	/** リスナ */
	protected DownloadCallback listener = null;

	// キャンセル時に接続を閉じるため、
	// 利用しているダウンロードリクエストを内部保持
	private HttpGet request = null;

	/**
	 * ISUVバージョン
	 */
	private String isuvVersion;

	/**
	 * プログレスが進行中時、%値を渡すかどうか。<br>
	 * true: %値<br>
	 * false: ファイルサイズ値<br>
	 */
	private boolean progressAsPercent = false;

	/**
	 * タイムスタンプ。<br>
	 * HttpGetクライアントに渡す<br>
	 */
	private String ifModifiedSince = "";

	/**
	 * ステータスコード
	 */
	private int statusCode = 0;

	/**
	 * サーバー日付け
	 */
	private String serverDate = "";

	/**
	 * コンテンツサイズ.<br>
	 * 未取得時 0.
	 */
	private long contentLength = 0;

	/**
	 * コンストラクタ
	 * @param file ダウンロードデータの保存先ファイル
	 */
	public DownloadTask(File file) {
		LogUtil.debug("DownloadTask", "DownloadTask:" + file);
		// Without a timestamp, ifModifiedSince stays empty, so the file is opened for overwrite
		// and no If-Modified-Since header is sent.
		this.file = file;
	}

	/**
	 * コンストラクタ
	 * @param file ダウンロードデータの保存先ファイル
	 * @param timeStamp タイムスタンプ
	 */
	public DownloadTask(File file, String timeStamp) {
		LogUtil.debug("DownloadTask", "DownloadTask:" + file + "/"
				+ timeStamp);
		this.file = file;
		// A non-empty timestamp makes startDownload open the file in append mode and adds an
		// If-Modified-Since header; a 304 reply then yields the existing file's path.
		this.ifModifiedSince = timeStamp;

	}

	/**
	 * コンテンツ本体の取得<br>
	 * @param url URL
	 * @return 保存したファイルの絶対パス、失敗時 null
	 */
	private String download(String url, FileOutputStream fileOutputStream) {
		// res stays null on every failure path: a body size of zero or less, cancellation, a
		// status other than 200 or 304, and any IOException.
		String res = null;
		
		HttpClient client = new DefaultHttpClient();
		HttpParams params = client.getParams();

		// タイムアウトを設定
		HttpConnectionParams.setConnectionTimeout(params, 20000);
		// Both the connect timeout and the socket read timeout are 20000 ms; a stalled read throws
		// an IOException, which the catch below handles by deleting the file.
		HttpConnectionParams.setSoTimeout(params, 20000);
		
		// User-Agent
		final String UA_FORMAT = "INFOSOUND/1.0 (Android %s; %s; ISUV %s) INFOSOUNDBrowser/%s";
				final String OS_VERSION = Build.VERSION.RELEASE;
		// The language tag is built from the default locale, so a ja_JP locale gives "ja-jp"; "en"
		// is kept only when getLanguage returns null.
		String acceptLanguage = "en";
		Locale locale = Locale.getDefault();
		String language = locale.getLanguage();
		if (language != null) {
			StringBuffer buffer = new StringBuffer();
			buffer.append(language.toLowerCase());
		
			String country = locale.getCountry();
			if (country != null) {
				buffer.append("-").append(country.toLowerCase());
			}
			acceptLanguage = buffer.toString();
		}

		// ISUVバージョンのハッシュ値
		String md5 = DigestUtil.md5Hex(isuvVersion); 
		// アプリ自身のバージョン
		String appVersion = InfosoundBrowserApp.versionName;

		// For example the result is "INFOSOUND/1.0 (Android <release>; ja-jp; ISUV <md5 hex>)
		// INFOSOUNDBrowser/<versionName>"; only the hash of the ISUV version is sent, not the
		// version itself.
		String userAgent = String.format(UA_FORMAT, OS_VERSION, acceptLanguage, md5, appVersion);
		HttpProtocolParams.setUserAgent(params, userAgent);

		// タイムスタンプが存在する場合は、
		// If-Modified-Sinceヘッダの設定を行う
		if (ifModifiedSince != null && ifModifiedSince.length() > 0) {
			LogUtil.debug("DownloadTask", "TIME STAMP:" + ifModifiedSince);

			List<Header> headers = new ArrayList<Header>();
			Header header = new BasicHeader("If-Modified-Since", ifModifiedSince);
			headers.add(header);
			// The "http.default-headers" parameter adds the header to each request this client
			// sends, which here is the single GET.
			params.setParameter("http.default-headers", headers);
		}

		// URLからコンテンツ取得
		request = new HttpGet(url);
		HttpResponse response;
		InputStream inputStream;
		try {
			response = client.execute(request);

			// HTTPステータスの取得
			statusCode = response.getStatusLine().getStatusCode();

			// サーバーの日付けを取得
			Header[] responseHeaders = response.getHeaders("Date");
			if (responseHeaders != null && responseHeaders.length > 0) {
				LogUtil.debug("DownloadTask", "Get Date:" + responseHeaders[0].getValue());
				// Only the first Date header is kept; serverDate stays "" if the reply has none.
				serverDate = responseHeaders[0].getValue();
			}

			// ステータスが200以外の場合は、
			// ファイルの書き込みをせずに、
			// 以下の処理を終了する
			if (statusCode == HttpStatus.SC_OK) {
				// A 200 body replaces the whole file even in append mode: the channel is truncated
				// to 0 before the loop, so the appended writes start at offset 0.
				LogUtil.debug("DownloadTask", "HttpStatus:200");

				final int DATA_BUF_SIZE = 8192;
				byte[] data = new byte[DATA_BUF_SIZE];

				inputStream = response.getEntity().getContent();
				// HttpEntity reports a negative length when it is unknown, so a reply without
				// Content-Length, or an empty body, fails the check below.
				long fileSize = response.getEntity().getContentLength();
				long writeSize = 0;
				int tempBuf = 0;

				// ファイルサイズチェック
				if (fileSize <= 0) {
					// ダウンロードをキャンセル
					request.abort();

					// 出力ファイルストリームを閉じる
					fileOutputStream.close();

					// This exit comes before the truncation, so the file's previous contents are
					// left untouched.
					return res;
				}

				// ファイルサイズを保存
				contentLength = fileSize;

				// 既存の内容を破棄してから書き込む
				fileOutputStream.getChannel().truncate(0);

				// inputStreamからデータ読込
				while (-1 != (tempBuf = inputStream.read(data))) {

					// キャンセル判定
					if (isCancelled()) {
						// ダウンロードをキャンセル
						request.abort();

						// 出力ファイルストリームを閉じる
						fileOutputStream.close();

						// Cancellation is checked after each read and before the chunk is written;
						// the partial file stays on disk, unlike on the IOException path.
						return res;
					}

					// ファイル書き込み
					fileOutputStream.write(data, 0, tempBuf);

					// ダウンロード済みサイズを加算
					writeSize += tempBuf;
					// The percentage is computed in long arithmetic, so 4096 of 16384 bytes gives
					// 4096*100/16384 = 25; with progressAsPercent false, the byte count written so
					// far is sent instead.
					if (progressAsPercent) {
						//進捗状況を％で通知
						publishProgress(new Integer[] { (int)(writeSize*100/fileSize) });
					} else {
						// 進捗状況を数値で通知
						publishProgress(new Integer[] { (int)writeSize });
					}
				}

				// 読込終了後、inputStreamのクローズ
				inputStream.close();

				// 出力ファイルストリームクローズ
				fileOutputStream.close();

				res = file.getAbsolutePath();
			} else if (statusCode == HttpStatus.SC_NOT_MODIFIED) {
				// With a 304 the file already holds a previous download, and because it was opened
				// in append mode, nothing has been written or cleared.
				LogUtil.debug("DownloadTask", "HttpStatus:304");

				// 出力ファイルストリームクローズ
				fileOutputStream.close();

				// すでに一度ファイルに保存していることになるので、
				// そのファイルパスを戻り値とする
				res = file.getAbsolutePath();
			} else {

				// 出力ファイルストリームクローズ
				fileOutputStream.close();

				// ダウンロードをキャンセル
				request.abort();
			}
		} catch (IOException e) {
			// ダウンロードをキャンセル
			request.abort();

			// 出力ファイルストリームクローズ
			try {
				// A failure to close is ignored so that the file deletion below still runs; on a
				// conditional request this also removes the earlier copy.
				fileOutputStream.close();
			} catch (IOException closeException) {
			}

			// 取得していたファイルを削除
			file.delete();

			res = null;
		} finally {
			// クライアント接続の解除
			client.getConnectionManager().shutdown();

			// リクエストをクリア
			request = null;
		}

		// The finally block has already shut down the connection manager before this return, on
		// every path.
		return res;
	}

	// 以下、AsyncTaskによる非同期ダウンロード
	/*
	 * 実際のダウンロード処理
	 */
	private String startDownload(String... urls) {

		LogUtil.debug("DownloadTask", "doInBackground");

		String res = null;

		// ファイル出力ストリームのオープン
		try {
			LogUtil.debug("DownloadTask", "params:" + urls[0]);

			// The append flag is true exactly when ifModifiedSince is non-empty; if the file
			// cannot be opened, null is returned and no network request is made.
			FileOutputStream fileOutputStream = new FileOutputStream(file,
					ifModifiedSince != null && ifModifiedSince.length() > 0);

			// Only the first URL is used, with its surrounding whitespace trimmed.
			res = download(urls[0].trim(), fileOutputStream);
		} catch (FileNotFoundException e) {
			res = null;
		}

		return res;
	}

	/**
	 * Content-Length取得(非上書き) リモートファイルサイズを取得
	 * @return リモートファイルサイズ(byte)、0：未取得。
	 */
	public final long getContentLength2() {
		// contentLength is set only after a 200 reply with a positive length, so it stays 0 after
		// a 304, an error or a failure.
		return contentLength;
	}

	/**
	 * リスナの設定
	 * @param listener リスナ
	 */
	public final void setListener(DownloadCallback listener) {
		this.listener = listener;
	}

	/**
	 * ISUVバージョンの設定
	 * @param version ISUVバージョン
	 */
	public final void setIsuvVersion(String version)
	{
		isuvVersion = version;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// Callers pass the URL alone, so the varargs array may be an Object[].
		return startDownload((String) params[0]);
	}
	
	/**
	 * キャンセル時処理
	 */
	@Override
	protected void onCancelled() {
		// Runs on the UI thread after cancel(); in that case onPostExecute is not called, and the
		// listener still receives the target file path.
		LogUtil.debug("DownloadTask", "onCancelled");

		if (listener != null) {
			listener.onDownloadCancelled(file.getAbsolutePath());
		}
	}

	/*
	 * ダウンロード完了後の処理(UIスレッドで実行)
	 */
	@Override
	protected void onPostExecute(Object result) {
		// result is null on any failure, so the listener's onDownloadComplete must accept null.
		String strObj = (String)result;
		LogUtil.debug("DownloadTask", "onPostExecute:" + strObj);

		if (listener != null) {
			listener.onDownloadComplete(strObj);
		}
	}

	/*
	 * ダウンロード中(進捗表示)の処理(UIスレッドで実行)
	 */
	@Override
	protected void onProgressUpdate(Object[] values) {

		Integer[] integerObj = (Integer[]) values;
		LogUtil.debug("DownloadTask", "onProgressUpdate");
		
		if (listener != null) {
			// Progress values that arrive after cancellation are dropped instead of being
			// forwarded.
			if (!isCancelled()) {
				LogUtil.debug("DownloadTask", "values:" + integerObj[0]);

				int p = integerObj[0];
				listener.onProgress(p);
			}
		}
	}
}
