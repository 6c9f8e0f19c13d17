/*
 * Starts Crittercism crash reporting on create, using ids from the system config, and attaches app
 * metadata when the app has a positive ID. It opens a Flurry session in onStart and ends it in
 * onStop, logging a SESSION event with the same app metadata at each start. Every Flurry call is
 * gated on the flurry.enabled system property, read fresh on each check. Error reports are sent
 * only while a session opened by onStart is still running.
 */
package com.cyvotia.app155496.systems;

import android.content.Context;

import com.cyvotia.app155496.SystemManager;
import com.cyvotia.app155496.config.AppConfig;
import com.cyvotia.app155496.config.SystemConfig;
import com.cyvotia.app155496.error.ErrorHandler;
import com.cyvotia.app155496.util.ErrorUtils;
import com.crittercism.app.Crittercism;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Class helping with Flurry analytics and Crittercism crash reporting.
 */
public class AnalyticsSystem extends BaseSystem {

	private final static AnalyticsSystem instance = new AnalyticsSystem();
	
	public final static AnalyticsSystem getInstance() {
		return instance;
	}

	private String flurryId = null;
	/**
	 * True from a successful onStart until the matching onStop. It keeps reportError and
	 * onEndSession from running without an open session.
	 */
	private boolean validSession = false;
	
	@Override
	protected synchronized boolean doOnCreate(Context context) throws Exception {
		getFlurryId();
		initCrittercism(context);
		return true;
	}
	
	protected void initCrittercism(Context context) {
		String _crittercismID 		   = SystemManager.getInstance().getConfigSystem().getSysConfig().getProperty("crittercism.id");
		String _crittercismKey = SystemManager.getInstance().getConfigSystem().getSysConfig().getProperty("crittercism.key");
		String _crittercismSecret = SystemManager.getInstance().getConfigSystem().getSysConfig().getProperty("crittercism.secret");
		Crittercism.init(context.getApplicationContext(), _crittercismID, _crittercismKey, _crittercismSecret, new boolean[0]);
		


		// Any exception while building the metadata goes to ErrorHandler, so it doesn't abort
		// creation.
		try {
			AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();			
			int id = appConfig.getAppID();
			if (id > 0) {
				JSONObject parameters = new JSONObject();
				parameters.put("APP_ID", String.valueOf(id));
				parameters.put("BUILD_ID", appConfig.getBuildID());
				parameters.put("USER_ID", appConfig.getUser());
				parameters.put("Display name", appConfig.getAppName());
				parameters.put("Revision", appConfig.getVersion());
				Crittercism.setMetadata(parameters);
			}
		}
		catch (Exception ex) {
			ErrorHandler.handleException(ex);
		}				
		
	}
	
	
	/**
	 * Report an error to Flurry.
	 * @param ex the error to report
	 */
	public final void reportError(Throwable ex) {
		if (isEnabled() && validSession) {
			String message = ex.getMessage();
			// An exception with no message, such as a bare NullPointerException, is reported as
			// "NullPointerException".
			if (message == null) message = ex.getClass().getSimpleName();
			FlurryAgent.onError(message, ErrorUtils.stackTraceToString(ex, 255), ex.getClass().getSimpleName());
		}
	}
	
	public void recordAppSession() {
		AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();
		int appID = appConfig.getAppID();
		// An app ID of zero or less means no SESSION event is logged.
		if (appID > 0) {
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("APP_ID", String.valueOf(appID));
			parameters.put("BUILD_ID", appConfig.getBuildID());
			parameters.put("USER_ID", appConfig.getUser());
			parameters.put("Display name", appConfig.getAppName());
			parameters.put("Revision", appConfig.getVersion());

			FlurryAgent.logEvent("SESSION", parameters);
		}
	}
	
	@Override
	public void onStart(Context context) throws Exception {
		super.onStart(context);
		if (isEnabled()) {
			LogSystem.getLogger().info("Flurry start session");
			// A session restarted within 10000 ms (10 s) of ending is continued by Flurry, not
			// counted as new.
			FlurryAgent.setContinueSessionMillis(10000);
			FlurryAgent.onStartSession(context, getFlurryId());
			recordAppSession();
			validSession = true;
		}
	}
	
	@Override
	public void onStop(Context context) throws Exception {
		super.onStop(context);
		if (isEnabled() && validSession) {
			LogSystem.getLogger().info("Flurry end session");
			FlurryAgent.onEndSession(context);			
			validSession = false;
		}
	}
	
	/**
	 * Read lazily and cached. A missing property leaves the field null, so the lookup repeats on
	 * every call.
	 */
	private final String getFlurryId() {
		if (flurryId == null) flurryId = SystemManager.getInstance().getConfigSystem().getSysConfig().getProperty("flurry.id");
		return flurryId;
	}

	/**
	 * A null system config, for example after ConfigSystem.doOnDestroy clears it, disables Flurry.
	 * An absent flag counts as enabled.
	 */
	private final boolean isEnabled() {
		SystemConfig systemConfig = SystemManager.getInstance().getConfigSystem().getSysConfig();
		return systemConfig != null ? systemConfig.getBooleanProperty("flurry.enabled", true) : false;
	}

}
