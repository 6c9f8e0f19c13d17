/*
 * Contract shared by the downloaders: init and destroy bracket their use, and get fetches one url
 * at a time. FallbackDownloader chains two of them behind this same interface.
 */
package com.cyvotia.app155496.net;

import android.content.Context;

import com.cyvotia.app155496.event.ICallback;

import java.io.OutputStream;

/**
 * Downloads a url's body into a stream and reports the outcome as a code from cache.Result.
 */
public interface IDownloader {
	public void init(Context context);

	/**
	 * Writes the body of url to out. Never throws: every failure comes back as a RESULT_FAIL_*
	 * code. Progress text may go to callback.onMessage (callback may be null).
	 */
	public int get(String url, OutputStream out, ICallback<?> callback);

	public void destroy(Context context);
}
