/*
 * Shows a loading screen, starts the app-wide systems and asks the feed store for the feed named
 * by the "url" extra. Only when that load completes on the UI callback does it forward all of its
 * own extras to WebViewActivity and finish itself with no animation. An "id" extra fills in
 * "entry_url" when that extra is absent. Any exception during setup is passed to ErrorHandler,
 * after which an audio service client is bound, released and unbound.
 */
package com.cyvotia.app155496.activity;

import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app155496.R;
import com.cyvotia.app155496.SystemManager;
import com.cyvotia.app155496.error.ErrorHandler;
import com.cyvotia.app155496.event.ICallback;
import com.cyvotia.app155496.feed.components.Feed;
import com.cyvotia.app155496.media.audio.AudioServiceClient;

/**
 * This activity handles the launching behavior for feeds.  The feed is loaded first and
 * then a web view is started.  
 * This component should be transparent to the user.
 *
 */
public class FeedLaunchActivity extends BaseActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Setup and the feed request share one try, so a missing extras bundle or a failing system
        // start goes to the catch below instead of ending the launch.
        try{
            setContentView(R.layout.loading_screen);
            getWindow().setWindowAnimations(0);
            SystemManager.getInstance().onCreate(FeedLaunchActivity.this);
            SystemManager.getInstance().getORMSystem().onCreate(this);

            // The intent is built before the feed load so the callback can start it later; it
            // copies every extra of the launching intent.
            final Intent intent = new Intent(this,WebViewActivity.class);
            intent.putExtras(FeedLaunchActivity.this.getIntent().getExtras());
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

            String entryUrlFromId = FeedLaunchActivity.this.getIntent().getExtras().getString("id");
            String entryUrl = FeedLaunchActivity.this.getIntent().getExtras().getString("entry_url");
            // Example: extras with id="x" and no entry_url give the web view entry_url="x"; an
            // entry_url that is already present is kept as is.
            if (entryUrl == null && entryUrlFromId != null)
                intent.putExtra("entry_url", entryUrlFromId); 
            String url = FeedLaunchActivity.this.getIntent().getExtras().getString("url");                
            SystemManager.getInstance().getFeedSystem().getFeedStore().getFeed(url, new ICallback<Feed>()
            {
                @Override
                public void onMessage(String msg)
                {
                }

                @Override
                public void onCompleteImmediate(Feed entity, Integer operationID)
                {
                }

                @Override
                public void onCompleteUI(Feed entity, Integer operationID)
                {
                   // The web view opens only after the feed load succeeded; on error this activity
                   // is not finished and stays on the loading screen.
                   FeedLaunchActivity.this.startActivity(intent);
                   FeedLaunchActivity.this.finish();
                   // Zero for both animations removes the exit transition, so the hand-off from
                   // the loading screen shows no animation.
                   FeedLaunchActivity.this.overridePendingTransition(0, 0);
                }

                @Override
                public void onError(Exception ex, Integer operationID)
                {
                    onMessage("Error");
                    ErrorHandler.handleException(ex);
                    
                }                
            });
        }catch(Exception e)
        {
            ErrorHandler.handleException(e);
            // Audio cleanup has its own try, so a failure there is also only reported and never
            // thrown out of onCreate.
            try
            {
                AudioServiceClient client=new AudioServiceClient();
                client.doBindService();
                client.release();
                client.doUnbindService();
            }catch(Exception ex)
            {
                ErrorHandler.handleException(ex);
            }
        }
    }
}
