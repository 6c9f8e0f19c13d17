/*
 * Concrete feed list adapter that inflates the feed_entry layout and fills each row from an
 * entity: title, summary, author, publication date, and icons for audio, video and location. Text
 * colors come from the app theme in the config system. Image loading is left to the base class,
 * which hands ThumbnailLoadCallBack to the image cache.
 */
package com.cyvotia.app155496.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app155496.R;
import com.cyvotia.app155496.SystemManager;
import com.cyvotia.app155496.config.AppConfig;
import com.cyvotia.app155496.feed.components.Entity;
import com.cyvotia.app155496.image.callback.ThumbnailLoadCallBack;
import com.cyvotia.app155496.ui.ViewHolder;
import com.cyvotia.app155496.util.DateUtils;
import com.cyvotia.app155496.util.StringUtils;

public class FeedAdapter extends AbstractFeedAdapter<ThumbnailLoadCallBack> {

	public FeedAdapter(Context context, ThumbnailLoadCallBack callback) {
		super(context, callback);
	}

	@Override
	public View createView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.feed_entry, null);
	}

	@Override
	public ImageView getImageView(View view) {
		return (ImageView) view.findViewById(R.id.entryIcon);
	}

	/**
	 * Runs once for each newly inflated row. It looks up the child views and sets their starting
	 * colors from the theme, and pubDate takes the lightgray color resource.
	 */
	public void initViewHolder(View view, ViewHolder holder) {
		holder.row = (ViewGroup) view.findViewById(R.id.list_row);
		holder.title = (TextView) view.findViewById(R.id.entryTitle);
		holder.summary = (TextView) view.findViewById(R.id.entryDescription);
		holder.authorName = (TextView) view.findViewById(R.id.authorName);
		holder.pubDate = (TextView) view.findViewById(R.id.pubDate);
		holder.audioIcon = (ImageView) view.findViewById(R.id.entryAudioIcon);
		holder.geoIcon = (ImageView) view.findViewById(R.id.entryGeoIcon);
		holder.movieIcon = (ImageView) view.findViewById(R.id.entryMovieIcon);

		// Each view is checked for null because findViewById returns null when the feed_entry
		// layout lacks that id.
		if (holder.summary != null) {
			holder.summary.setTextColor(SystemManager.getInstance().getConfigSystem().getAppConfig().getTheme().getDescriptionColor());
		}

		if (holder.title != null) {
			holder.title.setTextColor(SystemManager.getInstance().getConfigSystem().getAppConfig().getTheme().getDescriptionTitleColor());
		}

		if (holder.pubDate != null) {
			holder.pubDate.setTextColor(context.getResources().getColor(R.color.lightgray));
		}
	}

	/**
	 * Runs on every bind. Rows are reused, so each icon and optional field is set both ways: shown
	 * when the entry has the value and hidden when not. Without the hide step, a reused row would
	 * keep the previous entry's state.
	 */
	public void updateViewHolder(View view, ViewHolder holder, Entity entry) {
		String audioUrl = entry.getPlayableAudioUrl();
		String movieUrl = entry.getPlayableVideoUrl();
		String geoPoint = entry.getGeoPointLat();
		AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();
		
		if(holder.movieIcon != null){
			if(!StringUtils.isNull(movieUrl)) {
				holder.movieIcon.setVisibility(View.VISIBLE);
			}else {
				holder.movieIcon.setVisibility(View.GONE);
			}
		}
		
		if(holder.audioIcon != null){
			if(!StringUtils.isNull(audioUrl)) {
				holder.audioIcon.setVisibility(View.VISIBLE);
			}else {
				holder.audioIcon.setVisibility(View.GONE);
			}
		}
		
		// Only the latitude is checked to decide whether the entry has a location.
		if(holder.geoIcon != null) {
			if(!StringUtils.isNull(geoPoint)) {
				holder.geoIcon.setVisibility(View.VISIBLE);
			}else {
				holder.geoIcon.setVisibility(View.GONE);
			}
		}
		
		if (holder.title != null) {
			holder.title.setText(entry.getTitle());
			// Colors are applied again on each bind, so a theme changed after the row was created
			// still shows.
			holder.title.setTextColor(appConfig.getTheme().getDescriptionTitleColor());
		}

		if (holder.summary != null) {
			holder.summary.setText(entry.getSummary());
			holder.summary.setTextColor(appConfig.getTheme().getDescriptionColor());
		}

		if (holder.authorName != null) {
			if(!StringUtils.isNull(entry.getAuthorName())) {
				holder.authorName.setVisibility(View.VISIBLE);
				holder.authorName.setTextColor(appConfig.getTheme().getDescriptionTitleColor());
				holder.authorName.setText(entry.getAuthorName());
			}else {
				holder.authorName.setVisibility(View.GONE);
			}
		}

		if (holder.pubDate != null) {
			if(entry.getPubdate() != null){
				holder.pubDate.setVisibility(View.VISIBLE);
				holder.pubDate.setText(DateUtils.FEED_ENTRY_FORMATTER.format(entry.getPubdate()));
			}else{
				holder.pubDate.setVisibility(View.GONE);
			}
		}
	}

}
