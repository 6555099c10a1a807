/*
 * Keeps one lazily created manager that owns the SQLite helper and the greenDAO session opened on
 * it. Callers run init before getDaoSession, which returns null until then and again after
 * closeConnection. Calling init after closeConnection opens a fresh session.
 */
package com.meltezo.novel.sdk.model_layer.database;

import android.content.Context;

import com.meltezo.novel.sdk.model_layer.database.gen.DaoMaster;
import com.meltezo.novel.sdk.model_layer.database.gen.DaoSession;

/**
 * Holds the one open database of the app. init opens it on first use; the DAO helpers share its
 * session.
 */
public class DaoManager {
    private static final String DB_NAME = "novel.db";

    /**
     * volatile so the double-checked lock in getInstance never hands out a half-built object.
     */
    private static volatile DaoManager instance;

    private NovelSQLiteOpenHelper helper;
    private DaoSession daoSession;

    private DaoManager() {
    }

    public static DaoManager getInstance() {
        if (instance == null) {
            synchronized (DaoManager.class) {
                if (instance == null) {
                    instance = new DaoManager();
                }
            }
        }
        return instance;
    }

    /**
     * Opens the database unless it is already open.
     */
    public synchronized void init(Context context) {
        if (daoSession == null) {
            // The application context is kept so the helper does not hold on to the Activity or
            // Service passed in.
            helper = new NovelSQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null);
            daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        }
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public synchronized void closeConnection() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
        if (daoSession != null) {
            daoSession.clear();
            daoSession = null;
        }
    }
}
