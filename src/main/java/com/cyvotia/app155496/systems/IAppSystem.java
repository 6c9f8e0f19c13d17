package com.cyvotia.app155496.systems;

import android.content.Context;

/**
 * Lifecycle callbacks for app-wide systems; every callback may throw.
 */
public interface IAppSystem {

	void onCreate(Context context) throws Exception;

	void onStart(Context context) throws Exception;
	
	void onStop(Context context) throws Exception;
	
	void onPause(Context context) throws Exception;
	
	void onResume(Context context) throws Exception;	
	
	void onDestroy(Context context) throws Exception;
	
	/**
	 * Check if system should be automatically initialized.
	 * @return true if the system is initialized automatically
	 */
	boolean isAutoInit();
	
}
