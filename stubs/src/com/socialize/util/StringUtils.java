// Stand-in for the Socialize SDK (com.socialize); not the real library.
package com.socialize.util;

/**
 * String helpers of the Socialize SDK.
 */
public class StringUtils {

	/**
	 * True for null or a string with no characters.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
