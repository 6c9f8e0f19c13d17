/*
 * Wraps java.util.Base64 for callers that need standard, padded encoding of bytes.
 */
package com.cyvotia.app155496.util;

public final class Base64 {

	/**
	 * Standard Base64 with padding.
	 */
	public static final String encodeBytes(byte[] source) {
		return java.util.Base64.getEncoder().encodeToString(source);
	}
}
