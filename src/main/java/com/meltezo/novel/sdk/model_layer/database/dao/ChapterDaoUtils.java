/*
 * Lazily created singleton that stores and fetches chapters by primary key through the inherited
 * session's ChapterDao, built on first getInstance with ContextHolder's context.
 */
package com.meltezo.novel.sdk.model_layer.database.dao;

import com.meltezo.novel.sdk.utils.ContextHolder;
import com.meltezo.novel.sdk.model_layer.database.entity.Chapter;

public class ChapterDaoUtils extends BaseDaoUtil<Chapter> {

    private static ChapterDaoUtils mInstance;

    private ChapterDaoUtils() {
        super(ContextHolder.getContext());
    }

    public static ChapterDaoUtils getInstance(){
        if(mInstance == null){
            synchronized (ChapterDaoUtils.class){
                if(mInstance == null){
                    mInstance = new ChapterDaoUtils();
                }
            }
        }
        return mInstance;
    }

    public void addChapter(Chapter chapter){
        // Not wrapped in a try block, so a failed insert throws to the caller.
        daoSession.getChapterDao().insert(chapter);
    }

    public Chapter getChapter(long id){
        // Returns null when no chapter has that id.
        return daoSession.getChapterDao().load(id);
    }
}
