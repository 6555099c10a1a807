/*
 * Tests importing TXT files found on the device. index registers a SQLite-backed content provider
 * under the MediaStore authority and inserts one row per file, so the app's scan finds them
 * through ordinary resolver queries. The test walks from home to the import menu and then to the
 * TXT list, imports everything and checks the toast and the shelf. It then checks the chapters
 * read back through LocalBookRepository. Files come from writeBook, and a short note is indexed
 * alongside them to be left out by the size bound.
 */
package com.meltezo.novel.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.meltezo.novel.R;
import com.meltezo.novel.home.activity.HomeActivity;
import com.meltezo.novel.sdk.buseness.bookshelf.activity.ImportActivity;
import com.meltezo.novel.sdk.buseness.bookshelf.activity.TxtListActivity;
import com.meltezo.novel.sdk.model_layer.data.local.LocalBookRepository;
import com.meltezo.novel.sdk.model_layer.database.entity.LocalTxtBookChapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Importing TXT files found on the device (issue 13): the scan, the size bound, the charsets and
 * the chapters of the imported books.
 */
public class LocalImportTest extends ShelfTestCase {

    /**
     * The device's media index as far as the app reads it: the files table that the media
     * scanner fills (Robolectric has no media provider).
     */
    public static class MediaIndex extends ContentProvider {
        /**
         * Created in onCreate and held as long as this provider instance lives.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path makes an in-memory database, so nothing persists between provider
            // instances.
            db = SQLiteDatabase.create(null);
            // Only the columns index inserts; _id is the integer primary key, so insert's row id
            // identifies the row.
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The uri is ignored: every query reads the files table with the caller's projection,
            // selection, arguments and order.
            return db.query("files", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the uri, as providers answer an insert.
            return ContentUris.withAppendedId(uri, db.insert("files", null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Deleting and updating change nothing and always report zero rows.
         */
        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Files on the device's storage, indexed as the media scanner does. */
    private static void index(File... files) {
        // Each call sets up a new provider instance whose onCreate makes a new empty table, so all
        // files are indexed in one call.
        Robolectric.setupContentProvider(MediaIndex.class, MediaStore.AUTHORITY);
        for (File file : files) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Files.FileColumns.DATA, file.getAbsolutePath());
            values.put(MediaStore.Files.FileColumns.DISPLAY_NAME, file.getName());
            // Rows go in through the application's resolver, so they reach the provider registered
            // above.
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
        }
    }

    private static List<String> chapters(File file) {
        List<String> names = new ArrayList<>();
        LocalBookRepository books = LocalBookRepository.getInstance();
        // The book is looked up by the file's absolute path, the same key the import uses, before
        // its chapters are listed.
        for (LocalTxtBookChapter chapter : books.getBookChapters(books.getLocalBook(file.getAbsolutePath()))) {
            names.add(chapter.getName());
        }
        return names;
    }

    @Test
    public void scanListsTxtFilesOverTenKbAndImportPutsThemOnTheShelf() throws Exception {
        File downloads = new File(Environment.getExternalStorageDirectory(), "Download");
        // The two books use different charsets, so the import's charset detection is exercised.
        File utf8 = writeBook(new File(downloads, "山居笔记.txt"), "UTF-8", "第一章 山雨", "第二章 夜灯");
        // a book in the storage root, which the scan also lists, is listed once
        File gbk = writeBook(new File(Environment.getExternalStorageDirectory(), "旧城往事.txt"), "GBK", "第1章 城门", "第2章 渡口", "第3章 归人");
        File note = new File(downloads, "便签.txt");
        // Only a few bytes, far below the size bound, so the scan must leave this file out.
        Files.write(note.toPath(), "第一章 短".getBytes("UTF-8"));
        index(utf8, gbk, note);

        HomeActivity home = openShelf();
        home.findViewById(R.id.tv_import).performClick();
        ImportActivity menu = startNext(ImportActivity.class);
        menu.findViewById(R.id.rl_local).performClick();
        TxtListActivity list = startNext(TxtListActivity.class);
        TextView result = list.findViewById(R.id.tv_result);
        // Two books: the short note is excluded, and the GBK book in the storage root is counted
        // once.
        waitUntil("scan finished", () -> result.getText().toString().equals("扫描结果 2本"));
        View files = list.findViewById(R.id.rv_result);
        // Titles drop the .txt extension.
        assertEquals(Arrays.asList("旧城往事", "山居笔记"), texts(files, R.id.tv_title));

        list.findViewById(R.id.tv_select_all).performClick();
        list.findViewById(R.id.tv_import).performClick();
        // The list screen finishing marks the end of the import.
        waitUntil("import finished", list::isFinishing);
        // The toast reports successes and failures on two lines separated by CRLF.
        assertEquals("导入成功2本\r\n导入失败0本", ShadowToast.getTextOfLatestToast());
        // The import menu closes together with the list, leaving home on top.
        assertTrue(menu.isFinishing());
        returnHome();
        View shelf = home.findViewById(R.id.rv_bookshelf);
        waitUntil("books on the shelf", () -> texts(shelf, R.id.tv_book).size() == 3);
        // Compared as a set, because this test does not fix the shelf order.
        assertEquals(new HashSet<>(Arrays.asList("旧城往事", "山居笔记", "")), new HashSet<>(texts(shelf, R.id.tv_book)));

        // The first entry carries the book's name and holds the text before the first heading; the
        // headings then follow in file order.
        assertEquals(Arrays.asList("山居笔记", "第一章 山雨", "第二章 夜灯"), chapters(utf8));
        assertEquals(Arrays.asList("旧城往事", "第1章 城门", "第2章 渡口", "第3章 归人"), chapters(gbk));
    }
}
