/*
 * Builds one address string, for example for a maps query.
 */
package com.cyvotia.app155496.util;

import android.location.Address;

public final class GeoUtils {

	/**
	 * The parts are the feature name, every address line, the locality, the admin area and the
	 * country, in that order, each followed by a space. Null parts are skipped, and the final trim
	 * drops the trailing space.
	 */
	public static final String getAddressForMaps(Address a) {
		StringBuilder buffer = new StringBuilder();
		if (!StringUtils.isNull(a.getFeatureName())){
			buffer.append(a.getFeatureName());
			buffer.append(" ");
		}
		
		for (int j = 0; j <= a.getMaxAddressLineIndex(); j++) {
			if (!StringUtils.isNull(a.getAddressLine(j))) {
				buffer.append(a.getAddressLine(j));
				buffer.append(" ");
			}
		}
			
		if (!StringUtils.isNull(a.getLocality())){
			buffer.append(a.getLocality());
			buffer.append(" ");
		}
		
		if (!StringUtils.isNull(a.getAdminArea())){
			buffer.append(a.getAdminArea());
			buffer.append(" ");
		}
		
		if (!StringUtils.isNull(a.getCountryName())){
			buffer.append(a.getCountryName());
			buffer.append(" ");
		}

		return buffer.toString().trim();
	}
	
}
