/*
 * Shows a loaded feed in a list. The url and view ids come from the message bundle, and the feed
 * itself is fetched from the feed store by url. The adapter gets the feed, url and entries and is
 * attached to the list with a fresh scroll listener. When the store has no feed, an error is
 * logged and the error view is shown.
 */
package com.cyvotia.app155496.feed.handler;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;

import com.cyvotia.app155496.R;
import com.cyvotia.app155496.SystemManager;
import com.cyvotia.app155496.activity.BaseActivity;
import com.cyvotia.app155496.feed.AbstractFeedAdapter;
import com.cyvotia.app155496.feed.FeedListScrollListener;
import com.cyvotia.app155496.feed.components.Entity;
import com.cyvotia.app155496.feed.components.Feed;
import com.cyvotia.app155496.message.IMessageHandler;
import com.cyvotia.app155496.systems.LogSystem;

import java.util.List;

public class FeedLoadMessageHandler implements IMessageHandler {

  private AbstractFeedAdapter<?> feedAdapter;
  /**
   * A negative value turns off view switching. For example, -1 leaves the current view as it is,
   * whether the load succeeded or failed.
   */
  private int viewId;
  private FeedListScrollListener listener;

  public FeedLoadMessageHandler(Context context, AbstractFeedAdapter<?> feedAdapter, int viewId) {
    this.feedAdapter = feedAdapter;
    this.viewId = viewId;
  }

  @Override
  public void handleMessage(BaseActivity activity, Message message) {
    Bundle data = message.getData();
    String url = data.getString("url");
    int listViewId = data.getInt("view");
    int sectionViewId = data.getInt("section_view");

    LogSystem.getLogger().info("Feed [" + url + "] loaded");

    AbsListView view = (AbsListView) activity.findViewById(listViewId);
    // The section view is used without a null check, but its refresh and progress children are
    // null-checked below.
    View sectionView = activity.findViewById(sectionViewId);

    // hide loading animation
    View imgRefresh = sectionView.findViewById(R.id.slider_refresh);
    if (imgRefresh != null) {
      imgRefresh.setVisibility(View.VISIBLE);
    }
    View sliderProgress = sectionView.findViewById(R.id.slider_progress);
    if (sliderProgress != null) {
      sliderProgress.setVisibility(View.GONE);
    }

    // The message carries only the url, so the feed object is looked up in the store instead of
    // being passed through the bundle.
    Feed feed = SystemManager
            .getInstance()
            .getFeedSystem()
            .getFeedStore().getFeed(url);

    // A new listener is created for every message and replaces whatever listener the list view had
    // before.
    listener = new FeedListScrollListener(feedAdapter);
    view.setOnScrollListener(listener);

    if (feed != null) {
      feedAdapter.setFeed(feed);
      feedAdapter.setUrl(url);

      List<Entity> entries = feed.getEntries();
      if (entries == null || entries.size() == 0) {
        LogSystem.getLogger().warn("No entries for feed [" + url + "]");
      }

      // Null or empty entries are still passed on after the warning, so the list may show nothing.
      feedAdapter.setEntries(entries);
      feedAdapter.reset();
      feedAdapter.notifyDataSetChanged();
      view.setAdapter(feedAdapter);
      if (viewId >= 0) {
        SystemManager
                .getInstance()
                .getViewSystem()
                .showView(viewId);
      }
    } else {
      LogSystem
              .getLogger()
              .error("No reference for feed [" + url + "]");
      if (viewId >= 0) {
        SystemManager
                .getInstance()
                .getViewSystem()
                .showView(R.id.errorview);
      }
    }
  }

}
