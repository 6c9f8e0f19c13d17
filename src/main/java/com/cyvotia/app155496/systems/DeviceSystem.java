/*
 * Takes one snapshot of the default display's metrics and of the Context's resources at creation.
 * The getters return null before that, and the snapshot is refreshed only when the system is
 * created again.
 */
package com.cyvotia.app155496.systems;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * System used to store information about physical device
 * capabilities and system-level configuration setup.
 */
public class DeviceSystem extends BaseSystem {

	private DisplayMetrics displayMetrics;
	private Resources resources;
	
	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		this.displayMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		// Fills the DisplayMetrics object passed in, rather than returning a new one.
		display.getMetrics(displayMetrics);
		this.resources = context.getResources();
		return true;
	}
	
	public final DisplayMetrics getDisplayMetrics() {
		return displayMetrics;
	}
	
	public final Resources getResources() {
		return resources;
	}

	
}
