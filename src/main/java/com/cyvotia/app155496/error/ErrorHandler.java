/*
 * Static helpers that send errors and warnings to the logger from LogSystem. handleException also
 * reports the error to the analytics system when one is set, then logs it. logException prints the
 * stack trace instead when no logger is available.
 */
package com.cyvotia.app155496.error;

import com.cyvotia.app155496.SystemManager;
import com.cyvotia.app155496.log.Logger;
import com.cyvotia.app155496.systems.LogSystem;

public final class ErrorHandler {


	public final static void logException(final Throwable e) {
		Logger logger = LogSystem.getLogger();
		if(logger != null) {
			logger.error(e.getMessage(), e);
		} else {
			e.printStackTrace();
		}
	}

	public final static void logSimpleException(final String msg,
			final Throwable e) {
		Logger logger = LogSystem.getLogger();
		if(logger != null) {
			// Only the message text is logged here, without the stack trace.
			logger.error(msg+":"+e.getMessage());
		} 
	}

	public final static void handleException(final Throwable e) {
		if (SystemManager.getInstance().getAnalyticsSystem() != null) {
			SystemManager.getInstance().getAnalyticsSystem().reportError(e);
		}
		logException(e);
	}

	public final static void handleWarning(final String msg, final Throwable e) {
		LogSystem.getLogger().warn(msg, e);
	}

	public final static void handleSimpleWarning(final String msg,
			final Throwable e) {
		if (e != null) {
			LogSystem.getLogger().warn(msg+":"+e.getMessage());
		} else {
			LogSystem.getLogger().warn(msg);
		}
	}

}
