// Stand-in for the Google Maps add-on (com.google.android.maps); not the real library.
package com.google.android.maps;

/**
 * Moves a MapView: keeps the centre and the span (microdegrees) it was given.
 */
public class MapController {

	private final MapView mapView;
	private GeoPoint center = new GeoPoint(0, 0);
	private int latitudeSpan = 0;
	private int longitudeSpan = 0;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/**
	 * Sets the centre at once, where the real controller pans to it smoothly.
	 */
	public void animateTo(GeoPoint point) {
		center = point;
		mapView.invalidate();
	}

	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		latitudeSpan = latSpanE6;
		longitudeSpan = lonSpanE6;
		mapView.invalidate();
	}

	public GeoPoint getCenter() {
		return center;
	}

	public int getLatitudeSpan() {
		return latitudeSpan;
	}

	public int getLongitudeSpan() {
		return longitudeSpan;
	}
}
