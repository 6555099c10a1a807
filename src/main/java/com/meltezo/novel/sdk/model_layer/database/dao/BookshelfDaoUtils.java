/*
 * Process-wide singleton for bookshelf entries, built lazily with the context from ContextHolder.
 * It reads and writes through the inherited session's BookshelfDao and adds an insert-or-update
 * keyed on the book id.
 */
package com.meltezo.novel.sdk.model_layer.database.dao;

import com.meltezo.novel.sdk.utils.ContextHolder;
import com.meltezo.novel.sdk.model_layer.database.entity.Bookshelf;

import java.util.List;

public class BookshelfDaoUtils extends BaseDaoUtil<Bookshelf> {

    private static BookshelfDaoUtils mInstance;

    private BookshelfDaoUtils() {
        super(ContextHolder.getContext());
    }

    /**
     * The first caller creates the instance under the class lock; later calls return the same
     * object.
     */
    public static BookshelfDaoUtils getInstance(){
        if(mInstance == null){
            synchronized (BookshelfDaoUtils.class){
                if(mInstance == null){
                    mInstance = new BookshelfDaoUtils();
                }
            }
        }
        return mInstance;
    }

    public void addBook(Bookshelf bookshelf){
        daoSession.getBookshelfDao().insert(bookshelf);
    }

    public void clean(){
        daoSession.getBookshelfDao().deleteAll();
    }

    public Bookshelf getBook(long bookId){
        // load returns null when no row has that key.
        return daoSession.getBookshelfDao().load(bookId);
    }

    /**
     * Removes the given books in one transaction.
     */
    public void delete(List<Bookshelf> books){
        // A null or empty list does nothing, and failures are only logged by the base method.
        deleteMultObject(books, Bookshelf.class);
    }

    public List<Bookshelf> getBooks(){
        return daoSession.getBookshelfDao().loadAll();
    }

    public boolean hasBook(long id){
        return daoSession.getBookshelfDao().load(id) != null;
    }

    /**
     * Looks up bookshelf.getBookId() as a primary key: if a row is found, it is updated in place;
     * otherwise the entity is inserted.
     */
    public void updateBook(Bookshelf bookshelf){
        if (hasBook(bookshelf.getBookId())){
            daoSession.getBookshelfDao().update(bookshelf);
        } else {
            addBook(bookshelf);
        }
    }
}
