/*
 * Maps LocalTxtBookChapter objects to rows of LOCAL_TXT_BOOK_CHAPTER, through the hooks that
 * greenDAO's AbstractDao calls. The key is a nullable Long id on an AUTOINCREMENT column. An
 * entity inserted with no id gets one from SQLite, and updateKeyAfterInsert then writes that id
 * back; hasKey tells new entities apart from stored ones. bindValues writes five parameters in
 * column order, and readKey and the readEntity methods read the same five columns from a cursor at
 * a given offset.
 */
package com.meltezo.novel.sdk.model_layer.database.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.meltezo.novel.sdk.model_layer.database.entity.LocalTxtBookChapter;

/** 
 * DAO for table "LOCAL_TXT_BOOK_CHAPTER".
*/
public class LocalTxtBookChapterDao extends AbstractDao<LocalTxtBookChapter, Long> {

    public static final String TABLENAME = "LOCAL_TXT_BOOK_CHAPTER";

    /**
     * Properties of entity LocalTxtBookChapter.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The type is Long rather than long so that an id can be absent before the first insert;
         * the column is named _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BookPath = new Property(1, String.class, "bookPath", false, "BOOK_PATH");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property StartPos = new Property(3, long.class, "startPos", false, "START_POS");
        public final static Property EndPos = new Property(4, long.class, "endPos", false, "END_POS");
    }


    public LocalTxtBookChapterDao(DaoConfig config) {
        super(config);
    }
    
    public LocalTxtBookChapterDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows. START_POS and END_POS
        // are NOT NULL to match their primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_TXT_BOOK_CHAPTER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BOOK_PATH\" TEXT," + // 1: bookPath
                "\"NAME\" TEXT," + // 2: name
                "\"START_POS\" INTEGER NOT NULL ," + // 3: startPos
                "\"END_POS\" INTEGER NOT NULL );"); // 4: endPos
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_TXT_BOOK_CHAPTER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LocalTxtBookChapter entity) {
        // Clearing first is what lets a null id, book path or name go in as SQL NULL, not a value
        // left from the statement's last use.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, and SQLite then assigns the next id; for example,
        // 8 if the highest id ever used was 7.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String bookPath = entity.getBookPath();
        if (bookPath != null) {
            stmt.bindString(2, bookPath);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        // startPos and endPos are primitives, so they are always bound.
        stmt.bindLong(4, entity.getStartPos());
        stmt.bindLong(5, entity.getEndPos());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LocalTxtBookChapter entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String bookPath = entity.getBookPath();
        if (bookPath != null) {
            stmt.bindString(2, bookPath);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.getStartPos());
        stmt.bindLong(5, entity.getEndPos());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the id through isNull, so a NULL column gives a null Long instead of a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public LocalTxtBookChapter readEntity(Cursor cursor, int offset) {
        // With offset 2, the id comes from column 2 and endPos from column 6.
        LocalTxtBookChapter entity = new LocalTxtBookChapter( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bookPath
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.getLong(offset + 3), // startPos
            cursor.getLong(offset + 4) // endPos
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LocalTxtBookChapter entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStartPos(cursor.getLong(offset + 3));
        entity.setEndPos(cursor.getLong(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(LocalTxtBookChapter entity, long rowId) {
        // Writes SQLite's row id into the entity, so after inserting an entity whose id was null,
        // getId returns the generated id, for example 8.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(LocalTxtBookChapter entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LocalTxtBookChapter entity) {
        // Returns false for an entity that was never inserted and never given an id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
