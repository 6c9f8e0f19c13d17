/*
 * Runs FeedEntryPurger.purge on a background thread with the max.entries system property, which
 * defaults to 100. The caller must pass at least one Context to execute, and SQL failures are
 * reported through ErrorHandler.
 */
package com.cyvotia.app155496.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app155496.SystemManager;
import com.cyvotia.app155496.error.ErrorHandler;

import java.sql.SQLException;

public class FeedEntityPurgerTask extends AsyncTask<Context, Void, Void> {

	@Override
	protected Void doInBackground(Context... args) {
		try {
			FeedEntryPurger purger =new FeedEntryPurger(args[0]);
			int max = SystemManager.getInstance().getConfigSystem().getSysConfig().getIntProperty("max.entries", 100);
			purger.purge(max);
		} catch (SQLException e) {
			ErrorHandler.handleException(e);
		}
		
		return null;
	}

}
