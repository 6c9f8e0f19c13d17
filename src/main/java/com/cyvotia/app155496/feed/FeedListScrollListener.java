/*
 * Drives the adapter's canReload flag from scroll-state changes only; onScroll stays empty because
 * the scroll position plays no part.
 */
package com.cyvotia.app155496.feed;

import android.widget.AbsListView;

/**
 * Holds back list reloads while the list scrolls; a reload asked for meanwhile is applied when the
 * scrolling stops.
 */
public class FeedListScrollListener implements AbsListView.OnScrollListener {

	private AbstractFeedAdapter<?> adapter;

	public FeedListScrollListener(AbstractFeedAdapter<?> adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			adapter.setCanReload(true);
			// The flag is cleared before notifying, so every reload asked for during one scroll
			// leads to a single notifyDataSetChanged when the list goes idle.
			if (adapter.isPendingReload()) {
				adapter.clearReloadPending();
				adapter.notifyDataSetChanged();
			}
		} else {
			adapter.setCanReload(false);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
