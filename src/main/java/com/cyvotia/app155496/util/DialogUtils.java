/*
 * Builds and shows the dialog in one call, so the AlertDialog returned is already on screen; the
 * call belongs on the UI thread.
 */
package com.cyvotia.app155496.util;

import android.app.Activity;
import android.app.AlertDialog;

public final class DialogUtils {

	/**
	 * Shows the message in a dialog with a single OK button that closes it.
	 */
	public static final AlertDialog errorDialog(Activity activity, CharSequence message) {
		return new AlertDialog.Builder(activity)
			.setMessage(message)
			.setPositiveButton(android.R.string.ok, null)
			.show();
	}
}
