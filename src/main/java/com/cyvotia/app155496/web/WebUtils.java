package com.cyvotia.app155496.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class WebUtils {

	/**
	 * Open a link with the default external browser
	 * 
	 * @param context
	 * @param url
	 * @return <code>true</code> if link was opened, <code>false</code> if not
	 */
	public boolean goToLink(Context context, String url) {
		Intent launchBrowser = getIntentForLink(context, url);

		// Starts the browser only when some activity resolves the link; false means nothing on the
		// device can open it.
		if (launchBrowser != null) {
			context.startActivity(launchBrowser);
			return true;
		}

		return false;
	}
	
	/**
	 * Open a link with the default external browser and listen for the result 
	 * 
	 * @param activity
	 * @param url
	 * @param requestCode
	 * @return <code>true</code> if link was opened, <code>false</code> if not
	 */
	public boolean goToLinkForResult(Activity activity, String url, int requestCode) {
		Intent launchBrowser = getIntentForLink(activity, url);

		if (launchBrowser != null) {
			activity.startActivityForResult(launchBrowser, requestCode);
			return true;
		}

		return false;
	}

	/**
	 * Builds a VIEW intent for the url, or returns <code>null</code> if no activity can handle it
	 */
	public Intent getIntentForLink(Context context, String url) {
		Uri link = Uri.parse(url);

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(link);

		// Checking for a handler first keeps startActivity from throwing
		// ActivityNotFoundException; callers get null, and goToLink returns false, instead.
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			return null;
		}
		return intent;
	}

}
