/*
 * Opens MapViewActivity with a coordinate and a caption in its intent, then checks the map it
 * builds and the address search it offers. The nested shadow replaces Geocoder.getFromLocation so
 * that any point resolves to one fixed address without a real geocoding service, and @Config
 * installs it for the whole class. The test reads the single MapOverlay marker, then clicks the
 * find-address menu item and inspects the geo intent that is started.
 */
package com.cyvotia.app155496.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;

import com.cyvotia.app155496.R;
import com.cyvotia.app155496.activity.MapViewActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapViewActivityTest.OneAddressGeocoder.class)
public class MapViewActivityTest {

	/** The device's geocoder: one address for any point. */
	@Implements(Geocoder.class)
	public static class OneAddressGeocoder {
		/**
		 * Ignores the coordinates and maxResults and always returns a one-element list, so the
		 * activity's address text is fully determined.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.UK);
			address.setAddressLine(0, "Trafalgar Square");
			address.setLocality("London");
			return Collections.singletonList(address);
		}
	}

	@Test
	public void mapShowsOneMarkerAndFindAddressOpensGeoIntent() {
		// The coordinates travel as strings under "lat" and "long", so the activity must parse
		// them itself.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapViewActivity.class)
				.putExtra("lat", "51.5074").putExtra("long", "-0.1278").putExtra("caption", "Harbour");
		MapViewActivity activity = Robolectric.buildActivity(MapViewActivity.class, intent).setup().get();
		MapView map = (MapView) activity.findViewById(R.id.feed_map_view);

		assertEquals(1, map.getOverlays().size());
		MapOverlay overlay = (MapOverlay) map.getOverlays().get(0);
		assertEquals(1, overlay.size());
		OverlayItem marker = overlay.getItem(0);
		// Positions are in microdegrees: 51.5074 × 1,000,000 = 51507400 and -0.1278 × 1,000,000 =
		// -127800.
		assertEquals(51507400, marker.getPoint().getLatitudeE6());
		assertEquals(-127800, marker.getPoint().getLongitudeE6());
		assertEquals("Harbour", marker.getTitle());

		shadowOf(activity).clickMenuItem(R.id.mnu_find_address);
		Intent geo = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, geo.getAction());
		assertEquals("geo:0,0?q=Trafalgar Square London", geo.getDataString());
	}
}
