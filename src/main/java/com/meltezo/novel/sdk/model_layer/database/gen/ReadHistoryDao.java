/*
 * Maps ReadHistory objects to rows of READ_HISTORY and back, through the hooks that greenDAO's
 * AbstractDao calls, with one row per bookId. The primitive bookId is also the table's integer
 * primary key, so a key is always present. For that reason hasKey is unsupported, and
 * updateKeyAfterInsert writes back SQLite's row id, which equals that key. bindValues writes eight
 * parameters in column order, and readKey and the readEntity methods read the same eight columns
 * from a cursor at a given offset. The column list, the bind indexes and the read offsets must
 * therefore change together.
 */
package com.meltezo.novel.sdk.model_layer.database.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.meltezo.novel.sdk.model_layer.database.entity.ReadHistory;

/** 
 * DAO for table "READ_HISTORY".
*/
public class ReadHistoryDao extends AbstractDao<ReadHistory, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "READ_HISTORY";

    /**
     * Properties of entity ReadHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * BookId is the key property; ordinals 0 to 7 give each column's position for binding and
         * reading.
         */
        public final static Property BookId = new Property(0, long.class, "bookId", true, "BOOK_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Allonym = new Property(2, String.class, "allonym", false, "ALLONYM");
        public final static Property Cover = new Property(3, String.class, "cover", false, "COVER");
        public final static Property HistoryChapterId = new Property(4, long.class, "historyChapterId", false, "HISTORY_CHAPTER_ID");
        public final static Property HistoryChapterName = new Property(5, String.class, "historyChapterName", false, "HISTORY_CHAPTER_NAME");
        public final static Property HistoryPos = new Property(6, long.class, "historyPos", false, "HISTORY_POS");
        public final static Property UpdateTime = new Property(7, long.class, "updateTime", false, "UPDATE_TIME");
    }


    public ReadHistoryDao(DaoConfig config) {
        super(config);
    }
    
    public ReadHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // BOOK_ID is an INTEGER PRIMARY KEY, so in SQLite it is the row id itself, and a plain
        // insert of a book id that is already stored fails on that key.
        db.execSQL("CREATE TABLE " + constraint + "\"READ_HISTORY\" (" + //
                "\"BOOK_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: bookId
                "\"NAME\" TEXT," + // 1: name
                "\"ALLONYM\" TEXT," + // 2: allonym
                "\"COVER\" TEXT," + // 3: cover
                "\"HISTORY_CHAPTER_ID\" INTEGER NOT NULL ," + // 4: historyChapterId
                "\"HISTORY_CHAPTER_NAME\" TEXT," + // 5: historyChapterName
                "\"HISTORY_POS\" INTEGER NOT NULL ," + // 6: historyPos
                "\"UPDATE_TIME\" INTEGER NOT NULL );"); // 7: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"READ_HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ReadHistory entity) {
        // Clearing first means a null name, allonym, cover or chapter name is stored as SQL NULL
        // instead of a value left on a reused statement.
        stmt.clearBindings();
        // bookId is a primitive, so it is always bound; parameter indexes run one above the
        // Properties ordinals.
        stmt.bindLong(1, entity.getBookId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String allonym = entity.getAllonym();
        if (allonym != null) {
            stmt.bindString(3, allonym);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(4, cover);
        }
        // The numeric fields are primitives, so they are bound unconditionally and need no null
        // check when read back.
        stmt.bindLong(5, entity.getHistoryChapterId());
 
        String historyChapterName = entity.getHistoryChapterName();
        if (historyChapterName != null) {
            stmt.bindString(6, historyChapterName);
        }
        stmt.bindLong(7, entity.getHistoryPos());
        stmt.bindLong(8, entity.getUpdateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ReadHistory entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getBookId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String allonym = entity.getAllonym();
        if (allonym != null) {
            stmt.bindString(3, allonym);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(4, cover);
        }
        stmt.bindLong(5, entity.getHistoryChapterId());
 
        String historyChapterName = entity.getHistoryChapterName();
        if (historyChapterName != null) {
            stmt.bindString(6, historyChapterName);
        }
        stmt.bindLong(7, entity.getHistoryPos());
        stmt.bindLong(8, entity.getUpdateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // BOOK_ID is NOT NULL, so the key is read without a null check.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public ReadHistory readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order; with offset 3, bookId is read from column 3
        // and updateTime from column 10.
        ReadHistory entity = new ReadHistory( //
            cursor.getLong(offset + 0), // bookId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // allonym
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cover
            cursor.getLong(offset + 4), // historyChapterId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // historyChapterName
            cursor.getLong(offset + 6), // historyPos
            cursor.getLong(offset + 7) // updateTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ReadHistory entity, int offset) {
        // Refills an existing object in place instead of creating a new one, setting all eight
        // fields, so no value from its earlier state survives.
        entity.setBookId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAllonym(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCover(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHistoryChapterId(cursor.getLong(offset + 4));
        entity.setHistoryChapterName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setHistoryPos(cursor.getLong(offset + 6));
        entity.setUpdateTime(cursor.getLong(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ReadHistory entity, long rowId) {
        // The row id SQLite reports is the BOOK_ID that was just bound, so this writes back the
        // same value the entity already had.
        entity.setBookId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ReadHistory entity) {
        if(entity != null) {
            return entity.getBookId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ReadHistory entity) {
        // A primitive long key can never be null, so this check has no meaning and always throws;
        // callers must not rely on it.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
