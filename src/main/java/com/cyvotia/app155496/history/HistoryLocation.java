/*
 * Mutable record whose identity is its url alone. equals and hashCode ignore section and view, so
 * two locations with the same url are equal whatever view they use.
 */
package com.cyvotia.app155496.history;

/**
 * One place in the view history: the url shown, its section name and the view that shows it.
 */
public class HistoryLocation {

	public String url;

	public String section;

	public int view;

	/**
	 * Two locations are the same place when their urls match.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof HistoryLocation)) {
			return false;
		}
		HistoryLocation other = (HistoryLocation) o;
		return url == null ? other.url == null : url.equals(other.url);
	}

	@Override
	public int hashCode() {
		return url == null ? 0 : url.hashCode();
	}
}
