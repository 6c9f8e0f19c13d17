// Stand-in for the Google Maps add-on (com.google.android.maps); not the real library.
package com.google.android.maps;

import android.app.Activity;

/**
 * An Activity that shows a MapView.
 */
public abstract class MapActivity extends Activity {

	/**
	 * Whether the map shows route directions.
	 */
	protected abstract boolean isRouteDisplayed();
}
