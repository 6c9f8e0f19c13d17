/*
 * Callback for an asynchronous result of type T, tagged with a request id.
 */
package com.cyvotia.app155496.event;

public interface ICallback<T> extends IMessageCallback {
	public void onCompleteUI(T obj, Integer requestId);
	public void onCompleteImmediate(T obj, Integer requestid);
	public void onError(Exception e, Integer requestId);
}
