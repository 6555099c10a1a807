/*
 * Keeps the local bookshelf table and the server bookshelf in step, using BookshelfDaoUtils for
 * the database and BookshelfRemoteManager for network calls. Reads go only to the local table;
 * saves and deletes write locally and fire a server request whose result is ignored. checkAndSync
 * rebuilds the local table from the server, but only for a user with a positive id, guest or full
 * login; UserManager calls clearLocal and then checkAndSync after each login.
 */
package com.meltezo.novel.sdk.model_layer.data.user.manager;

import com.meltezo.novel.sdk.model_layer.callback.ResponseObserver;
import com.meltezo.novel.sdk.model_layer.data.user.bean.BookshelfListBean;
import com.meltezo.novel.sdk.model_layer.database.dao.BookshelfDaoUtils;
import com.meltezo.novel.sdk.model_layer.database.entity.Bookshelf;
import com.meltezo.novel.sdk.model_layer.database.entity.ReadHistory;
import com.meltezo.novel.sdk.utils.EmptyUtils;
import com.meltezo.novel.sdk.utils.log.Logger;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;
import com.meltezo.novel.sdk.utils.thread.task.BackgroundTask2;

import java.util.ArrayList;
import java.util.List;

/**
 * 书架管理类
 */
public class BookshelfManager {

    /**
     * The JVM creates the single instance when InstanceHolder is first loaded, which happens on
     * the first call here.
     */
    public static BookshelfManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Replaces the whole local table with the server list; the table is wiped inside the success
     * callback, so a failed request leaves local data untouched.
     */
    private void syncFromServer() {
        Logger.log("ReadHistory", "书架——开始同步。。。");
        com.meltezo.novel.sdk.model_layer.data.user.BookshelfRemoteManager.getInstance().getBookshelf().subscribe(new ResponseObserver<BookshelfListBean>() {
            @Override
            public void onSuccess(BookshelfListBean data) {
                List<Bookshelf> bookshelfList = data.getBookshelfList();
                BookshelfDaoUtils.getInstance().clean();
                for (Bookshelf bookshelf : bookshelfList) {
                    BookshelfDaoUtils.getInstance().addBook(bookshelf);
                }
                Logger.log("ReadHistory", "书架——同步完成");
            }
        });
    }

    public Bookshelf findBook(long bookId) {
        return BookshelfDaoUtils.getInstance().getBook(bookId);
    }


    /**
     * Copies the eight book and reading-position fields from a history row; any other Bookshelf
     * field keeps its default.
     */
    public Bookshelf fromReadHistory(ReadHistory readHistory) {
        Bookshelf bookshelf = new Bookshelf();
        bookshelf.setBookId(readHistory.getBookId());
        bookshelf.setAllonym(readHistory.getAllonym());
        bookshelf.setCover(readHistory.getCover());
        bookshelf.setName(readHistory.getName());
        bookshelf.setHistoryChapterId(readHistory.getHistoryChapterId());
        bookshelf.setHistoryChapterName(readHistory.getHistoryChapterName());
        bookshelf.setHistoryPos(readHistory.getHistoryPos());
        bookshelf.setUpdateTime(readHistory.getUpdateTime());
        return bookshelf;
    }

    /**
     * 更新书架图书
     */
    public void saveBook(Bookshelf bookshelf) {
        // The local write comes first; the upload then sends only the book id, chapter id and
        // name, position and update time, so name, cover and allonym are not sent.
        Logger.log("ReadHistory", "书架——保存本地数据库");
        BookshelfDaoUtils.getInstance().updateBook(bookshelf);
        Logger.log("ReadHistory", "书架——上传服务器");
        if (EmptyUtils.isNotEmpty(bookshelf)) {
            com.meltezo.novel.sdk.model_layer.data.user.BookshelfRemoteManager.getInstance().addToBookshelf(
                    bookshelf.getBookId(),
                    bookshelf.getHistoryChapterId(),
                    bookshelf.getHistoryChapterName(),
                    bookshelf.getHistoryPos(),
                    bookshelf.getUpdateTime()
            ).subscribe(new ResponseObserver<Object>() {
                // Server messages for this upload are only logged, not shown to the user.
                @Override
                public void showToast(String toast) {
                    Logger.debug("书架——上传服务器" + toast);
                }

                @Override
                public void onSuccess(Object data) {
                }
            });
        }
    }

    //删除书架图书
    public void deleteBooks(List<Bookshelf> books) {
        // Ids are sent as strings; for example books 12 and 40 become the list "12", "40".
        ArrayList<String> ids = new ArrayList<>();
        for (Bookshelf item : books) {
            ids.add("" + item.getBookId());
        }
        com.meltezo.novel.sdk.model_layer.data.user.BookshelfRemoteManager.getInstance().removeFromBookshelf(ids).subscribe(new ResponseObserver<Object>() {
            @Override
            public void onSuccess(Object data) {

            }
        });
        // The local delete is not tied to the server reply, so books leave the local shelf even if
        // removal fails remotely.
        BookshelfDaoUtils.getInstance().delete(books);


    }

    //获取所有图书
    public List<Bookshelf> getBooks() {
        return BookshelfDaoUtils.getInstance().getBooks();
    }

    //判断图书是否在书架中
    public boolean hasBook(long bookId) {
        return BookshelfDaoUtils.getInstance().hasBook(bookId);
    }

    /**
     * 清空数据库
     **/
    public void clearLocal() {
        Logger.log("ReadHistory", "书架——清空本地数据库");
        BookshelfDaoUtils.getInstance().clean();
    }

    /**
     * 检查同步
     **/
    public void checkAndSync() {
        ViewClicks.execute(new BackgroundTask2<Object>() {
            @Override
            public void doInBackground() {
                Logger.log("ReadHistory", "书架——校验同步");
                // Checked inside the task, so the user state at run time decides; with no user or
                // a user id of 0 the sync is skipped.
                if (!UserManager.isAuthenticated()) return;
                syncFromServer();
            }
        });

    }

    private static class InstanceHolder {
        private final static BookshelfManager instance = new BookshelfManager();
    }
}
