package com.cyvotia.app155496.feed.handler;

import android.os.Message;
import android.view.View;

import com.cyvotia.app155496.R;
import com.cyvotia.app155496.activity.BaseActivity;
import com.cyvotia.app155496.message.IMessageHandler;
import com.cyvotia.app155496.util.DialogUtils;

/**
 * Handles a failed reload by hiding the progress indicator, showing the refresh control and
 * opening an error dialog.
 */
public class FeedReloadErrorMessageHandler implements IMessageHandler {
    @Override
    public void handleMessage(BaseActivity activity, Message message) {
        View imgRefresh = activity.findViewById(R.id.slider_refresh);
        activity.findViewById(R.id.slider_progress).setVisibility(
                View.GONE);
        imgRefresh.setVisibility(View.VISIBLE);
        // The text key is filled by onError with the description of the result code.
        String msg = message.getData().getString("text");
        DialogUtils.errorDialog(activity, msg);
    }
}
