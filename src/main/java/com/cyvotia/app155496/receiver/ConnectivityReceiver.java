/*
 * Updates the shared ConnectionSystem on each broadcast it receives, choosing between airplane
 * mode and connected from the device's airplane-mode setting alone.
 */
package com.cyvotia.app155496.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvotia.app155496.SystemManager;
import com.cyvotia.app155496.systems.ConnectionSystem;
import com.cyvotia.app155496.systems.LogSystem;
import com.cyvotia.app155496.util.ConnectionUtils;

public class ConnectivityReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    ConnectionSystem connectionSystem = SystemManager.getInstance().getConnectionSystem();
    
    boolean isAirplaneMode = ConnectionUtils.isAirplaneModeOn(context);
    
    // When airplane mode is off the state becomes CONNECTED; no actual network check is made here.
    if (isAirplaneMode) {
      LogSystem.getLogger().info("Airplane mode on");
      connectionSystem.setConnectionState(ConnectionSystem.State.AIRPLANE_MODE);
    } else {
      connectionSystem.setConnectionState(ConnectionSystem.State.CONNECTED);
    }
  }

}
