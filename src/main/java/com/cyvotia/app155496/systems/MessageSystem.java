/*
 * Builds a table from Message.what codes to handlers on create and dispatches incoming messages
 * through it. The feed and album adapters are each made once and shared by a load handler and a
 * refresh handler, so codes 10001 and 10004 act on the same feed adapter, and 10003 and 10005 on
 * the same album adapter. handleMessage returns false before create has run or for a code with no
 * entry, so the caller can tell the message went unhandled.
 */
package com.cyvotia.app155496.systems;

import android.content.Context;
import android.os.Message;

import com.cyvotia.app155496.activity.BaseActivity;
import com.cyvotia.app155496.album.AlbumAdapter;
import com.cyvotia.app155496.album.callback.AlbumLoadCallBack;
import com.cyvotia.app155496.feed.FeedAdapter;
import com.cyvotia.app155496.feed.handler.FeedConnectionErrorMessageHandler;
import com.cyvotia.app155496.feed.handler.FeedErrorMessageHandler;
import com.cyvotia.app155496.feed.handler.FeedListRefreshHandler;
import com.cyvotia.app155496.feed.handler.FeedLoadMessageHandler;
import com.cyvotia.app155496.feed.handler.FeedReloadErrorMessageHandler;
import com.cyvotia.app155496.image.callback.ThumbnailLoadCallBack;
import com.cyvotia.app155496.message.IMessageHandler;

import java.util.Map;
import java.util.TreeMap;

/**
 * Class that sets up all the message handlers for the app
 */
public class MessageSystem extends BaseSystem {

    private Map<Integer, IMessageHandler> handlers;

    @Override
    protected boolean doOnCreate(Context context) throws Exception {
        // A new map on each create drops handlers built by an earlier create.
        handlers = new TreeMap<Integer, IMessageHandler>();

        ThumbnailLoadCallBack threadLoadCallBack = new ThumbnailLoadCallBack(context);
        AlbumLoadCallBack albumThreadLoadCallBack = new AlbumLoadCallBack(context);

        FeedAdapter feedListAdapter = new FeedAdapter(context, threadLoadCallBack);
        AlbumAdapter albumHighlightsListAdapter = new AlbumAdapter(context, albumThreadLoadCallBack);


        // Each load handler also gets the ViewSystem ID of the view it fills.
        handlers.put(10001, new FeedLoadMessageHandler(context, feedListAdapter,
                ViewSystem.FEED));
        handlers.put(10003, new FeedLoadMessageHandler(context,
                albumHighlightsListAdapter, ViewSystem.ALBUM));

        handlers.put(10004, new FeedListRefreshHandler(feedListAdapter));
        handlers.put(10005, new FeedListRefreshHandler(
                albumHighlightsListAdapter));

        handlers.put(10006, new FeedErrorMessageHandler());
        handlers.put(10007, new FeedReloadErrorMessageHandler());
        handlers.put(10008, new FeedConnectionErrorMessageHandler());

        return true;
    }

    public final boolean handleMessage(BaseActivity activity, Message message) {
        if (handlers != null) {
            // message.what is autoboxed to Integer for the lookup; 10002, for example, has no
            // entry, so it falls through to false.
            IMessageHandler handler = handlers.get(message.what);

            if (handler != null) {
                handler.handleMessage(activity, message);
                return true;
            }
        }

        return false;
    }
}
