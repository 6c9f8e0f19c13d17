/*
 * Chains two downloaders so that a failed download is retried once with the second. The first
 * attempt writes into an in-memory buffer, and the buffer is copied to the caller's stream only on
 * success, so the second attempt always starts with an untouched out. init and destroy pass
 * through to both downloaders, first then second.
 */
package com.cyvotia.app155496.net;

import android.content.Context;

import com.cyvotia.app155496.cache.Result;
import com.cyvotia.app155496.event.ICallback;
import com.cyvotia.app155496.systems.LogSystem;
import com.cyvotia.app155496.util.ConnectionUtils;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

/**
 * Tries the first downloader and, when it fails, the second. The first one's body is buffered so
 * a failed attempt leaves nothing in out.
 */
public class FallbackDownloader implements IDownloader {

	private final IDownloader first;
	private final IDownloader second;

	public FallbackDownloader(IDownloader first, IDownloader second) {
		this.first = first;
		this.second = second;
	}

	@Override
	public void init(Context context) {
		first.init(context);
		second.init(context);
	}

	@Override
	public int get(String url, OutputStream out, ICallback<?> callback) {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// The same callback goes to both attempts, so it may get progress text from each of them.
		int result = first.get(url, buffer, callback);
		// Only the bits under Result.MASK are compared. A success whose copy into out then throws
		// is not retried, because out may already hold part of the body.
		if ((result & Result.MASK) == Result.SUCCESS) {
			try {
				buffer.writeTo(out);
				return result;
			} catch (Throwable e) {
				return ConnectionUtils.getResultForException(e);
			}
		}
		LogSystem.getLogger().warn("Download failed with [" + Result.decode(result) + "], trying fallback for [" + url + "]");
		return second.get(url, out, callback);
	}

	@Override
	public void destroy(Context context) {
		first.destroy(context);
		second.destroy(context);
	}
}
