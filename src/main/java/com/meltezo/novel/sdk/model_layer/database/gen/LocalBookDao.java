/*
 * Maps LocalBook objects to rows of LOCAL_BOOK and back, through the hooks that greenDAO's
 * AbstractDao calls. The key is the text path, so, unlike in the numeric-key tables, SQLite's row
 * id plays no part in it. The key is whatever path the entity already holds, and hasKey only
 * checks that path for null. bindValues writes parameters 1 to 7 in column order, and readKey and
 * the readEntity methods read the same seven columns from a cursor at a given offset.
 */
package com.meltezo.novel.sdk.model_layer.database.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.meltezo.novel.sdk.model_layer.database.entity.LocalBook;

/** 
 * DAO for table "LOCAL_BOOK".
*/
public class LocalBookDao extends AbstractDao<LocalBook, String> {

    /**
     * Must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "LOCAL_BOOK";

    /**
     * Properties of entity LocalBook.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Path is the only primary-key property; ordinals 0 to 6 fix each column's position for
         * reading and binding.
         */
        public final static Property Path = new Property(0, String.class, "path", true, "PATH");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property HistoryChapterName = new Property(3, String.class, "historyChapterName", false, "HISTORY_CHAPTER_NAME");
        public final static Property HistoryPos = new Property(4, long.class, "historyPos", false, "HISTORY_POS");
        public final static Property RecordTime = new Property(5, long.class, "recordTime", false, "RECORD_TIME");
        public final static Property FileUpdateTime = new Property(6, long.class, "fileUpdateTime", false, "FILE_UPDATE_TIME");
    }


    public LocalBookDao(DaoConfig config) {
        super(config);
    }
    
    public LocalBookDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The text columns other than PATH are nullable; the four numeric columns are NOT NULL
        // because their entity fields are primitives.
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_BOOK\" (" + //
                "\"PATH\" TEXT PRIMARY KEY NOT NULL ," + // 0: path
                "\"NAME\" TEXT," + // 1: name
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"HISTORY_CHAPTER_NAME\" TEXT," + // 3: historyChapterName
                "\"HISTORY_POS\" INTEGER NOT NULL ," + // 4: historyPos
                "\"RECORD_TIME\" INTEGER NOT NULL ," + // 5: recordTime
                "\"FILE_UPDATE_TIME\" INTEGER NOT NULL );"); // 6: fileUpdateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_BOOK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LocalBook entity) {
        // Clearing first means a null name or chapter name is stored as SQL NULL, not a value left
        // over from an earlier use of the statement.
        stmt.clearBindings();
 
        String path = entity.getPath();
        // Path must be set before an insert: a null path leaves parameter 1 as NULL in a NOT NULL
        // key column, and SQLite rejects the row.
        if (path != null) {
            stmt.bindString(1, path);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        // The int type is widened and bound with bindLong, since the statement binds all integers
        // as longs.
        stmt.bindLong(3, entity.getType());
 
        String historyChapterName = entity.getHistoryChapterName();
        if (historyChapterName != null) {
            stmt.bindString(4, historyChapterName);
        }
        stmt.bindLong(5, entity.getHistoryPos());
        stmt.bindLong(6, entity.getRecordTime());
        stmt.bindLong(7, entity.getFileUpdateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LocalBook entity) {
        stmt.clearBindings();
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(1, path);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getType());
 
        String historyChapterName = entity.getHistoryChapterName();
        if (historyChapterName != null) {
            stmt.bindString(4, historyChapterName);
        }
        stmt.bindLong(5, entity.getHistoryPos());
        stmt.bindLong(6, entity.getRecordTime());
        stmt.bindLong(7, entity.getFileUpdateTime());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the path key at the offset; a NULL column gives a null key instead of a string.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public LocalBook readEntity(Cursor cursor, int offset) {
        // With offset 0, path is column 0 and fileUpdateTime is column 6; a larger offset shifts
        // all seven columns by the same amount.
        LocalBook entity = new LocalBook( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // path
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.getInt(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // historyChapterName
            cursor.getLong(offset + 4), // historyPos
            cursor.getLong(offset + 5), // recordTime
            cursor.getLong(offset + 6) // fileUpdateTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LocalBook entity, int offset) {
        entity.setPath(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // getInt matches the int type field; the other numeric columns are read as longs.
        entity.setType(cursor.getInt(offset + 2));
        entity.setHistoryChapterName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHistoryPos(cursor.getLong(offset + 4));
        entity.setRecordTime(cursor.getLong(offset + 5));
        entity.setFileUpdateTime(cursor.getLong(offset + 6));
     }
    
    @Override
    protected final String updateKeyAfterInsert(LocalBook entity, long rowId) {
        // The row id is ignored because the key is the path the entity already carries, so nothing
        // on the entity changes after an insert.
        return entity.getPath();
    }
    
    @Override
    public String getKey(LocalBook entity) {
        if(entity != null) {
            return entity.getPath();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LocalBook entity) {
        // Unlike ChapterDao and ReadHistoryDao, this key is a reference that can be absent, so the
        // check is supported.
        return entity.getPath() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
