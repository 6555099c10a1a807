/*
 * Pages a local plain-text book by keeping a three-chapter window (previous, current, next),
 * splitting each chapter's byte range into TextItem pages, and caching inflated views for the
 * current page and two pages on each side. open or setChapterId picks the window, and
 * setChapterWindow resets state and calls loadWindowAsync. That task builds pages for all three
 * chapters, finds the page holding the saved history position, fills the view slots and calls
 * listener.onPagesReady. getNextView and getPrevView shift the views and, when pageIndex crosses
 * into a different chapter id, slide the window in the background. The window moves by dropping
 * the leaving chapter's pages from pageList and building the entering chapter's pages, so
 * pageIndex must be adjusted whenever pages before it are added or removed. Page ids are chapter
 * start positions; the values -1, -2 and -3 mark placeholder pages for an empty chapter, no
 * previous chapter and no next chapter.
 */
package com.meltezo.novel.sdk.buseness.reader.core.loader;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.buseness.reader.activity.ReaderNoNextActivity;
import com.meltezo.novel.sdk.buseness.reader.core.model.AdItem;
import com.meltezo.novel.sdk.buseness.reader.core.model.ChapterProgress;
import com.meltezo.novel.sdk.buseness.reader.core.model.ReaderItem;
import com.meltezo.novel.sdk.buseness.reader.core.model.TextItem;
import com.meltezo.novel.sdk.buseness.reader.core.prefs.ReaderPrefs;
import com.meltezo.novel.sdk.model_layer.data.ad.config.AdConfigManager;
import com.meltezo.novel.sdk.model_layer.data.analytics.AppEventTracker;
import com.meltezo.novel.sdk.model_layer.data.encoding.CharsetProvider;
import com.meltezo.novel.sdk.model_layer.data.encoding.FileCharsetDetector;
import com.meltezo.novel.sdk.model_layer.data.local.LocalBookRepository;
import com.meltezo.novel.sdk.model_layer.database.entity.LocalBook;
import com.meltezo.novel.sdk.model_layer.database.entity.LocalTxtBookChapter;
import com.meltezo.novel.sdk.utils.EmptyUtils;
import com.meltezo.novel.sdk.utils.IoUtils2;
import com.meltezo.novel.sdk.utils.ResUtils;
import com.meltezo.novel.sdk.utils.ScreenUtils;
import com.meltezo.novel.sdk.utils.SpanBuilder;
import com.meltezo.novel.sdk.utils.StringUtils;
import com.meltezo.novel.sdk.utils.log.Logger;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;
import com.meltezo.novel.sdk.utils.thread.task.BackgroundTask;
import com.meltezo.novel.sdk.utils.thread.task.BackgroundTask2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 本地 TXT 书籍分页加载器
 *
 * 管理 3 章节滑动窗口（前章 + 当前章 + 后章），
 * 负责将章节文本分页、构建 TextView、缓存前后 2 页。
 */
public class LocalTxtPageLoader implements PageLoader {

    // ========== 成员变量 ==========

    /** TXT 文件路径 */
    private File bookFile;
    /** 编码提供器 */
    private CharsetProvider charsetProvider;
    /** 章节列表 */
    private List<LocalTxtBookChapter> chapters;
    /** 当前书籍 */
    private LocalBook book;
    /** 来源标识 */
    private String from = "";
    /** 本次统计周期内的翻页数 */
    private int readCount;
    /** 上下文 */
    private Context context;
    /** 屏幕尺寸 */
    private int width, height;
    /** 行高 */
    private float lineHeight;
    /** 字号 */
    private int textSize;
    /** 画笔 */
    private TextPaint paint;
    /** 视图工厂 */
    private PageContentViewFactory viewFactory;
    /** 页面加载回调 */
    private PageCallback listener;

    /** 当前窗口的 3 个章节（前章/当前章/后章） */
    private LocalTxtBookChapter[] chapterWindow = new LocalTxtBookChapter[3];
    /** 分页内容列表 */
    private List<ReaderItem> pageList = new CopyOnWriteArrayList<>();
    /** 缓存的 5 个视图（前 2 + 当前 + 后 2） */
    private View[] pageViews = new View[5];
    /** 页面测量参数：[0]=字号, [1]=每行字数, [2]=首页可用高度 */
    private int[] pageMetrics = new int[3];
    /** 当前页面索引 */
    private int pageIndex;

    // ========== 构造方法 ==========

    public LocalTxtPageLoader(Context context, int width, int height, PageCallback listener) {
        this.context = context;
        this.width = width;
        this.height = height;
        this.viewFactory = new PageContentViewFactory();
        this.listener = listener;
        // Must run after width and height are assigned, because measurePage derives the line
        // length and usable page height from them and from the current reader preferences.
        measurePage();
    }

