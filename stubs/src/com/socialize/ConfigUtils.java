// Stand-in for the Socialize SDK (com.socialize); not the real library.
package com.socialize;

import com.socialize.config.SocializeConfig;

/**
 * Holds the config an app fills in before Socialize starts.
 */
public class ConfigUtils {

	private static final SocializeConfig preInitConfig = new SocializeConfig();

	public static SocializeConfig getPreInitConfig() {
		return preInitConfig;
	}
}
