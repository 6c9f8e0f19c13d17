/*
 * Plain holder of one feed row's widgets and the entry shown in it, kept with the row so its views
 * are looked up only once.
 */
package com.cyvotia.app155496.ui;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app155496.feed.components.Entity;

public final class ViewHolder {

	public ViewGroup row;
	public ImageView geoIcon;
	public ImageView movieIcon;
	public ImageView audioIcon;
	public TextView title;
	public TextView pubDate;
	public TextView summary;
	public TextView authorName;
	public Entity entry;
	public ImageView imageView;	
	/**
	 * Starts empty rather than null, so it can be compared before any URL is set.
	 */
	public String url = "";
	
}
