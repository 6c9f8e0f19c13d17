/*
 * Sends messages to the Android log under one fixed tag and drops any message whose level is below
 * the configured threshold. A message passes when logLevel is at most its level, so the default of
 * DEBUG lets everything through.
 */
package com.cyvotia.app155496.log;

import android.util.Log;

public class AndroidLogger extends Logger {
	private static final String defaultTag = "CyvoTia";
	public static final int DEBUG = 1;
	public static final int INFO = 2;
	public static final int WARN = 3;
	public static final int ERROR = 4;	
	
	private int logLevel = DEBUG;
	
	@Override
	public boolean isDebugEnabled() {
		return logLevel <= DEBUG;
	}
	
	@Override
	public boolean isInfoEnabled() {
		return logLevel <= INFO;
	}

	@Override
	public void debug(String msg) {
		if (logLevel <= DEBUG) {			
			Log.d(defaultTag, msg);
		}
	}
	
	@Override
	public void error(String msg) {
		if (logLevel <= ERROR) {			
			Log.e(defaultTag, msg);
		}
	}

	@Override
	public void error(String msg, Throwable error) {
		if (logLevel <= ERROR) {			
			Log.e(defaultTag, msg, error);
		}		
	}
	
	@Override
	public void info(String msg) {
		if (logLevel <= INFO) {			
			Log.i(defaultTag, msg);
		}
	}
	
	@Override
	public void warn(String msg) {
		if (logLevel <= WARN) {			
			Log.w(defaultTag, msg);
		}
	}
	
	@Override
	public void warn(String msg, Throwable warning) {
		if (logLevel <= WARN) {			
			Log.w(defaultTag, msg, warning);
		}		
	}
	
	public final int getLogLevel() {
		return logLevel;
	}

	/**
	 * With WARN (3), debug and info are dropped because 3 exceeds 1 and 2, while warn and error
	 * still pass. Any value above 4 silences all output.
	 */
	public final void setLogLevel(int logLevel) {
		this.logLevel = logLevel;
	}		
}
