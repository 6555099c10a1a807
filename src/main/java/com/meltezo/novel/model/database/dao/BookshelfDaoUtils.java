package com.meltezo.novel.model.database.dao;

import com.meltezo.commonutil.ObjectUtils;
import com.meltezo.commonutil.AppContext;
import com.meltezo.novel.model.database.entity.Bookshelf;

import java.util.List;

/**
 * Singleton built once with the application context, so it holds no Activity.
 */
public class BookshelfDaoUtils extends BaseDaoUtil<Bookshelf> {

    private static BookshelfDaoUtils mInstance;

    private BookshelfDaoUtils() {
        super(AppContext.getContext());
    }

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

    /**
     * Plain insert: a book already stored under the same key makes it throw.
     */
    public void addBook(Bookshelf bookshelf){
        daoSession.getBookshelfDao().insert(bookshelf);
    }

    public void clean(){
        daoSession.getBookshelfDao().deleteAll();
    }

    /**
     * Null when no row has that key.
     */
    public Bookshelf getBook(long bookId){
        return daoSession.getBookshelfDao().load(bookId);
    }

    public List<Bookshelf> getBooks(){
        return daoSession.getBookshelfDao().loadAll();
    }

    public boolean hasBook(long id){
        return ObjectUtils.isExist(daoSession.getBookshelfDao().load(id));
    }

    /**
     * Upsert keyed by bookId, done as a read then a write, not in one transaction.
     */
    public void updateBook(Bookshelf bookshelf){
        if (hasBook(bookshelf.getBookId())){
            daoSession.getBookshelfDao().update(bookshelf);
        } else {
            addBook(bookshelf);
        }
    }
}
