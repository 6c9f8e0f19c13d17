/*
 * Records at creation whether airplane mode is on and otherwise assumes CONNECTED, without
 * checking the network. Other code can overwrite the state later through setConnectionState.
 */
package com.cyvotia.app155496.systems;

import android.content.Context;

import com.cyvotia.app155496.util.ConnectionUtils;

public class ConnectionSystem extends BaseSystem {

	public enum State { CONNECTED, AIRPLANE_MODE };
	
	/**
	 * CONNECTED is also what callers see before onCreate runs.
	 */
	private State connectionState = State.CONNECTED;
	
	@Override
	protected synchronized boolean doOnCreate(Context context) throws Exception {
		if (ConnectionUtils.isAirplaneModeOn(context)) {
			this.connectionState = State.AIRPLANE_MODE;
		}
		else {
			this.connectionState = State.CONNECTED;
		}
		return true;
	}

	public final State getConnectionState() {
		return connectionState;
	}
	
	public final void setConnectionState(State connectionState) {
		this.connectionState = connectionState;
	}
	
}
