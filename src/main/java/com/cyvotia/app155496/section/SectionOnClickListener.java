/*
 * Handles a tap on the section list. It closes the slider drawer if present, refreshes the ad if
 * there is one, and then opens the tapped section. Subclasses can override goToSection to choose
 * what a tap does.
 */
package com.cyvotia.app155496.section;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.SlidingDrawer;

import com.cyvotia.app155496.R;
import com.cyvotia.app155496.SystemManager;
import com.cyvotia.app155496.activity.BaseActivity;
import com.cyvotia.app155496.config.Section;

import java.util.ArrayList;
import java.util.List;

public class SectionOnClickListener implements OnItemClickListener {

	protected Activity source;
	private List<Section> sections;
	private View adView;

	/**
	 * Default listener constructor.  Adview may be null if there is none
	 */
	public SectionOnClickListener(Activity activity, View adView) {
		source = activity;
		// Built the same way as SectionAdapter's list, so a click position maps to the section
		// shown in that row.
		sections = new ArrayList<Section>(
				SystemManager.getInstance().getConfigSystem().getAppConfig().getSections().values());
		this.adView = adView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The drawer is looked up on each click, and screens without R.id.slider simply skip
		// closing it.
		SlidingDrawer drawer = (SlidingDrawer) source.findViewById(R.id.slider);
		if (drawer != null) {
			drawer.close();
		}
		if (adView != null) {
			SystemManager.getInstance().getAdSystem().triggerAdUpdate(adView, null);
		}


		Section section = sections.get(position);

		goToSection(section, position);
	}

	/**
	 * Works out the view type from the section type and navigates through the history system. The
	 * source must be a BaseActivity, or the cast fails.
	 */
	protected void goToSection(Section section, int position) {
		int type = SystemManager.getInstance().getViewSystem().getViewForType(section.getSectionType());
		SystemManager.getInstance().getHistorySystem().go((BaseActivity)source, section.getUrl(), section.getSectionName(), type);
	}

}
