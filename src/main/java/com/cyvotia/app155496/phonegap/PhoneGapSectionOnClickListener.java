package com.cyvotia.app155496.phonegap;

import android.app.Activity;
import android.view.View;

import com.cyvotia.app155496.config.Section;
import com.cyvotia.app155496.section.SectionOnClickListener;

public class PhoneGapSectionOnClickListener extends SectionOnClickListener {

	public PhoneGapSectionOnClickListener(Activity activity, View adView) {
		super(activity, adView);
	}

	@Override
	protected void goToSection(Section section, int position) {

		// Instead of navigating here, the picked position goes back to the caller as the result
		// code, offset by RESULT_FIRST_USER so that position 0 differs from RESULT_CANCELED, and
		// this screen closes.
		source.setResult(Activity.RESULT_FIRST_USER + position);
		source.finish();
		
		// Zero for both animations suppresses the closing transition; it has to follow finish().
		source.overridePendingTransition(0, 0);

	}

}
