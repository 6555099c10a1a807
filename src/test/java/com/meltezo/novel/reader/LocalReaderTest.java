/*
 * Writes small TXT books into the app's files directory, imports them through LocalBookRepository
 * and opens them in ReaderActivity by file path. The tests then check chapter splitting, charset
 * handling, page layout and the saved reading position. open waits on ReaderTest.page, so pages
 * are compared as chapter name, a bar and the page text. The Config qualifier fixes the screen
 * size, so page breaks stay the same from run to run.
 */
package com.meltezo.novel.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.meltezo.novel.AppTestCase;
import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.buseness.reader.activity.ReaderActivity;
import com.meltezo.novel.sdk.buseness.reader.core.widget.PageView;
import com.meltezo.novel.sdk.model_layer.data.local.LocalBookRepository;
import com.meltezo.novel.sdk.widget.baseRecyclerView.CRecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/**
 * Local TXT books, imported as the import screen does and opened as the shelf opens them.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h470dp")
public class LocalReaderTest extends AppTestCase {

    /**
     * Headings of the first three chapters; write gives a fourth or later chapter the fixed fourth
     * heading.
     */
    private static final String[] CHAPTERS = {"第一章 雨夜", "第二章 灯塔", "第三章 归航"};

    /**
     * A chapter is its heading line and 12 body lines ending in CRLF, each carrying its index:
     * line0 to line11.
     */
    private static String chapter(String heading, String line) {
        StringBuilder text = new StringBuilder(heading).append("\r\n");
        for (int i = 0; i < 12; i++) {
            text.append(line).append(i).append("。\r\n");
        }
        return text.toString();
    }

    /**
     * The text is encoded in the given charset before the import, so the reader must find the
     * encoding from the bytes alone.
     */
    private static File write(String name, String charset, int chapters) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < chapters; i++) {
            text.append(chapter(i < CHAPTERS.length ? CHAPTERS[i] : "第四章 尾声", "海边的小镇上住着一位守灯人，他每晚都会点亮那盏旧灯"));
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.toString().getBytes(charset));
        }
        LocalBookRepository.getInstance().importFiles(Collections.singletonList(file));
        return file;
    }

    /**
     * Opens by absolute path, as the shelf does; startNext builds the started reader, and the
     * method returns once a first page is up.
     */
    private static ReaderActivity open(File file) {
        ReaderActivity.start(RuntimeEnvironment.getApplication(), "书架", file.getAbsolutePath());
        ReaderActivity reader = startNext(ReaderActivity.class);
        waitUntil("the first page", () -> ReaderTest.page(reader) != null);
        return reader;
    }

    /**
     * The catalog's row count is the number of chapters the reader split the file into.
     */
    private static int catalogSize(ReaderActivity reader) {
        RecyclerView.Adapter adapter = ((CRecyclerView) reader.findViewById(R.id.rv_catalog)).getRecyclerView().getAdapter();
        return adapter.getItemCount();
    }

    @Test
    public void utf8BookOpensInChaptersAndKeepsItsPosition() throws Exception {
        File file = write("守灯人.txt", "UTF-8", 3);
        ReaderActivity reader = open(file);
        assertEquals(3, catalogSize(reader));
        // the heading once, as the page's title, then the chapter's text
        String first = ReaderTest.page(reader).replaceAll("[\\s　]", "");
        // The heading appears twice: once as the page title before the bar, and once as the first
        // line of the text.
        assertTrue(first, first.startsWith("第一章雨夜|第一章雨夜海边的小镇上住着一位守灯人"));
        String where = ReaderTest.tap(reader, true);
        assertTrue(where.startsWith("第一章 雨夜|"));
        reader.onBackPressed();
        assertTrue(reader.isFinishing());
        // An effectively final copy, so the lambda below can use it.
        String kept = where;
        ReaderActivity again = open(file);
        // A reader opened again on the same file must come back to the page that was left.
        waitUntil("the kept page", () -> kept.equals(ReaderTest.page(again)));
    }

    @Test
    public void aPageInsideOneParagraphShowsItsFirstCharacter() throws Exception {
        // 80 copies of a 13-character sentence make a 1040-character paragraph with no break, far
        // more than one page holds at 320×470 dp, so page 2 starts in the middle of it.
        StringBuilder paragraph = new StringBuilder();
        for (int i = 0; i < 80; i++) {
            paragraph.append("海边的小镇上住着一位守灯人");
        }
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "长段.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write((CHAPTERS[0] + "\r\n" + paragraph + "\r\n" + CHAPTERS[1] + "\r\n" + paragraph + "\r\n").getBytes("UTF-8"));
        }
        LocalBookRepository.getInstance().importFiles(Collections.singletonList(file));
        ReaderActivity reader = open(file);
        // page 2 lies wholly inside the first paragraph: no paragraph gap covers its first character
        ReaderTest.tap(reader, true);
        TextView text = ((PageView) reader.findViewById(R.id.page_view)).getChildAt(0).findViewWithTag("tag_text");
        // The paragraph gap is an ImageSpan, so a span over character 0 would mean page 2 was laid
        // out as if it began a new paragraph.
        assertEquals(0, ((Spanned) text.getText()).getSpans(0, 1, ImageSpan.class).length);
    }

    @Test
    public void gbkBookReadsInItsOwnCharset() throws Exception {
        ReaderActivity reader = open(write("守灯人GBK.txt", "GBK", 3));
        assertEquals(3, catalogSize(reader));
        // A GBK file gives the same title and indented heading as the UTF-8 one.
        assertTrue(ReaderTest.page(reader).startsWith("第一章 雨夜|　　第一章 雨夜"));
        assertTrue(ReaderTest.page(reader).contains("海边的小镇上住着一位守灯人"));
    }

    @Test
    public void aChangedFileIsReadAgainWithItsNewChapters() throws Exception {
        File file = write("守灯人续.txt", "UTF-8", 3);
        // Appending can leave the modification time where it was within the clock's resolution, so
        // the time is moved 60 s past the import to make the change visible.
        long imported = file.lastModified();
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write(chapter("第四章 尾声", "灯塔下的小船").getBytes("UTF-8"));
        }
        file.setLastModified(imported + 60000);
        ReaderActivity reader = open(file);
        // The reader split the file again and found the appended fourth chapter.
        assertEquals(4, catalogSize(reader));
    }
}
