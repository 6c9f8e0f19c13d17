/*
 * Holder for the app settings parsed from a config JSON object, set once in the package-private
 * constructor that the loaders in this package call. Scalar settings, a theme object and an
 * ordered section map are read from the document, while the device id comes from the system
 * settings instead. Every getter returns the stored field.
 */
package com.cyvotia.app155496.config;

import android.content.Context;
import android.graphics.Color;
import android.provider.Settings;

import com.cyvotia.app155496.util.JSONUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Application-level configuration read from a config.json document: app identity, host,
 * sections (keyed by url, in config order), theme, login, ads, Socialize and Urban Airship keys.
 */
public class AppConfig {

	private final String appName;
	private final int appID;
	private final String buildID;
	private final String user;
	private final String version;
	private final String cyvotiaHost;
	private final String deviceID;
	private final String splashUrl;
	private final boolean login;
	private final String loginUrl;
	private final boolean allowUntrustedSslCertificates;
	private final String adType;
	private final String adTag;
	private final String adUponDisplayType;
	private final boolean socializeEnabled;
	private final String socializeConsumerKey;
	private final String socializeConsumerSecret;
	private final String facebookAppId;
	private final String urbanAirshipKey;
	/**
	 * Filled by the constructor through setters rather than passed in.
	 */
	private final Theme theme = new Theme();
	/**
	 * Keyed by section url, in the order the sections appear in the document.
	 */
	private final Map<String, Section> sections = new LinkedHashMap<String, Section>();
	private final Section homeSection;

	/**
	 * Keys read with getInt, getString, getJSONObject or getJSONArray must be present and of the
	 * right type, or org.json throws and no config is built.
	 */
	AppConfig(Context context, JSONObject json) throws Exception {
		appName = JSONUtils.getStringValue(json, "appName");
		appID = json.getInt("appID");
		buildID = JSONUtils.getStringValue(json, "buildID");
		user = JSONUtils.getStringValue(json, "user");
		version = JSONUtils.getStringValue(json, "version");
		cyvotiaHost = JSONUtils.getStringValue(json, "host");
		// Read from the device's Android ID setting, not from the document, so every config load
		// on one device gets the same value.
		deviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		splashUrl = JSONUtils.getStringValue(json, "splashUrl");
		login = JSONUtils.getBooleanValue(json, "login");
		loginUrl = JSONUtils.getStringValue(json, "loginUrl");
		allowUntrustedSslCertificates = JSONUtils.getBooleanValue(json, "allowUntrustedSslCertificates");
		adType = JSONUtils.getStringValue(json, "adType");
		adTag = JSONUtils.getStringValue(json, "adTag");
		adUponDisplayType = JSONUtils.getStringValue(json, "adUponDisplayType");
		socializeEnabled = JSONUtils.getBooleanValue(json, "socializeEnabled");
		socializeConsumerKey = JSONUtils.getStringValue(json, "socializeConsumerKey");
		socializeConsumerSecret = JSONUtils.getStringValue(json, "socializeConsumerSecret");
		facebookAppId = JSONUtils.getStringValue(json, "facebookAppId");
		urbanAirshipKey = JSONUtils.getStringValue(json, "urbanAirshipKey");

		JSONObject colors = json.getJSONObject("theme");
		// Color.parseColor throws on a string it does not recognize, which aborts the whole load.
		theme.setHeaderBGColor(Color.parseColor(colors.getString("headerBGColor")));
		theme.setSectionHeaderBGColor(Color.parseColor(colors.getString("sectionHeaderBGColor")));
		theme.setHeaderTitleColor(Color.parseColor(colors.getString("headerTitleColor")));
		theme.setDescriptionColor(Color.parseColor(colors.getString("descriptionColor")));
		theme.setDescriptionTitleColor(Color.parseColor(colors.getString("descriptionTitleColor")));
		// The same descriptionTitleColor string is also kept unparsed for use inside HTML styles.
		theme.setDescriptionTitleColorHTMLRGB(colors.getString("descriptionTitleColor"));
		theme.setHasHeader(JSONUtils.getBooleanValue(colors, "hasHeader"));
		theme.setHeaderImageUrl(JSONUtils.getStringValue(colors, "headerImageUrl"));

		JSONArray list = json.getJSONArray("sections");
		for (int i = 0; i < list.length(); i++) {
			JSONObject s = list.getJSONObject(i);
			// name, type and url use getString and so must be present; icon goes through
			// JSONUtils.getValue and is cast to String.
			Section section = new Section(s.getString("name"), s.getString("type"), s.getString("url"),
					(String) JSONUtils.getValue(s, "icon"));
			// A later section with the same url replaces the earlier one's value but keeps the
			// earlier one's place in the order.
			sections.put(section.getUrl(), section);
		}
		// Looked up by url among the sections; a homeSection value that matches no section url
		// leaves this null.
		homeSection = sections.get(json.getString("homeSection"));
	}

	public final String getAppName() {
		return appName;
	}

	public final int getAppID() {
		return appID;
	}

	public final String getBuildID() {
		return buildID;
	}

	public final String getUser() {
		return user;
	}

	public final String getVersion() {
		return version;
	}

	public final String getCyvotiaHost() {
		return cyvotiaHost;
	}

	public final String getDeviceID() {
		return deviceID;
	}

	public final Theme getTheme() {
		return theme;
	}

	public final Section getHomeSection() {
		return homeSection;
	}

	/**
	 * The live map is returned, so changes made through it affect this config.
	 */
	public final Map<String, Section> getSections() {
		return sections;
	}

	public final String getSplashUrl() {
		return splashUrl;
	}

	public final boolean getLogin() {
		return login;
	}

	public final String getLoginUrl() {
		return loginUrl;
	}

	public final boolean getAllowUntrustedSslCertificates() {
		return allowUntrustedSslCertificates;
	}

	public final String getAdType() {
		return adType;
	}

	public final String getAdTag() {
		return adTag;
	}

	public final String getAdUponDisplayType() {
		return adUponDisplayType;
	}

	public final boolean isSocializeEnabled() {
		return socializeEnabled;
	}

	public final String getSocializeConsumerKey() {
		return socializeConsumerKey;
	}

	public final String getSocializeConsumerSecret() {
		return socializeConsumerSecret;
	}

	public final String getFacebookAppId() {
		return facebookAppId;
	}

	public final String getUrbanAirshipKey() {
		return urbanAirshipKey;
	}

}
