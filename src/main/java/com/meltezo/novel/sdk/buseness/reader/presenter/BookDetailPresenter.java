/*
 * Loads a book for the reader screen and tracks reading time. For an online book it fetches the
 * catalog, then the book detail, then finds or creates a read-history record in the background
 * before handing all three to the view. An empty result or a reported error calls onLoadFailed.
 * Local files are looked up by path, re-imported when the file has changed, and shown with their
 * chapters. Once a book is displayed, a one-minute timer adds a read minute per tick unless the
 * screen is paused, and onDestroy stops the timer and uploads the total.
 */
package com.meltezo.novel.sdk.buseness.reader.presenter;

import io.reactivex.Observable;
import io.reactivex.Observer;

import com.meltezo.novel.sdk.buseness.reader.contract.ReaderContract;
import com.meltezo.novel.sdk.buseness.reader.timing.ReadTimeManager;
import com.meltezo.novel.sdk.model_layer.data.book.BookRepository;
import com.meltezo.novel.sdk.model_layer.data.book.bean.BookDetailBean;
import com.meltezo.novel.sdk.model_layer.data.book.bean.CatalogBean;
import com.meltezo.novel.sdk.model_layer.data.local.LocalBookRepository;
import com.meltezo.novel.sdk.model_layer.data.user.manager.BookshelfManager;
import com.meltezo.novel.sdk.model_layer.data.user.manager.ReadHistoryManager;
import com.meltezo.novel.sdk.model_layer.database.entity.Bookshelf;
import com.meltezo.novel.sdk.model_layer.database.entity.LocalBook;
import com.meltezo.novel.sdk.model_layer.database.entity.LocalTxtBookChapter;
import com.meltezo.novel.sdk.model_layer.database.entity.ReadHistory;
import com.meltezo.novel.sdk.model_layer.callback.ResponseObserver;
import com.meltezo.novel.sdk.utils.EmptyUtils;
import com.meltezo.novel.sdk.utils.event.Event;
import com.meltezo.novel.sdk.utils.event.EventBus;
import com.meltezo.novel.sdk.utils.event.data.ShareData;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;
import com.meltezo.novel.sdk.utils.thread.task.BackgroundTask;
import com.meltezo.novel.sdk.utils.thread.task.BackgroundTask2;
import com.meltezo.novel.sdk.utils.thread.task.DelayedTask;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class BookDetailPresenter extends ReaderContract.BaseBookDetailPresenter {
    /**
     * Set by loadBookDetail and read by shareBook; it stays null until that load succeeds.
     */
    private BookDetailBean bookDetail;
    /**
     * Catalog from loadBook, stored only when non-empty, because loadBookDetail reads its first
     * chapter.
     */
    private List<CatalogBean> chapterList;
    private long bookId;
    /**
     * Handle of the running minute timer, kept so disposeCountdown can stop it.
     */
    private io.reactivex.disposables.Disposable countdownSubscription;
    /**
     * Toggled by onPause and onResume. While it is true, timer ticks add no read time.
     */
    private boolean paused;

    @Override
    public void shareBook() {
        // Packs the loaded detail, a fixed source label and the view's current chapter into a
        // share event posted on the EventBus.
        ShareData shareData = new ShareData(bookDetail, "阅读详情页", getView().getCurrentChapterId());
        EventBus.getInstance().post(new Event("common/reader/share_event", shareData));
    }

    @Override
    public void loadBook(long bookId) {
        getView().showLoading();
        this.bookId = bookId;

        // Two-stage load: the catalog must arrive first, because loadBookDetail needs chapterList
        // to seed a new history record.
        BookRepository.getInstance()
                .loadCatalog(bookId)
                .compose(getView().bindToLifecycle())
                .subscribe(new ResponseObserver<List<CatalogBean>>() {
                    @Override
                    public void showToast(String s) {
                        // Any reported request error ends the load as a failure.
                        getView().onLoadFailed();
                    }

                    @Override
                    public void onSuccess(List<CatalogBean> catalogBeans) {
                        // An empty catalog counts as a failure, which also keeps
                        // chapterList.get(0) valid later.
                        if (EmptyUtils.isEmpty(catalogBeans)) {
                            getView().onLoadFailed();
                        } else {
                            chapterList = catalogBeans;
                            loadBookDetail();
                        }
                    }
                });
    }

    @Override
    public void loadLocalBook(final String path) {
        getView().showLoading();
        ViewClicks.execute(new BackgroundTask2<Object>() {
            @Override
            public void doInBackground() {
                // All disk work, including the changed-file check and any re-import, runs inside
                // this background task.
                LocalBook book = LocalBookRepository.getInstance().getLocalBook(path);
                boolean changed = LocalBookRepository.getInstance().hasFileChanged(book);
                LocalBook openBook = book;
                // 文件有变化时重新导入书籍
                if (changed) {
                    // Re-importing returns the book to open, which replaces the stored one for the
                    // chapter lookup.
                    openBook = LocalBookRepository.getInstance().reimportBook(book);
                }
                List<LocalTxtBookChapter> chapters = LocalBookRepository.getInstance().getBookChapters(openBook);

                final LocalBook book2 = openBook;
                // The view updates are handed to a DelayedTask instead of being made directly
                // inside doInBackground.
                ViewClicks.execute(new DelayedTask<Object>() {
                    @Override
                    public void run() {
                        getView().showLocalBook(book2, chapters);
                        getView().hideLoading();
                    }
                });
            }
        });
    }

    private void loadBookDetail() {
        BookRepository.getInstance()
                .loadBookDetail(bookId)
                .compose(getView().bindToLifecycle())
                .subscribe(new ResponseObserver<BookDetailBean>() {
                    @Override
                    public void onSuccess(BookDetailBean bookDetailBean) {
                        // An empty detail fails the load, even though the catalog has already
                        // arrived.
                        if (EmptyUtils.isEmpty(bookDetailBean)) {
                            getView().onLoadFailed();
                        } else {
                            bookDetail = bookDetailBean;

                            ViewClicks.execute(new BackgroundTask<ReadHistory>() {
                                @Override
                                public void doInBackground() {
                                    // 找出阅读记录，也可能本书在书架里未找到阅读记录
                                    ReadHistory history = ReadHistoryManager.getInstance().findRecord(bookId);
                                    if (history == null) {
                                        Bookshelf bookShelf = BookshelfManager.getInstance().findBook(bookId);
                                        if (EmptyUtils.isNotEmpty(bookShelf)) {
                                            history = ReadHistoryManager.getInstance().fromBookshelf(bookShelf);
                                        }
                                    }

                                    if (history == null) {
                                        // 初始化书籍信息
                                        history = new ReadHistory();
                                        history.setBookId(bookDetail.getBookId());
                                        history.setName(bookDetail.getName());
                                        history.setAllonym(bookDetail.getAllonym());
                                        history.setCover(bookDetail.getCover());
                                        // A fresh record starts at the first catalog chapter,
                                        // position 0. loadBook already checked that the catalog is
                                        // non-empty.
                                        history.setHistoryChapterId(chapterList.get(0).getChapterId());
                                        history.setHistoryChapterName(chapterList.get(0).getChapterTitle());
                                        history.setHistoryPos(0);
                                    }

                                    // The update time is refreshed and the record saved on every
                                    // open, whether the record was found or newly built.
                                    history.setUpdateTime(System.currentTimeMillis());
                                    ReadHistoryManager.getInstance().saveRecord(history);

                                    // 赋值书籍名称
                                    for (CatalogBean bean : chapterList) {
                                        // Every catalog entry gets the book name before the list
                                        // is passed to the view.
                                        bean.setBookName(bookDetail.getName());
                                    }

                                    // setResult hands the record to onPostExecute, which reads it
                                    // back with getResult.
                                    setResult(history);
                                }

                                @Override
                                public void onPostExecute() {
                                    getView().onBookLoaded(bookDetail, chapterList, getResult());
                                }
                            });
                        }
                    }

                    @Override
                    public void showToastDetailed(String s, Object o) {
                        // Detailed error callbacks also end the load as a failure.
                        getView().onLoadFailed();
                    }
                });
    }

    @Override
    public void onBookDisplayed() {
        // Any earlier timer is stopped first, so repeated calls never run two counters at once.
        disposeCountdown();
        // interval emits its first value after one minute and then once per minute. For example,
        // five unpaused minutes on screen add five read minutes.
        final Observable seconds = Observable.interval(1L, TimeUnit.MINUTES).compose(ViewClicks.applySchedulers())
                .compose(getView().bindToLifecycle());
        final Observer countdownObserver = new Observer() {

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                // The handle is stored so disposeCountdown and onComplete can stop this
                // subscription.
                countdownSubscription = d;
            }

            public void onTick(Long time) {
                // Ticks that arrive while paused are dropped, not deferred; the timer itself keeps
                // running.
                if (paused) return;
                ReadTimeManager.getInstance().addReadMinute();
            }

            @Override
            public void onError(Throwable t) {
            }

            @Override
            public void onNext(Object o) {
                // interval emits Long counters. Only the tick itself matters here, not its value.
                onTick((Long) o);
            }

            @Override
            public void onComplete() {
                // interval never completes on its own, so this path is reached only if an upstream
                // operator ends the stream.
                if (countdownSubscription != null) {
                    countdownSubscription.dispose();
                }
            }
        };
        seconds.compose(getView().bindToLifecycle()).subscribe(countdownObserver);
    }

    private void disposeCountdown() {
        if (countdownSubscription != null) {
            countdownSubscription.dispose();
            // Reset to null so a later call does nothing and the next onBookDisplayed starts
            // clean.
            countdownSubscription = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroying cancels the timer and uploads the accumulated time. Counting resumes only when
        // startCountdown is called again.
        disposeCountdown();
        // Uploads the minutes counted in ReadTimeManager after this timer has been stopped, so no
        // tick from it lands after the upload.
        ReadTimeManager.getInstance().uploadReadTime();
    }

    @Override
    public void onResume() {
        // Ticks count again from the next minute boundary of the running timer.
        paused = false;
    }

    @Override
    public void onPause() {
        // Only stops counting; the timer keeps running while the screen is paused.
        paused = true;
    }
}
