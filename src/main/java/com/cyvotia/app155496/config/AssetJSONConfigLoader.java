/*
 * Builds an AppConfig from a JSON file in the app's assets; read is shared with subclasses that
 * supply other streams.
 */
package com.cyvotia.app155496.config;

import android.content.Context;

import com.cyvotia.app155496.util.JSONUtils;

import java.io.InputStream;

/**
 * Loads the app config shipped in the assets folder.
 */
public class AssetJSONConfigLoader {

	protected final String fileName;

	public AssetJSONConfigLoader(String fileName) {
		this.fileName = fileName;
	}

	public AppConfig loadConfig(Context context) throws Exception {
		// AssetManager.open throws when the file is missing, so no config is returned then.
		return read(context, context.getAssets().open(fileName));
	}

	/**
	 * Parses a config.json document and closes the stream.
	 */
	protected final AppConfig read(Context context, InputStream in) throws Exception {
		try {
			return new AppConfig(context, JSONUtils.read(in));
		} finally {
			// Closed even when parsing fails, since callers hand over a freshly opened stream.
			in.close();
		}
	}

}
