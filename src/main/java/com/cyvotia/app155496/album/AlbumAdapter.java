/*
 * Supplies the cells for an album grid. Each cell is a bare ImageView whose size comes from the
 * system config, scaled by screen density. getImageView hands back that same cell, and the two
 * view-holder hooks are empty, so a cell shows nothing but its image.
 */
package com.cyvotia.app155496.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.cyvotia.app155496.SystemManager;
import com.cyvotia.app155496.album.callback.AlbumLoadCallBack;
import com.cyvotia.app155496.feed.AbstractFeedAdapter;
import com.cyvotia.app155496.feed.components.Entity;
import com.cyvotia.app155496.ui.ViewHolder;

public class AlbumAdapter extends AbstractFeedAdapter<AlbumLoadCallBack> {

    int thumbWidth, thumbHeight;

    public AlbumAdapter(Context context, AlbumLoadCallBack callback) {
        super(context, callback);

        // Both sizes default to 64 and are multiplied by density just below, so at density 2.0
        // each default becomes 128 pixels. The int cast truncates: 64 × 1.33 = 85.12 gives 85.
        thumbWidth = SystemManager.getInstance().getConfigSystem().getSysConfig().getIntProperty("image.thumbnail.width", 64);
        thumbHeight = SystemManager.getInstance().getConfigSystem().getSysConfig().getIntProperty("image.thumbnail.height", 64);

        float deviceDensity = SystemManager.getInstance().getDeviceSystem().getDisplayMetrics().density;
        thumbWidth = (int) (thumbWidth * deviceDensity);
        thumbHeight = (int) (thumbHeight * deviceDensity);
    }

    @Override
    public View createView(LayoutInflater li) {
        ImageView view = new ImageView(context);
        // AbsListView.LayoutParams is the type a list or grid parent expects for its children.
        view.setLayoutParams(new AbsListView.LayoutParams(thumbWidth,
                thumbHeight));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // These are 5 raw pixels on every side, not scaled by density as the size is.
        view.setPadding(5, 5, 5, 5);
        return view;

    }


    @Override
    public void initViewHolder(View vi, ViewHolder holder) {

    }

    @Override
    public void updateViewHolder(View vi, ViewHolder holder, Entity e) {

    }

    @Override
    public ImageView getImageView(View vi) {
        // The cast holds only because createView builds every cell as an ImageView.
        return (ImageView) vi;
    }
}
