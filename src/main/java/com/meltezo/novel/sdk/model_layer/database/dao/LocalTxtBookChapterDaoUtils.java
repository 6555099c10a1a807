/*
 * Lazily created singleton that reads and removes the stored chapter index of an imported TXT
 * book. Chapters are matched to the book through bookPath.
 */
package com.meltezo.novel.sdk.model_layer.database.dao;

import com.meltezo.novel.sdk.utils.ContextHolder;
import com.meltezo.novel.sdk.model_layer.database.entity.LocalBook;
import com.meltezo.novel.sdk.model_layer.database.entity.LocalTxtBookChapter;
import com.meltezo.novel.sdk.model_layer.database.gen.LocalTxtBookChapterDao;

import java.util.List;

/**
 * Singleton over the chapters of imported TXT books, which belong to a book by its path.
 */
public class LocalTxtBookChapterDaoUtils extends BaseDaoUtil<LocalTxtBookChapter> {

    private static LocalTxtBookChapterDaoUtils mInstance;

    private LocalTxtBookChapterDaoUtils() {
        super(ContextHolder.getContext());
    }

    public static LocalTxtBookChapterDaoUtils getInstance(){
        if(mInstance == null){
            synchronized (LocalTxtBookChapterDaoUtils.class){
                if(mInstance == null){
                    mInstance = new LocalTxtBookChapterDaoUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * The book's chapters in file order.
     */
    public List<LocalTxtBookChapter> getBookChapters(LocalBook localBook){
        // Sorting by startPos puts chapters in the order their byte ranges appear in the file,
        // whatever order they were inserted in.
        return daoSession.getLocalTxtBookChapterDao().queryBuilder()
                .where(LocalTxtBookChapterDao.Properties.BookPath.eq(localBook.getPath()))
                .orderAsc(LocalTxtBookChapterDao.Properties.StartPos)
                .list();
    }

    public void deleteBook(LocalBook localBook){
        // Loads the book's chapters first and then deletes exactly those rows in one transaction;
        // a book with no chapters deletes nothing.
        daoSession.getLocalTxtBookChapterDao().deleteInTx(getBookChapters(localBook));
    }
}
