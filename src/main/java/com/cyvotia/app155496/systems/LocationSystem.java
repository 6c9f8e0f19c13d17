/*
 * Looks up the LocationManager once when the system is created. Later it asks each enabled
 * provider, in the order the manager lists them, for its last known fix; no location updates are
 * ever requested.
 */
package com.cyvotia.app155496.systems;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.cyvotia.app155496.error.ErrorHandler;

/**
 * Gives the device's last known location, used to target ads.
 */
public class LocationSystem extends BaseSystem {

	private LocationManager locationManager;

	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return true;
	}

	/**
	 * The last known location of the first enabled provider that has one, or null.
	 */
	public Location getLocation() {
		if (locationManager != null) {
			try {
				// A missing location permission shows up as a SecurityException, which is reported
				// and gives null.
				for (String provider : locationManager.getProviders(true)) {
					Location location = locationManager.getLastKnownLocation(provider);
					if (location != null) {
						return location;
					}
				}
			} catch (SecurityException e) {
				ErrorHandler.handleException(e);
			}
		}
		return null;
	}

}
