/*
 * Opens AlbumImageActivity when an album thumbnail is tapped. It reads the tapped entry from the
 * AlbumAdapter by position, then passes the entry's feed url, image url and title as the extras
 * "feed_url", "url" and "caption".
 */
package com.cyvotia.app155496.album.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvotia.app155496.activity.AlbumImageActivity;
import com.cyvotia.app155496.album.AlbumAdapter;
import com.cyvotia.app155496.feed.components.Entity;

public class AlbumThumbnailOnClickListener implements AdapterView.OnItemClickListener {

    private Context context;

    public AlbumThumbnailOnClickListener(Context context) {
        this.context = context;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The cast needs the AdapterView's adapter to be the AlbumAdapter itself. A wrapping
        // adapter, such as one that adds headers, would throw ClassCastException.
        AlbumAdapter adapter = (AlbumAdapter) adapterView.getAdapter();

        Entity feedEntry = adapter.getEntries().get(position);

        Intent intent = new Intent(context, AlbumImageActivity.class);
        // These extra keys must match the ones the receiving activity reads.
        intent.putExtra("feed_url", feedEntry.getUrl());
        intent.putExtra("url", feedEntry.getImageUrl());
        intent.putExtra("caption", feedEntry.getTitle());
        context.startActivity(intent);


    }
}
