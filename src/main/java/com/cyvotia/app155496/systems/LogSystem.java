/*
 * Holds one AndroidLogger, built when the instance is made and set to DEBUG level on create; the
 * static getLogger finds this system through SystemManager and hands out that logger.
 */
package com.cyvotia.app155496.systems;

import android.content.Context;

import com.cyvotia.app155496.SystemManager;
import com.cyvotia.app155496.log.AndroidLogger;
import com.cyvotia.app155496.log.Logger;

/**
 * The logging system... this manages the Logging subsystem
 */
public class LogSystem extends BaseSystem {

	/**
	 * Android logger
	 */
	private AndroidLogger logger;

    {
		logger = new AndroidLogger();
	}

    @Override
    protected boolean doOnCreate(Context context) throws Exception {
        if (logger != null) {
            logger.setLogLevel(AndroidLogger.DEBUG);
        }

        return true;
    }

    public static final Logger getLogger() {
		// Casts what SystemManager returns for LOG_SYSTEM, so a different type there throws
		// ClassCastException and a null result throws NullPointerException.
		return ((LogSystem) SystemManager.getInstance().getSystem(SystemManager.LOG_SYSTEM)).logger;
	}

}
