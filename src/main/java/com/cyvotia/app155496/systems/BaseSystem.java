/*
 * Template for app systems. onCreate runs doOnCreate only while the system is not created, and
 * stores its return value as the flag, so returning false or throwing lets a later onCreate try
 * again. onDestroy runs doOnDestroy once per creation.
 */
package com.cyvotia.app155496.systems;

import android.content.Context;

/**
 * Abstract base class for all system classes
 */
public abstract class BaseSystem implements IAppSystem {

	boolean created = false;
	
	@Override
	public final void onCreate(Context context) throws Exception {
		if (!this.created) {
			this.created = doOnCreate(context);
		}
	}

	protected abstract boolean doOnCreate(Context context) throws Exception;
	
	@Override
	public void onStart(Context context) throws Exception {}

	@Override
	public void onStop(Context context) throws Exception {}

	@Override
	public void onPause(Context context) throws Exception {}

	@Override
	public void onResume(Context context) throws Exception {}

	@Override
	public final void onDestroy(Context context) throws Exception {
		if (this.created) {
			// Cleared first, so even if doOnDestroy throws, the system counts as destroyed and can
			// be created again.
			this.created = false;
			doOnDestroy(context);
		}
	}

	protected void doOnDestroy(Context context) throws Exception {}
	
	@Override
	public boolean isAutoInit() {
		return true;
	}
	
}
