/*
 * Registry that creates each app-wide system once, on the first getInstance call, and hands them
 * out by string key or typed getter. The put order into a LinkedHashMap fixes the order in which
 * lifecycle calls reach the systems. Create, start and resume walk from log to audio, while pause,
 * stop and destroy walk from audio back to log. Only systems whose isAutoInit is true receive
 * these calls, and a throw from one system goes to ErrorHandler without stopping the rest. The
 * analytics entry comes from AnalyticsSystem.getInstance, so it is the same object that code
 * reaching that class directly gets.
 */
package com.cyvotia.app155496;

import android.content.Context;

import com.cyvotia.app155496.error.ErrorHandler;
import com.cyvotia.app155496.systems.AdSystem;
import com.cyvotia.app155496.systems.AnalyticsSystem;
import com.cyvotia.app155496.systems.AudioSystem;
import com.cyvotia.app155496.systems.CacheSystem;
import com.cyvotia.app155496.systems.ConfigSystem;
import com.cyvotia.app155496.systems.ConnectionSystem;
import com.cyvotia.app155496.systems.DeviceSystem;
import com.cyvotia.app155496.systems.FeedSystem;
import com.cyvotia.app155496.systems.HistorySystem;
import com.cyvotia.app155496.systems.IAppSystem;
import com.cyvotia.app155496.systems.LocationSystem;
import com.cyvotia.app155496.systems.LogSystem;
import com.cyvotia.app155496.systems.MessageSystem;
import com.cyvotia.app155496.systems.ORMSystem;
import com.cyvotia.app155496.systems.SessionSystem;
import com.cyvotia.app155496.systems.StorageSystem;
import com.cyvotia.app155496.systems.ViewSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds every app-wide system once and serves them. Lifecycle calls are handed to the systems
 * that initialize automatically, in dependency order (config before the systems that read it);
 * stop, pause and destroy run in the reverse order.
 */
public final class SystemManager {

	/**
	 * Keys into the system map; getSystem with any other string returns null.
	 */
	public static final String LOG_SYSTEM = "log";
	public static final String CONFIG_SYSTEM = "config";
	public static final String DEVICE_SYSTEM = "device";
	public static final String STORAGE_SYSTEM = "storage";
	public static final String HISTORY_SYSTEM = "history";
	public static final String CACHE_SYSTEM = "cache";
	public static final String ORM_SYSTEM = "orm";
	public static final String FEED_SYSTEM = "feed";
	public static final String VIEW_SYSTEM = "view";
	public static final String MESSAGE_SYSTEM = "message";
	public static final String AD_SYSTEM = "ad";
	public static final String ANALYTICS_SYSTEM = "analytics";
	public static final String SESSION_SYSTEM = "session";
	public static final String CONNECTION_SYSTEM = "connection";
	public static final String LOCATION_SYSTEM = "location";
	public static final String AUDIO_SYSTEM = "audio";

	/**
	 * Set on the first getInstance call and then kept for the life of the process.
	 */
	private static SystemManager instance;

	private final Map<String, IAppSystem> systems = new LinkedHashMap<String, IAppSystem>();

	/**
	 * Put order is the order of onCreate, onStart and onResume, and the reverse of onPause, onStop
	 * and onDestroy, so a new system must be put after every system it reads from.
	 */
	private SystemManager() {
		systems.put(LOG_SYSTEM, new LogSystem());
		systems.put(CONFIG_SYSTEM, new ConfigSystem());
		systems.put(DEVICE_SYSTEM, new DeviceSystem());
		systems.put(STORAGE_SYSTEM, new StorageSystem());
		systems.put(HISTORY_SYSTEM, new HistorySystem());
		systems.put(CACHE_SYSTEM, new CacheSystem());
		systems.put(ORM_SYSTEM, new ORMSystem());
		systems.put(FEED_SYSTEM, new FeedSystem());
		systems.put(VIEW_SYSTEM, new ViewSystem());
		systems.put(MESSAGE_SYSTEM, new MessageSystem());
		systems.put(AD_SYSTEM, new AdSystem());
		// Unlike the others, this one is not built here but taken from its class's own singleton.
		systems.put(ANALYTICS_SYSTEM, AnalyticsSystem.getInstance());
		systems.put(SESSION_SYSTEM, new SessionSystem());
		systems.put(CONNECTION_SYSTEM, new ConnectionSystem());
		systems.put(LOCATION_SYSTEM, new LocationSystem());
		systems.put(AUDIO_SYSTEM, new AudioSystem());
	}

