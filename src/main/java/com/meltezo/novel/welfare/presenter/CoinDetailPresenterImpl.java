/*
 * Pages through the user's coin history from the user repository, one page per request, keeping
 * the page number in a field that refresh resets to 1 and loadMore advances. Each request is bound
 * to the view's lifecycle. Results reach the view as a replacing first page, an appended page, an
 * empty state or a load-more failure.
 */
package com.meltezo.novel.welfare.presenter;

import com.meltezo.novel.model.data.user.UserRepository;
import com.meltezo.novel.model.data.user.bean.BeanCoinDetailListBean;
import com.meltezo.novel.sdk.model_layer.callback.ResponseObserver;
import com.meltezo.novel.sdk.utils.EmptyUtils;
import com.meltezo.novel.welfare.contract.CoinDetailContract;

public class CoinDetailPresenterImpl extends CoinDetailContract.Presenter {

    /**
     * 1-based number of the last requested page, shared by refresh and loadMore, so after a
     * refresh the next loadMore asks for page 2.
     */
    private int pageIndex = 1;

    @Override
    public void refresh() {
        pageIndex = 1;
        UserRepository.getInstance().fetchBeanCoinDetail(pageIndex)
                .compose(getView().bindToLifecycle())
                .subscribe(new ResponseObserver<BeanCoinDetailListBean>() {
                    @Override
                    public void onSuccess(BeanCoinDetailListBean o) {
                        handleDetails(o);
                    }

                    public void handleDetails(BeanCoinDetailListBean o) {
                        // A missing response or an empty list on the first page counts as no data,
                        // so the empty state replaces the list.
                        if (EmptyUtils.isEmpty(o) || EmptyUtils.isEmpty(o.getBeanCoinDetailList())) {
                            getView().showEmptyState();
                            getView().hideLoading();
                            return;
                        }
                        getView().showCoinDetails(o.getBeanCoinDetailList(), false);
                        getView().hideLoading();
                    }

                    @Override
                    public void showToast(String msg) {
                        // A message routed here on refresh is not shown; the first page is treated
                        // as empty instead.
                        getView().showEmptyState();
                        getView().hideLoading();
                    }
                });
    }

    @Override
    public void loadMore() {
        // Advanced before the request so the fetch asks for the next page; e.g. after a refresh at
        // 1, the first loadMore asks for page 2.
        ++pageIndex;

        UserRepository.getInstance().fetchBeanCoinDetail(pageIndex)
                .compose(getView().bindToLifecycle())
                .subscribe(new ResponseObserver<BeanCoinDetailListBean>() {
                    @Override
                    public void onSuccess(BeanCoinDetailListBean o) {
                        handleMoreDetails(o);
                    }

                    public void handleMoreDetails(BeanCoinDetailListBean o) {
                        // An empty later page is reported to the view the same way as a failed
                        // one.
                        if (EmptyUtils.isNotEmpty(o) && !EmptyUtils.isEmpty(o.getBeanCoinDetailList())) {
                            getView().showCoinDetails(o.getBeanCoinDetailList(), true);
                        }else {
                            getView().showLoadMoreFailed();
                        }
                    }

                    @Override
                    public void showToast(String msg) {
                        // Rolls the page back so the next loadMore asks for the same page again;
                        // e.g. a failure on page 3 leaves pageIndex at 2.
                        --pageIndex;
                        getView().showLoadMoreFailed();
                    }
                });
    }
}
