/*
 * Opens WebViewActivity when a feed list row is tapped, passing the adapter's feed url plus the
 * tapped entry's url and title as intent extras.
 */
package com.cyvotia.app155496.feed.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvotia.app155496.activity.WebViewActivity;
import com.cyvotia.app155496.feed.FeedAdapter;
import com.cyvotia.app155496.feed.components.Entity;

public class FeedEntryOnClickListener implements AdapterView.OnItemClickListener {
    private Context context;

    public FeedEntryOnClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // This assumes the list is backed by a FeedAdapter; any other adapter throws
        // ClassCastException here.
        FeedAdapter adapter = (FeedAdapter) parent.getAdapter();

        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", adapter.getUrl());

        Entity entity = adapter.getFeed().get(position);
        // A null entry still opens the activity, carrying only the feed url.
        if(entity!=null) {
            intent.putExtra("entry_url", entity.getUrl());
            intent.putExtra("caption", entity.getTitle());
        }

        context.startActivity(intent);
    }
}
