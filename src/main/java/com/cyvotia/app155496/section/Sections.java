/*
 * Binds the section list of an activity to a new SectionAdapter and a given click listener, and
 * keeps the adapter for later lookups by position.
 */
package com.cyvotia.app155496.section;

import android.app.Activity;
import android.widget.ListView;

import com.cyvotia.app155496.R;
import com.cyvotia.app155496.config.Section;

public final class Sections {

	/**
	 * Shared by all activities, so it holds the adapter from the latest initSections call.
	 */
	private static SectionAdapter adapter;

	public final static void initSections(Activity source, SectionOnClickListener listener) {
		final ListView sectionList = (ListView) source.findViewById(R.id.section_list);

		initSections(source, sectionList, listener);
	}

	public final static void initSections(Activity source, ListView sectionList, SectionOnClickListener listener) {
		adapter = new SectionAdapter(source);
		sectionList.setAdapter(adapter);
		sectionList.setOnItemClickListener(listener);
	}

	/**
	 * Requires initSections to have run first; looks the position up in the last adapter built.
	 */
	public final static Section find(Activity source, int position) {
		return (Section)adapter.getItem(position);
	}
}
