package com.cyvotia.app155496;

import com.cyvotia.app155496.orm.SingletonOpenHelperManager;
import com.cyvotia.app155496.systems.AnalyticsSystem;
import com.cyvotia.app155496.systems.BaseSystem;

import java.lang.reflect.Field;

/**
 * The app keeps its systems in JVM-wide singletons, as one Android process would; Robolectric
 * runs many tests in one JVM, so each test starts the app afresh through reset().
 */
public final class TestApp {

	public static void reset() throws Exception {
		Field instance = SystemManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		Field created = BaseSystem.class.getDeclaredField("created");
		created.setAccessible(true);
		created.set(AnalyticsSystem.getInstance(), false);
		SingletonOpenHelperManager.getInstance().release();
	}
}
