package com.cyvotia.app155496.feed.handler;

import android.os.Message;

import com.cyvotia.app155496.activity.BaseActivity;
import com.cyvotia.app155496.feed.AbstractFeedAdapter;
import com.cyvotia.app155496.message.IMessageHandler;

/**
 * Applies a data refresh to a feed adapter. If the adapter can reload, it is told its data changed
 * now; otherwise it only records that a reload is pending.
 */
public class FeedListRefreshHandler implements IMessageHandler {

	private AbstractFeedAdapter<?> adapter;

	public FeedListRefreshHandler(AbstractFeedAdapter<?> adapter) {
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(BaseActivity activity, Message message) {
		if (adapter.isCanReload()) {
			adapter.notifyDataSetChanged();
		} else {
			adapter.markReloadPending();
		}
	}

}
