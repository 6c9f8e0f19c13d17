/*
 * Loads the SystemConfig singleton, then the app config from the bundled "config.json". Unless
 * config.live.enabled is false, a live loader then replaces the local app config. That loader uses
 * the host and build ID from the local copy and fetches through an HttpClient downloader with a
 * URL fallback. After destroy, both getters return null until the system is created again.
 */
package com.cyvotia.app155496.systems;

import android.content.Context;

import com.cyvotia.app155496.config.AppConfig;
import com.cyvotia.app155496.config.AssetJSONConfigLoader;
import com.cyvotia.app155496.config.LiveJSONConfigLoader;
import com.cyvotia.app155496.config.SystemConfig;
import com.cyvotia.app155496.net.FallbackDownloader;
import com.cyvotia.app155496.net.HttpClientDownloader;
import com.cyvotia.app155496.net.URLDownloader;

/**
 * Performs loading of both system-level and application-level configuration.
 */
public class ConfigSystem extends BaseSystem {

	private AppConfig appConfig;
	private SystemConfig sysConfig;
	
	private FallbackDownloader downloader;
	
	@Override
	protected synchronized boolean doOnCreate(Context context) throws Exception {		
		// Loading is skipped when both configs already exist. Since doOnDestroy nulls them,
		// creating the system again reloads both.
		if (appConfig == null || sysConfig == null) {
			this.sysConfig = SystemConfig.getInstance();
			sysConfig.init(context);
			
			final String baseConfigFileName = "config.json";
			
			// Always load the local version initially
			AssetJSONConfigLoader localLoader = new AssetJSONConfigLoader(baseConfigFileName);
			// Loaded first in every case, because the live loader needs the host and build ID from
			// this copy.
			appConfig = localLoader.loadConfig(context);						
			// /Load the local version initially
			
			// Try to load remote version, if appropriate
			if (sysConfig.getBooleanProperty("config.live.enabled", true)) {
				String hostFromLocal = appConfig.getCyvotiaHost();
				String buildID = appConfig.getBuildID();				
				LiveJSONConfigLoader loader = new LiveJSONConfigLoader(baseConfigFileName, hostFromLocal, buildID);
				loader.init(context);
				
				HttpClientDownloader httpDownloader = new HttpClientDownloader(context);
				
				URLDownloader urlDownloader = new URLDownloader(context);
				
				downloader = new FallbackDownloader(httpDownloader, urlDownloader);
				downloader.init(context);
				
				loader.setDownloader(downloader);
				
				loader.setMaxLifeMinutes(sysConfig.getLongProperty("config.max.life", -1));
				
				// The live loader's result replaces the local config entirely.
				appConfig = loader.loadConfig(context);
			}
			// /Try to load
		}
		return true;
	}
	
	@Override
	protected void doOnDestroy(Context context) throws Exception {
		// Once these are null, other systems see no config; AnalyticsSystem.isEnabled, for
		// example, then returns false.
		this.sysConfig = null;
		this.appConfig = null;
		
		if (downloader != null) {
			downloader.destroy(context);
		}
	}
		
	public final AppConfig getAppConfig() {
		return appConfig;
	}
	
	public final SystemConfig getSysConfig() {
		return sysConfig;
	}
	
}
