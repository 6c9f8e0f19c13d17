/*
 * Callback with a single method that receives a plain string message.
 */
package com.cyvotia.app155496.event;

public interface IMessageCallback {
	public void onMessage(String s);
}
