/*
 * Picks a storage manager suited to the running Android version on create and hands it out through
 * getManager. The manager is built only when none exists, and destroy clears it, so a create after
 * destroy picks a new one.
 */
package com.cyvotia.app155496.systems;

import android.content.Context;
import android.os.Build;

import com.cyvotia.app155496.storage.ExternalStorageManager;
import com.cyvotia.app155496.storage.ExternalStorageManagerAPI8;
import com.cyvotia.app155496.storage.IStorageManager;

public class StorageSystem extends BaseSystem {

    private IStorageManager manager;

    @Override
    protected boolean doOnCreate(Context context) throws Exception {
        if (manager == null) {
            // SDK_INT above ECLAIR_MR1 (7) means API 8 or later, which gets the API8 manager.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
                manager = new ExternalStorageManagerAPI8();
            } else {
                manager = new ExternalStorageManager();
            }
        }

        return true;
    }

    @Override
    protected void doOnDestroy(Context context) throws Exception {
        // getManager returns null from here until the next create.
        manager = null;
    }

    public IStorageManager getManager() {
        return manager;
    }

}
