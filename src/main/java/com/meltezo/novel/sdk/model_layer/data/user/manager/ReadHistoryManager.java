/*
 * Manages the local reading-history table and its server copy through ReadHistoryDaoUtils and
 * ReadRecordManager. Unlike the bookshelf, saving a record only writes locally; uploadRecord is a
 * separate step that rereads the stored row by book id and sends it, so saveRecord must run first
 * for the newest position to go up. checkAndSync rebuilds the table from the server for an
 * authenticated user and marks history as synced in UserPrefs, while clearLocal wipes the table
 * and resets that mark.
 */
package com.meltezo.novel.sdk.model_layer.data.user.manager;

import com.meltezo.novel.sdk.model_layer.callback.ResponseObserver;
import com.meltezo.novel.sdk.model_layer.data.user.ReadRecordManager;
import com.meltezo.novel.sdk.model_layer.data.user.bean.ReadRecordListBean;
import com.meltezo.novel.sdk.model_layer.data.user.prefs.UserPrefs;
import com.meltezo.novel.sdk.model_layer.database.dao.ReadHistoryDaoUtils;
import com.meltezo.novel.sdk.model_layer.database.entity.Bookshelf;
import com.meltezo.novel.sdk.model_layer.database.entity.ReadHistory;
import com.meltezo.novel.sdk.utils.EmptyUtils;
import com.meltezo.novel.sdk.utils.log.Logger;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;
import com.meltezo.novel.sdk.utils.thread.task.BackgroundTask2;

import java.util.List;

public class ReadHistoryManager {

    public static ReadHistoryManager getInstance() {
        return InstanceHolder.instance;
    }

    private void syncFromServer() {
        Logger.log("ReadHistory", "阅读记录——开始同步。。。");
        ReadRecordManager.getInstance().getReadRecordList().subscribe(new ResponseObserver<ReadRecordListBean>() {
            @Override
            public void onSuccess(ReadRecordListBean data) {
                List<ReadHistory> historyList = data.getReadRecordList();
                // A null list leaves both the local table and the synced flag unchanged; an empty
                // list still wipes the table and sets the flag.
                if (historyList == null) return;
                ReadHistoryDaoUtils.getInstance().clean();
                for (ReadHistory history : historyList) {
                    ReadHistoryDaoUtils.getInstance().addBook(history);
                }
                // The flag is set only after every row is inserted, and in this class only
                // clearLocal sets it back to false.
                UserPrefs.getInstance().setHasSyncHistory(true);
                Logger.log("ReadHistory", "阅读记录——同步完成");
            }
        });
    }

    public ReadHistory findRecord(long bookId) {
        return ReadHistoryDaoUtils.getInstance().getBook(bookId);
    }

    //从书架实体转阅读历史实体
    public ReadHistory fromBookshelf(Bookshelf bookshelf) {
        // Mirror of BookshelfManager.fromReadHistory: the same eight fields are copied and the
        // rest keep their defaults.
        ReadHistory history = new ReadHistory();
        history.setBookId(bookshelf.getBookId());
        history.setAllonym(bookshelf.getAllonym());
        history.setCover(bookshelf.getCover());
        history.setName(bookshelf.getName());
        history.setHistoryChapterId(bookshelf.getHistoryChapterId());
        history.setHistoryChapterName(bookshelf.getHistoryChapterName());
        history.setHistoryPos(bookshelf.getHistoryPos());
        history.setUpdateTime(bookshelf.getUpdateTime());
        return history;
    }

    /**
     * 更新记录
     */
    public void saveRecord(ReadHistory readHistory) {
        Logger.log("ReadHistory", "阅读记录——保存本地数据库");
        // Local only; call uploadRecord with the same book id afterwards to send it.
        ReadHistoryDaoUtils.getInstance().updateBook(readHistory);
    }


    //获取所有图书
    public List<ReadHistory> getRecords() {
        return ReadHistoryDaoUtils.getInstance().getBooks();
    }

    public void uploadRecord(long bookId) {
        Logger.log("ReadHistory", "阅读记录——上传服务器");
        ReadHistory readHistory = ReadHistoryDaoUtils.getInstance().getBook(bookId);
        // If no local row exists for the id, nothing is sent.
        if (EmptyUtils.isNotEmpty(readHistory)) {
            ReadRecordManager.getInstance().addReadRecord(
                    readHistory.getBookId(),
                    readHistory.getHistoryChapterId(),
                    readHistory.getHistoryChapterName(),
                    readHistory.getHistoryPos(),
                    readHistory.getUpdateTime()
            ).subscribe(new ResponseObserver<Object>() {
                // Server messages for this upload are only logged.
                @Override
                public void showToast(String toast) {
                    Logger.debug("阅读记录——上传服务器" + toast);
                }

                @Override
                public void onSuccess(Object data) {

                }
            });
        }
    }

    /**
     * 清空阅读记录
     **/
    public void clearLocal() {
        Logger.log("ReadHistory", "阅读记录——清空本地数据库");
        ReadHistoryDaoUtils.getInstance().clean();
        // Resetting the flag records that the emptied table no longer reflects the server.
        UserPrefs.getInstance().setHasSyncHistory(false);
    }

    public void checkAndSync() {
        ViewClicks.execute(new BackgroundTask2<Object>() {
            @Override
            public void doInBackground() {
                Logger.log("ReadHistory", "阅读记录——校验同步");
                // Skipped when there is no user or its id is not positive, as decided by
                // UserManager.isAuthenticated.
                if (!UserManager.isAuthenticated()) return;
                syncFromServer();
            }
        });
    }

    public void clearAll() {
        // Local rows are cleared first, whatever the outcome of the server clear, whose reply is
        // ignored.
        clearLocal();
        ReadRecordManager.getInstance().clearReadRecord().subscribe(new ResponseObserver<Object>() {
            @Override
            public void onSuccess(Object data) {

            }
        });
    }

    private static class InstanceHolder {
        private final static ReadHistoryManager instance = new ReadHistoryManager();
    }
}
