/*
 * Lazily created singleton over the stored search keywords on the shared greenDAO session. addKey
 * keeps one row per keyword by looking it up before it writes; the other calls read all rows,
 * remove one entry or empty the table.
 */
package com.meltezo.novel.sdk.model_layer.database.dao;

import com.meltezo.novel.sdk.utils.ContextHolder;
import com.meltezo.novel.sdk.model_layer.database.entity.SearchHistory;
import com.meltezo.novel.sdk.model_layer.database.gen.SearchHistoryDao;

import java.util.List;

/**
 * Singleton over the search keywords; each keyword is stored once with its latest search time.
 */
public class SearchHistoryDaoUtils extends BaseDaoUtil<SearchHistory> {

    private static SearchHistoryDaoUtils mInstance;

    private SearchHistoryDaoUtils() {
        super(ContextHolder.getContext());
    }

    public static SearchHistoryDaoUtils getInstance(){
        if(mInstance == null){
            synchronized (SearchHistoryDaoUtils.class){
                if(mInstance == null){
                    mInstance = new SearchHistoryDaoUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * Stores the keyword, or moves its search time to now when it is already stored.
     */
    public void addKey(String key){
        // unique throws when more than one row matches, and addKey's own writes never create such
        // duplicates.
        SearchHistory history = daoSession.getSearchHistoryDao().queryBuilder()
                .where(SearchHistoryDao.Properties.Key.eq(key))
                .unique();
        if (history == null) {
            // A null id lets the autoincrement key assign one on insert.
            daoSession.getSearchHistoryDao().insert(new SearchHistory(null, key, System.currentTimeMillis()));
        } else {
            history.setSearchTime(System.currentTimeMillis());
            daoSession.getSearchHistoryDao().update(history);
        }
    }

    public List<SearchHistory> getAllHistory(){
        // No ordering is applied, so the rows are not sorted by searchTime.
        return daoSession.getSearchHistoryDao().loadAll();
    }

    public void delete(SearchHistory history){
        daoSession.getSearchHistoryDao().delete(history);
    }

    public void clean(){
        daoSession.getSearchHistoryDao().deleteAll();
    }
}
