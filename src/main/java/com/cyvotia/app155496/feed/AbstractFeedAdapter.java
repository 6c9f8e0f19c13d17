/*
 * Feeds list rows from a list of entities and attaches an image to each row from the shared image
 * cache. getView reuses rows through a ViewHolder and lets the subclass bind the text. It then
 * shows a cached image, or asks the cache to fetch one and hands it the given callback. The
 * requests set records which urls have been asked for, so a url is fetched once until reset clears
 * the set or a recycled bitmap removes it. The adapter also carries the feed, its url and two
 * reload flags.
 */
package com.cyvotia.app155496.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvotia.app155496.SystemManager;
import com.cyvotia.app155496.error.ErrorHandler;
import com.cyvotia.app155496.event.ICallback;
import com.cyvotia.app155496.feed.components.Entity;
import com.cyvotia.app155496.feed.components.Feed;
import com.cyvotia.app155496.image.cache.ImageCacheRef;
import com.cyvotia.app155496.systems.LogSystem;
import com.cyvotia.app155496.ui.ViewHolder;
import com.cyvotia.app155496.util.StringUtils;
import com.cyvotia.app155496.util.Vector2D;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/*
 * Acts as an adapter for the list in each feed tab.
 */

public abstract class AbstractFeedAdapter<C extends ICallback<ImageCacheRef>> extends BaseAdapter {

	protected Context context;
	/**
	 * Null until setEntries is called; getCount and getItem treat null as an empty list.
	 */
	private List<Entity> entries;
	private LayoutInflater inflater;
	private C callback;
	/**
	 * Read and written under the adapter's lock; subclasses change it through the protected
	 * setter.
	 */
	private boolean canReload = true;
	private boolean pendingReload = false;

	private Feed feed;

	private String url;

	// image urls already requested from the image cache
	private Set<String> requests = null;

	/**
	 * The requests set starts empty. A TreeSet holds each url at most once, so contains decides
	 * whether a fetch is still needed.
	 */
	public AbstractFeedAdapter(final Context context,
			final C cacheCallback){
		inflater = LayoutInflater.from(context);
		callback = cacheCallback;
		requests = new TreeSet<String>();
		this.context = context;	
	}

	public final List<Entity> getEntries() {
		return entries;
	}

	public final void setEntries(List<Entity> list) {
		this.entries = list;
	}

	public int getCount() {
		return entries == null ? 0 : entries.size();
	}

	public Object getItem(int i) {
		return entries == null ? null : entries.get(i);
	}

	public long getItemId(int position) {
		return position;
	}

	public void reset() {
		LogSystem.getLogger().info("Adapter reset");
		if(requests!=null){
			requests.clear();
		}
	}

	/**
	 * Reuses convertView and its ViewHolder when one is given, otherwise inflates a new row. It
	 * then binds the text and picks an image: the thumbnail url first, and the image url if the
	 * thumbnail gives nothing that can be shown.
	 */
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		Entity entry = entries.get(position);
		View view;

		ViewHolder holder;

		if (convertView == null) {
			view = createView(inflater);

			// Creates a ViewHolder and stores references to the child
			// views we want to bind data to.
			holder = new ViewHolder();
			initViewHolder(view, holder);

			holder.imageView = getImageView(view);
			holder.imageView.setVisibility(View.GONE);

			// Bind the data efficiently with the holder.
			view.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the TextViews.
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind so the holder points at the entry that this row currently shows.
		holder.entry = entry;


		// A binding failure is reported and swallowed, so the image step below still runs for this
		// row.
		try {

			updateViewHolder(view, holder, entry);
		} catch (Exception e) {
			ErrorHandler.handleException(e);
		}

		//image ( can come from image or thumbnail )
		String thumbUrl = entry.getThumbnailUrl();
		String imageUrl = entry.getImageUrl(); 
		ImageCacheRef thumb = null;
		
		if(!StringUtils.isNull(thumbUrl)) {
			LogSystem.getLogger().debug("Feed entry has thumbnail ["+thumbUrl+"]");
			thumb = getImageForList(thumbUrl);
		}

		if(thumb == null) {
			if(!StringUtils.isNull(imageUrl)) {
				LogSystem.getLogger().debug("Feed entry has image ["+imageUrl+"]");
				thumb = getImageForList(imageUrl);
			}
		}
		
		// Cleared first because a reused row may still show the previous entry's image.
		holder.imageView.setImageBitmap(null);
		holder.imageView.setVisibility(View.GONE);
		if(thumb != null) {
			holder.imageView.setImageDrawable(thumb.getThumbnail());
			holder.imageView.setVisibility(View.VISIBLE);
		} else {
			// With no image to show, each missing url is requested from the cache along with the
			// callback, and both may be requested in the same pass. A url already in requests is
			// not requested again, including one whose cached image was too small.
			if((!StringUtils.isEmpty(thumbUrl)) 
					&& (requests.contains(thumbUrl) == false)) {
				
				LogSystem.getLogger().debug("No image for ["+thumbUrl+"]. Requesting...");
				requests.add(thumbUrl);
				SystemManager.getInstance().getCacheSystem().getImageCache().get(thumbUrl, callback);
			}
			
			if (!StringUtils.isEmpty(imageUrl)
					&& (requests.contains(imageUrl) == false)) {
				
				LogSystem.getLogger().debug("No image for ["+imageUrl+"]. Requesting...");
				requests.add(imageUrl);
				SystemManager.getInstance().getCacheSystem().getImageCache().get(imageUrl, callback);
			}			
		}

		return view;
	}

	/**
	 * Returns the cached reference only when its bitmap is not recycled and the image is big
	 * enough; otherwise it returns null.
	 */
	protected ImageCacheRef getImageForList(String url) {
		ImageCacheRef thumb = SystemManager.getInstance().getCacheSystem().getImageCache().get(url);
		boolean okToDisplay = true;
		if(	thumb != null && thumb.getThumbnail() != null 
				&& thumb.getThumbnail().isRecycled()) {
			// recycled bitmap: allow it to be requested again
			requests.remove(url);
			okToDisplay = false;
			thumb = null;
		}
		if(okToDisplay && thumb != null) {
			// skip tiny images such as icons and placeholders
			Vector2D vector = thumb.getOriginalDimensions();
			// x=40, y=50 gives 90 and the image is dropped. x=60, y=50 gives 110 and it is shown.
			int dimensionSum = vector.x + vector.y;
			okToDisplay = dimensionSum >= 100;
			if(!okToDisplay){
				LogSystem.getLogger().debug("image is too small [" + dimensionSum +"], ");
				thumb = null;
			}
		}
		return thumb;
	}

	
	public final synchronized boolean isCanReload() {
		return canReload;
	}

	protected final synchronized void setCanReload(boolean canReload) {
		this.canReload = canReload;
	}
	
	public synchronized void markReloadPending() {
		this.pendingReload = true;
	}
	
	public synchronized void clearReloadPending() {
		this.pendingReload = false;
	}
	
	public boolean isPendingReload() {
		return pendingReload;
	}

	public final Feed getFeed() {
		return feed;
	}

	public final void setFeed(Feed feed) {
		this.feed = feed;
	}

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}
	
	/**
	 * Subclasses supply the layout: createView inflates a row, initViewHolder finds its child
	 * views once, getImageView returns the image view, and updateViewHolder fills a row for an
	 * entry.
	 */
	public abstract ImageView getImageView(View view);

	public abstract void initViewHolder(View view, ViewHolder holder);

	public abstract void updateViewHolder(View view, ViewHolder holder, Entity entry);

	public abstract View createView(LayoutInflater inflater);
}
