/*
 * Contract with one implementation per message kind, called with a BaseActivity and the received
 * Message.
 */
package com.cyvotia.app155496.message;

import android.os.Message;

import com.cyvotia.app155496.activity.BaseActivity;

/**
 * Handles one kind of message that worker threads send to the UI thread.
 */
public interface IMessageHandler {

	void handleMessage(BaseActivity activity, Message message);

}
