/*
 * Reads the file once, byte by byte, and cuts lines at each '\n' byte. Each line is decoded with
 * the charset FileCharsetDetector picked. For every heading the loop records two byte offsets:
 * after the heading line, where the chapter starts, and where the heading line begins, which ends
 * the chapter before. Afterwards it adds a chapter at offset 0 when needed, stores all chapters
 * and then adds the book. Heading lines themselves belong to no chapter.
 */
package com.meltezo.novel.sdk.model_layer.data.local;

import com.meltezo.novel.sdk.model_layer.data.encoding.FileCharsetDetector;
import com.meltezo.novel.sdk.model_layer.database.dao.LocalBookDaoUtils;
import com.meltezo.novel.sdk.model_layer.database.dao.LocalTxtBookChapterDaoUtils;
import com.meltezo.novel.sdk.model_layer.database.entity.LocalBook;
import com.meltezo.novel.sdk.model_layer.database.entity.LocalTxtBookChapter;
import com.meltezo.novel.sdk.utils.IoUtils2;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Stores a TXT file as a local book, split into chapters at heading lines such as "第12章 ...".
 * Chapters are byte ranges of the file. Text before the first heading, or a file without headings,
 * becomes one chapter named after the book.
 */
public class BookFileImporter {

    /**
     * matches() must cover the whole trimmed line: "第十二回 风起" is a heading, but a line with more
     * than 30 characters after the unit character is not.
     */
    private static final Pattern CHAPTER_HEADING =
            Pattern.compile("第[0-9０-９零〇一二两三四五六七八九十百千万]+[章节回卷集部篇].{0,30}");

    /**
     * A file that cannot be read throws, and nothing is stored.
     */
    public void importFile(File file) {
        String path = file.getAbsolutePath();
        String charset = FileCharsetDetector.detect(path).getCharset();
        List<Long> starts = new ArrayList<>();
        List<Long> headings = new ArrayList<>();
        List<String> names = new ArrayList<>();
        boolean preface = false;
        long offset = 0;
        long lineStart = 0;
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            int b;
            do {
                b = in.read();
                if (b != -1) {
                    // Counts every byte including '\n', so after the loop offset equals the file
                    // length.
                    offset++;
                    // Splitting on the '\n' byte is sound for UTF-8 and GBK, since neither uses
                    // 0x0A inside a multi-byte character.
                    if (b != '\n') {
                        line.write(b);
                        continue;
                    }
                }
                // A line ends at '\n' or at the end of the file.
                String text = new String(line.toByteArray(), charset).replace("\uFEFF", "").trim();
                if (CHAPTER_HEADING.matcher(text).matches()) {
                    // The chapter's text starts after its heading line, which ends the chapter before.
                    starts.add(offset);
                    headings.add(lineStart);
                    names.add(text);
                } else if (starts.isEmpty() && !text.isEmpty()) {
                    // Only non-blank text before the first heading counts as a preface; blank
                    // lines do not.
                    preface = true;
                }
                line.reset();
                // The next line begins right after this '\n'.
                lineStart = offset;
            } while (b != -1);
        } catch (IOException e) {
            // Also wraps an UnsupportedEncodingException from decoding. No database write has
            // happened yet.
            throw new RuntimeException(e);
        } finally {
            IoUtils2.closeQuietly(in);
        }

        // Removes every ".txt" in the name, e.g. "novel.txt" becomes "novel".
        String name = file.getName().replace(".txt", "");
        if (preface || starts.isEmpty()) {
            // Adds a first chapter from byte 0, named after the book, that ends where the first
            // heading line begins.
            starts.add(0, 0L);
            headings.add(0, 0L);
            names.add(0, name);
        }
        List<LocalTxtBookChapter> chapters = new ArrayList<>();
        for (int i = 0; i < starts.size(); i++) {
            // Example "intro\n第1章 A\ntext\n" in UTF-8: starts [0, 16] and headings [0, 6] give the
            // chapters [0, 6) and [16, 21). The heading bytes 6 to 16 belong to neither.
            long end = i + 1 < starts.size() ? headings.get(i + 1) : offset;
            chapters.add(new LocalTxtBookChapter(null, path, names.get(i), starts.get(i), end));
        }
        LocalTxtBookChapterDaoUtils.getInstance().insertMultObject(chapters);
        // A new book's position is the first chapter's start, which the reader opens at.
        LocalBookDaoUtils.getInstance().addBook(new LocalBook(path, name, 1, null, starts.get(0), System.currentTimeMillis(), file.lastModified()));
    }
}
