/*
 * Fetches a url through one lazily built Apache HttpClient and streams the body into the caller's
 * stream, turning every outcome into a cache.Result code. init builds the pooled client once, with
 * 30 s connect and read timeouts. get checks connectivity and calls init itself, then checks the
 * status, the declared length and the copied length against maxDataSizeBytes. destroy shuts the
 * pool down and clears the client, and the next get builds a new one.
 */
package com.cyvotia.app155496.net;

import android.content.Context;

import com.cyvotia.app155496.cache.Result;
import com.cyvotia.app155496.error.ErrorHandler;
import com.cyvotia.app155496.event.ICallback;
import com.cyvotia.app155496.systems.LogSystem;
import com.cyvotia.app155496.util.ConnectionUtils;
import com.cyvotia.app155496.util.IOUtils;

import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Downloads with Apache HttpClient (the DefaultHttpClient API, which the platform's own
 * org.apache.http classes agree with); bodies over the maximum size fail with DATA_TOO_LARGE.
 */
public class HttpClientDownloader implements IDownloader {

	private static final int TIMEOUT_MS = 30000;

	private final Context context;
	private HttpClient client;
	/**
	 * Long.MAX_VALUE means no limit; a new value applies from the next get.
	 */
	private long maxDataSizeBytes = Long.MAX_VALUE;

	public HttpClientDownloader(Context context) {
		this.context = context;
	}

	@Override
	public synchronized void init(Context context) {
		// The null check runs under the method's lock, so concurrent callers build only one
		// client; destroy sets it back to null.
		if (client == null) {
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MS);
			HttpConnectionParams.setSoTimeout(params, TIMEOUT_MS);
			// pooled, so the image and feed loaders may share it from several threads
			client = new DefaultHttpClient(new PoolingClientConnectionManager(), params);
		}
	}

	@Override
	public int get(String url, OutputStream out, ICallback<?> callback) {
		if (!ConnectionUtils.isNetworkAvailable(context)) {
			return Result.RESULT_FAIL_NO_CONNECTION;
		}
		// Called on every get, so a downloader used before init, or after destroy, still gets a
		// client.
		init(context);
		HttpGet request = null;
		try {
			LogSystem.getLogger().debug("HttpClient downloading [" + url + "]");
			if (callback != null) {
				callback.onMessage("Downloading...");
			}
			request = new HttpGet(url);
			HttpResponse response = client.execute(request);
			int status = response.getStatusLine().getStatusCode();
			// Any non-2xx status fails before the body is read; e.g. 404 gives
			// RESULT_FAIL_NOT_FOUND and 503 gives RESULT_FAIL_IO_ERROR.
			if (!ConnectionUtils.verifyRawResponseSuccess(status)) {
				return ConnectionUtils.getResultForStatus(status);
			}
			HttpEntity entity = response.getEntity();
			// No entity means no body: out stays empty and the download still counts as a success.
			if (entity == null) {
				return Result.RESULT_SUCCESS;
			}
			// The declared length is checked first, so a body that is too large fails without
			// being read. An unknown length is negative and passes, which leaves the limit to the
			// copy.
			if (entity.getContentLength() > maxDataSizeBytes) {
				return Result.RESULT_FAIL_DATA_TOO_LARGE;
			}
			// not closed here: closing would read the rest of an oversized body
			return IOUtils.copy(entity.getContent(), out, maxDataSizeBytes) < 0 ? Result.RESULT_FAIL_DATA_TOO_LARGE : Result.RESULT_SUCCESS;
		} catch (Throwable e) {
			ErrorHandler.handleSimpleWarning("HttpClient download failed [" + url + "]", e);
			// Throwable, OutOfMemoryError included, is caught to keep the interface's never-throws
			// rule; the exception's type picks the code.
			return ConnectionUtils.getResultForException(e);
		} finally {
			if (request != null) {
				// gives the connection back to the pool, aborting it when the body was not read to the end
				request.releaseConnection();
			}
		}
	}

	@Override
	public synchronized void destroy(Context context) {
		if (client != null) {
			client.getConnectionManager().shutdown();
			client = null;
		}
	}

	public final long getMaxDataSizeBytes() {
		return maxDataSizeBytes;
	}

	public final void setMaxDataSizeBytes(long maxDataSizeBytes) {
		this.maxDataSizeBytes = maxDataSizeBytes;
	}
}
