package com.cyvotia.app155496.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.cyvotia.app155496.R;
import com.cyvotia.app155496.SystemManager;
import com.cyvotia.app155496.config.Section;
import com.cyvotia.app155496.error.ErrorHandler;
import com.cyvotia.app155496.event.ICallback;
import com.cyvotia.app155496.feed.IFeedStore;
import com.cyvotia.app155496.feed.components.Feed;
import com.cyvotia.app155496.history.HistoryLocation;
import com.cyvotia.app155496.login.LoginActivity;
import com.cyvotia.app155496.systems.FeedSystem;
import com.cyvotia.app155496.systems.LogSystem;
import com.cyvotia.app155496.util.StringUtils;

/**
 * Splash screen shown while the first feed preloads. It moves on to the login or main screen once
 * the feed arrives and the minimum time has passed, or once the maximum time runs out.
 */
public class SplashActivity extends BaseActivity {

	private long startTime;
	private boolean callbackComplete = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		callbackComplete = false;

		try {
			//initialize systems
			SystemManager.getInstance().getLogSystem().onCreate(this);
			SystemManager.getInstance().getConfigSystem().onCreate(this);
			SystemManager.getInstance().getHistorySystem().onCreate(this);
			SystemManager.getInstance().getStorageSystem().onCreate(this);
			SystemManager.getInstance().getCacheSystem().onCreate(this);
			SystemManager.getInstance().getORMSystem().onCreate(this);
			SystemManager.getInstance().getFeedSystem().onCreate(this);
			
			LogSystem.getLogger().info("Splash Activity Starting");
			
			//turn off the animation
			getWindow().setWindowAnimations(0);
			
			//attempt to retrieve url
			String splashUrl = SystemManager.getInstance().getConfigSystem().getAppConfig().getSplashUrl();
			
			//If it's a null url, just go to main
			if (StringUtils.isNull(splashUrl)) {
				goToStart();
			} else {
			
				setContentView(R.layout.splash_screen);
				
				//show splash for a max time for url load
				startTime = System.currentTimeMillis();
				// Upper bound on the splash; defaults to 5000 ms when not configured.
				int maxTime = SystemManager.getInstance().getConfigSystem().getSysConfig().getIntProperty("splash.max.ms", 5000);
						
				//get the feed url: last history location, else the home section
				String url; 
				// Preloads the last visited location's feed if history has one, otherwise the home
				// section's feed.
				HistoryLocation location = SystemManager.getInstance().getHistorySystem().getLast();
				if (location != null) {
					url = location.url;
				} else {
					Section homeSection = SystemManager.getInstance().getConfigSystem().getAppConfig().getHomeSection();
					url = homeSection.getUrl();
				}
				
				CancelableLoadCallback callback = new CancelableLoadCallback();
				SystemManager.getInstance().getFeedSystem().getFeedStore().getFeed(url, callback );
	
				SplashTimer timer = new SplashTimer(maxTime, callback);
	            // Daemon thread, so it never keeps the process alive on its own.
	            timer.setDaemon(true);
	            timer.start();
			}
			
		} catch (Exception e) {
			// Any startup failure skips the splash and still opens the first screen.
			ErrorHandler.handleException(e);
			
			//ignore the error and just go to the first page
			goToStart();
		}
	}
	
	

	/**
	 * Opens the login screen when the app config requires login, otherwise the main screen. The
	 * splash is finished so back does not return to it. The timer and the feed message may both
	 * call this; only the first call, before the splash finishes, moves on.
	 */
	private synchronized void goToStart(){
		if (isFinishing()) {
			return;
		}
 		LogSystem.getLogger().info("Splash screen going to main...");
 	
 		boolean login = SystemManager.getInstance().getConfigSystem().getAppConfig().getLogin();
 		
 		if (login) {
			Intent intentToPass;
			String loginUrl = SystemManager.getInstance().getConfigSystem().getAppConfig().getLoginUrl();
			intentToPass = new Intent(this, LoginActivity.class);
			intentToPass.putExtra("com.cyvotia.app155496.UiExtra.URL", loginUrl);
			intentToPass.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        	startActivity(intentToPass);
        	finish();
            // Called after startActivity and finish so no transition animation plays.
            overridePendingTransition(0,0);
 		} else {
 			Intent i = new Intent(SplashActivity.this, MainActivity.class);
    		i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    		startActivity(i);
    		finish();
           overridePendingTransition(0,0);
 		}
    }


	@Override
	protected void handleThreadMessage(Message msg) {
		//feed loaded...wait out the minimum splash time, then move on
		if (msg.what== 10001) {
			try {
				callbackComplete=true;
				
				
				//wait for at least minimum time
				int minTime = SystemManager.getInstance().getConfigSystem().getSysConfig().getIntProperty("splash.min.ms", 3000);
				long now = System.currentTimeMillis();
				long elapsed = now - startTime;
				
				// Sleeps only the remainder. With the 3000 ms default and a feed loaded after 1200
				// ms, it sleeps 1800 ms, while a slower feed moves on at once.
				if (elapsed < minTime) {
					try {
						Thread.sleep(minTime-elapsed);
					} catch (InterruptedException e) {};
				}
				
			} catch (Exception e) {
				ErrorHandler.handleException(e);
			} finally {
				// Kept in finally so a failure while waiting still leaves the splash screen.
				goToStart();
			}
		}

	}
	
	private final class SplashTimer extends Thread{
        int maxTime;
        CancelableLoadCallback callback;

        public SplashTimer(final int maxTime, CancelableLoadCallback callback) {
            this.maxTime = maxTime;
            this.callback = callback;
        }

        @Override
        public void run() {
        	long now = System.currentTimeMillis();
        	
        	// Polls every 100 ms until the maximum time since startTime has passed or the feed
        	// callback has set callbackComplete. With the 5000 ms default, this loop ends at most
        	// about 5 s after the splash appears.
        	while ( now-startTime < maxTime && callbackComplete == false) {
        		try {
        			Thread.sleep(100);
        			now = System.currentTimeMillis();
        		} catch (InterruptedException e) {};
        	}
        	
        	
            //max time exceeded without the feed loading: cancel it and move on
            if (!callbackComplete) {
            	FeedSystem feedSystem = SystemManager.getInstance().getFeedSystem();
            	if (feedSystem != null) {
	            	IFeedStore feedStore = feedSystem.getFeedStore();
	            	if (feedStore != null) {
	            		feedStore.cancelLast();
	            	}
            	}
            	
            	// Marks the callback cancelled so a feed that arrives after the timeout sends no
            	// message 10001.
            	callback.cancelled=true;
            	goToStart();
            }
        }
    }
	
	private class CancelableLoadCallback implements ICallback<Feed> {
		
		boolean cancelled = false;

		@Override
		public void onCompleteUI(Feed object, Integer id) {
			if (!cancelled) {
				// Handled by handleThreadMessage, which waits out the minimum time and then
				// navigates.
				getMessageHandler().sendEmptyMessage(10001);
			}
		}

		@Override
		public void onCompleteImmediate(Feed object, Integer id) {
		}

		@Override
		public void onError(Exception e, Integer id) {
			// No message 10001 is sent on error, so after a failed load only the timer ends the
			// splash.
			this.onMessage("Error");
			ErrorHandler.handleException(e);
		}

		@Override
		public void onMessage(String message) {
		}
	};
	
}
