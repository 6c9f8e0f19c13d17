/*
 * Keeps its own list of overlay items and serves them to ItemizedOverlay through createItem and
 * size.
 */
package com.cyvotia.app155496.map;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The markers of a map: every item drawn with one marker, anchored at its bottom centre.
 */
public class MapOverlay extends ItemizedOverlay<OverlayItem> {

	private final List<OverlayItem> items = new ArrayList<OverlayItem>();

	public MapOverlay(Drawable defaultMarker) {
		super(boundCenterBottom(defaultMarker));
	}

	public void addOverlay(OverlayItem item) {
		items.add(item);
		// populate makes ItemizedOverlay read size and createItem again; without it a newly added
		// item is neither drawn nor hit-tested.
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return items.get(i);
	}

	@Override
	public int size() {
		return items.size();
	}
}