	/**
	 * Synchronized so that two threads racing on the first call cannot build two managers with two
	 * sets of systems.
	 */
	public static synchronized SystemManager getInstance() {
		if (instance == null) {
			instance = new SystemManager();
		}
		return instance;
	}

	public IAppSystem getSystem(String key) {
		return systems.get(key);
	}

	/**
	 * The typed getters cast the stored value, so they hold only while each key keeps the class
	 * the constructor put for it.
	 */
	public LogSystem getLogSystem() {
		return (LogSystem) systems.get(LOG_SYSTEM);
	}

	public ConfigSystem getConfigSystem() {
		return (ConfigSystem) systems.get(CONFIG_SYSTEM);
	}

	public DeviceSystem getDeviceSystem() {
		return (DeviceSystem) systems.get(DEVICE_SYSTEM);
	}

	public StorageSystem getStorageSystem() {
		return (StorageSystem) systems.get(STORAGE_SYSTEM);
	}

	public HistorySystem getHistorySystem() {
		return (HistorySystem) systems.get(HISTORY_SYSTEM);
	}

	public CacheSystem getCacheSystem() {
		return (CacheSystem) systems.get(CACHE_SYSTEM);
	}

	public ORMSystem getORMSystem() {
		return (ORMSystem) systems.get(ORM_SYSTEM);
	}

	public FeedSystem getFeedSystem() {
		return (FeedSystem) systems.get(FEED_SYSTEM);
	}

	public ViewSystem getViewSystem() {
		return (ViewSystem) systems.get(VIEW_SYSTEM);
	}

	public MessageSystem getMessageSystem() {
		return (MessageSystem) systems.get(MESSAGE_SYSTEM);
	}

	public AdSystem getAdSystem() {
		return (AdSystem) systems.get(AD_SYSTEM);
	}

	public AnalyticsSystem getAnalyticsSystem() {
		return (AnalyticsSystem) systems.get(ANALYTICS_SYSTEM);
	}

	public ConnectionSystem getConnectionSystem() {
		return (ConnectionSystem) systems.get(CONNECTION_SYSTEM);
	}

	public LocationSystem getLocationSystem() {
		return (LocationSystem) systems.get(LOCATION_SYSTEM);
	}

	/**
	 * Each lifecycle method passes fanOut a call code, 0 for create through 5 for destroy, and
	 * whether to walk the systems backwards; teardown goes backwards so a system stops before the
	 * systems put ahead of it.
	 */
	public void onCreate(Context context) {
		fanOut(0, context, false);
	}

	public void onStart(Context context) {
		fanOut(1, context, false);
	}

	public void onResume(Context context) {
		fanOut(2, context, false);
	}

	public void onPause(Context context) {
		fanOut(3, context, true);
	}

	public void onStop(Context context) {
		fanOut(4, context, true);
	}

	public void onDestroy(Context context) {
		fanOut(5, context, true);
	}

	/**
	 * Hands one lifecycle call to each auto-init system; a system that fails is reported and the
	 * others still get the call.
	 */
	private void fanOut(int call, Context context, boolean reverse) {
		// A copy of the values, so reversing it leaves the map's order untouched for later calls.
		List<IAppSystem> order = new ArrayList<IAppSystem>(systems.values());
		if (reverse) {
			Collections.reverse(order);
		}
		for (IAppSystem system : order) {
			if (!system.isAutoInit()) {
				continue;
			}
			try {
				switch (call) {
				case 0: system.onCreate(context); break;
				case 1: system.onStart(context); break;
				case 2: system.onResume(context); break;
				case 3: system.onPause(context); break;
				case 4: system.onStop(context); break;
				// Any code other than 0 to 4 is treated as onDestroy.
				default: system.onDestroy(context); break;
				}
			} catch (Exception e) {
				// Caught per system, so one failing system does not keep the later ones from the
				// same lifecycle call.
				ErrorHandler.handleException(e);
			}
		}
	}
}
