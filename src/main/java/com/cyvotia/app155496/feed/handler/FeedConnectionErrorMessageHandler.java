/*
 * Handles a lost connection by writing a fixed no-connection text into both the slider and error
 * text views. It then hides the progress indicator, shows the refresh control and switches to the
 * error view, using the list view id and section taken from the message bundle.
 */
package com.cyvotia.app155496.feed.handler;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app155496.R;
import com.cyvotia.app155496.SystemManager;
import com.cyvotia.app155496.activity.BaseActivity;
import com.cyvotia.app155496.message.IMessageHandler;

public class FeedConnectionErrorMessageHandler implements IMessageHandler {

	@Override
	public void handleMessage(BaseActivity activity, Message message) {
		TextView txt = (TextView) activity.findViewById(R.id.slider_text);
        TextView error = (TextView) activity.findViewById(R.id.error_text);
        // The view and section keys come from the bundle built by the feed load callback, and they
        // tell the view system where to show the error view.
        int viewId = message.getData().getInt("view");
        String section = message.getData().getString("section");
        String resultDescription="No Internet Connection";
        error.setText(resultDescription);
        txt.setText(resultDescription);
        
        View imgRefresh = activity.findViewById(R.id.slider_refresh);
        activity.findViewById(R.id.slider_progress).setVisibility(View.GONE);
        imgRefresh.setVisibility(View.VISIBLE);
        SystemManager
            .getInstance()
            .getViewSystem().showView(R.id.errorview, viewId, section);
        
	}

}
