/*
 * Fetches a url through java.net.URLConnection into the caller's stream and returns a cache.Result
 * code; the size limit is the only state kept between calls. Each get opens a new connection with
 * 30 s connect and read timeouts and checks the status when the connection is HTTP. It then
 * rejects a declared length over the limit, copies under the same limit, and disconnects. init and
 * destroy do nothing.
 */
package com.cyvotia.app155496.net;

import android.content.Context;

import com.cyvotia.app155496.cache.Result;
import com.cyvotia.app155496.error.ErrorHandler;
import com.cyvotia.app155496.event.ICallback;
import com.cyvotia.app155496.systems.LogSystem;
import com.cyvotia.app155496.util.ConnectionUtils;
import com.cyvotia.app155496.util.IOUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads with java.net.URLConnection; bodies over the maximum size fail with DATA_TOO_LARGE.
 */
public class URLDownloader implements IDownloader {

	private static final int TIMEOUT_MS = 30000;

	private final Context context;
	private long maxDataSizeBytes = Long.MAX_VALUE;

	public URLDownloader(Context context) {
		this.context = context;
	}

	@Override
	public void init(Context context) {
	}

	@Override
	public int get(String url, OutputStream out, ICallback<?> callback) {
		if (!ConnectionUtils.isNetworkAvailable(context)) {
			return Result.RESULT_FAIL_NO_CONNECTION;
		}
		URLConnection connection = null;
		try {
			LogSystem.getLogger().debug("URLConnection downloading [" + url + "]");
			if (callback != null) {
				callback.onMessage("Downloading...");
			}
			connection = new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			// Other schemes, such as file urls, have no status and go straight to the body.
			if (connection instanceof HttpURLConnection) {
				int status = ((HttpURLConnection) connection).getResponseCode();
				if (!ConnectionUtils.verifyRawResponseSuccess(status)) {
					return ConnectionUtils.getResultForStatus(status);
				}
			}
			// An unknown length is -1 and passes; the copy then enforces the limit.
			if (connection.getContentLengthLong() > maxDataSizeBytes) {
				return Result.RESULT_FAIL_DATA_TOO_LARGE;
			}
			InputStream in = connection.getInputStream();
			try {
				return IOUtils.copy(in, out, maxDataSizeBytes) < 0 ? Result.RESULT_FAIL_DATA_TOO_LARGE : Result.RESULT_SUCCESS;
			} finally {
				// The stream is closed even when the copy stops early at the limit or throws.
				in.close();
			}
		} catch (Throwable e) {
			ErrorHandler.handleSimpleWarning("URLConnection download failed [" + url + "]", e);
			return ConnectionUtils.getResultForException(e);
		} finally {
			if (connection instanceof HttpURLConnection) {
				((HttpURLConnection) connection).disconnect();
			}
		}
	}

	@Override
	public void destroy(Context context) {
	}

	public final long getMaxDataSizeBytes() {
		return maxDataSizeBytes;
	}

	public final void setMaxDataSizeBytes(long maxDataSizeBytes) {
		this.maxDataSizeBytes = maxDataSizeBytes;
	}
}
