/*
 * Kinds of session; UrlSessionTransport sends each kind to its own URL.
 */
package com.cyvotia.app155496.session;

public enum SessionType {
	DOWNLOAD , OPEN
}
