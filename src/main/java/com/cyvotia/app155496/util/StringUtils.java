/*
 * Two emptiness tests of different strength: "  " is not empty for isEmpty, but isNull treats it
 * as null, and " NULL " as well.
 */
package com.cyvotia.app155496.util;

public final class StringUtils {

	/**
	 * True for null or a zero-length string.
	 */
	public static final boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * True for null, blank text or the word "null" (as loose config and feed values carry it).
	 */
	public static final boolean isNull(String s) {
		return s == null || s.trim().length() == 0 || s.trim().equalsIgnoreCase("null");
	}
}