    // ========== 私有方法 ==========

    /**
     * 根据分页内容创建视图
     */
    private View inflateView(ReaderItem item) {
       // A null result is possible; getNextView and getPrevView treat a null view for an AdItem as
       // a signal to drop that item.
       return viewFactory.createPageView(context, item);
    }

    /**
     * 格式化小说内容并构建带段落分隔符的可绘制文本
     * @param content 原始文本
     * @param chapterName 章节名
     * @return 格式化后的可绘制文本
     */
    private CharSequence buildSpannedText(String content, String chapterName) {
        // Turns every CRLF into the marker "\n\r", so each paragraph break ends in a \r that can
        // later carry the spacer image. For example, "ab\r\ncd" becomes "ab\n\rcd", with the
        // marker at index 2.
        content = content.replace("\r\n", "\n\r");
        SpannableStringBuilder stringBuilder = null;
        if (StringUtils.isNotEmpty(chapterName)) {
            SpanBuilder spanBuilder = new SpanBuilder();
            // The title gets the same two full-width-space indent as body paragraphs and is bold,
            // at 4 sp above the body text size.
            spanBuilder.append("　　").append(chapterName)
                    .setFontSize(ReaderPrefs.getInstance().getTextSizeSp() + 4, true).setBold();
            // Guarantees a marker between the title and the body, so the first paragraph also gets
            // the paragraph gap.
            spanBuilder.append(!content.startsWith("\n\r") ? "\n\r" + content : content);
            stringBuilder = spanBuilder.build();
        } else {
            stringBuilder = new SpannableStringBuilder(content);
        }

        String str = stringBuilder.toString();
        // Collects the start index of every "\n\r" marker, stepping 2 past each match; for
        // example, "a\n\rb\n\rc" yields [1, 4].
        int pos = str.indexOf("\n\r");
        List<Integer> indexList = new ArrayList<>();
        while (true) {
            if (pos != -1) {
                indexList.add(pos);
                pos = pos + 2;
                pos = str.indexOf("\n\r", pos);
                if (pos == -1) {
                    break;
                }
            } else {
                break;
            }
        }

        Drawable paragraphDrawable = ResUtils.getDrawable(R.drawable.shape_paragraph_space);
        // The spacer is 1 px wide and 0.85 × (lineHeight + textSize) tall; with lineHeight 50 and
        // textSize 18, that is (int) 57.8 = 57.
        paragraphDrawable.setBounds(0, 0, 1, (int) ((lineHeight + textSize) * 0.85)); // 段落间距

        for (int index : indexList) {
            // The span covers only the \r at index + 1, so the \n still breaks the line and the \r
            // is drawn as the spacer image that sets the paragraph gap.
            stringBuilder.setSpan(new ImageSpan(paragraphDrawable), index + 1, index + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return stringBuilder;
    }

    /**
     * 读取章节相应的文本内容
     * @param chapter 章节
     * @return 文本内容
     */
    private String readChapterText(LocalTxtBookChapter chapter) {

        String fileContent = "";

        RandomAccessFile fi = null;

        try {
            // Reads the chapter's bytes in [startPos, endPos) with one read call and decodes them
            // with the charset detected in open. Any IOException leaves the result "", which
            // buildPages turns into a -1 placeholder page.
            fi = new RandomAccessFile(bookFile, "r");
            fi.seek(chapter.getStartPos());
            // Byte count of the chapter; for example, start 1000 and end 5096 give a 4096-byte
            // buffer.
            int b_lens = (int) (chapter.getEndPos() - chapter.getStartPos());
            byte[] buff = new byte[b_lens];
            fi.read(buff, 0, b_lens);
            fileContent = new String(buff, charsetProvider.getCharset());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs in finally, so the file handle is closed on both success and failure.
            IoUtils2.closeQuietly(fi);
        }

        return fileContent;
    }

    /**
     * 设置章节滑动窗口并异步加载并分页
     * @param prev 前章
     * @param center 当前章
     * @param next 后章
     */
    private void setChapterWindow(LocalTxtBookChapter prev, LocalTxtBookChapter center, LocalTxtBookChapter next) {
        chapterWindow[0] = prev;
        chapterWindow[1] = center;
        chapterWindow[2] = next;
        // Pages and views from the previous window are discarded before loading, so
        // loadWindowAsync starts from an empty list and empty slots; readCount restarts for the
        // new reading period.
        pageList.clear();
        pageViews[0] = null;
        pageViews[1] = null;
        pageViews[2] = null;
        pageViews[3] = null;
        pageViews[4] = null;
        readCount = 0;
        loadWindowAsync();
    }

    /**
     * 应用页面文本，并构建页面节点
     * @param mLocalTxtBookChapter 章节
     * @return 页面列表
     */
    private List<ReaderItem> buildPages(LocalTxtBookChapter mLocalTxtBookChapter) {

        List<ReaderItem> lines = new ArrayList<>();

        // A missing chapter becomes a single page with id -1, which stops both hasNext and
        // hasPrev.
        if (EmptyUtils.isEmpty(mLocalTxtBookChapter)) {
            // 章节无效时添加占位页
            ChapterProgress readerItem = new ChapterProgress();
            readerItem.setIndex(-1);
            readerItem.id = -1;
            lines.add(readerItem);
            return lines;
        }

        // Negative start positions are the boundary markers built by open, setChapterId and the
        // window-shift tasks. Start -3 yields a page with id -3, which hasNext uses to open the
        // no-next screen. Any other negative start yields id -2, which hasPrev treats as having no
        // previous chapter.
        if (mLocalTxtBookChapter.getStartPos() < 0) {
            ChapterProgress readerItem = new ChapterProgress();
            if (mLocalTxtBookChapter.getStartPos() == -3) {
                readerItem.setIndex(-4);
                readerItem.id = -3;
            } else {
                readerItem.setIndex(-2);
                readerItem.id = -2;
            }

            lines.add(readerItem);
            return lines;
        }

        // Chapter text is read from the file on each paging; nothing is cached per chapter.
        String text = readChapterText(mLocalTxtBookChapter);

        if (StringUtils.isEmpty(text)) {
            // 章节内容为空时添加占位页
            ChapterProgress readerItem = new ChapterProgress();
            readerItem.setIndex(-1);
            readerItem.id = -1;
            lines.add(readerItem);
            return lines;
        }

        // Each chapter gets an equal share of 100%; with 40 chapters, each is worth 2.5%.
        float progress_intervel = 100f / chapters.size();

        int chapterIndex = 1;

        // Finds the chapter's 1-based position by matching start offsets; it stays 1 when no match
        // is found.
        for (int i = 0; i < chapters.size(); i++) {
            if (chapters.get(i).getStartPos() == mLocalTxtBookChapter.getStartPos()) {
                chapterIndex = i + 1;
                break;
            }
        }

        // 章节文本预处理
        text = text.replace("<p>", "").replace("</p>", "")
                .replace("<br/>", "\r\n").replace("&quot;", "")
                .replace(" ", "").replace("\\r", "\r")
                .replace("\\n", "\n").replace("\r\n", "\n")
                .replace("\n", "\r\n").replace("　", "");
        // The preceding chain strips HTML tags, quotes, spaces and full-width spaces and turns
        // every line break into CRLF. This line then collapses runs of blank lines; for example,
        // four CRLFs become two after the first replace and one after the second.
        text = text.replace("\r\n\r\n\r\n", "\r\n").replace("\r\n\r\n", "\r\n");

        // Leading breaks are removed so the first indent below is not followed by an empty line.
        while (text.startsWith("\r\n")) {
            text = text.replaceFirst("\r\n", "");
        }

        // Every paragraph gets a two-full-width-space indent; indents are not doubled because the
        // chain above removed all existing full-width spaces.
        text = "　　" + text.replaceAll("\r\n", "\r\n　　");

        // Characters per line, taken from measurePage.
        int lineStr = pageMetrics[1];

        StringBuilder sb = new StringBuilder(text);
        long startPos = 0;
        int pageLines = 0;

        // Each pass builds one TextItem by taking lines off the front of sb until the page height
        // runs out. startPos counts the characters of processed text already paged in this
        // chapter.
        while (sb.length() > 0) {
            StringBuilder sb1 = new StringBuilder();
            TextItem page = new TextItem();
            // On the first page, three line heights are reserved for the larger title; with 1800
            // px available and lineHeight 50, 1650 remain.
            int remainingHeight = pageMetrics[2];

            // 首页额外留出章节标题的高度（大字号大约是3倍行高）
            if (startPos == 0) {
                remainingHeight = (int) (remainingHeight - lineHeight * 3);
            }

            // 重置参数
            pageLines = 0;

            // Keeps adding lines while at least one more full line height fits.
            while (remainingHeight >= lineHeight) {

                int i = sb.indexOf("\n");
                int j;

                // When a newline falls within the first lineStr - 1 characters, the line ends just
                // after it, and a paragraph gap of 0.8 × the text size in px is charged on top of
                // the line height. Otherwise a full line of lineStr characters is taken. For
                // example, with lineStr 20 and "\n" at index 7, 8 characters are taken.
                if (i != -1 && i < lineStr - 1) {
                    // 换行的自然计算
                    j = sb.length() > i + 1 ? i + 1 : sb.length();
                    sb1.append(sb.substring(0, j));
                    sb.delete(0, j);
                    // 段落结尾额外减去段间距
                    remainingHeight = (int) (remainingHeight - (lineHeight + (ScreenUtils.spToPx(textSize) * 0.8)));
                } else {
                    // The last line of the chapter may be shorter than lineStr.
                    j = sb.length() > lineStr ? lineStr : sb.length();
                    sb1.append(sb.substring(0, j));
                    sb.delete(0, j);
                    remainingHeight = (int) (remainingHeight - lineHeight);
                }

                pageLines++;
                // Stops the page early once the chapter text is used up, so the outer loop also
                // ends.
                if (sb.length() < 1) {
                    break;
                }
            }

            // All pages of a chapter share its start offset as id; hasNext, hasPrev and the
            // window-shift tasks group and remove pages by this value.
            page.id = mLocalTxtBookChapter.getStartPos();
            // Only the chapter's first page carries the title.
            page.text = buildSpannedText(sb1.toString(), startPos == 0 ? mLocalTxtBookChapter.getName() : "");
            // Chapter start offset plus characters already paged. loadWindowAsync matches the
            // saved history position against the range [startPos, startPos + text length).
            page.startPos = mLocalTxtBookChapter.getStartPos() + startPos;
            page.pageLines = pageLines;
            page.remainingHeight = remainingHeight;
            page.pageKey = page.id + "-" + page.startPos;
            page.bookName = book.getName();
            page.chapterName = mLocalTxtBookChapter.getName();

            // 设置阅读进度
            String mProgress = String.format("%.2f", (chapterIndex - 1) * progress_intervel + ((startPos * 1f + page.text.length()) / text.length()) * progress_intervel);
            // Progress is the share of earlier chapters plus the fraction through this one. For
            // example, with 40 chapters (2.5 each), chapter 3, startPos 0, page length 500 and
            // processed text length 2000: 5 + 0.25 × 2.5 = 5.625, shown as "5.63%".
            page.progressText = mProgress + "%";

            // Advances by the built text length, which on the first page includes the title and
            // inserted markers.
            startPos += page.text.length();
            lines.add(page);
            Logger.debug("TxtPaging", "章节 = " + page.chapterName + "，pageLines = " + page.pageLines);
        }
        return lines;
    }

    /**
     * 测量分页参数（字号、每行字数、首页高度）
     */
    private void measurePage() {

        // A throwaway TextView is used only to get a paint configured with the reader's text size
        // and line spacing.
        TextView textView = new TextView(context);
        int lineSpacingDp = ReaderPrefs.getInstance().getLineSpacingDp();
        textSize = ReaderPrefs.getInstance().getTextSizeSp();
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textView.setLineSpacing(lineSpacingDp, 1f);
        paint = textView.getPaint();

        // 页面宽度
        int contentWidth = (width - ScreenUtils.dpToPx(18) * 2);

        // 页面可用高度
        int contentHeight = (height - 84);

        // 行高
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Line height is the font's full extent plus the spacing setting; with top -20, bottom 5
        // and spacing 10, it is 35.
        lineHeight = fontMetrics.bottom - fontMetrics.top + lineSpacingDp;

        // 内容可用高度（有活动图时减去其占位高度）
        int firstLineCount = contentHeight;

        // When an activity image URL is configured, 44 dp of usable height is held back for it.
        if (StringUtils.isNotEmpty(AdConfigManager.getInstance().getActivityImgUrl())) {
            firstLineCount = firstLineCount - ScreenUtils.dpToPx(44);
        }

        pageMetrics[0] = textSize;
        // Characters per line is the content width (width minus 18 dp on each side) divided by the
        // width of one CJK character, rounded; 1044 / 54 ≈ 19.3 gives 19.
        pageMetrics[1] = Math.round(contentWidth / paint.measureText("啊"));
        pageMetrics[2] = firstLineCount;
    }

    /**
     * 异步加载当前章节窗口的分页数据并初始化视图
     */
    private void loadWindowAsync() {
        // doInBackground builds the pages and locates the start page; onPostExecute then builds
        // the views and notifies the listener.
        ViewClicks.execute(new BackgroundTask<Object>() {
            @Override
            public void doInBackground() {
                // Pages are appended in window order (previous, current, next), so list order
                // matches reading order.
                for (LocalTxtBookChapter localTxtBookChapter : chapterWindow) {
                    pageList.addAll(buildPages(localTxtBookChapter));
                }

                // Only pages of the current chapter are searched. If no page contains the history
                // position, pageIndex keeps its previous value.
                long curCenterChapterId = chapterWindow[1].getStartPos();
                long historyPos = book.getHistoryPos();

                for (int i = 0; i < pageList.size(); i++) {
                    ReaderItem item = pageList.get(i);
                    if (item.id != curCenterChapterId) {
                        continue;
                    }

                    if (item instanceof TextItem) {
                        TextItem textItem = (TextItem) item;
                        // Half-open range, so a position equal to the next page's start selects
                        // that next page.
                        if (historyPos >= textItem.startPos && historyPos < textItem.startPos + textItem.text.length()) {
                            pageIndex = i;
                            break;
                        }
                    }
                }
            }

            @Override
            public void onPostExecute() {
                refreshPageViews();

                // Slots 1 to 3 hold the previous, current and next page views.
                if (listener != null)
                    listener.onPagesReady(pageViews[1], pageViews[2], pageViews[3]);
            }
        });
    }

    /**
     * 刷新当前页及前后页的视图
     */
    private void refreshPageViews() {
        // 移除前后五页范围内的广告项
        for (int i = pageIndex - 2; i < pageIndex + 2 + 1; i++) {
            // Drops ad items from the five-page range around pageIndex, moving pageIndex back for
            // removals before it. Indices outside the list throw, and those are skipped.
            try {
                ReaderItem item = pageList.get(i);
                if (item instanceof AdItem) {
                    pageList.remove(i);
                    if (i < pageIndex)
                        pageIndex--;
                }
            } catch (Exception ignored) {
            }

        }
        // Slot j shows item pageIndex - 2 + j, so slot 2 is the current page. A failed lookup or
        // inflation leaves the slot null, which hasPrev and hasNext read as no page.
        for (int i = pageIndex - 2, j = 0; i < pageIndex + 2 + 1; i++, j++) {
            View inflateView = null;
            try {
                inflateView = inflateView(pageList.get(i));
            } catch (Exception e) {
            }
            pageViews[j] = inflateView;
        }
    }

    /**
     * 切换到下一章节（前章→当前→后→新章）
     */
    private void advanceToNextChapter() {
        // Runs before the window shifts, so the report uses the center chapter as it stands now;
        // it then zeroes readCount.
        reportReadRecord();

        ViewClicks.execute(new BackgroundTask2<Object>() {
            @Override
            public void doInBackground() {
                // Removes every page of the outgoing previous chapter. Those pages all sit before
                // the current page, so each removal moves pageIndex back; for example, 12 pages
                // removed take pageIndex from 25 to 13.
                long startPos = chapterWindow[0].getStartPos();
                Logger.debug("LocalTxtPageLoader", "要删除的章节：" + startPos);
                Logger.debug("LocalTxtPageLoader", "删除前的指针：" + pageIndex);

                int deleteSize = 0;
                synchronized (LocalTxtPageLoader.this) {
                    for (int i = pageList.size() - 1; i >= 0; i--) {
                        if (pageList.get(i).id == startPos) {
                            pageList.remove(i);
                            deleteSize++;
                            --pageIndex;
                        }
                    }
                }

                Logger.debug("LocalTxtPageLoader", "删除" + deleteSize);

                Logger.debug("LocalTxtPageLoader", "删除后的指针：" + pageIndex);

                LocalTxtBookChapter next = null;

                // When the center is already the no-next marker, the new next chapter is the
                // marker again.
                if (chapterWindow[1].getStartPos() != -3) {
                    for (int i = 0; i < chapters.size(); i++) {
                        // Takes the chapter after the current next one. If that is the last
                        // chapter or it is not found, the -3 marker is used.
                        if (chapters.get(i).getStartPos() == chapterWindow[2].getStartPos()) {
                            if (i < chapters.size() - 1) {
                                next = chapters.get(i + 1);
                                break;
                            }
                        }
                    }

                    if (next == null) {
                        next = new LocalTxtBookChapter();
                        next.setStartPos(-3);
                    }
                } else {
                    // 就显示没有下一章
                    next = new LocalTxtBookChapter();
                    next.setStartPos(-3);
                }

                // Rotates the window left: old current becomes previous, old next becomes current.
                chapterWindow[0] = chapterWindow[1];
                chapterWindow[1] = chapterWindow[2];
                chapterWindow[2] = next;
                // New pages go to the end, after the current page, so pageIndex needs no change.
                List<ReaderItem> localTxtBookLines = buildPages(next);
                pageList.addAll(localTxtBookLines);
            }
        });
    }

    /**
     * 切换到上一章节（当前→后章，前→当前章，新章→前）
     */
    private void retreatToPreviousChapter() {
        reportReadRecord();

        ViewClicks.execute(new BackgroundTask2<Object>() {
            @Override
            public void doInBackground() {
                // Pages of the outgoing next chapter come after the current page, so pageIndex is
                // left as is.
                if (chapterWindow[2] != null) {
                    long startPos = chapterWindow[2].getStartPos();
                    Logger.debug("LocalTxtPageLoader", "要删除的章节：" + startPos);
                    Logger.debug("LocalTxtPageLoader", "删除前的指针：" + pageIndex);
                    int deleteSize = 0;
                    synchronized (LocalTxtPageLoader.this) {
                        for (int i = pageList.size() - 1; i >= 0; i--) {
                            if (pageList.get(i).id == startPos) {
                                pageList.remove(i);
                                deleteSize++;
                            }
                        }
                    }

                    Logger.debug("LocalTxtPageLoader", "删除" + deleteSize);
                    Logger.debug("LocalTxtPageLoader", "删除后的指针：" + pageIndex);
                }

                LocalTxtBookChapter pre = null;

                // Mirrors advanceToNextChapter: the chapter before the current previous one, or
                // the -2 marker at the start of the book.
                if (chapterWindow[1].getStartPos() != -2) {

                    for (int i = 0; i < chapters.size(); i++) {
                        if (chapters.get(i).getStartPos() == chapterWindow[0].getStartPos()) {
                            if (i > 0) {
                                pre = chapters.get(i - 1);
                                break;
                            }
                        }
                    }

                    if (pre == null) {
                        pre = new LocalTxtBookChapter();
                        pre.setStartPos(-2);
                    }
                } else {
                    // 就显示没有前一章
                    pre = new LocalTxtBookChapter();
                    pre.setStartPos(-2);
                }

                // Rotates the window right: old previous becomes current, old current becomes
                // next.
                chapterWindow[2] = chapterWindow[1];
                chapterWindow[1] = chapterWindow[0];
                chapterWindow[0] = pre;

                // Prepended pages shift every existing index, so pageIndex grows by their count;
                // for example, 10 new pages move pageIndex from 3 to 13.
                List<ReaderItem> localTxtBookLines = buildPages(pre);
                synchronized (LocalTxtPageLoader.this) {
                    pageList.addAll(0, localTxtBookLines);
                    pageIndex = pageIndex + localTxtBookLines.size();
                }
            }
        });
    }

    /**
     * 上报阅读统计
     */
    private void reportReadRecord() {
        // Sends the page-turn count of this period with the center chapter id and current reader
        // settings.
        AppEventTracker.trackNewsExposure("阅读页", readCount, -1, getChapterId(), from, ReaderPrefs.getInstance().getTextSizeSp(), ReaderPrefs.getInstance().getBgColor(), ReaderPrefs.getInstance().isEyeProtection(), ReaderPrefs.getInstance().getBrightness(), ReaderPrefs.getInstance().getLineSpacingDp(), ReaderPrefs.getInstance().isNightMode());
        readCount = 0;
    }

    /**
     * 保存阅读进度到本地数据库
     */
    private void saveReadProgress() {
        try {
            // Saves only when the center chapter has a start offset above 0 and the current item
            // is a TextItem. An index outside the list throws and is caught below.
            if (chapterWindow[1] != null && chapterWindow[1].getStartPos() > 0 && pageList.get(pageIndex) != null && pageList.get(pageIndex) instanceof TextItem) {
                final TextItem page = (TextItem) pageList.get(pageIndex);
                ViewClicks.execute(new BackgroundTask2<Object>() {
                    @Override
                    public void doInBackground() {
                        // The page is taken when the task is scheduled, not when it runs.
                        book.setHistoryPos(page.startPos);
                        book.setHistoryChapterName(chapterWindow[1].getName());
                        book.setRecordTime(System.currentTimeMillis());
                        LocalBookRepository.getInstance().updateBook(book);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ========== PageLoader 接口实现 ==========

    @Override
    public void setViewSize(int width, int height) {
        // Remeasures for the new size; pages already built keep the old layout until reload.
        this.width = width;
        this.height = height;
        measurePage();
    }

    @Override
    public void setFrom(String strFrom) {
        // Null is stored as "", so later use of from never sees null.
        this.from = strFrom == null ? "" : strFrom;
        if (viewFactory != null) {
            viewFactory.setSourceTag(from);
        }
    }

    /**
     * 跳转到指定章节
     * @param chapterId 章节起始位置
     */
    @Override
    public void setChapterId(long chapterId) {
        // Linear search for the chapter whose start equals chapterId; nothing happens when none
        // matches.
        for (int i = 0; i < chapters.size(); i++) {
            if (chapterId == chapters.get(i).getStartPos()) {
                LocalTxtBookChapter pre = new LocalTxtBookChapter();
                pre.setStartPos(-2);
                LocalTxtBookChapter next = new LocalTxtBookChapter();
                next.setStartPos(-3);
                // The history position is set to the chapter start so loadWindowAsync lands on
                // that chapter's first page.
                book.setHistoryPos(chapters.get(i).getStartPos());
                // Neighbours outside the list are replaced by the -2 or -3 markers.
                setChapterWindow(i - 1 >= 0 ? chapters.get(i - 1) : pre, chapters.get(i), chapters.size() > i + 1 ? chapters.get(i + 1) : next);
                try {
                    final int position = i;
                    ViewClicks.execute(new BackgroundTask2<Object>() {
                        @Override
                        public void doInBackground() {
                            // Only the name and time are saved here; the history position was
                            // already set before the window reload.
                            book.setHistoryChapterName(chapters.get(position).getName());
                            book.setRecordTime(System.currentTimeMillis());
                            LocalBookRepository.getInstance().updateBook(book);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * 打开书籍，加载章节并初始化页面窗口
     * @param book 书籍
     * @param chapters 章节列表
     */
    public void open(LocalBook book, List<LocalTxtBookChapter> chapters) {
        this.book = book;
        bookFile = new File((book.getPath()));
        // The charset is detected once per open and used by every later readChapterText call.
        charsetProvider = FileCharsetDetector.detect(bookFile.getAbsolutePath());
        this.chapters = chapters;

        // With no chapters, no window is set and no pages are loaded.
        if (EmptyUtils.isEmpty(chapters))
            return;

        // With no saved position, reading starts at the first chapter.
        if (book.getHistoryPos() <= 0) {
            LocalTxtBookChapter pre = new LocalTxtBookChapter();
            pre.setStartPos(-2);
            LocalTxtBookChapter next = new LocalTxtBookChapter();
            next.setStartPos(-3);
            setChapterWindow(pre, this.chapters.get(0), this.chapters.size() > 1 ? this.chapters.get(1) : next);
        } else {

            LocalTxtBookChapter pre = new LocalTxtBookChapter();
            pre.setStartPos(-2);
            LocalTxtBookChapter next = new LocalTxtBookChapter();
            next.setStartPos(-3);
            boolean found = false;

            for (int i = 0; i < this.chapters.size(); i++) {
                LocalTxtBookChapter localTxtBookChapter = this.chapters.get(i);

                // Picks the chapter whose byte range [start, end) contains the saved position.
                if (book.getHistoryPos() >= localTxtBookChapter.getStartPos() && book.getHistoryPos() < localTxtBookChapter.getEndPos()) {

                    setChapterWindow(i - 1 >= 0 ? this.chapters.get(i - 1) : pre, this.chapters.get(i), this.chapters.size() > i + 1 ? this.chapters.get(i + 1) : next);
                    found = true;
                    break;
                }
            }

            // A saved position outside every chapter falls back to the first chapter.
            if (!found) {
                setChapterWindow(pre, this.chapters.get(0), this.chapters.size() > 1 ? this.chapters.get(1) : next);
            }
        }
    }

    /**
     * 设置是否为夜间模式
     * @param isNightMode 是否夜间模式
     */
    @Override
    public void setNightMode(boolean isNightMode) {
        // Recolors text already shown in the cached views; the factory setting below applies to
        // views it creates later.
        for (View view : pageViews) {
            if (view != null) {
                ViewGroup mContainer = view.findViewById(R.id.container);
                if (mContainer != null && mContainer.getChildCount() > 0 && mContainer.getChildAt(0) instanceof TextView) {
                    ((TextView) mContainer.getChildAt(0)).setTextColor(ResUtils.getColor(isNightMode ? R.color.gray_6_8e8e8e : R.color.gray_7_323232));
                }
            }
        }

        viewFactory.setNightMode(isNightMode);
    }

    /**
     * 释放资源
     */
    @Override
    public void release() {
        // Clears the chapter and page lists, recycles cached views and releases the view factory.
        context = null;

        if (chapters != null) {
            chapters.clear();
        }
        if (EmptyUtils.isNotEmpty(pageList)) {
            pageList.clear();
        }
        if (EmptyUtils.isNotEmpty(pageViews)) {
            for (View view : pageViews) {
                if (view != null) {
                    viewFactory.recycleView(view);
                }
            }
        }
        if (viewFactory != null) {
            viewFactory.release();
            viewFactory = null;
        }
    }

    /**
     * 是否存在下一页
     * @return true 可以翻到下一页
     */
    @Override
    public boolean hasNext() {
        try {
            // A -1 placeholder page blocks forward paging.
            if (pageList.get(pageIndex).id == -1) {
                return false;
            }

            // When the next item is the -3 end marker, the no-next screen is opened and false is
            // returned. Going past the list end throws and also returns false.
            if (pageList.get(pageIndex + 1).id == -3) {
                ReaderNoNextActivity.start(context, book.getName(), true);
                return false;
            }

        } catch (Exception e) {
            return false;
        }

        // Otherwise paging is possible only if the next-page slot holds a view.
        return pageViews[3] != null;
    }

    /**
     * 是否存在上一页
     * @return true 可以翻到上一页
     */
    @Override
    public boolean hasPrev() {
        try {
            // The -2 start marker before the current page, or a -1 placeholder page, blocks
            // backward paging.
            if (pageList.get(pageIndex - 1).id == -2 || pageList.get(pageIndex).id == -1) {
                return false;
            }
        } catch (Exception ignored) {
            return false;
        }
        return pageViews[1] != null;
    }

    /**
     * 重新加载分页数据
     */
    @Override
    public void reload() {
        // Rebuilds the whole current window with fresh metrics. loadWindowAsync then places
        // pageIndex on the page holding the saved position.
        viewFactory.refreshSettings();
        measurePage();
        pageList.clear();
        pageViews[0] = null;
        pageViews[1] = null;
        pageViews[2] = null;
        pageViews[3] = null;
        pageViews[4] = null;
        readCount = 0;
        loadWindowAsync();
    }

    /**
     * 获取当前章节 ID
     * @return 章节起始位置
     */
    @Override
    public long getChapterId() {
        // Boundary markers map to the last or first real chapter, so the reported id always refers
        // to an existing chapter.
        long chapterId = chapterWindow[1].getStartPos();

        if (chapterId == -3)
            chapterId = chapters.get(chapters.size() - 1).getStartPos();
        else if (chapterId == -2)
            chapterId = chapters.get(0).getStartPos();
        return chapterId;
    }

    /**
     * 获取后一页视图
     * @return 后一页视图
     */
    @Override
    public synchronized View getNextView() {
        // pageIndex is advanced first, so after the slots shift left the new slot 4 is item
        // pageIndex + 2.
        readCount++;
        pageIndex++;
        viewFactory.recycleView(pageViews[0]);
        pageViews[0] = pageViews[1];
        pageViews[1] = pageViews[2];
        pageViews[2] = pageViews[3];
        pageViews[3] = pageViews[4];

        if (pageIndex + 2 < pageList.size()) {
            View inflateView = inflateView(pageList.get(pageIndex + 2));

            // A null view for an ad removes the ad and tries the item that moves into its place
            // once.
            if (inflateView == null && pageList.get(pageIndex + 2) instanceof AdItem) {
                pageList.remove(pageIndex + 2);
                if (pageIndex + 2 < pageList.size()) {
                    inflateView = inflateView(pageList.get(pageIndex + 2));
                } else {
                    pageViews[4] = null;
                }
            }
            pageViews[4] = inflateView;
        } else {
            pageViews[4] = null;
        }

        // Stepping onto a page whose chapter id differs from the previous page's means a chapter
        // boundary was crossed. The -3 end marker is excluded, so reaching it does not shift the
        // window.
        if (pageIndex > 0 && pageList.get(pageIndex).id != -3 && pageList.get(pageIndex).id != pageList.get(pageIndex - 1).id) {
            advanceToNextChapter();
        }

        saveReadProgress();
        // Returns slot 3, the page after the new current one, matching the next-page slot given to
        // onPagesReady.
        return pageViews[3];
    }

    /**
     * 获取前一页视图
     * @return 前一页视图
     */
    @Override
    public synchronized View getPrevView() {
        readCount++;
        pageIndex--;
        // Mirror of getNextView: the slots shift right and slot 0 is refilled with item pageIndex
        // - 2.
        viewFactory.recycleView(pageViews[4]);
        pageViews[4] = pageViews[3];
        pageViews[3] = pageViews[2];
        pageViews[2] = pageViews[1];
        pageViews[1] = pageViews[0];
        if (pageIndex - 2 >= 0) {
            View inflateView = inflateView(pageList.get(pageIndex - 2));

            // The removed ad sat before the current page, so pageIndex moves back with it.
            if (inflateView == null && pageList.get(pageIndex - 2) instanceof AdItem) {
                pageList.remove(pageIndex - 2);
                pageIndex--;
                if (pageIndex - 2 >= 0) {
                    inflateView = inflateView(pageList.get(pageIndex - 2));
                } else {
                    pageViews[0] = null;
                }
            }
            pageViews[0] = inflateView;
        } else {
            pageViews[0] = null;
        }

        // Leaving a chapter's first page backwards, where the next item has another id, shifts the
        // window back; the -2 marker is excluded.
        if (pageIndex + 1 < pageList.size() && pageList.get(pageIndex).id != -2 && pageList.get(pageIndex).id != pageList.get(pageIndex + 1).id) {
            retreatToPreviousChapter();
        }
        saveReadProgress();
        // Returns slot 1, the page before the new current one.
        return pageViews[1];
    }


}
