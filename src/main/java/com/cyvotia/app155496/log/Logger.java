/*
 * Abstract logging sink. The two enabled checks let callers skip building debug or info messages
 * that would be dropped anyway.
 */
package com.cyvotia.app155496.log;

public abstract class Logger {
	public abstract boolean isDebugEnabled();
	public abstract boolean isInfoEnabled();
	public abstract void error(String msg);
	public abstract void error(String msg, Throwable error);
	public abstract void warn(String msg);
	public abstract void warn(String msg, Throwable warning);
	public abstract void info(String msg);
	public abstract void debug(String msg);
}
