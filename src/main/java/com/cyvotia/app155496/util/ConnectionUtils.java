/*
 * Holds the checks and mappings the downloaders share: whether a network is connected, whether
 * airplane mode is on, and how an HTTP status or a thrown exception becomes a cache.Result code.
 * The downloaders call isNetworkAvailable before any request, verifyRawResponseSuccess and then
 * getResultForStatus on the status, and getResultForException in their catch blocks. These
 * mappings therefore decide every failure code the downloaders return.
 */
package com.cyvotia.app155496.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.cyvotia.app155496.cache.Result;
import com.cyvotia.app155496.error.ErrorHandler;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLSocketFactory;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeLayeredSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.ssl.SSLContexts;
import org.apache.http.ssl.TrustStrategy;

public final class ConnectionUtils {

	public static final boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing manager and having no active network both count as offline, and so does a
		// network that is still connecting.
		NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
		return info != null && info.isConnected();
	}

	public static final boolean isAirplaneModeOn(Context context) {
		// Reads the global setting with 0 as the default, so a missing value means off.
		return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
	}

	/**
	 * True for any 2xx status.
	 */
	public static final boolean verifyRawResponseSuccess(int statusCode) {
		return statusCode >= 200 && statusCode < 300;
	}

	/**
	 * The Result code for a failed download: 4xx is not found, any other non-2xx an I/O error.
	 */
	public static final int getResultForStatus(int statusCode) {
		// e.g. 404 gives RESULT_FAIL_NOT_FOUND, while 500, an unfollowed 302 or 199 give
		// RESULT_FAIL_IO_ERROR.
		return statusCode >= 400 && statusCode < 500 ? Result.RESULT_FAIL_NOT_FOUND : Result.RESULT_FAIL_IO_ERROR;
	}

	/**
	 * The Result code for an exception thrown while downloading.
	 */
	public static final int getResultForException(Throwable e) {
		// Any IllegalArgumentException or IllegalStateException counts as an invalid url, whatever
		// threw it. ClientProtocolException is an IOException, so it has to be tested here, before
		// the fallback at the end.
		if (e instanceof MalformedURLException || e instanceof IllegalArgumentException
				|| e instanceof IllegalStateException || e instanceof ClientProtocolException) {
			return Result.RESULT_FAIL_INVALID_URL;
		} else if (e instanceof InterruptedIOException) {
			// InterruptedIOException includes SocketTimeoutException, so both connect and read
			// timeouts land here, ahead of the IOException fallback.
			return Result.RESULT_FAIL_TIMEOUT;
		} else if (e instanceof ConnectException || e instanceof UnknownHostException
				|| e instanceof NoRouteToHostException) {
			// These three are IOExceptions too. They are tested first so that an unreachable or
			// unknown host reads as no connection rather than as an I/O error.
			return Result.RESULT_FAIL_NO_CONNECTION;
		} else if (e instanceof OutOfMemoryError) {
			// An OutOfMemoryError can reach this point because the downloaders catch Throwable.
			return Result.RESULT_FAIL_OUT_OF_MEMORY;
		}
		// Everything else: e.g. an SSLException, being an IOException, gives RESULT_FAIL_IO_ERROR,
		// while a NullPointerException gives RESULT_FAIL_UNKNOWN.
		return e instanceof IOException ? Result.RESULT_FAIL_IO_ERROR : Result.RESULT_FAIL_UNKNOWN;
	}

	/**
	 * A client that trusts every certificate and host name (for hosts with self-signed
	 * certificates, when the config allows untrusted certificates). Its https sockets come
	 * straight from an SSLContext, not from org.apache.http.conn.ssl, whose platform copy differs
	 * from httpclient's.
	 */
	public static final HttpClient createHttpClientThatAcceptsAnySslCertificate() {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			final SSLSocketFactory ssl = SSLContexts.custom().loadTrustMaterial(null, new TrustStrategy() {
				@Override
				public boolean isTrusted(X509Certificate[] chain, String authType) {
					return true;
				}
			}).build().getSocketFactory();
			client.getConnectionManager().getSchemeRegistry().register(new Scheme("https", 443, new SchemeLayeredSocketFactory() {
				@Override
				public Socket createSocket(HttpParams params) throws IOException {
					return ssl.createSocket();
				}

				@Override
				public Socket connectSocket(Socket socket, InetSocketAddress remote, InetSocketAddress local,
						HttpParams params) throws IOException {
					Socket sock = socket != null ? socket : ssl.createSocket();
					if (local != null) {
						sock.bind(local);
					}
					sock.connect(remote, HttpConnectionParams.getConnectionTimeout(params));
					sock.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
					return sock;
				}

				@Override
				public boolean isSecure(Socket sock) {
					return true;
				}

				@Override
				public Socket createLayeredSocket(Socket socket, String host, int port, HttpParams params) throws IOException {
					return ssl.createSocket(socket, host, port, true);
				}
			}));
		} catch (GeneralSecurityException e) {
			ErrorHandler.handleException(e);
		}
		return client;
	}
}
