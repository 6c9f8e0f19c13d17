/*
 * Sets up the app's ORMLite database helper on create and tears it down on destroy. Create reads
 * the database version and name from the system config, installs a factory in
 * SingletonOpenHelperManager that builds the helper from those values, then takes the helper from
 * it and, outside test mode, starts a FeedEntityPurgerTask. setTestMode has to be called before
 * create to change the database name or skip the purger.
 */
package com.cyvotia.app155496.systems;

import android.content.Context;

import com.cyvotia.app155496.SystemManager;
import com.cyvotia.app155496.error.ErrorHandler;
import com.cyvotia.app155496.feed.FeedEntityPurgerTask;
import com.cyvotia.app155496.orm.CyvoTiaOrmLiteSqliteOpenHelper;
import com.cyvotia.app155496.orm.SingletonOpenHelperManager;
import com.cyvotia.app155496.util.Base64;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.DaoManager;

/**
 * API for the ORM system
 */
public class ORMSystem extends BaseSystem {

    private OrmLiteSqliteOpenHelper helper;
    private FeedEntityPurgerTask purger = null;

    private boolean testMode = false;

    private int dbVersion;

    private String dbName;

    @Override
    public boolean isAutoInit() {
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected boolean doOnCreate(Context context) throws Exception {
        // Falls back to version 1 and the name cyvotia.db when the config does not give them.
        dbVersion = SystemManager.getInstance().getConfigSystem().getSysConfig().getIntProperty("db.version", 1);

        if (testMode) {
            // Test mode names the database with Base64 of the text of Math.random(), so each
            // create gets a different name from the configured one.
            dbName = Base64.encodeBytes(String.valueOf(Math.random()).getBytes());
        } else {
            dbName = SystemManager.getInstance().getConfigSystem().getSysConfig().getStringProperty("db.name", "cyvotia.db");
        }

        // The factory reads dbName and dbVersion from the fields when it is called, so it builds
        // the helper with the values set just above.
        OpenHelperManager.SqliteOpenHelperFactory factory = new OpenHelperManager.SqliteOpenHelperFactory() {
            public OrmLiteSqliteOpenHelper getHelper(Context context) {
                return new CyvoTiaOrmLiteSqliteOpenHelper(context,
                        dbName, null, dbVersion);
            }

        };

        SingletonOpenHelperManager.getInstance().setFactory(factory);
        helper = SingletonOpenHelperManager.getInstance().getHelper(context);

        if (helper != null && !testMode) {
            // Cancels a purger left from an earlier create so a second create does not leave that
            // task running alongside the new one.
            if (purger != null) {
                purger.cancel(true);
            }

            purger = new FeedEntityPurgerTask();
            purger.execute(context);
        }

        // Create reports success only when a helper was obtained.
        return (helper != null);
    }

    @Override
    protected void doOnDestroy(Context context) throws Exception {
        // Errors while cancelling or releasing go to ErrorHandler instead of propagating, and
        // DaoManager.clearCache runs in finally even when release throws, so cached DAOs are
        // dropped along with the helper.
        try {
            if (purger != null) {
                purger.cancel(true);
                purger = null;
            }

            SingletonOpenHelperManager.getInstance().release();
        } catch (Exception e) {
            ErrorHandler.handleException(e);
        } finally {
            DaoManager.clearCache();
        }

        super.doOnDestroy(context);
    }
    public final String getDbName() {
        return dbName;
    }

    public final int getDbVersion() {
        return dbVersion;
    }

    public final OrmLiteSqliteOpenHelper getHelper() {
        return helper;
    }

    public final boolean isTestMode() {
        return testMode;
    }

    public final void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

}
