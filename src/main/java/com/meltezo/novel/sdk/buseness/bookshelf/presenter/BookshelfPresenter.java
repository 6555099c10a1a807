/*
 * Presents the bookshelf screen. loadBookshelf merges shelf books and local books, sorts them
 * newest first by update time, sends exposure and count analytics events, and hands the list to
 * the view. It then starts the read-history and recommendation loads. Storage work runs in
 * BackgroundTask.doInBackground via ViewClicks.execute; the result is stored with setResult and
 * delivered to the view in onPostExecute. Deleting books and clearing history both run in the
 * background and then reload, so the screen is refreshed from storage rather than by editing its
 * current list.
 */
package com.meltezo.novel.sdk.buseness.bookshelf.presenter;

import com.meltezo.novel.sdk.buseness.bookshelf.contract.BookshelfContract;
import com.meltezo.novel.sdk.model_layer.callback.ResponseObserver;
import com.meltezo.novel.sdk.model_layer.data.analytics.UmengEvent;
import com.meltezo.novel.sdk.model_layer.data.user.BookshelfRemoteManager;
import com.meltezo.novel.sdk.model_layer.data.user.manager.BookshelfManager;
import com.meltezo.novel.sdk.model_layer.data.user.manager.ReadHistoryManager;
import com.meltezo.novel.sdk.model_layer.data.local.LocalBookRepository;
import com.meltezo.novel.sdk.model_layer.data.user.bean.BookshelfRecommendBean;
import com.meltezo.novel.sdk.model_layer.database.entity.Bookshelf;
import com.meltezo.novel.sdk.model_layer.database.entity.IBookshelf;
import com.meltezo.novel.sdk.model_layer.database.entity.LocalBook;
import com.meltezo.novel.sdk.model_layer.database.entity.ReadHistory;
import com.meltezo.novel.sdk.utils.EmptyUtils;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;
import com.meltezo.novel.sdk.utils.thread.task.BackgroundTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BookshelfPresenter extends BookshelfContract.BookshelfPresenter {

    /**
     * Builds the read-history strip. Records are sorted newest first, each is converted to a
     * Bookshelf entry, and one exposure event per entry plus one count event are sent before the
     * list reaches the view.
     */
    private void loadReadHistory() {
        ViewClicks.execute(new BackgroundTask<List<Bookshelf>>() {
            @Override
            public void doInBackground() {
                List<ReadHistory> records = ReadHistoryManager.getInstance().getRecords();
                List<Bookshelf> bookshelfList = new ArrayList<>();

                if (EmptyUtils.isNotEmpty(records)) {
                    // 按照阅读时间降序
                    Collections.sort(records, new Comparator<ReadHistory>() {
                        @Override
                        public int compare(ReadHistory o1, ReadHistory o2) {
                            // Equal times return 0, so ties keep their stored order because
                            // Collections.sort is stable. Otherwise the larger time sorts first:
                            // times 500 and 300 give -1, which puts 500 ahead.
                            if (o1.getUpdateTime() == o2.getUpdateTime()) {
                                return 0;
                            }
                            return o1.getUpdateTime() - o2.getUpdateTime() > 0 ? -1 : 1;
                        }
                    });
                }

                if (EmptyUtils.isNotEmpty(records)) {
                    for (ReadHistory readHistory : records) {
                        // Conversion is delegated to BookshelfManager, so history rows reach the
                        // view as the same entity type that shelf books use.
                        Bookshelf fromReadHistory = BookshelfManager.getInstance().fromReadHistory(readHistory);
                        bookshelfList.add(fromReadHistory);
                    }

                }

                if (EmptyUtils.isNotEmpty(bookshelfList)) {
                    for (Bookshelf bookshelf : bookshelfList) {
                        UmengEvent.create("readrecord_exposure")
                                .put("name",
                                        bookshelf.getName())
                                .put("stype", "1")
                                .send();
                    }
                    // Every load reports a count. With no history, the else branch sends number
                    // "0".
                    UmengEvent.create("readrecord_number")
                            .put("number",
                                    bookshelfList.size() + "").send();
                } else {
                    UmengEvent.create("readrecord_number")
                            .put("number",
                                    0 + "").send();
                }
                // The result can be an empty list but is never null, because bookshelfList is
                // always created.
                setResult(bookshelfList);
            }

            @Override
            public void onPostExecute() {
                getView().showReadHistory(getResult());
            }
        });
    }

    @Override
    public void loadBookshelf() {
        ViewClicks.execute(new BackgroundTask<List<IBookshelf>>() {
            @Override
            public void doInBackground() {
                //需要从书架和本地两处获取书籍
                List<IBookshelf> bookshelf = new ArrayList<>();
                // Shelf books and local books come from separate stores and share only the
                // IBookshelf interface, so both are merged into one list before sorting.
                List<Bookshelf> books2 = BookshelfManager.getInstance().getBooks();
                List<LocalBook> localBooks = LocalBookRepository.getInstance().getAllBooks();
                bookshelf.addAll(books2);
                bookshelf.addAll(localBooks);

                if (EmptyUtils.isNotEmpty(bookshelf)) {
                    //按更新时间降序，时间相同视为相等
                    Collections.sort(bookshelf, new Comparator<IBookshelf>() {
                        @Override
                        public int compare(IBookshelf o1, IBookshelf o2) {
                            // Same descending rule as the history sort: a book updated at 900
                            // comes before one updated at 400. Equal times keep insertion order,
                            // so on a tie a shelf book stays ahead of a local book.
                            if (o1.getUpdateTime() == o2.getUpdateTime()) {
                                return 0;
                            } else if (o1.getUpdateTime() - o2.getUpdateTime() > 0) {
                                return -1;
                            } else {
                                return 1;
                            }
                        }
                    });
                }

                if (EmptyUtils.isNotEmpty(bookshelf)) {
                    for (IBookshelf book : bookshelf) {
                        String umengName = "";
                        String umengType = "";
                        // stype tells the kinds apart: shelf books get "1"; local books get "3"
                        // when getType() is 2 and "2" otherwise. An object of neither class is
                        // logged with an empty name and type.
                        if (book instanceof Bookshelf) {
                            umengName = ((Bookshelf) book).getName();
                            umengType = "1";
                        } else if (book instanceof LocalBook) {
                            umengName = ((LocalBook) book).getName();
                            umengType = (((LocalBook) book).getType() == 2 ? "3" : "2");
                        }
                        UmengEvent.create("bookshelf_exposure")
                                .put("name", umengName)
                                .put("stype", umengType)
                                .send();

                    }
                    UmengEvent.create("bookshelf_number")
                            .put("number", bookshelf.size() + "").send();
                } else {
                    UmengEvent.create("bookshelf_number")
                            .put("number", 0 + "").send();
                }


                setResult(bookshelf);
            }

            @Override
            public void onPostExecute() {
                getView().showBookshelf(getResult());
            }
        });
        // Starting these two loads here means every shelf load, including the one after a delete,
        // also refreshes history and recommendations.
        loadReadHistory();
        loadRecommend();
    }

    /**
     * Only entries flagged by isSelect() are deleted. The raw List may hold any objects, and
     * anything that is neither a Bookshelf nor a LocalBook is ignored. Selection flags are read on
     * the calling thread before the task is queued, so later changes to them do not affect this
     * delete.
     */
    @Override
    public void deleteBooks(final List books) {
        final List<Bookshelf> shelfBooks = new ArrayList<>();
        final List<LocalBook> localBooks = new ArrayList<>();
        for (Object bookshelf : books) {
            if (bookshelf instanceof Bookshelf && ((Bookshelf) bookshelf).isSelect()) {
                shelfBooks.add((Bookshelf) bookshelf);
            }
            if (bookshelf instanceof LocalBook && ((LocalBook) bookshelf).isSelect()) {
                localBooks.add((LocalBook) bookshelf);
            }
        }
        // The matching hideLoading runs in onPostExecute, after the reload has been started.
        getView().showLoading();
        ViewClicks.execute(new BackgroundTask<Object>() {
            @Override
            public void doInBackground() {
                BookshelfManager.getInstance().deleteBooks(shelfBooks);
                LocalBookRepository.getInstance().deleteBooks(localBooks);

                // The total deleted count is sent under the key "name". After it comes one
                // shelf_delete event per book, using the same stype mapping as the exposure
                // events.
                UmengEvent.create("shelf_delete_number")
                        .put("name", "" + (shelfBooks.size() + localBooks.size()))
                        .send();

                for (Bookshelf b : shelfBooks) {
                    UmengEvent.create("shelf_delete")
                            .put("name", b.getName())
                            .put("stype", "1")
                            .send();
                }

                for (LocalBook b : localBooks) {
                    UmengEvent.create("shelf_delete")
                            .put("name", b.getName())
                            .put("stype", b.getType() == 2 ? "3" : "2")
                            .send();
                }

            }

            @Override
            public void onPostExecute() {
                // Once the deletions are done, edit mode is left and loadBookshelf reloads the
                // shelf, history and recommendations from storage.
                getView().exitEditMode();
                loadBookshelf(); // 刷新列表
                getView().hideLoading();
            }
        });
    }

    @Override
    public void loadRecommend() {
        // compose binds the request to the view lifecycle. On success the bean goes to
        // showRecommend. The toast callback passes null to showRecommend instead of showing a
        // message, so the view must treat null as "no recommendation".
        BookshelfRemoteManager.getInstance().getBookshelfRecommend()
                .compose(getView().bindToLifecycle())
                .subscribe(new ResponseObserver<BookshelfRecommendBean>() {

                    public void handleRecommend(BookshelfRecommendBean object) {
                        getView().showRecommend(object);
                    }

                    @Override
                    public void showToast(String toast) {
                        getView().showRecommend(null);
                    }

                    @Override
                    public void onSuccess(BookshelfRecommendBean object) {
                        handleRecommend(object);
                    }
                });
    }

    @Override
    public void clearReadHistory() {
        // History is cleared in the background and then reloaded through loadReadHistory, which
        // shows an empty list and sends a count event of 0.
        ViewClicks.execute(new BackgroundTask<Object>() {
            @Override
            public void doInBackground() {
                ReadHistoryManager.getInstance().clearAll();
            }

            @Override
            public void onPostExecute() {
                loadReadHistory();
            }
        });
    }
}
