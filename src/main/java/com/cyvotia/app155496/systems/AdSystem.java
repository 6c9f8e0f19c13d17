/*
 * Keeps one ad view factory per ad type name and, on create, decides once whether ads are enabled.
 * Ads are enabled only when the system config allows them, the app config names an ad type, and a
 * network is available at that moment. Both view methods read the current ad type from the app
 * config on each call and hand the work to the matching factory. Missing or unsupported factories
 * are logged or replaced by an empty placeholder view.
 */
package com.cyvotia.app155496.systems;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.cyvotia.app155496.SystemManager;
import com.cyvotia.app155496.ads.IAdUpdateCallback;
import com.cyvotia.app155496.ads.IAdViewFactory;
import com.cyvotia.app155496.ads.adupon.AdUponAdViewFactory;
import com.cyvotia.app155496.ads.custom.CustomAdViewFactory;
import com.cyvotia.app155496.ads.debug.DebugAdViewFactory;
import com.cyvotia.app155496.ads.millennial.MillennialAdViewFactory;
import com.cyvotia.app155496.util.ConnectionUtils;
import com.cyvotia.app155496.util.StringUtils;

import java.util.Map;
import java.util.TreeMap;

/**
 * Provides abstraction layer between advertising technologies.
 * Also provides Android/hardware compatibility layer.
 */
public class AdSystem extends BaseSystem {

	/**
	 * Keys are the ad type strings that the app config returns from getAdType.
	 */
	private final Map<String, IAdViewFactory<?, ?>> factories = new TreeMap<String, IAdViewFactory<?, ?>>();
	
	private boolean enabled = true;

	@Override
	protected synchronized boolean doOnCreate(Context context) throws Exception {
		// creating factories of ad views
		factories.put("debug", new DebugAdViewFactory());
		factories.put("millennial", new MillennialAdViewFactory());
		factories.put("adupon", new AdUponAdViewFactory());
		factories.put("custom", new CustomAdViewFactory());
		
		// Determine whether ads should even be shown...
		boolean sysEnabled = SystemManager.getInstance().getConfigSystem().getSysConfig().getBooleanProperty("ads.enabled", true);
		
		// An empty or missing ad type turns ads off, even when the system flag is on.
		boolean adTypePresent = !StringUtils.isNull(SystemManager.getInstance().getConfigSystem().getAppConfig().getAdType());
		boolean serviceAvailable = ConnectionUtils.isNetworkAvailable(context);
		
		// Computed only here, so a later network loss or recovery doesn't change isEnabled until
		// the system is created again.
		enabled = sysEnabled && adTypePresent && serviceAvailable;
		if (!enabled && LogSystem.getLogger().isDebugEnabled()) {
			if (!sysEnabled) LogSystem.getLogger().debug("Ads disabled in system level config");
			if (!adTypePresent) LogSystem.getLogger().debug("Ads disabled due to empty ad type");
			if (!serviceAvailable) LogSystem.getLogger().debug("Ads disabled due to network connection loss");
		}
		// /Determine
		
		return true;
	}	
	
	/**
	 * The cast gives the factory the generic types the caller assigns it to. It returns null when
	 * no factory is registered under adType.
	 */
	@SuppressWarnings("unchecked")
	private final <T,V extends View> IAdViewFactory<T, V> getFactory(String adType) {
		return (IAdViewFactory<T, V>) factories.get(adType);
	}
	
	/**
	 * Only logs a warning when the factory is missing or unsupported; the callback is never handed
	 * on in those cases.
	 */
	public void triggerAdUpdate(View adView, IAdUpdateCallback callback) {
		String adType = SystemManager.getInstance().getConfigSystem().getAppConfig().getAdType();
		IAdViewFactory<Object, View> factory = getFactory(adType);
		if (factory != null) {
			if (factory.isSupported()) {
				factory.triggerAdUpdate(adView, callback);
			}
			else {
				LogSystem.getLogger().warn("Ad factory for ad type ["+adType+"] not supported on this platform");
			}
		}
		else {
			LogSystem.getLogger().warn("No ad factory found for ad type ["+adType+"]");
		}
	}
	
	/**
	 * Get the Android native view that displays advertisements
	 * @param parentActivity parent activity for the ad view
	 * @return the new ad view to be displayed on screen
	 */
	public View createAdView(Activity parentActivity, View parentView) {
		View result;
		
		String adType = SystemManager.getInstance().getConfigSystem().getAppConfig().getAdType();
		IAdViewFactory<Object, View> factory = getFactory(adType);
		
		// An unknown or unsupported ad type gets an empty plain View, so the caller still has a
		// view to place in its layout.
		if (factory == null || !factory.isSupported()) {
			result = new View(parentActivity);				
		}
		else {
			LogSystem.getLogger().info("Creating ad view for "+adType);
			result = factory.createAdView(parentActivity, parentView);
		}
		
		return result;
	}

	public boolean isEnabled() {
		return enabled;
	}
	
}
