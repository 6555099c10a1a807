/*
 * Defines the view and presenter pair for the search screen. The presenter loads search history,
 * hot words, book lists, bookshelf recommendations, name suggestions and paged search results, and
 * hands each one to the matching show method of the view. Presenter extends BasePresenter bound to
 * View, so implementations report back through getView().
 */
package com.meltezo.novel.sdk.buseness.search.contract;

import com.meltezo.novel.sdk.base.presenter.BasePresenter;
import com.meltezo.novel.sdk.base.view.BaseView;
import com.meltezo.novel.sdk.buseness.search.adapter.SearchSuggestion;
import com.meltezo.novel.sdk.model_layer.data.store.bean.BookListBean;
import com.meltezo.novel.sdk.model_layer.data.store.bean.HotWordListBean;
import com.meltezo.novel.sdk.model_layer.data.user.bean.BookshelfRecommendBean;
import com.meltezo.novel.sdk.model_layer.database.entity.SearchHistory;
import com.meltezo.novel.sdk.widget.baseRecyclerView.entity.MultiItemEntity;

import java.util.List;

public interface SearchContract {
    interface View extends BaseView {
        //展示历史记录
        void showHistory(List<SearchHistory> searchHistories,boolean express);

        /**
         * Receives one loaded ad for the placeholder whose random title matches. The type is the
         * configured ad type code, which is 1, 2 or 18 in SearchPresenter.
         */
        void showAd(String title, int type, Object ad);
        //展示推荐书籍列表
        void showBookshelfRecommend(BookshelfRecommendBean bookshelfRecommendBean);

        //展示热词
        void showHotWords(List<HotWordListBean.HotWordBean> resultList);

        //展示书单列表
        void showBookLists(List<BookListBean> bookLists);

        //展示搜索结果
        void showSearchResults(List<? extends MultiItemEntity> books, boolean more);

        /**
         * Called when the first page of a search is empty or the search request fails.
         */
        void showEmptyState();

        void showNoMore();

        /**
         * Receives null when nothing matched or the request failed.
         */
        void showMatchNames(List<SearchSuggestion> nameList);
    }

   abstract class Presenter extends BasePresenter<View> {
        //加载历史记录
        public abstract void loadHistory();

        public abstract void deleteHistory(SearchHistory history);

        //加载书单
        public abstract void loadBookLists();

        //加载热词
        public abstract void loadHotWords();

        //加载匹配的书籍名
        public abstract void loadMatchNames(String keyword);

        //搜索书籍
        public abstract void searchBooks(String keyword,int searchType);

        //加载推荐书籍
        public abstract void loadBookshelfRecommend();

        //清空搜索历史
        public abstract void clearHistory();

        /**
         * Fetches the page after the last one for the keyword and search type of the last
         * searchBooks call.
         */
        public abstract void loadMore();

        /**
         * Flips the history expansion flag and shows the cached history again.
         */
        public abstract void toggleExpanded();
    }
}
