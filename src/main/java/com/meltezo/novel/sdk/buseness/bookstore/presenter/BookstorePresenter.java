/*
 * Feeds the bookstore home screen with three independent loads: a last-read line built from local
 * reading history, the column sections and the banners. The history line is built in the
 * background task's doInBackground, stored with setResult and read back with getResult in
 * onPostExecute. Column data is filtered into one mixed list before it reaches the view. Only the
 * column load overrides the failure path, where it calls showError. Each result goes to its own
 * view method, and the loads share no state.
 */
package com.meltezo.novel.sdk.buseness.bookstore.presenter;

import com.meltezo.novel.sdk.buseness.bookstore.contract.StoreContract;
import com.meltezo.novel.sdk.model_layer.callback.ResponseObserver;
import com.meltezo.novel.sdk.model_layer.data.store.StoreRepository;
import com.meltezo.novel.sdk.model_layer.data.store.bean.ColumnListBean;
import com.meltezo.novel.sdk.model_layer.data.store.bean.StoreBannerBean;
import com.meltezo.novel.sdk.model_layer.data.user.manager.ReadHistoryManager;
import com.meltezo.novel.sdk.model_layer.database.entity.ReadHistory;
import com.meltezo.novel.sdk.utils.EmptyUtils;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;
import com.meltezo.novel.sdk.utils.thread.task.BackgroundTask;
import com.meltezo.novel.sdk.widget.baseRecyclerView.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 书城首页
 */
public class BookstorePresenter extends StoreContract.StorePresenter {
    @Override
    public void loadHomeData() {
        ViewClicks.execute(new BackgroundTask<String>() {
            @Override
            public void doInBackground() {
                // Stays empty when there is no history, so the view receives an empty string
                // rather than null.
                String content = "";
                List<ReadHistory> readHistories = ReadHistoryManager.getInstance().getRecords();
                if (EmptyUtils.isNotEmpty(readHistories)) {
                    // 按更新时间倒序，取最近一条阅读记录
                    Collections.sort(readHistories, new Comparator<ReadHistory>() {
                        @Override
                        public int compare(ReadHistory o1, ReadHistory o2) {
                            // Returns -1 when o1 is newer, which puts larger update times first.
                            // For example, times 300, 100, 200 end up as 300, 200, 100.
                            return o1.getUpdateTime() > o2.getUpdateTime() ? -1 : (o1.getUpdateTime() < o2.getUpdateTime() ? 1 : 0);
                        }
                    });
                    // The emptiness check above guarantees index 0 exists, and after the sort it
                    // is the most recently updated record.
                    ReadHistory last = readHistories.get(0);
                    // Joins the book name and the chapter name with one space, for example "BookA
                    // Chapter3".
                    content = last.getName()+" "+last.getHistoryChapterName();
                }
                setResult(content);
            }

            @Override
            public void onPostExecute() {
                getView().showReadHistory(getResult());
            }
        });
    }

    @Override
    public void loadColumns(int type) {
        StoreRepository.getInstance().getColumns(type).compose(getView().bindToLifecycle())
                .subscribe(new ResponseObserver<ColumnListBean>() {
                    @Override
                    public void onSuccess(ColumnListBean columns) {
                        // Builds one MultiItemEntity list: the chief-editor block first when it
                        // has details, then each column in the order the server returned them.
                        List<MultiItemEntity> resultList = new ArrayList<>();
                        //有主编推荐数据
                        if (EmptyUtils.isNotEmpty(columns.getChiefEditor()) && EmptyUtils.isNotEmpty(columns.getChiefEditor().getColumnDetailList())) {
                            resultList.add(columns.getChiefEditor());
                        }

                        if (EmptyUtils.isNotEmpty(columns.getColumnBook())) {
                            for (ColumnListBean.ColumnBean bean : columns.getColumnBook()) {
                                // Null columns and columns with no detail entries are skipped one
                                // at a time, so the remaining columns are still shown.
                                if (EmptyUtils.isNotEmpty(bean) && EmptyUtils.isNotEmpty(bean.getColumnDetailList())) {
                                    resultList.add(bean);
                                }
                            }
                        }

                        // Called even when every section was filtered out, so the view receives an
                        // empty list rather than no call.
                        getView().showColumns(resultList);
                    }

                    @Override
                    public void showToast(String message) {
                        super.showToast(message);
                        // A failed column load puts the view in its error state as well as showing
                        // the toast.
                        getView().showError();
                    }
                });
    }

    @Override
    public void loadBanners(int pageType) {
        // Unlike the other requests here, this one is not composed with bindToLifecycle. Failures
        // are left to ResponseObserver's default handling.
        StoreRepository.getInstance().getBanners(pageType).subscribe(new ResponseObserver<List<StoreBannerBean>>() {
            @Override
            public void onSuccess(List<StoreBannerBean> t) {
                getView().showBanners(t);
            }
        });
    }
}
