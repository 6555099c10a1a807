/*
 * Lazily created singleton that adds, looks up, updates and deletes imported books on the shared
 * greenDAO session from BaseDaoUtil. The path is the primary key, so every call except getAll and
 * the list delete works on one row found by path.
 */
package com.meltezo.novel.sdk.model_layer.database.dao;

import com.meltezo.novel.sdk.utils.ContextHolder;
import com.meltezo.novel.sdk.model_layer.database.entity.LocalBook;

import java.util.List;

/**
 * Singleton over the local book table; a book is looked up by its path.
 */
public class LocalBookDaoUtils extends BaseDaoUtil<LocalBook> {

    private static LocalBookDaoUtils mInstance;

    private LocalBookDaoUtils() {
        super(ContextHolder.getContext());
    }

    public static LocalBookDaoUtils getInstance(){
        if(mInstance == null){
            synchronized (LocalBookDaoUtils.class){
                if(mInstance == null){
                    mInstance = new LocalBookDaoUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * Plain insert: a book already stored under the same path makes it throw.
     */
    public void addBook(LocalBook localBook){
        daoSession.getLocalBookDao().insert(localBook);
    }

    /**
     * Null when no book has that path.
     */
    public LocalBook getBook(String path){
        // load goes by primary key, so the path must match the stored string exactly.
        return daoSession.getLocalBookDao().load(path);
    }

    public List<LocalBook> getAll(){
        return daoSession.getLocalBookDao().loadAll();
    }

    public void updateBook(LocalBook localBook){
        // The row is found by path, so changing a book's path before this call does not move its
        // row.
        daoSession.getLocalBookDao().update(localBook);
    }

    public void delete(LocalBook localBook){
        daoSession.getLocalBookDao().delete(localBook);
    }

    /**
     * Removes the given books in one transaction.
     */
    public void delete(List<LocalBook> localBooks){
        deleteMultObject(localBooks, LocalBook.class);
    }
}
