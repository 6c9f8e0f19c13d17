package com.cyvotia.app155496.feed.handler;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app155496.R;
import com.cyvotia.app155496.SystemManager;
import com.cyvotia.app155496.activity.BaseActivity;
import com.cyvotia.app155496.cache.Result;
import com.cyvotia.app155496.message.IMessageHandler;

/**
 * Shows a feed load failure: the error text view gets a readable description of the result code
 * from the bundle, and the slider shows a fixed heading. The progress indicator is then swapped
 * for the refresh control, and the error view is shown for the list view id and section from the
 * message.
 */
public class FeedErrorMessageHandler implements IMessageHandler {

	@Override
	public void handleMessage(BaseActivity activity, Message message) {
		 TextView txt = (TextView) activity.findViewById(R.id.slider_text);
         TextView error = (TextView) activity.findViewById(R.id.error_text);
         int errorId = message.getData().getInt("result");
         int viewId = message.getData().getInt("view");
         String section = message.getData().getString("section");
         // The raw result code is turned into text through Result, which needs the activity to
         // build the description.
         String resultDescription=Result.getResultDescription(activity, errorId);
         error.setText(resultDescription);
         txt.setText("Aw Snap!");
         
         View imgRefresh = activity.findViewById(R.id.slider_refresh);
         activity.findViewById(R.id.slider_progress).setVisibility(View.GONE);
         imgRefresh.setVisibility(View.VISIBLE);
         SystemManager
             .getInstance()
             .getViewSystem().showView(R.id.errorview, viewId, section);
         
	}

}
