/*
 * Reports the outcome of a feed load to the source activity by posting Android Messages to its
 * message handler, and the message code decides which handler reacts. A completed load sends one
 * message with the url, section, view ids and raw result, and on success a second message with
 * status text. After cancel, completion and status messages are no longer posted, but onError
 * still sends its error message.
 */
package com.cyvotia.app155496.feed.callback;

import android.os.Bundle;
import android.os.Message;

import com.cyvotia.app155496.SystemManager;
import com.cyvotia.app155496.activity.BaseActivity;
import com.cyvotia.app155496.cache.Result;
import com.cyvotia.app155496.error.ErrorHandler;
import com.cyvotia.app155496.event.ICallback;
import com.cyvotia.app155496.feed.components.Feed;
import com.cyvotia.app155496.systems.LogSystem;
import com.cyvotia.app155496.util.StringUtils;

public class FeedLoadCallBack implements ICallback<Feed> {

    /**
     * Checked before completion and status messages are posted; onError's own error message does
     * not check it.
     */
    private boolean cancelled = false;
    private BaseActivity source;
    private String section;
    private String url;
    private int listViewId;
    private int sectionViewId;
    private int loadedMessage;
    private int errorMessage;
    private boolean recordHistory;

    public FeedLoadCallBack(BaseActivity source, String url,
                            String section, int listViewId, int sectionViewId, int loadedMessage,
                            int errorMessage,
                            boolean recordHistory) {
        this.source = source;
        this.section = section;
        this.url = url;
        this.listViewId = listViewId;
        this.sectionViewId = sectionViewId;
        this.loadedMessage = loadedMessage;
        this.errorMessage = errorMessage;
        this.recordHistory = recordHistory;
    }

    /**
     * Only sets the flag, so later callbacks post nothing; nothing here interrupts the work
     * itself.
     */
    public final void cancel() {
        cancelled = true;
    }

    @Override
    public void onCompleteImmediate(Feed object, Integer result) {
        if (!cancelled) {
            // message codes: 10006 load failed, 10008 no connection
            int msg = 10006;
            if (result == Result.RESULT_FAIL_NO_CONNECTION) {
                msg = 10008;
            }
            // the result is a success when bit 0x01000000 is set and bit 0x10000000 is not
            if ((result & Result.MASK) == Result.SUCCESS) {
                msg = loadedMessage;
            }
            else {
                LogSystem.getLogger().warn("Feed load failed with error ["
                        + Result.decode(result) + "]");

                if (recordHistory) {
                    SystemManager
                        .getInstance()
                        .getHistorySystem().popPrevious();
                }
            }

            // These keys are read back by the handlers: url, view and section_view for a loaded
            // feed, and view, section and result for the error views.
            Bundle data = new Bundle();
            data.putString("url", url);
            data.putString("section", section);
            data.putInt("view", listViewId);
            data.putInt("section_view", sectionViewId);
            data.putInt("result", result);

            Message message = new Message();
            message.setData(data);
            message.what = msg;

            source.getMessageHandler().sendMessage(message);

            // Sent after the main message and only on success, so object is used only in this
            // branch.
            if ((result & Result.MASK) == Result.SUCCESS) {
                Bundle statusData = new Bundle();
                statusData.putString("text", getFeedTitleText(object));
                Message statusMessage = new Message();
                statusMessage.setData(statusData);
                // 10099: status text update
                statusMessage
                    .what = 10099;
                source.getMessageHandler().sendMessage(statusMessage);
            }
        }
    }

    @Override
    public void onCompleteUI(Feed object, Integer result) {
    }

    @Override
    public void onMessage(String message) {
        if (!cancelled) {
            Bundle statusData = new Bundle();
            statusData.putString("text", message);
            Message statusMessage = new Message();
            statusMessage.setData(statusData);
            statusMessage.what = 10099;
            source.getMessageHandler().sendMessage(statusMessage);
        }
    }

    @Override
    public void onError(Exception e, Integer result) {
        // Routed through onMessage, so the Error status text is skipped once cancelled, while the
        // exception handling and error message below still go out.
        onMessage("Error");
        ErrorHandler.handleException(e);
        Message msg = new Message();
        msg.what = errorMessage;
        Bundle data = new Bundle();
        data.putString("text", Result.getResultDescription(source, result));
        data.putInt("result", result);
        msg.setData(data);
        source.getMessageHandler().sendMessage(msg);
    }

    /**
     * The section name wins over the feed title: a section of Sports gives Sports, and an empty
     * section gives feed.getTitle().
     */
    private String getFeedTitleText(Feed feed) {
        String text = null;
        if (!StringUtils.isEmpty(section)) {
            text = section;
        } else {
            text = feed.getTitle();
        }
        return text;
    }

}
