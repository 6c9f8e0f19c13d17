/*
 * Reports one ad load's outcome: failure with code and reason, or success.
 */
package com.cyvotia.app155496.ads;

public interface IAdUpdateCallback {

    void onAdUpdateFailed(int error, String reason);

    void onAdUpdateSucceeded();
}
