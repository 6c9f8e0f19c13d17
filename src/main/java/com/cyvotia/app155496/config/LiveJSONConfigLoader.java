/*
 * Chooses between three config sources in order: a fresh download, the copy saved by the last good
 * download, and the bundled asset. init must run before loadConfig to set the copy's file, and
 * setDownloader before any download. Only a download that also parses is written to the copy, so a
 * bad response never replaces a good one.
 */
package com.cyvotia.app155496.config;

import android.content.Context;

import com.cyvotia.app155496.cache.Result;
import com.cyvotia.app155496.error.ErrorHandler;
import com.cyvotia.app155496.net.FallbackDownloader;
import com.cyvotia.app155496.systems.LogSystem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Loads the app config from the app's host ({host}/config/{buildID}/{fileName}) and keeps a copy
 * in internal storage. The kept copy is reused while younger than the max life (a negative max
 * life always downloads); when the download fails the kept copy is used, else the asset config.
 */
public class LiveJSONConfigLoader extends AssetJSONConfigLoader {

	private final String host;
	private final String buildID;
	private FallbackDownloader downloader;
	/**
	 * -1 by default, so without setMaxLifeMinutes every load tries a download first.
	 */
	private long maxLifeMinutes = -1;
	private File localCopy;

	public LiveJSONConfigLoader(String fileName, String host, String buildID) {
		super(fileName);
		this.host = host;
		this.buildID = buildID;
	}

	public void init(Context context) {
		localCopy = context.getFileStreamPath("live_" + fileName);
	}

	public void setDownloader(FallbackDownloader downloader) {
		this.downloader = downloader;
	}

	public void setMaxLifeMinutes(long maxLifeMinutes) {
		this.maxLifeMinutes = maxLifeMinutes;
	}

	@Override
	public AppConfig loadConfig(Context context) throws Exception {
		AppConfig config = null;
		// With a max life of 60, a copy modified two hours ago is older than 3,600,000 ms and
		// triggers a download; one modified ten minutes ago is used without one.
		if (maxLifeMinutes < 0 || !localCopy.exists()
				|| System.currentTimeMillis() - localCopy.lastModified() > maxLifeMinutes * 60000L) {
			config = download(context);
		}
		// Reached when the download was skipped or failed; if the copy cannot be read either, the
		// asset config below is used.
		if (config == null && localCopy.exists()) {
			try {
				config = read(context, new FileInputStream(localCopy));
			} catch (Exception e) {
				ErrorHandler.handleException(e);
			}
		}
		return config != null ? config : super.loadConfig(context);
	}

	/**
	 * Returns the downloaded config, kept in internal storage, or null when the download or its
	 * parsing fails.
	 */
	private AppConfig download(Context context) {
		String url = host + "/config/" + buildID + "/" + fileName;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int result = downloader.get(url, out, null);
			if ((result & Result.MASK) != Result.SUCCESS) {
				LogSystem.getLogger().warn("Live config not loaded from " + url + ": " + Result.decode(result));
				return null;
			}
			byte[] data = out.toByteArray();
			// Parsed before writing, so the copy on disk only ever holds a document that parsed.
			AppConfig config = read(context, new ByteArrayInputStream(data));
			FileOutputStream file = new FileOutputStream(localCopy);
			try {
				file.write(data);
			} finally {
				file.close();
			}
			return config;
		} catch (Exception e) {
			ErrorHandler.handleException(e);
			return null;
		}
	}

}
