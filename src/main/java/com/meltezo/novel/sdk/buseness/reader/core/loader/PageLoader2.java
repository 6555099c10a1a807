/*
 * Splits a book's chapters into screen-sized pages and keeps a sliding window of three chapters
 * (previous, current, next) ready for page turning. setBook and setChapterId start loadChapters,
 * which fetches each of the three chapters from the local chapter store or the repository.
 * tryPaginate waits until every slot holds a chapter, then buildPages paginates all three into one
 * flat pageItems list, adds ads, finds the saved reading position and builds a window of five page
 * views. getNextView and getPrevView move that view window one page at a time. When a turn crosses
 * into another chapter, nextChapter or previousChapter slides the chapter window and loads one new
 * chapter, whose pages onChapterLoaded splices in at the front or the end of pageItems.
 */
package com.meltezo.novel.sdk.buseness.reader.core.loader;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.meltezo.novel.sdk.model_layer.callback.ResponseObserver;
import com.meltezo.novel.sdk.model_layer.data.ad.config.AdConfigManager;
import com.meltezo.novel.sdk.model_layer.data.analytics.AppEventTracker;
import com.meltezo.novel.sdk.model_layer.data.book.BookRepository;
import com.meltezo.novel.sdk.model_layer.data.book.bean.BookDetailBean;
import com.meltezo.novel.sdk.model_layer.data.book.bean.CatalogBean;
import com.meltezo.novel.sdk.model_layer.data.user.manager.BookshelfManager;
import com.meltezo.novel.sdk.model_layer.data.user.manager.ReadHistoryManager;
import com.meltezo.novel.sdk.model_layer.database.dao.ChapterDaoUtils;
import com.meltezo.novel.sdk.model_layer.database.entity.Bookshelf;
import com.meltezo.novel.sdk.model_layer.database.entity.Chapter;
import com.meltezo.novel.sdk.model_layer.database.entity.ReadHistory;
import com.meltezo.novel.sdk.utils.EmptyUtils;
import com.meltezo.novel.sdk.utils.ResUtils;
import com.meltezo.novel.sdk.utils.ScreenUtils;
import com.meltezo.novel.sdk.utils.SpanBuilder;
import com.meltezo.novel.sdk.utils.StringUtils;
import com.meltezo.novel.sdk.utils.log.Logger;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;
import com.meltezo.novel.sdk.utils.thread.task.BackgroundTask2;
import com.meltezo.novel.sdk.utils.thread.task.DelayedTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 页面加载器（三章内容）
 */
public class PageLoader2 implements PageLoader {

    /**
     * Height in px of one text line: font bottom minus top plus the line spacing. paginate uses it
     * both as the cost of one line and as the threshold below which a page is full.
     */
    private float lineHeight;
    //书ID
    private long bookId;
    //上一章，当前章，下一章
    private long[] chapterIds = new long[]{-1, -1, -1};
    //目录列表
    private List<CatalogBean> catalog;
    //当前章和上下各一章的缓存数据
    private Chapter[] chapters = new Chapter[3];
    /**
     * Read only for the book name and for the getProgress() == 1 check, which picks the end page
     * variant.
     */
    private BookDetailBean bookDetail;
    //来源
    private String referrer = "";
    //文本尺寸
    private int textSize;
    private TextPaint paint;
    /**
     * A shared, mutable record. setChapterId resets its position, saveHistory writes the current
     * page into it, and buildPages reads its position to choose the opening page.
     */
    private ReadHistory readHistory;
    /**
     * Index in pageItems of the page now shown. Every insert or removal before it must move it by
     * the same count, or the reader jumps pages.
     */
    private int currentIndex;
    //阅读指标 [字号sp,每行字数，分页高度px]
    private int[] pageMetrics = new int[3];
    private Context context;
    private int width;
    private int height;
    /**
     * Set to null by release, so no method that inflates views may run after that.
     */
    private PageContentViewFactory viewFactory;
    //翻页次数
    private int pageTurnCount;
    //当前页VIEW
    private View[] pageViews = new View[5];
    private ReaderAdLoader adLoader;
    private PageLoader.PageCallback listener;
    //全部页面数据
    private List<ReaderItem> pageItems = new CopyOnWriteArrayList<>();


    /**
     * Page metrics are computed here from the given size and the reader prefs. No content loads
     * until setBook is called.
     */
    public PageLoader2(Context ctx, int width, int height, PageCallback listener) {
        this.context = ctx;
        this.width = width;
        this.height = height;
        this.viewFactory = new PageContentViewFactory();
        this.adLoader = new ReaderAdLoader();
        this.listener = listener;
        initMetrics();

    }

    /**
     * 获取和填充页面内容
     */
    private View inflateView(ReaderItem pageItem) {
        // The factory may return null. getNextView and getPrevView treat a null view for an AdItem
        // as the signal to drop that ad.
        return viewFactory.createPageView(context, pageItem);
    }

