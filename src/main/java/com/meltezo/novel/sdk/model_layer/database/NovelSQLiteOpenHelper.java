/*
 * greenDAO open helper that, when the schema version rises, hands six DAO classes to
 * MigrationHelper so their tables are brought to the new schema. Only upgrades are handled here.
 */
package com.meltezo.novel.sdk.model_layer.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.meltezo.novel.sdk.model_layer.database.gen.BookshelfDao;
import com.meltezo.novel.sdk.model_layer.database.gen.ChapterDao;
import com.meltezo.novel.sdk.model_layer.database.gen.DaoMaster;
import com.meltezo.novel.sdk.model_layer.database.gen.LocalBookDao;
import com.meltezo.novel.sdk.model_layer.database.gen.LocalTxtBookChapterDao;
import com.meltezo.novel.sdk.model_layer.database.gen.ReadHistoryDao;
import com.meltezo.novel.sdk.model_layer.database.gen.SearchHistoryDao;
import com.meltezo.novel.sdk.utils.log.Logger;

import org.greenrobot.greendao.database.Database;

public class NovelSQLiteOpenHelper extends DaoMaster.OpenHelper {

	public NovelSQLiteOpenHelper(Context context, String name,
								 SQLiteDatabase.CursorFactory factory) {
		super(context, name, factory);
	}

	@Override
	public void onUpgrade(Database db, int oldVersion, int newVersion) {
		// An equal or lower version does nothing. A step from 3 to 4 logs "3--->4" and then
		// migrates.
		if (oldVersion < newVersion) {
			Logger.log("Database", new Object[]{oldVersion + "--->" + newVersion});
			// Every table that must survive an upgrade has to appear in this list, because a DAO
			// left out is not passed to the migration.
			MigrationHelper.migrate(db, ReadHistoryDao.class, ChapterDao.class,
					BookshelfDao.class, SearchHistoryDao.class, LocalBookDao.class, LocalTxtBookChapterDao.class);
		}
	}
}
