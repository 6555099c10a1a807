/*
 * Maps Chapter objects to rows of the CHAPTER table and back, through the hooks that greenDAO's
 * AbstractDao calls for inserts, updates and loads. Writes go through bindValues, which fills
 * statement parameters 1 to 4 in column order. Reads go through readKey and the two readEntity
 * methods, which take the same four columns from a cursor starting at a given offset. The key is
 * the primitive chapterId, so it is always present; that is why hasKey is unsupported and the key
 * is never read as null.
 */
package com.meltezo.novel.sdk.model_layer.database.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.meltezo.novel.sdk.model_layer.database.entity.Chapter;

/** 
 * DAO for table "CHAPTER".
*/
public class ChapterDao extends AbstractDao<Chapter, Long> {

    /**
     * Table name; it must match the quoted name used in createTable and dropTable.
     */
    public static final String TABLENAME = "CHAPTER";

    /**
     * Properties of entity Chapter.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 give each column's position in the table and in cursor reads; only
         * ChapterId is flagged as the primary key.
         */
        public final static Property ChapterId = new Property(0, long.class, "chapterId", true, "CHAPTER_ID");
        public final static Property BookId = new Property(1, long.class, "bookId", false, "BOOK_ID");
        public final static Property ChapterTitle = new Property(2, String.class, "chapterTitle", false, "CHAPTER_TITLE");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
    }


    public ChapterDao(DaoConfig config) {
        super(config);
    }
    
    public ChapterDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals, the bind indexes (ordinal plus
        // one) and the cursor offsets used when reading. Title and content are the only nullable
        // columns.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAPTER\" (" + //
                "\"CHAPTER_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: chapterId
                "\"BOOK_ID\" INTEGER NOT NULL ," + // 1: bookId
                "\"CHAPTER_TITLE\" TEXT," + // 2: chapterTitle
                "\"CONTENT\" TEXT);"); // 3: content
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAPTER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Chapter entity) {
        // Clearing first means a null title or content is sent as SQL NULL, not whatever a reused
        // statement held for the previous entity.
        stmt.clearBindings();
        // Statement parameters are 1-based, so column ordinal 0 binds at index 1.
        stmt.bindLong(1, entity.getChapterId());
        stmt.bindLong(2, entity.getBookId());
 
        String chapterTitle = entity.getChapterTitle();
        if (chapterTitle != null) {
            stmt.bindString(3, chapterTitle);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Chapter entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getChapterId());
        stmt.bindLong(2, entity.getBookId());
 
        String chapterTitle = entity.getChapterTitle();
        if (chapterTitle != null) {
            stmt.bindString(3, chapterTitle);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // CHAPTER_ID is NOT NULL, so it is read without a null check.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Chapter readEntity(Cursor cursor, int offset) {
        // The offset lets the four columns start anywhere in the row: with offset 4, chapterId
        // comes from column 4 and content from column 7.
        Chapter entity = new Chapter( //
            cursor.getLong(offset + 0), // chapterId
            cursor.getLong(offset + 1), // bookId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // chapterTitle
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // content
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Chapter entity, int offset) {
        entity.setChapterId(cursor.getLong(offset + 0));
        entity.setBookId(cursor.getLong(offset + 1));
        entity.setChapterTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Chapter entity, long rowId) {
        // CHAPTER_ID is an INTEGER PRIMARY KEY, so SQLite's row id is the key itself, and copying
        // it back keeps the entity matched to its row.
        entity.setChapterId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Chapter entity) {
        if(entity != null) {
            return entity.getChapterId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Chapter entity) {
        // A primitive long key can never be null, so the question has no meaning here and the call
        // always throws.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
