// Stand-in for the Google Maps add-on (com.google.android.maps); not the real library.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain map: a flat background with its overlays drawn at the controller's centre and span.
 */
public class MapView extends View {

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private boolean builtInZoomControls = false;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only records the flag, and no zoom controls appear, unlike the real MapView, which shows
	 * them.
	 */
	public void setBuiltInZoomControls(boolean on) {
		builtInZoomControls = on;
	}

	public boolean isBuiltInZoomControls() {
		return builtInZoomControls;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	/**
	 * Where a point falls on this view: the centre in the middle, the span filling the view.
	 */
	Point toPixels(GeoPoint point) {
		GeoPoint center = controller.getCenter();
		long dLat = point.getLatitudeE6() - center.getLatitudeE6();
		long dLong = point.getLongitudeE6() - center.getLongitudeE6();
		int x = getWidth() / 2 + (int) (dLong * getWidth() / Math.max(1, controller.getLongitudeSpan()));
		int y = getHeight() / 2 - (int) (dLat * getHeight() / Math.max(1, controller.getLatitudeSpan()));
		return new Point(x, y);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Only a flat colour is drawn here, where the real MapView draws map tiles beneath the
		// overlays.
		canvas.drawColor(Color.rgb(229, 227, 223));
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, true);
			overlay.draw(canvas, this, false);
		}
	}
}
