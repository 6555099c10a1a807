/*
 * Lazily created singleton for reading-history rows, built with ContextHolder's context and
 * working through the inherited session's ReadHistoryDao. Despite the book-named methods, every
 * call reads or writes ReadHistory entities, and updateBook combines hasBook, update and insert
 * into one upsert.
 */
package com.meltezo.novel.sdk.model_layer.database.dao;

import com.meltezo.novel.sdk.utils.ContextHolder;
import com.meltezo.novel.sdk.model_layer.database.entity.ReadHistory;

import java.util.List;

public class ReadHistoryDaoUtils extends BaseDaoUtil<ReadHistory> {

    private static ReadHistoryDaoUtils mInstance;

    private ReadHistoryDaoUtils() {
        super(ContextHolder.getContext());
    }

    public static ReadHistoryDaoUtils getInstance(){
        if(mInstance == null){
            synchronized (ReadHistoryDaoUtils.class){
                if(mInstance == null){
                    mInstance = new ReadHistoryDaoUtils();
                }
            }
        }
        return mInstance;
    }

    public void addBook(ReadHistory readHistory){
        // Unlike the base insertObject, this lets any insert exception reach the caller.
        daoSession.getReadHistoryDao().insert(readHistory);
    }

    public void clean(){
        daoSession.getReadHistoryDao().deleteAll();
    }

    public ReadHistory getBook(long bookId){
        // bookId is used directly as the primary key; null is returned when absent.
        return daoSession.getReadHistoryDao().load(bookId);
    }

    public List<ReadHistory> getBooks(){
        return daoSession.getReadHistoryDao().loadAll();
    }

    public boolean hasBook(long id){
        return daoSession.getReadHistoryDao().load(id) != null;
    }

    public void updateBook(ReadHistory readHistory){
        // Uses the entity's book id as its key: an existing row is updated, a missing one is
        // inserted via addBook.
        if (hasBook(readHistory.getBookId())){
            daoSession.getReadHistoryDao().update(readHistory);
        } else {
            addBook(readHistory);
        }
    }
}
