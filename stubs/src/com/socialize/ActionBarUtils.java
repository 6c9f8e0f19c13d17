// Stand-in for the Socialize SDK (com.socialize); not the real library.
package com.socialize;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.socialize.entity.Entity;
import com.socialize.ui.actionbar.ActionBarListener;
import com.socialize.ui.actionbar.ActionBarOptions;

/**
 * Puts a plain action bar naming the entity above a layout.
 */
public class ActionBarUtils {

	/**
	 * Inflates the layout and returns it under a bar showing the entity's display name.
	 */
	public static View showActionBar(Activity parent, int resId, Entity entity, ActionBarOptions options, ActionBarListener listener) {
		View content = LayoutInflater.from(parent).inflate(resId, null);
		if (options == null || options.isAddScrollView()) {
			ScrollView scrollView = new ScrollView(parent);
			scrollView.addView(content);
			content = scrollView;
		}
		// The bar shows only the entity's name, without the real Socialize bar's buttons.
		TextView bar = new TextView(parent);
		bar.setText(entity.getDisplayName());
		bar.setPadding(8, 8, 8, 8);

		LinearLayout layout = new LinearLayout(parent);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		layout.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		if (listener != null) {
			listener.onCreate(bar);
		}
		return layout;
	}
}
