/*
 * Gives one unit of work over the database. It copies each DAO configuration from the master's
 * map, attaches an identity scope of the chosen type, builds the six DAOs on those copies and
 * registers each DAO under its entity class. Because the copies belong to one session, entities
 * cached by one session are not seen by another, and clear empties only this session's caches.
 * Callers reach the DAOs through the getters. Each DAO is given this session so that entity-level
 * operations can find their DAO.
 */
package com.meltezo.novel.sdk.model_layer.database.gen;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.meltezo.novel.sdk.model_layer.database.entity.Bookshelf;
import com.meltezo.novel.sdk.model_layer.database.entity.Chapter;
import com.meltezo.novel.sdk.model_layer.database.entity.LocalBook;
import com.meltezo.novel.sdk.model_layer.database.entity.LocalTxtBookChapter;
import com.meltezo.novel.sdk.model_layer.database.entity.ReadHistory;
import com.meltezo.novel.sdk.model_layer.database.entity.SearchHistory;

import com.meltezo.novel.sdk.model_layer.database.gen.BookshelfDao;
import com.meltezo.novel.sdk.model_layer.database.gen.ChapterDao;
import com.meltezo.novel.sdk.model_layer.database.gen.LocalBookDao;
import com.meltezo.novel.sdk.model_layer.database.gen.LocalTxtBookChapterDao;
import com.meltezo.novel.sdk.model_layer.database.gen.ReadHistoryDao;
import com.meltezo.novel.sdk.model_layer.database.gen.SearchHistoryDao;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs; they hold this session's identity scopes.
     */
    private final DaoConfig bookshelfDaoConfig;
    private final DaoConfig chapterDaoConfig;
    private final DaoConfig localBookDaoConfig;
    private final DaoConfig localTxtBookChapterDaoConfig;
    private final DaoConfig readHistoryDaoConfig;
    private final DaoConfig searchHistoryDaoConfig;

    private final BookshelfDao bookshelfDao;
    private final ChapterDao chapterDao;
    private final LocalBookDao localBookDao;
    private final LocalTxtBookChapterDao localTxtBookChapterDao;
    private final ReadHistoryDao readHistoryDao;
    private final SearchHistoryDao searchHistoryDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning leaves the master's config untouched, so each session starts with its own cache.
        // The map must hold an entry for every DAO class used here; otherwise get returns null and
        // clone throws NullPointerException.
        bookshelfDaoConfig = daoConfigMap.get(BookshelfDao.class).clone();
        bookshelfDaoConfig.initIdentityScope(type);

        chapterDaoConfig = daoConfigMap.get(ChapterDao.class).clone();
        chapterDaoConfig.initIdentityScope(type);

        localBookDaoConfig = daoConfigMap.get(LocalBookDao.class).clone();
        localBookDaoConfig.initIdentityScope(type);

        localTxtBookChapterDaoConfig = daoConfigMap.get(LocalTxtBookChapterDao.class).clone();
        localTxtBookChapterDaoConfig.initIdentityScope(type);

        readHistoryDaoConfig = daoConfigMap.get(ReadHistoryDao.class).clone();
        readHistoryDaoConfig.initIdentityScope(type);

        searchHistoryDaoConfig = daoConfigMap.get(SearchHistoryDao.class).clone();
        searchHistoryDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its identity scope, so each DAO uses this
        // session's caches.
        bookshelfDao = new BookshelfDao(bookshelfDaoConfig, this);
        chapterDao = new ChapterDao(chapterDaoConfig, this);
        localBookDao = new LocalBookDao(localBookDaoConfig, this);
        localTxtBookChapterDao = new LocalTxtBookChapterDao(localTxtBookChapterDaoConfig, this);
        readHistoryDao = new ReadHistoryDao(readHistoryDaoConfig, this);
        searchHistoryDao = new SearchHistoryDao(searchHistoryDaoConfig, this);

        // Lets AbstractDaoSession pick the DAO from an entity's class for generic insert, update,
        // delete and load calls.
        registerDao(Bookshelf.class, bookshelfDao);
        registerDao(Chapter.class, chapterDao);
        registerDao(LocalBook.class, localBookDao);
        registerDao(LocalTxtBookChapter.class, localTxtBookChapterDao);
        registerDao(ReadHistory.class, readHistoryDao);
        registerDao(SearchHistory.class, searchHistoryDao);
    }
    
    public void clear() {
        // After this, loads read fresh from the database instead of returning cached objects; the
        // stored rows are not touched.
        bookshelfDaoConfig.clearIdentityScope();
        chapterDaoConfig.clearIdentityScope();
        localBookDaoConfig.clearIdentityScope();
        localTxtBookChapterDaoConfig.clearIdentityScope();
        readHistoryDaoConfig.clearIdentityScope();
        searchHistoryDaoConfig.clearIdentityScope();
    }

    public BookshelfDao getBookshelfDao() {
        return bookshelfDao;
    }

    /**
     * Returns the same instance on every call for the life of this session.
     */
    public ChapterDao getChapterDao() {
        return chapterDao;
    }

    public LocalBookDao getLocalBookDao() {
        return localBookDao;
    }

    public LocalTxtBookChapterDao getLocalTxtBookChapterDao() {
        return localTxtBookChapterDao;
    }

    public ReadHistoryDao getReadHistoryDao() {
        return readHistoryDao;
    }

    public SearchHistoryDao getSearchHistoryDao() {
        return searchHistoryDao;
    }

}
