/*
 * Callback contract reporting whether a background operation succeeded, or failed with a code.
 */
package com.cyvotia.app155496;

/**
 * Told the outcome of an operation that runs off the UI thread.
 */
public interface IOperationCallback {

	void onOperationSucceeded();

	void onOperationFailed(int errorCode);

}
