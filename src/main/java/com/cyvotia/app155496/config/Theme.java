/*
 * Holds the app's display colors and header choice, with white backgrounds and black text as
 * defaults, and applies the title bar to an activity. FeedAdapter reads the description colors
 * through the getters when it binds rows. apply picks one of three title bar states: landscape
 * hides both title views and goes fullscreen, a header shows the bundled header drawable, and
 * otherwise the title text is shown on the header background color. The activity's layout must
 * contain the titletext and titleimage views, since findViewById returns null without them.
 */
package com.cyvotia.app155496.config;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app155496.R;

public class Theme {

	/**
	 * Of the color fields, apply reads only headerBGColor; the others are only stored and returned
	 * by this class.
	 */
	private int headerBGColor = Color.WHITE;
	private int sectionHeaderBGColor = Color.WHITE;
	private int headerTitleColor = Color.BLACK;
	private int descriptionColor = Color.BLACK;
	private int descriptionTitleColor = Color.BLACK;
	/**
	 * A text form of the description title color that is set separately; changing
	 * descriptionTitleColor does not update it.
	 */
	private String descriptionTitleColorHTMLRGB = "#000000";

	private boolean hasHeader = false;

	/**
	 * apply does not read this field; it shows the R.drawable.header resource instead.
	 */
	private String headerImageUrl;

	public final int getHeaderBGColor() {
		return headerBGColor;
	}

	public final void setHeaderBGColor(int headerBGColor) {
		this.headerBGColor = headerBGColor;
	}

	public final int getSectionHeaderBGColor() {
		return sectionHeaderBGColor;
	}

	public final void setSectionHeaderBGColor(int sectionHeaderBGColor) {
		this.sectionHeaderBGColor = sectionHeaderBGColor;
	}

	public final int getHeaderTitleColor() {
		return headerTitleColor;
	}

	public final void setHeaderTitleColor(int headerTitleColor) {
		this.headerTitleColor = headerTitleColor;
	}

	public final int getDescriptionColor() {
		return descriptionColor;
	}

	public final void setDescriptionColor(int descriptionColor) {
		this.descriptionColor = descriptionColor;
	}

	public final int getDescriptionTitleColor() {
		return descriptionTitleColor;
	}

	public final void setDescriptionTitleColor(int descriptionTitleColor) {
		this.descriptionTitleColor = descriptionTitleColor;
	}

	public final String getDescriptionTitleColorHTMLRGB() {
		return descriptionTitleColorHTMLRGB;
	}

	public final void setDescriptionTitleColorHTMLRGB(
			String descriptionTitleColorHTMLRGB) {
		this.descriptionTitleColorHTMLRGB = descriptionTitleColorHTMLRGB;
	}

	public final boolean isHasHeader() {
		return hasHeader;
	}

	public final void setHasHeader(boolean hasHeader) {
		this.hasHeader = hasHeader;
	}

	public final String getHeaderImageUrl() {
		return headerImageUrl;
	}

	public final void setHeaderImageUrl(String headerImageUrl) {
		this.headerImageUrl = headerImageUrl;
	}

	public final void apply(Activity c, String title) {

		TextView titletext = (TextView) c.findViewById(R.id.titletext);
		ImageView titleimage = (ImageView) c.findViewById(R.id.titleimage);

		// landscape: hide the title bar and go fullscreen
		if (c.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			titleimage.setVisibility(View.GONE);
			titletext.setVisibility(View.GONE);
			c.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else if (hasHeader) {
			// Landscape is checked first, so hasHeader only matters when the orientation is not
			// landscape.
			titletext.setVisibility(View.GONE);
			titleimage.setImageResource(R.drawable.header);
			titleimage.setVisibility(View.VISIBLE);
		} else {
			titleimage.setVisibility(View.GONE);
			titletext.setVisibility(View.VISIBLE);
			titletext.setText(title);
			titletext.setBackgroundColor(headerBGColor);
		}
	}

}
