/*
 * Checked exception for the app's own errors; its four constructors pass message and cause
 * straight to Exception.
 */
package com.cyvotia.app155496.error;

public class CyvoTiaException extends Exception {
	private static final long serialVersionUID = 8306828300831427693L;

	public CyvoTiaException() {
	}

	public CyvoTiaException(String msg, Throwable throwable) {
		super(msg, throwable);
	}

	public CyvoTiaException(String msg) {
		super(msg);
	}

	public CyvoTiaException(Throwable throwable) {
		super(throwable);
	}

}
