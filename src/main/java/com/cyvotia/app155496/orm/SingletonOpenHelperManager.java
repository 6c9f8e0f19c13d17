/*
 * Shares one OrmLiteSqliteOpenHelper across callers. getHelper builds it lazily under
 * double-checked locking on the volatile field, using the configured factory or a
 * ClassNameProvidedOpenHelperFactory by default. release closes it and clears the field, so the
 * next getHelper builds a fresh helper; a factory set while a helper exists takes effect only
 * after release.
 */
package com.cyvotia.app155496.orm;

import android.content.Context;

import com.j256.ormlite.android.apptools.ClassNameProvidedOpenHelperFactory;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

/**
 * Holds a single shared open helper for the whole application
 */
public class SingletonOpenHelperManager {

    private static final SingletonOpenHelperManager instance = new SingletonOpenHelperManager();
    private OpenHelperManager.SqliteOpenHelperFactory factory;

    private SingletonOpenHelperManager() {
    }

    public static final SingletonOpenHelperManager getInstance() {
        return instance;
    }

    public final OpenHelperManager.SqliteOpenHelperFactory getFactory() {
        return factory;
    }

    public final void setFactory(OpenHelperManager.SqliteOpenHelperFactory factory) {
        this.factory = factory;
    }

    private volatile OrmLiteSqliteOpenHelper helper = null;

    public OrmLiteSqliteOpenHelper getHelper(Context context) {
        if (helper == null) {
            synchronized (this) {
                if (helper == null) {
                    if (factory == null) {
                        setFactory(new ClassNameProvidedOpenHelperFactory());
                    }
                    // Only the context of the first call is used; later contexts are ignored until
                    // release.
                    helper = factory.getHelper(context);
                }
            }
        }
        return helper;
    }

    public void release() {
        synchronized (this) {
            if (helper != null) {
                try {
                    // A NullPointerException from close is swallowed and the field is still
                    // cleared.
                    helper.close();
                } catch (NullPointerException e) {
                }
                helper = null;
            }
        }
    }
}
