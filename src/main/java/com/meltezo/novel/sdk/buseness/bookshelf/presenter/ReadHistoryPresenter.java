/*
 * Loads the reading history for its own screen, sorted newest first by update time, and clears it
 * on request. Both operations run on a BackgroundTask. Clearing finishes by reloading, so the view
 * ends up showing the now-empty history.
 */
package com.meltezo.novel.sdk.buseness.bookshelf.presenter;

import com.meltezo.novel.sdk.buseness.bookshelf.contract.ReadHistoryContract;
import com.meltezo.novel.sdk.model_layer.data.user.manager.ReadHistoryManager;
import com.meltezo.novel.sdk.model_layer.database.entity.ReadHistory;
import com.meltezo.novel.sdk.utils.EmptyUtils;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;
import com.meltezo.novel.sdk.utils.thread.task.BackgroundTask;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ReadHistoryPresenter extends ReadHistoryContract.ReadHistoryPresenter {

    @Override
    public void loadReadHistory() {
        ViewClicks.execute(new BackgroundTask<List<ReadHistory>>() {
            @Override
            public void doInBackground() {
                List<ReadHistory> records = ReadHistoryManager.getInstance().getRecords();
                if (EmptyUtils.isNotEmpty(records)) {
                    // 按照阅读时间降序
                    Collections.sort(records, new Comparator<ReadHistory>() {
                        @Override
                        public int compare(ReadHistory o1, ReadHistory o2) {
                            // Compares with > and < rather than subtracting. Times 800 and 200
                            // give -1, so 800 comes first; equal times return 0 and keep their
                            // stored order.
                            return o1.getUpdateTime() > o2.getUpdateTime() ? -1
                                    : (o1.getUpdateTime() < o2.getUpdateTime() ? 1 : 0);
                        }
                    });
                }
                // The records are passed on as the manager returned them, sorted only when
                // non-empty, so an empty list reaches showReadHistory as is.
                setResult(records);
            }

            @Override
            public void onPostExecute() {
                getView().showReadHistory(getResult());
            }
        });
    }

    @Override
    public void clearReadHistory() {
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