    /**
     * Turns a page's raw text into styled text. It prepends an enlarged title (text size + 4 sp)
     * on a chapter's first page, then covers the "\r" of every "\n\r" pair with an ImageSpan. The
     * span's drawable is 1 px wide and (lineHeight + textSize) * 0.85 tall, so each paragraph
     * break gets a fixed gap. For example, lineHeight 50 and textSize 18 give 68 * 0.85 = 57.8,
     * which truncates to 57 px.
     */
    private CharSequence buildContent(String text, String chapterTitle) {
        // Swapping the pair puts the "\n" at the end of the line and the "\r" at the start of the
        // next one. The "\r" is the character that the span at i+1 replaces.
        text = text.replace("\r\n", "\n\r");
        SpannableStringBuilder sb;
        if (StringUtils.isNotEmpty(chapterTitle)) {
            SpanBuilder spanBuilder = new SpanBuilder();
            spanBuilder.append("　　")
                    .append(chapterTitle)
                    .setFontSize(ReaderPrefs.getInstance().getTextSizeSp() + 4, true)
                    .apply();
            // Exactly one break separates the title from the body. The body only gets an extra
            // "\n\r" when it doesn't already begin with one.
            spanBuilder.append(!text.startsWith("\n\r") ? ("\n\r" + text) : text);
            sb = spanBuilder.build();
        } else {
            sb = new SpannableStringBuilder(text);
        }
        // Offsets are searched in the final string, title included, so each span position matches
        // sb.
        String t = sb.toString();
        int index = t.indexOf("\n\r");
        List<Integer> sps = new ArrayList<>();
        // Each index is checked against -1 before it is recorded, so text without any break
        // receives no span.
        while (true) {
            if (index == -1) {
                break;
            }
            sps.add(index);
            index = t.indexOf("\n\r", index + 2);
            if (index == -1) {
                break;
            }
        }
        // A single drawable serves every span on this page. setBounds fixes its size before the
        // spans are attached.
        Drawable d = ResUtils.getDrawable(R.drawable.shape_paragraph_space);
        d.setBounds(0, 0, 1, (int) ((lineHeight + textSize) * 0.85));
        for (int i : sps) {
            sb.setSpan(new ImageSpan(d), i + 1, i + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }

    /**
     * An empty chapter yields one ChapterProgress with id and index -1. A marker id yields one
     * ChapterProgress carrying that id, except that -3 gets index -4 when the book's progress is
     * 1. Any other chapter is cleaned, indented and cut into TextItems by counting line heights
     * against the page height.
     */
    private List<ReaderItem> paginate(Chapter chapter) {
        List<ReaderItem> pagesItems = new ArrayList<>();
        if (EmptyUtils.isEmpty(chapter)) {
            ChapterProgress progress = new ChapterProgress();
            progress.setIndex(-1);
            progress.id = -1;
            pagesItems.add(progress);
            return pagesItems;
        }
        if (chapter.getChapterId() < 0 && chapter.getChapterId() > -10) {
            ChapterProgress progress = new ChapterProgress();
            progress.id = chapter.getChapterId();
            progress.setIndex((int) (chapter.getChapterId() == -3 ? (bookDetail.getProgress() == 1 ? -4 : -3) : chapter.getChapterId()));
            pagesItems.add(progress);
            return pagesItems;
        }
        // n is each chapter's share of the book in percent, e.g. 40 catalog entries give 2.5.
        // sortNum is the 1-based catalog position and stays 1 if the chapter is missing.
        float n = 100f / catalog.size();
        int sortNum = 1;
        for (int i = 0; i < catalog.size(); i++) {
            if (catalog.get(i).getChapterId() == chapter.getChapterId()) {
                sortNum = i;
                sortNum += 1;
                break;
            }
        }
        // Normalises the content. It removes <p> tags, ASCII spaces, full-width spaces and &quot;,
        // turns <br/> and escaped \r or \n into real breaks, makes every break CRLF, then
        // collapses runs of two or three breaks into one.
        StringBuilder sb = new StringBuilder(chapter.getContent().replace("<p>", "").replace("</p>", "")
                .replace("<br/>", "\r\n").replace("&quot;", "").replace(" ", "").replace("\\r", "\r")
                .replace("\\n", "\n").replace("\r\n", "\n")
                .replace("\n", "\r\n").replace("　", "")
                .replace("\r\n\r\n\r\n", "\r\n").replace("\r\n\r\n", "\r\n"));
        // Leading breaks are dropped so the first paragraph is not preceded by an empty line.
        while (sb.toString().startsWith("\r\n")) {
            sb = new StringBuilder(sb.toString().replaceFirst("\r\n", ""));
        }
        // Every paragraph, the first included, gets two full-width spaces of indent.
        sb = new StringBuilder("　　" + sb.toString().replaceAll("\r\n", "\r\n　　"));
        long pos = 0;
        int lc = pageMetrics[1];
        while (sb.length() > 0) {
            TextItem pageItem = new TextItem();
            StringBuilder pb = new StringBuilder();
            // The first page keeps three line heights free for the title. For example, a page
            // height of 1500 with lineHeight 50 leaves 1350.
            int ph = pageMetrics[2];
            if (pos == 0) {
                ph -= 3 * lineHeight;
            }
            int pl = 0;
            // Each pass takes one visual line. If a "\n" falls within the first lc-1 characters,
            // the line ends there, "\n" included, and costs lineHeight plus 0.80 of the text size
            // in px. Otherwise lc characters are taken for lineHeight. For example, with lc 20 and
            // "\n" at index 5, six characters go onto the page.
            while (ph >= lineHeight) {
                int ln = sb.indexOf("\n");
                if (ln != -1 && ln < lc - 1) {
                    pb.append(sb.substring(0, sb.length() > ln + 1 ? ln + 1 : sb.length()));
                    sb.delete(0, ln + 1);
                    ph -= lineHeight + ScreenUtils.spToPx(textSize) * 0.80;
                } else {
                    pb.append(sb.substring(0, sb.length() > lc ? lc : sb.length()));
                    sb.delete(0, sb.length() > lc ? lc : sb.length());
                    ph -= lineHeight;
                }
                pl++;
                // Once the chapter text runs out the page closes early, and ph keeps the height
                // left unused.
                if (sb.length() < 1) {
                    break;
                }
            }
            pageItem.id = chapter.getChapterId();
            // Only the first page passes a title, which makes buildContent add the heading.
            String title = pos == 0 ? chapter.getChapterTitle() : "";
            pageItem.text = buildContent(pb.toString(), title);
            pageItem.startPos = pos;
            pageItem.pageLines = pl;
            pageItem.remainingHeight = ph;
            // For example, chapter 1024 at offset 0 gives the key "1024-0".
            pageItem.pageKey = pageItem.id + "-" + pageItem.startPos;
            pageItem.bookName = readHistory.getName();
            pageItem.bookId = bookId;
            pageItem.chapterName = chapter.getChapterTitle();
            float length = pageItem.text.length();
            // Book percentage: (sortNum-1)*n plus the share of this chapter read so far times n,
            // where that share divides the built offset by the raw content length. For example, n
            // 2.5, chapter 3, pos 0, page length 500 and content 2000 give 5 + 0.25*2.5 = 5.625,
            // shown as "5.63%".
            String chapterProgress = String.format("%.2f", (float) ((sortNum - 1) * n + ((pos * 1.0f + length) / (chapter.getContent().length())) * n)) + "%";
            pageItem.progressText = chapterProgress;
            // pos advances by the built text length, which on the first page includes the title.
            // startPos is therefore an offset in that measure, and buildPages and saveHistory
            // compare against it.
            pos += pageItem.text.length();
            pagesItems.add(pageItem);
            Logger.log("Jty", "章节 = " + pageItem.chapterName + "，pageLines = " + pageItem.pageLines);
        }
        if (EmptyUtils.isNotEmpty(pagesItems)) {
            // The cast holds because empty and marker chapters returned earlier, so this list
            // holds only TextItems.
            TextItem textItem = ((TextItem) pagesItems.get(pagesItems.size() - 1));
            // remainingHeight holds the page height left unused after the last line. The last page is
            // flagged by comparing that leftover against 280 px and against 280 px plus 80 dp.
            if (textItem.remainingHeight - 280 >= 0) {
                textItem.hasRoomForEndAd = true;
                // For example, a leftover of 400 px with 80 dp = 240 px leaves 120: that is enough
                // for the end ad but below 240, so there is no video offer.
                if (textItem.remainingHeight - 280 >= ScreenUtils.dpToPx(80f)) {
                    textItem.hasRoomForVideoOffer = true;
                }
            }
        }
        return pagesItems;
    }

    /**
     * 拉取三章内容
     */
    private void loadChapters(long prevChapterId, long chapterId, long nextChapterId) {
        // Starts a fresh three-chapter load. It clears the slots, the page list, the view window
        // and the turn count. The ids are stored inside the background task so that each fetch
        // callback matches against them. buildPages runs later, once tryPaginate sees all three
        // slots filled.
        chapters[0] = null;
        chapters[1] = null;
        chapters[2] = null;
        pageItems.clear();
        pageViews[0] = null;
        pageViews[1] = null;
        pageViews[2] = null;
        pageViews[3] = null;
        pageViews[4] = null;
        pageTurnCount = 0;

        ViewClicks.execute(new BackgroundTask2<Object>() {
            @Override
            public void doInBackground() {
                chapterIds[0] = prevChapterId;
                chapterIds[1] = chapterId;
                chapterIds[2] = nextChapterId;
                for (long tId : chapterIds) {
                    fetchChapter(tId);
                }
            }
        });
    }

    /**
     * 填充一章数据
     */
    private void onChapterLoaded(long targetChapterId, Chapter chapter) {
        // Places one chapter loaded after a window shift. The slot is found by the requested id,
        // not the chapter's own id, which is -1 on failure. Slot 0 prepends its pages, slot 2
        // appends them, and slot 1 only stores the chapter. If no slot matches because the window
        // moved again, nothing is added.
        Logger.log("pageLoader", "填充一章，目标id：" + targetChapterId + "---实际Id:" + chapter.getChapterId());
        for (int i = 0; i < chapterIds.length; i++) {
            if (targetChapterId != chapterIds[i]) {
                continue;
            }
            chapters[i] = chapter;
            List<ReaderItem> pages = paginate(chapter);
            adLoader.fillAds(pages);
            if (i == 0) {
                //插入到前面
                synchronized (this) {
                    pageItems.addAll(0, pages);
                    // Prepending shifts the current page back, so currentIndex grows by the page
                    // count. For example, 3 with 12 new pages becomes 15. The lock matches the
                    // synchronized page-turn methods.
                    currentIndex += pages.size();
                }
            } else if (i == 2) {
                //插入到后面
                pageItems.addAll(pages);
            }
            break;
        }
    }

    /**
     * Fills one slot during a full load. A marker id gets an empty Chapter straight away.
     * Otherwise the local store is tried first, then the repository, and a failure becomes a -1
     * chapter. Each path stores the chapter in the slot with the matching id and calls
     * tryPaginate, which only goes on to buildPages once all three slots are filled.
     */
    private void fetchChapter(long chapterId) {
        if (chapterId < 0 && chapterId > -10) {
            Chapter chapter1 = new Chapter();
            chapter1.setChapterId(chapterId);
            for (int i = 0; i < chapterIds.length; i++) {
                if (chapterId != chapterIds[i]) {
                    continue;
                }
                chapters[i] = chapter1;
                break;
            }
            tryPaginate();
            return;
        }
        ViewClicks.execute(new BackgroundTask2<Object>() {
            @Override
            public void doInBackground() {
                Chapter cachedChapter = ChapterDaoUtils.getInstance().getChapter(chapterId);
                if (EmptyUtils.isNotEmpty(cachedChapter)) {
                    for (int i = 0; i < chapters.length; i++) {
                        if (chapterId != chapterIds[i]) {
                            continue;
                        }
                        chapters[i] = cachedChapter;
                        break;
                    }
                    tryPaginate();
                    return;
                }

                BookRepository.getInstance().loadChapterContent(chapterId).subscribe(new ResponseObserver<Chapter>() {
                    @Override
                    public void showToast(String intoastHint) {
                        Chapter chapter1 = new Chapter();
                        chapter1.setChapterId(-1);
                        for (int i = 0; i < chapterIds.length; i++) {
                            if (chapterId != chapterIds[i]) {
                                continue;
                            }
                            chapters[i] = chapter1;
                            break;
                        }
                        tryPaginate();
                    }

                    @Override
                    public void onSuccess(Chapter chapter) {
                        onChapterReceived(chapter);
                    }

                    public void onChapterReceived(Chapter chapter1) {
                        // An empty response is not cached. It is replaced by a -1 chapter, so the
                        // slot always receives a load-failed page.
                        if (EmptyUtils.isNotEmpty(chapter1)) {
                            // The book id is stamped before storing so the cached row belongs to
                            // this book.
                            chapter1.setBookId(PageLoader2.this.bookId);
                            ChapterDaoUtils.getInstance().addChapter(chapter1);
                        } else {
                            chapter1 = new Chapter();
                            chapter1.setChapterId(-1);
                        }

                        for (int i = 0; i < chapterIds.length; i++) {
                            if (chapterId != chapterIds[i]) {
                                continue;
                            }
                            chapters[i] = chapter1;
                            break;
                        }
                        tryPaginate();
                    }

                });
            }
        });
    }

    /**
     * 加载新章节，并填充
     */
    private void loadChapter(final long chapterId) {
        // The single-slot counterpart of fetchChapter, used after a window shift. Results go
        // through onChapterLoaded so the new pages are spliced into the existing list instead of
        // rebuilding it.
        if (chapterId < 0 && chapterId > -10) {
            Chapter chapter1 = new Chapter();
            chapter1.setChapterId(chapterId);
            onChapterLoaded(chapterId, chapter1);
            return;
        }
        ViewClicks.execute(new BackgroundTask2<Object>() {
            @Override
            public void doInBackground() {
                Chapter cachedChapter = ChapterDaoUtils.getInstance().getChapter(chapterId);
                if (EmptyUtils.isNotEmpty(cachedChapter)) {
                    Logger.log("pageLoader", "使用数据库数据");
                    onChapterLoaded(chapterId, cachedChapter);
                } else {
                    Logger.log("pageLoader", "网络请求数据");
                    BookRepository.getInstance().loadChapterContent(chapterId).subscribe(new ResponseObserver<Chapter>() {
                        @Override
                        public void showToast(String intoastHint) {
                            Chapter chapter1 = new Chapter();
                            chapter1.setChapterId(-1);
                            onChapterLoaded(chapterId, chapter1);
                        }

                        @Override
                        public void onSuccess(Chapter chapter) {
                            onChapterReceived(chapter);
                        }

                        public void onChapterReceived(Chapter chapter1) {
                            if (EmptyUtils.isNotEmpty(chapter1)) {
                                chapter1.setBookId(PageLoader2.this.bookId);
                                ChapterDaoUtils.getInstance().addChapter(chapter1);
                            } else {
                                chapter1 = new Chapter();
                                chapter1.setChapterId(-1);
                            }

                            onChapterLoaded(chapterId, chapter1);
                        }
                    });
                }
            }
        });
    }

    /**
     * 分页数据
     */
    private void initMetrics() {
        // A detached TextView supplies a TextPaint set to the reader's text size and line spacing.
        // The content width is the view width minus 18 dp on each side. The height is the view
        // height minus 84, and 44 dp more when an activity image URL is configured. For example, a
        // 1000 px content width with a 48 px glyph gives 21 characters per line.
        TextView tv = new TextView(context);
        int lineSpace = ReaderPrefs.getInstance().getLineSpacingDp();
        textSize = ReaderPrefs.getInstance().getTextSizeSp();
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tv.setLineSpacing(lineSpace, 1f);
        paint = tv.getPaint();
        //页面内容宽度
        int ph = ScreenUtils.dpToPx(18f);
        int pw = width - ph * 2;
        //页面内容高度
        int vph = height - 84;
        if (StringUtils.isNotEmpty(AdConfigManager.getInstance().getActivityImgUrl())) {
            vph -= ScreenUtils.dpToPx(44f);
        }
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        lineHeight = (fontMetrics.bottom - fontMetrics.top + lineSpace);
        pageMetrics[0] = textSize;
        pageMetrics[1] = Math.round(pw / paint.measureText("啊"));
        pageMetrics[2] = vph;
    }

    private void tryPaginate() {
        // Each fetch path calls this, so every arrival before the last one returns here without
        // building.
        for (Chapter chapter : chapters) {
            if (EmptyUtils.isEmpty(chapter)) {
                return;
            }
        }
        buildPages();
    }

    private void buildPages() {
        // Appends to whatever pageItems holds, which is why loadChapters and reload clear it
        // first. Slot order gives previous, current, then next pages.
        for (Chapter chapter : chapters) {
            pageItems.addAll(paginate(chapter));
        }
        adLoader.fillAds(pageItems);
        long chapterId = chapters[1].getChapterId();
        long timeStamp = 0;
        if (readHistory != null) {
            timeStamp = readHistory.getHistoryPos();
        }

        //匹配到这一章
        for (int i = 0; i < pageItems.size(); i++) {
            ReaderItem item = pageItems.get(i);
            // The saved position is a character offset into the chapter, so the current page is
            // the middle-chapter text page whose range [startPos, startPos + text length)
            // contains it. When no page matches, currentIndex keeps its earlier value.
            if (item.id == chapterId && item instanceof TextItem && timeStamp >= ((TextItem) item).startPos && timeStamp < (((TextItem) item).startPos + ((TextItem) item).text.length())) {
                currentIndex = i;
                break;
            }
        }
        // View building and the listener call happen in a DelayedTask after currentIndex is
        // settled. The listener receives the previous, current and next views.
        ViewClicks.execute(new DelayedTask<Object>() {
            @Override
            public void run() {
                refreshPageViews();
                if (listener != null) {
                    listener.onPagesReady(pageViews[1], pageViews[2], pageViews[3]);
                }
            }
        });

    }

    /**
     * 检查广告页，填充和替换当前页内容
     */
    private void refreshPageViews() {
        //移除当前页前后两页范围内的广告项
        for (int i = currentIndex - 2; i < currentIndex + 2 + 1; i++) {
            // Ads within two pages of the current one are dropped before the views are built, and
            // each removal before the current page moves currentIndex back. Positions off either
            // end of the list throw and are skipped.
            try {
                ReaderItem item = pageItems.get(i);
                if (item instanceof AdItem) {
                    pageItems.remove(i);
                    if (i < currentIndex) {
                        currentIndex--;
                    }
                }
            } catch (Exception ignore) {
            }
        }

        // Slots 0 to 4 map to currentIndex-2 through currentIndex+2. A position outside the list
        // throws from get and leaves that slot null, so at currentIndex 0 slots 0 and 1 are null.
        for (int i = 0, tIndex = currentIndex - 2; tIndex < (currentIndex + 2) + 1; i++, tIndex++) {
            View pageView = null;
            try {
                pageView = inflateView(pageItems.get(tIndex));
            } catch (Exception ignore) {
            }
            pageViews[i] = pageView;
        }
    }

    /**
     * 移除上一章 加载下一章
     */
    private void nextChapter() {
        // Called when a forward turn enters the next chapter. For example, window [A,B,C] with the
        // reader entering C becomes [B,C,D]. The stats report runs first, while chapterIds still
        // describe the chapter being left.
        reportReadStats();
        ViewClicks.execute(new BackgroundTask2<Object>() {
            @Override
            public void doInBackground() {
                long t = chapters[0].getChapterId();

                //1:移除第一个章节数据
                Logger.log("pageLoader", "要删除的章节：" + t);
                Logger.log("pageLoader", "删除前的指针：" + currentIndex);
                // Holds the same lock as the synchronized page-turn methods. Each removed page of
                // the old first chapter lies before the current page, so currentIndex drops by one
                // per removal.
                synchronized (PageLoader2.this) {
                    for (int i = pageItems.size() - 1; i >= 0; i--) {
                        if (pageItems.get(i).id == t) {
                            pageItems.remove(i);
                            Logger.log("pageLoader", "删除");
                            currentIndex--;
                        }
                    }
                }
                Logger.log("pageLoader", "删除后的指针：" + currentIndex);

                //2:加载下一章节数据
                long tChapterId = -3;
                // The next id is the catalog entry after chapterIds[2], or -3 when none follows or
                // chapterIds[2] is not in the catalog. When the middle slot is already the -3 end
                // marker, another -3 end marker follows it.
                if (chapterIds[1] != -3) {
                    for (int i1 = 0; i1 < catalog.size(); i1++) {
                        if (catalog.get(i1).getChapterId() == chapterIds[2]) {
                            tChapterId = (catalog.size() > i1 + 1 ? catalog.get(i1 + 1).getChapterId() : -3);
                            break;
                        }
                    }
                } else {
                    tChapterId = -3;
                }

                //3:其余右移
                chapterIds[0] = chapterIds[1];
                chapterIds[1] = chapterIds[2];
                chapterIds[2] = tChapterId;

                // Slot 2 stays null until loadChapter delivers it. onChapterLoaded finds it
                // through tChapterId, now stored in chapterIds[2].
                chapters[0] = chapters[1];
                chapters[1] = chapters[2];
                chapters[2] = null;
                Logger.log("pageLoader", "加载下一章，id：" + tChapterId);
                loadChapter(tChapterId);

            }
        });
    }

    /**
     * 移除已显示章节 加载上一章
     */
    private void previousChapter() {
        // Mirror of nextChapter for backward turns. It drops the last chapter's pages, shifts the
        // ids and chapters right, and loads the new previous chapter into slot 0, where
        // onChapterLoaded prepends it and advances currentIndex.
        reportReadStats();
        ViewClicks.execute(new BackgroundTask2<Object>() {
            @Override
            public void doInBackground() {
                //1:移除最后一个章节数据
                if (chapters[2] != null) {
                    // A null slot 2 means that chapter's pages were never added, so there is
                    // nothing to remove.
                    long t = chapters[2].getChapterId();
                    synchronized (PageLoader2.this) {
                        for (int i = pageItems.size() - 1; i >= 0; i--) {
                            if (pageItems.get(i).id == t) {
                                pageItems.remove(i);
                            }
                        }
                    }
                }

                //2:加载上一章节数据
                long tChapterId = -2;
                // The previous id is the catalog entry before chapterIds[0], or -2 at the start.
                // When the middle slot is already the -2 marker, another -2 marker is used. Trailing pages are
                // removed above without touching currentIndex, since they all lie after it.
                if (chapterIds[1] != -2) {
                    for (int i = 0; i < catalog.size(); i++) {
                        if (catalog.get(i).getChapterId() == chapterIds[0]) {
                            tChapterId = (i - 1 >= 0 ? catalog.get(i - 1).getChapterId() : -2);
                            break;
                        }
                    }
                } else {
                    tChapterId = -2;
                }

                //3:其余左移
                chapterIds[2] = chapterIds[1];
                chapterIds[1] = chapterIds[0];
                chapterIds[0] = tChapterId;

                chapters[2] = chapters[1];
                chapters[1] = chapters[0];
                chapters[0] = null;
                Logger.log("pageLoader", "加载上一章，id：" + tChapterId);
                loadChapter(tChapterId);
            }
        });
    }

    /**
     * An empty catalog stops here with nothing loaded. Otherwise the window is centred on the
     * history chapter, or on the first chapter when there is no history or its chapter is missing.
     * For example, catalog [10,11,12] with history at 12 gives loadChapters(11, 12, -3).
     */
    public void setBook(BookDetailBean bookDetail, List<CatalogBean> catalog, ReadHistory readHistory, long bookId) {
        this.bookDetail = bookDetail;
        this.catalog = catalog;
        this.readHistory = readHistory;
        this.bookId = bookId;
        if (EmptyUtils.isEmpty(catalog)) {
            return;
        }
        if (EmptyUtils.isEmpty(this.readHistory)) {
            loadChapters(-2, this.catalog.get(0).getChapterId(), this.catalog.size() > 1 ? this.catalog.get(1).getChapterId() : -3);
        } else {
            for (int i = 0; i < this.catalog.size(); i++) {
                if (this.catalog.get(i).getChapterId() == this.readHistory.getHistoryChapterId()) {
                    loadChapters(i - 1 >= 0 ? this.catalog.get(i - 1).getChapterId() : -2, this.catalog.get(i).getChapterId(), this.catalog.size() > i + 1 ? this.catalog.get(i + 1).getChapterId() : -3);
                    return;
                }
            }

            loadChapters(-2, this.catalog.get(0).getChapterId(), this.catalog.size() > 1 ? this.catalog.get(1).getChapterId() : -3);
        }
    }

    @Override
    public void setViewSize(int width, int height) {
        // Only the metrics change. Pages already built keep their old layout until reload.
        this.width = width;
        this.height = height;
        initMetrics();
    }

    @Override
    public void reload() {
        // Re-paginates the chapters already held, using fresh view settings and metrics, with no
        // refetch. buildPages then finds the current page again from the saved history position.
        viewFactory.refreshSettings();
        initMetrics();
        pageItems.clear();
        pageViews[0] = null;
        pageViews[1] = null;
        pageViews[2] = null;
        pageViews[3] = null;
        pageViews[4] = null;
        pageTurnCount = 0;
        buildPages();
    }

    @Override
    public boolean hasPrev() {
        // Also false when there is no previous view yet, and when currentIndex is 0, where the get
        // throws.
        try {
            if (pageItems.get(currentIndex - 1).id == -2) {//-2告诉阅读器“你现在在第一章”
                return false;
            } else if (pageItems.get(currentIndex).id == -1) {//-1告诉阅读器“当前章节加载失败”
                return false;
            }
            if (pageViews[1] != null) {
                return true;
            }
        } catch (Exception ignore) {
        }
        return false;
    }

    @Override
    public boolean hasNext() {
        // Reaching the -3 end page also opens ReaderNoNextActivity each time this branch runs,
        // before it returns false.
        try {
            if (pageItems.get(currentIndex).id == -1) {
                return false;
            } else if (pageItems.get(currentIndex + 1).id == -3) {
                ReaderNoNextActivity.start(context, bookDetail.getName(), bookDetail.getProgress() == 1);
                return false;
            }
            if (pageViews[3] != null) {
                return true;
            }
        } catch (Exception ignore) {
        }
        return false;
    }

    @Override
    public long getChapterId() {
        // Marker ids in the middle slot map to real catalog chapters, so both markers need a
        // non-empty catalog. Any other id, -1 included, is returned unchanged.
        long currentChapterId = chapterIds[1];
        if (currentChapterId == -3) {
            return catalog.get(catalog.size() - 1).getChapterId();
        } else if (currentChapterId == -2) {
            return catalog.get(0).getChapterId();
        }
        return currentChapterId;
    }

    @Override
    public void setNightMode(boolean nightMode) {
        // Recolours only built views whose container's first child is a TextView. The factory
        // keeps the mode for views it builds later.
        for (View pageView : pageViews) {
            if (pageView != null) {
                ViewGroup vg = pageView.findViewById(R.id.container);
                if (vg != null && vg.getChildCount() > 0 && vg.getChildAt(0) instanceof TextView) {
                    ((TextView) vg.getChildAt(0)).setTextColor(ResUtils.getColor(nightMode ? R.color.gray_6_8e8e8e : R.color.gray_7_323232));
                }
            }
        }
        viewFactory.setNightMode(nightMode);
    }

    @Override
    public void setFrom(String from) {
        // A null source is stored as "". It is forwarded only while the factory exists, which ends
        // with release.
        this.referrer = from == null ? "" : from;
        if (viewFactory != null) {
            viewFactory.setSourceTag(referrer);
        }
    }

    @Override
    public synchronized View getNextView() {
        // Moves one page forward. It recycles the view leaving the window, shifts the slots left
        // and builds slot 4 from currentIndex+2. If that item is an ad whose view comes back null,
        // the ad is removed and the item after it is used, once. Returns the view just after the
        // new current page.
        pageTurnCount++;
        currentIndex++;
        //1:移除第一个再拿新的，同时添加一个新的view
        viewFactory.recycleView(pageViews[0]);
        pageViews[0] = pageViews[1];
        pageViews[1] = pageViews[2];
        pageViews[2] = pageViews[3];
        pageViews[3] = pageViews[4];
        if (currentIndex + 2 < pageItems.size()) {
            View ve = inflateView(pageItems.get(currentIndex + 2));
            if (ve == null && pageItems.get(currentIndex + 2) instanceof AdItem) {
                pageItems.remove(currentIndex + 2);
                if (currentIndex + 2 < pageItems.size()) {
                    pageViews[4] = inflateView(pageItems.get(currentIndex + 2));
                } else {
                    pageViews[4] = null;
                }
            } else {
                pageViews[4] = ve;
            }
        } else {
            pageViews[4] = null;
        }

        // A chapter change shows as differing ids between the current and previous pages, e.g. the
        // last page of 11 followed by the first page of 12.
        if (currentIndex > 0) {
            if (pageItems.get(currentIndex).id != pageItems.get(currentIndex - 1).id) {
                nextChapter();
            }
        }
        saveHistory();
        return pageViews[3];
    }

    @Override
    public synchronized View getPrevView() {
        // Moves one page back and returns the view just before the new current page. A null ad at
        // currentIndex-2 is removed, and since it lies before the current page, currentIndex drops
        // too.
        pageTurnCount++;
        currentIndex--;
        //1:移除最后一个再拿新的，同时添加一个新的view
        viewFactory.recycleView(pageViews[4]);
        pageViews[4] = pageViews[3];
        pageViews[3] = pageViews[2];
        pageViews[2] = pageViews[1];
        pageViews[1] = pageViews[0];

        if (currentIndex - 2 >= 0) {
            View ve = inflateView(pageItems.get(currentIndex - 2));
            if (ve == null && pageItems.get(currentIndex - 2) instanceof AdItem) {
                pageItems.remove(currentIndex - 2);
                currentIndex--;
                if (currentIndex - 2 >= 0) {
                    pageViews[0] = inflateView(pageItems.get(currentIndex - 2));
                } else {
                    pageViews[0] = null;
                }
            } else {
                pageViews[0] = ve;
            }
        } else {
            pageViews[0] = null;
        }

        // Differing ids between the current and next pages mean the reader stepped back into the
        // previous chapter.
        if (currentIndex + 1 < pageItems.size()) {
            if (pageItems.get(currentIndex).id != pageItems.get(currentIndex + 1).id) {
                previousChapter();
            }
        }
        saveHistory();
        return pageViews[1];
    }

    @Override
    public void release() {
        // Clearing catalog also empties the list object passed to setBook. No other method may run
        // after this, because viewFactory and context are gone.
        context = null;
        if (catalog != null) {
            catalog.clear();
        }
        if (EmptyUtils.isNotEmpty(pageItems)) {
            pageItems.clear();
        }
        if (EmptyUtils.isNotEmpty(pageViews)) {
            for (View pageView : pageViews) {
                if (pageView != null) {
                    viewFactory.recycleView(pageView);
                }
            }
        }
        if (viewFactory != null) {
            viewFactory.release();
            viewFactory = null;
        }

    }

    private void reportReadStats() {
        // Sends the turn count with the current chapter id, markers mapped through getChapterId,
        // and the reader settings. Resetting the count makes each report cover only the turns
        // since the last one.
        AppEventTracker.trackNewsExposure("阅读页"
                , pageTurnCount
                , bookId
                , getChapterId()
                , referrer
                , ReaderPrefs.getInstance().getTextSizeSp()
                , ReaderPrefs.getInstance().getBgColor()
                , ReaderPrefs.getInstance().isEyeProtection()
                , ReaderPrefs.getInstance().getBrightness()
                , ReaderPrefs.getInstance().getLineSpacingDp()
                , ReaderPrefs.getInstance().isNightMode());
        pageTurnCount = 0;
    }

    private void saveHistory() {
        try {
            // History is written only for real chapters (ids above 0 or below -10) while a text
            // page is current. The values are read when the task is queued, not when the
            // background task runs.
            if (readHistory != null && chapters[1] != null && (chapters[1].getChapterId() > 0 || chapters[1].getChapterId() < -10) && pageItems.get(currentIndex) != null && pageItems.get(currentIndex) instanceof TextItem) {
                // The saved position is this page's startPos, which buildPages later matches
                // against page ranges to reopen at this page.
                final TextItem page = (TextItem) pageItems.get(currentIndex);
                ViewClicks.execute(new BackgroundTask2<Object>() {
                    @Override
                    public void doInBackground() {
                        readHistory.setHistoryChapterName(page.chapterName);
                        readHistory.setHistoryChapterId(page.id);
                        readHistory.setHistoryPos(page.startPos);
                        readHistory.setUpdateTime(System.currentTimeMillis());
                        ReadHistoryManager.getInstance().saveRecord(readHistory);
                    }
                });
            }
        } catch (Exception e) {
            // Failures, such as currentIndex falling outside the list, are printed rather than
            // thrown, so the page turn still returns its view.
            e.printStackTrace();
        }
    }

    @Override
    public void setChapterId(long chapterId) {
        // An id not found in the catalog falls back to the first chapter. Only a found chapter
        // triggers the history upload and the bookshelf update. The position is reset before the
        // chapters load, so the pages are built at the chapter's start.
        if (readHistory != null) {
            readHistory.setHistoryPos(0);
        }
        for (int i = 0; i < catalog.size(); i++) {
            if (catalog.get(i).getChapterId() == chapterId) {
                // For example, catalog [10,11,12] with id 10 opens loadChapters(-2, 10, 11). The
                // background task saves the chapter, uploads the record, and refreshes the
                // bookshelf entry when the book is on the shelf.
                loadChapters(i - 1 >= 0 ? catalog.get(i - 1).getChapterId() : -2L, catalog.get(i).getChapterId(), catalog.size() > i + 1 ? catalog.get(i + 1).getChapterId() : -3L);
                try {
                    if (readHistory != null) {
                        final int index = i;
                        ViewClicks.execute(new BackgroundTask2<Object>() {
                            @Override
                            public void doInBackground() {
                                readHistory.setHistoryChapterName(catalog.get(index).getChapterTitle());
                                readHistory.setHistoryChapterId(catalog.get(index).getChapterId());
                                readHistory.setUpdateTime(System.currentTimeMillis());
                                ReadHistoryManager.getInstance().saveRecord(readHistory);
                                ReadHistoryManager.getInstance().uploadRecord(bookId);
                                if (BookshelfManager.getInstance().hasBook(bookId)) {
                                    Bookshelf bookShelf = BookshelfManager.getInstance().fromReadHistory(ReadHistoryManager.getInstance().findRecord(bookId));
                                    BookshelfManager.getInstance().saveBook(bookShelf);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }
        // Fallback to the first chapter. Its history is saved locally but not uploaded.
        loadChapters(-2, this.catalog.get(0).getChapterId(), this.catalog.size() > 1 ? this.catalog.get(1).getChapterId() : -3);
        try {
            if (readHistory != null) {
                ViewClicks.execute(new BackgroundTask2<Object>() {
                    @Override
                    public void doInBackground() {
                        readHistory.setHistoryChapterName(catalog.get(0).getChapterTitle());
                        readHistory.setHistoryChapterId(catalog.get(0).getChapterId());
                        readHistory.setUpdateTime(System.currentTimeMillis());
                        ReadHistoryManager.getInstance().saveRecord(readHistory);
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
