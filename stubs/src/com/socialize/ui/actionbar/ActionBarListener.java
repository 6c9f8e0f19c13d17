// Stand-in for the Socialize SDK (com.socialize); not the real library.
package com.socialize.ui.actionbar;

import android.view.View;

/**
 * Told when ActionBarUtils has made an action bar.
 */
public interface ActionBarListener {

	public void onCreate(View actionBar);
}
