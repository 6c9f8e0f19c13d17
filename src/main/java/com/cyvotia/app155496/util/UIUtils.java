/*
 * Finds a free view id by probing 1, 2, 3 and so on against the view tree.
 */
package com.cyvotia.app155496.util;

import android.view.View;

public final class UIUtils {

	/**
	 * The lowest positive id no view under the given view uses yet.
	 */
	public static final int getNextViewId(View view) {
		int id = 1;
		while (view.findViewById(id) != null) {
			id++;
		}
		return id;
	}
}
