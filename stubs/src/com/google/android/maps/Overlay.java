// Stand-in for the Google Maps add-on (com.google.android.maps); not the real library.
package com.google.android.maps;

import android.graphics.Canvas;

/**
 * Something drawn over a MapView.
 */
public abstract class Overlay {

	/**
	 * Draws this overlay; MapView calls it once with shadow true, then with shadow false.
	 */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}
}
