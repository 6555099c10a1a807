/*
 * Generic greenDAO helpers built on the shared DaoManager. The constructor initialises the manager
 * with a context and caches its DaoSession, and the query, insert, update and delete methods call
 * a session. Some methods use the cached field and others ask the manager again. Most methods
 * catch exceptions, log them under TAG and report failure as null, false or no change instead of
 * throwing.
 */
package com.meltezo.novel.sdk.model_layer.database.dao;

import android.content.Context;
import android.util.Log;

import com.meltezo.novel.sdk.model_layer.database.DaoManager;
import com.meltezo.novel.sdk.model_layer.database.gen.DaoSession;

import java.util.List;

public class BaseDaoUtil<T> {
    public static final String TAG = "BaseDaoUtil";
    /**
     * Shared singleton manager, so every subclass instance works against the same connection.
     */
    public DaoManager manager = DaoManager.getInstance();
    public DaoSession daoSession;

    public BaseDaoUtil(Context context) {
        // init must come before getDaoSession so the session exists when it is cached.
        manager.init(context);
        daoSession = manager.getDaoSession();
    }

    public void CloseDataBase() {
        manager.closeConnection();
    }

    /**
     * Returns null, not an empty list, when loading throws.
     */
    public List<T> QueryAll(Class entity) {
        List<T> users = null;
        try {
            users = daoSession.getDao(entity).loadAll();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return users;
    }

    /**
     * Not guarded: a failing lookup or load throws to the caller, and the result is cast unchecked
     * to T.
     */
    public T QueryById(long key, Class entity) {
        return (T) daoSession.getDao(entity).loadByRowId(key);
    }

    /**
     * where is a raw SQL clause that greenDAO appends after its own SELECT, with params bound in
     * order to its ? placeholders; the result is null when no DAO exists for entity or the query
     * throws.
     */
    public List<T> QueryObject(Class entity, String where, String... params) {
        List<T> users = null;
        try {
            if (daoSession.getDao(entity) == null) {
                return null;
            }
            users = daoSession.getDao(entity).queryRaw(where, params);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        return users;
    }

    public boolean deleteAll(Class entity) {
        boolean flag = false;
        try {
            // Success means only that no exception was thrown, even if the table was already
            // empty.
            manager.getDaoSession().deleteAll(entity);
            flag = true;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return flag;
    }

    public boolean deleteMultObject(final List<T> objects, Class entity) {
        boolean flag = false;
        try {
            // A null or empty list counts as failure, so callers see false rather than a no-op
            // success.
            if (objects == null || objects.isEmpty()) {
                return false;
            }

            // runInTx wraps every delete in one transaction; if any delete throws, the transaction
            // ends unsuccessful and is rolled back, and false is returned.
            daoSession.runInTx(new Runnable() {
                @Override
                public void run() {
                    for (T object : objects) {
                        daoSession.delete(object);
                    }
                }
            });
            flag = true;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return flag;
    }

    public boolean deleteObject(T object) {
        boolean flag = false;
        try {
            daoSession.delete(object);
            flag = true;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return flag;
    }

    public String getTablename(Class entity) {
        return daoSession.getDao(entity).getTablename();
    }

    public boolean insertMultObject(final List<T> objects) {
        boolean flag = false;
        try {
            if (objects == null || objects.isEmpty()) {
                return false;
            }

            // insertOrReplace replaces rows whose key already exists, so re-inserting the same
            // entities updates them instead of failing.
            manager.getDaoSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    for (T object : objects) {
                        manager.getDaoSession().insertOrReplace(object);
                    }
                }
            });
            flag = true;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return flag;
    }

    public boolean insertObject(T object) {
        boolean flag = false;
        try {
            long id = manager.getDaoSession().insert(object);
            // insert returns the new row id; -1 is treated as failure.
            if (id != -1) {
                flag = true;
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return flag;
    }

    /**
     * Returns nothing, so a failed transaction is visible only in the log.
     */
    public void updateMultObject(final List<T> objects, Class entity) {
        try {
            if (objects == null || objects.isEmpty()) {
                return;
            }

            daoSession.runInTx(new Runnable() {
                @Override
                public void run() {
                    for (T object : objects) {
                        daoSession.update(object);
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    public void updateObject(T object) {
        if (object == null) {
            return;
        }
        try {
            manager.getDaoSession().update(object);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }
}
