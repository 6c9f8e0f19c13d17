/*
 * Base for cached remote items whose data lives in one file, named by the MD5 hash of the url,
 * under the app storage path. Subclasses supply save and the two loaders; loadData tries the file
 * first and the provider second. A cache learns the item's size from the file length, and removal
 * deletes the file only when asked to.
 */
package com.cyvotia.app155496.cache.remote;

import android.content.Context;

import com.cyvotia.app155496.SystemManager;
import com.cyvotia.app155496.cache.Result;
import com.cyvotia.app155496.cache.async.IAsyncCacheable;
import com.cyvotia.app155496.event.ICallback;
import com.cyvotia.app155496.provider.IProvidable;
import com.cyvotia.app155496.util.HashUtils;

import java.io.File;

/**
 * Cache item for a url whose data is kept in a local file (the url's MD5 in the app storage).
 * Loads from that file when it exists, and from the provider when that fails or has expired.
 */
public abstract class RemoteCachePersistable implements IAsyncCacheable<String>, IProvidable {
	protected String url;
	private int attempts = 0;
	private int lastResult = Result.RESULT_NEW;

	public abstract boolean save(Context context) throws Exception;

	protected abstract <T> int loadFromLocalStore(Context context, ICallback<T> callback);

	protected abstract <T> int loadFromProvider(Context context, ICallback<T> callback);

	public File getFile(Context context) {
		File dir = SystemManager.getInstance().getStorageSystem().getManager().getAppStoragePath(context);
		// The same url always maps to the same file, so a key restored later finds the data saved
		// earlier.
		return new File(dir, HashUtils.getMd5Hash(url));
	}

	/**
	 * Expired local data (RESULT_SUCCESS_EXPIRED) is kept when the provider then fails.
	 */
	@Override
	public <T> int loadData(Context context, ICallback<T> callback) {
		int result = Result.RESULT_FAIL_NOT_FOUND;
		if (getFile(context).exists())
			result = loadFromLocalStore(context, callback);
		// Any local result whose masked part is not SUCCESS, including a missing file, sends the
		// load on to the provider.
		if ((result & Result.MASK) != Result.SUCCESS) {
			int providerResult = loadFromProvider(context, callback);
			// The provider's result wins unless the local load gave RESULT_SUCCESS_EXPIRED and the
			// provider did not succeed; then the expired result stands.
			if (result != Result.RESULT_SUCCESS_EXPIRED || (providerResult & Result.MASK) == Result.SUCCESS)
				result = providerResult;
		}
		return result;
	}

	@Override
	public long getSizeInBytes(Context context) {
		// 0 when the file does not exist, as File.length returns for a missing file.
		return getFile(context).length();
	}

	/**
	 * Deletes the local file when deleteLocalData is true.
	 */
	@Override
	public boolean onRemove(Context context, boolean deleteLocalData) {
		if (deleteLocalData)
			getFile(context).delete();
		return true;
	}

	@Override
	public boolean onGet(Context context) {
		return true;
	}

	@Override
	public boolean onPut(Context context, String key) {
		return true;
	}

	@Override
	public String getKey() {
		return url;
	}

	@Override
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public int getAttempts() {
		return attempts;
	}

	@Override
	public void incrementAttempts() {
		attempts++;
	}

	@Override
	public int getLastResult() {
		return lastResult;
	}

	@Override
	public void setLastResult(int lastResult) {
		this.lastResult = lastResult;
	}
}
