// Stand-in for the Socialize SDK (com.socialize); not the real library.
package com.socialize;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.socialize.config.SocializeConfig;
import com.socialize.entity.Entity;
import com.socialize.ui.SocializeEntityLoader;

/**
 * Activity lifecycle hooks of Socialize. An activity started with a shared entity in its extras
 * (EXTRA_ENTITY_KEY, EXTRA_ENTITY_NAME, EXTRA_ENTITY_META) has it opened by the loader class the
 * config names.
 */
public class Socialize {

	public static final String EXTRA_ENTITY_KEY = "socialize.entity.key";
	public static final String EXTRA_ENTITY_NAME = "socialize.entity.name";
	public static final String EXTRA_ENTITY_META = "socialize.entity.meta";

	/**
	 * Only opens an entity passed in the extras, where the real onCreate also starts the Socialize
	 * SDK.
	 */
	public static void onCreate(Activity context, Bundle savedInstanceState) {
		Intent intent = context.getIntent();
		String key = intent == null ? null : intent.getStringExtra(EXTRA_ENTITY_KEY);
		String loaderName = ConfigUtils.getPreInitConfig().getProperty(SocializeConfig.SOCIALIZE_ENTITY_LOADER);
		if (key == null || loaderName == null) {
			return;
		}
		// Opened once: a recreated activity must not load it again.
		intent.removeExtra(EXTRA_ENTITY_KEY);
		Entity entity = Entity.newInstance(key, intent.getStringExtra(EXTRA_ENTITY_NAME));
		entity.setMetaData(intent.getStringExtra(EXTRA_ENTITY_META));
		try {
			SocializeEntityLoader loader = (SocializeEntityLoader) Class.forName(loaderName).getDeclaredConstructor().newInstance();
			if (loader.canLoad(context, entity)) {
				loader.loadEntity(context, entity);
			}
		}
		catch (Exception e) {
			Log.w("Socialize", "Failed to load entity [" + key + "]", e);
		}
	}

	/**
	 * The stand-in keeps no session, so pause, resume and destroy have nothing to do.
	 */
	public static void onPause(Activity context) {
	}

	public static void onResume(Activity context) {
	}

	public static void onDestroy(Activity context) {
	}
}
