// Stand-in for the Socialize SDK (com.socialize); not the real library.
package com.socialize.config;

import java.util.Properties;

/**
 * Socialize settings, by name.
 */
public class SocializeConfig {

	public static final String SOCIALIZE_CONSUMER_KEY = "socialize.consumer.key";
	public static final String SOCIALIZE_CONSUMER_SECRET = "socialize.consumer.secret";
	public static final String FACEBOOK_APP_ID = "facebook.app.id";
	public static final String SOCIALIZE_ENTITY_LOADER = "socialize.entity.loader";

	/**
	 * Starts empty and reads no socialize.properties file, unlike the real config.
	 */
	private final Properties properties = new Properties();

	public String getProperty(String key) {
		return properties.getProperty(key);
	}

	/**
	 * A null value removes the setting.
	 */
	public void setProperty(String key, String value) {
		if (value == null) {
			properties.remove(key);
		}
		else {
			properties.setProperty(key, value);
		}
	}

	public void setSocializeCredentials(String consumerKey, String consumerSecret) {
		setProperty(SOCIALIZE_CONSUMER_KEY, consumerKey);
		setProperty(SOCIALIZE_CONSUMER_SECRET, consumerSecret);
	}

	public void setFacebookAppId(String appId) {
		setProperty(FACEBOOK_APP_ID, appId);
	}
}
