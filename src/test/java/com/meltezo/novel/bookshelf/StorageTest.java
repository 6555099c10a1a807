/*
 * Checks that data written through the app's managers and DAO helpers survives a simulated
 * restart. restartApp closes the database connection and nulls the cached singleton of each DAO
 * helper. The next getInstance calls therefore build new helpers that read from the database file
 * again. One shelf book, a history record, a chapter, a search key and an imported GBK book are
 * stored, and each is read back and compared field by field.
 */
package com.meltezo.novel.bookshelf;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.meltezo.novel.sdk.model_layer.data.local.LocalBookRepository;
import com.meltezo.novel.sdk.model_layer.data.user.manager.BookshelfManager;
import com.meltezo.novel.sdk.model_layer.data.user.manager.ReadHistoryManager;
import com.meltezo.novel.sdk.model_layer.database.DaoManager;
import com.meltezo.novel.sdk.model_layer.database.dao.BookshelfDaoUtils;
import com.meltezo.novel.sdk.model_layer.database.dao.ChapterDaoUtils;
import com.meltezo.novel.sdk.model_layer.database.dao.LocalBookDaoUtils;
import com.meltezo.novel.sdk.model_layer.database.dao.LocalTxtBookChapterDaoUtils;
import com.meltezo.novel.sdk.model_layer.database.dao.ReadHistoryDaoUtils;
import com.meltezo.novel.sdk.model_layer.database.dao.SearchHistoryDaoUtils;
import com.meltezo.novel.sdk.model_layer.database.entity.Bookshelf;
import com.meltezo.novel.sdk.model_layer.database.entity.Chapter;
import com.meltezo.novel.sdk.model_layer.database.entity.LocalBook;
import com.meltezo.novel.sdk.model_layer.database.entity.ReadHistory;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;

/**
 * The local database (issue 7): what the app stores is read back through its own managers after
 * the app restarts.
 */
public class StorageTest extends ShelfTestCase {

    /**
     * The process ends and the app starts again: the open database and every helper holding its
     * session are gone, the database file stays.
     */
    private static void restartApp() throws Exception {
        // The connection is closed first so that no old session stays open when the helpers are
        // rebuilt.
        DaoManager.getInstance().closeConnection();
        for (Class<?> helper : new Class<?>[]{BookshelfDaoUtils.class, ReadHistoryDaoUtils.class, ChapterDaoUtils.class,
                SearchHistoryDaoUtils.class, LocalBookDaoUtils.class, LocalTxtBookChapterDaoUtils.class}) {
            // Each helper keeps its singleton in a static mInstance field, which is nulled by
            // reflection so a new instance is built on next use.
            Field instance = helper.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Test
    public void storedDataIsReadBackAfterTheAppRestarts() throws Exception {
        BookshelfManager.getInstance().saveBook(new Bookshelf(1001, "雨巷旧书店", "林晚照", "", 100102, "第二章 旧信", 42, 7L, 6L, 0));
        ReadHistoryManager.getInstance().saveRecord(new ReadHistory(2002, "九霄剑录", "", "", 200203, "第三章 剑鸣", 815, 9L));
        ChapterDaoUtils.getInstance().addChapter(new Chapter(100101, 1001, "第一章 梅雨", "梅雨落了整整一个月。"));
        SearchHistoryDaoUtils.getInstance().addKey("剑");
        File txt = writeBook(new File(Environment.getExternalStorageDirectory(), "春夜.txt"), "GBK", "第一章 春夜");
        LocalBookRepository.getInstance().importFiles(Collections.singletonList(txt));

        restartApp();

        // The shelf holds only this book after newGuest, so index 0 is it.
        Bookshelf book = BookshelfManager.getInstance().getBooks().get(0);
        // Several fields are joined into one string, so a single assertion shows every mismatch at
        // once.
        assertEquals("雨巷旧书店 第二章 旧信 42 7", book.getName() + " " + book.getHistoryChapterName() + " " + book.getHistoryPos() + " " + book.getUpdateTime());
        ReadHistory record = ReadHistoryManager.getInstance().findRecord(2002);
        assertEquals("九霄剑录 200203 第三章 剑鸣 815", record.getName() + " " + record.getHistoryChapterId() + " " + record.getHistoryChapterName() + " " + record.getHistoryPos());
        assertEquals("梅雨落了整整一个月。", ChapterDaoUtils.getInstance().getChapter(100101).getContent());
        assertEquals("剑", SearchHistoryDaoUtils.getInstance().getAllHistory().get(0).getKey());
        LocalBook local = LocalBookRepository.getInstance().getLocalBook(txt.getAbsolutePath());
        // The name drops the .txt extension.
        assertEquals("春夜 1", local.getName() + " " + local.getType());
        // Index 1 is the first heading, because index 0 holds the text before it.
        assertEquals("第一章 春夜", LocalBookRepository.getInstance().getBookChapters(local).get(1).getName());
    }
}
