/*
 * Immutable value that holds one configured section's name, type, url and icon path and returns
 * them through plain getters.
 */
package com.cyvotia.app155496.config;

/**
 * One section of the app config: its name, type (rss, album, message, html), url and the icon
 * file under assets tabbar_images/.
 */
public class Section {

	private final String sectionName;
	private final String sectionType;
	private final String url;
	private final String iconPath;

	/**
	 * Stores the four values exactly as given, with no checks, so any of them may be null and its
	 * getter then returns null.
	 */
	public Section(String sectionName, String sectionType, String url, String iconPath) {
		this.sectionName = sectionName;
		this.sectionType = sectionType;
		this.url = url;
		this.iconPath = iconPath;
	}

	public final String getSectionName() {
		return sectionName;
	}

	public final String getSectionType() {
		return sectionType;
	}

	public final String getUrl() {
		return url;
	}

	public final String getIconPath() {
		return iconPath;
	}

}
