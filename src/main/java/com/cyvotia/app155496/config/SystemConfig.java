/*
 * Holds one shared, eagerly created Properties view of the bundled system.properties asset. init
 * must run before any values can be seen, and until then every getter returns null or its default.
 * The typed getters trim the raw string before parsing it.
 */
package com.cyvotia.app155496.config;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * System-level settings shipped with the app in assets system.properties. Every typed getter
 * returns its default when the key is not set.
 */
public class SystemConfig {

	private final static SystemConfig instance = new SystemConfig();

	public final static SystemConfig getInstance() {
		return instance;
	}

	private Properties properties = new Properties();

	/**
	 * Loads into a fresh Properties and swaps it in only after a full read, so an unreadable asset
	 * throws and leaves the previous values in place. The stream is closed even when load fails.
	 */
	public void init(Context context) throws Exception {
		Properties loaded = new Properties();
		InputStream in = context.getAssets().open("system.properties");
		try {
			loaded.load(in);
		} finally {
			in.close();
		}
		properties = loaded;
	}

	public String getProperty(String key) {
		return properties.getProperty(key);
	}

	public String getProperty(String key, String defaultValue) {
		return properties.getProperty(key, defaultValue);
	}

	public String getStringProperty(String key, String defaultValue) {
		return getProperty(key, defaultValue);
	}

	/**
	 * A value that is set but is not a number, such as " 7x", throws NumberFormatException instead
	 * of falling back to the default; " 42 " parses as 42.
	 */
	public int getIntProperty(String key, int defaultValue) {
		String value = getProperty(key);
		return value == null ? defaultValue : Integer.parseInt(value.trim());
	}

	public long getLongProperty(String key, long defaultValue) {
		String value = getProperty(key);
		return value == null ? defaultValue : Long.parseLong(value.trim());
	}

	public float getFloatProperty(String key, float defaultValue) {
		String value = getProperty(key);
		return value == null ? defaultValue : Float.parseFloat(value.trim());
	}

	public boolean getBooleanProperty(String key, boolean defaultValue) {
		String value = getProperty(key);
		return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
	}

}
