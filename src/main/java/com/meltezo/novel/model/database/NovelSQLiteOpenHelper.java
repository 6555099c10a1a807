/*
 * Opens the novel database through the generated DaoMaster helper. When the schema version rises,
 * it logs the old and new numbers and passes the reading-history, chapter and bookshelf DAO
 * classes to MigrationHelper.
 */
package com.meltezo.novel.model.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.meltezo.commonutil.log.Logger;
import com.meltezo.novel.model.database.gen.BookshelfDao;
import com.meltezo.novel.model.database.gen.ChapterDao;
import com.meltezo.novel.model.database.gen.DaoMaster;
import com.meltezo.novel.model.database.gen.ReadHistoryDao;

import org.greenrobot.greendao.database.Database;

public class NovelSQLiteOpenHelper extends DaoMaster.OpenHelper {
    public NovelSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Only an increase triggers migration; an equal or lower newVersion leaves the database
        // untouched here.
        if (oldVersion < newVersion) {

            Logger.log("Database", new Object[]{oldVersion + "--->" + newVersion});

            //数据库升级时迁移各表的数据，新增表时记得在这里加入对应的Dao类
            MigrationHelper.migrate(db, ReadHistoryDao.class, ChapterDao.class, BookshelfDao.class);
        }
    }
}
