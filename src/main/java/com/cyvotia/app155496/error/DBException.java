/*
 * Wraps a cause and a message and passes both to CyvoTiaException, so callers can catch database
 * failures apart from other failures.
 */
package com.cyvotia.app155496.error;

/**
 * Failure of a database script or statement.
 */
public class DBException extends CyvoTiaException {
	private static final long serialVersionUID = -2918452740417325147L;

	public DBException(String msg, Throwable throwable) {
		super(msg, throwable);
	}

}
