/*
 * Drives the search screen. It runs book searches and next-page loads through BookRepository,
 * highlights the keyword in book names, aliases and suggestions as HTML, and mixes ad placeholders
 * into result lists whose ad content arrives later through separate loaders. Search history is
 * stored in the database and mirrored in the searchHistory field, which loadHistory fills and
 * which deleteHistory, clearHistory and toggleExpanded then reuse, so loadHistory is expected to
 * run first. searchBooks must come before loadMore, because it records the keyword, search type
 * and page index that loadMore builds on. Every remote call is bound to the view's lifecycle.
 */
package com.meltezo.novel.sdk.buseness.search.presenter;

import android.text.Html;

import com.baidu.a.a.e;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.meltezo.novel.sdk.buseness.NovelSdk;
import com.meltezo.novel.sdk.buseness.search.adapter.SearchAdEntity;
import com.meltezo.novel.sdk.buseness.search.adapter.SearchSuggestion;
import com.meltezo.novel.sdk.buseness.search.contract.SearchContract;
import com.meltezo.novel.sdk.model_layer.callback.ResponseObserver;
import com.meltezo.novel.sdk.model_layer.data.ad.baidu.cache.BaiduAdPool;
import com.meltezo.novel.sdk.model_layer.data.ad.config.AdConfigManager;
import com.meltezo.novel.sdk.model_layer.data.ad.config.bean.AdBean;
import com.meltezo.novel.sdk.model_layer.data.gdt.cache.GdtTemplateAdLoader;
import com.meltezo.novel.sdk.model_layer.data.ad.toutiao.cache.FeedAdCache;
import com.meltezo.novel.sdk.model_layer.data.book.BookRepository;
import com.meltezo.novel.sdk.model_layer.data.book.bean.BookPreviewBean;
import com.meltezo.novel.sdk.model_layer.data.book.bean.MatchNamesBean;
import com.meltezo.novel.sdk.model_layer.data.analytics.UmengEvent;
import com.meltezo.novel.sdk.model_layer.data.store.StoreRepository;
import com.meltezo.novel.sdk.model_layer.data.store.bean.BookListBean;
import com.meltezo.novel.sdk.model_layer.data.store.bean.HotWordListBean;
import com.meltezo.novel.sdk.model_layer.data.user.BookshelfRemoteManager;
import com.meltezo.novel.sdk.model_layer.data.user.bean.BookshelfRecommendBean;
import com.meltezo.novel.sdk.model_layer.database.dao.SearchHistoryDaoUtils;
import com.meltezo.novel.sdk.model_layer.database.entity.SearchHistory;
import com.meltezo.novel.sdk.utils.thread.task.BackgroundTask;
import com.meltezo.novel.sdk.utils.thread.task.BackgroundTask2;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;
import com.meltezo.novel.sdk.utils.EmptyUtils;
import com.meltezo.novel.sdk.utils.ResUtils;
import com.meltezo.novel.sdk.utils.StringUtils;
import com.meltezo.novel.sdk.widget.baseRecyclerView.entity.MultiItemEntity;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.Vector;
import java.util.regex.Pattern;

public class SearchPresenter extends SearchContract.Presenter {
     /**
      * Zero-based index of the last results page requested. searchBooks resets it to 0 and
      * loadMore advances it.
      */
     private int page =  0;
     /**
      * Keyword and type of the latest searchBooks call, reused by loadMore for the next page and
      * by formatBookNames for highlighting.
      */
     private String keyword = "";
     private int searchType = 0;
     /**
      * Cached history list, newest first. loadHistory sets it, and deleteHistory, clearHistory and
      * toggleExpanded share it.
      */
     private List<SearchHistory> searchHistory;
     /**
      * Expansion flag flipped by toggleExpanded. loadHistory and deleteHistory pass it on only
      * when there are more than three entries.
      */
     private boolean expanded = false;


    @Override
    public void loadMore() {
        // The index is advanced before the request, so the request asks for the next page. For
        // example, after searchBooks loads page 0, the first loadMore fetches page 1.
        page++;
        BookRepository.getInstance().searchBooks(keyword, page,searchType)
                .compose(getView().bindToLifecycle())
                .subscribe(new ResponseObserver<List<BookPreviewBean>>() {

                    @Override
                    public void onSuccess(List<BookPreviewBean> resultList) {
                        if (EmptyUtils.isNotEmpty(resultList)) {
                            formatBookNames(resultList);
                            // Passes true for more, unlike the false that searchBooks passes for a
                            // first page.
                            getView().showSearchResults(buildItemsWithAds(resultList), true);
                        } else {
                            // An empty page ends paging, and page stays at the index that came
                            // back empty.
                            getView().showNoMore();
                        }
                    }

                    @Override
                    public void showToast(String message) {
                       // On failure the index is rolled back, so the next loadMore retries the
                       // same page. For example, a failed request for page 2 leaves page at 1.
                       page--;
                        getView().showNoMore();
                    }
                });
    }



    /**
     * Dispatches on the configured ad type: 1, 2 and 18 each go to their own loader, and any other
     * type loads nothing. The same number and the title reach showAd with the ad object. The title
     * is the random key that buildItemsWithAds gave the placeholder, and it is passed back
     * unchanged.
     */
    public void loadAd(AdBean ad, final  String title){
        switch (ad.getType()) {
            case 1:
                loadQqAds(ad.getAppId(),ad.getAdId(), title);
                break;
            case 2:
                loadBaiduAds(ad.getAppId(),ad.getAdId(), title);
                break;
            case 18:
                loadTouTiaoAds(ad.getAppId(), ad.getAdId(),title);
                break;
        }
    }

    private void loadQqAds(String appId, String adId,final String title){
        // Errors and completion are ignored, so a failed ad load shows nothing and leaves the
        // search results untouched.
        GdtTemplateAdLoader.getInstance().getTemplateAd(appId, adId)
                .compose(ViewClicks.applySchedulers())
                .compose(getView().bindToLifecycle())
                .subscribe(new io.reactivex.observers.DisposableObserver<Vector<NativeExpressADView>>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onNext(Vector<NativeExpressADView> data) {
                        if(EmptyUtils.isNotEmpty(data)){
                            // Takes only the first ad out of the vector it received, since remove
                            // mutates that vector. An empty result calls nothing on the view.
                            NativeExpressADView adView = data.remove(0);
                            getView().showAd(title, 1,adView);
                        }
                    }
                });
    }



    private void loadBaiduAds(String appId,String adId, final String title){
        BaiduAdPool.getInstance().getAds(appId,adId)
                .compose(ViewClicks.applySchedulers())
                .compose(getView().bindToLifecycle())
                .subscribe(new io.reactivex.observers.DisposableObserver<Vector<e>>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onNext(Vector<e> adResponses) {

                        if(EmptyUtils.isNotEmpty(adResponses)){
                            // Same as the other loaders: only the first element is removed and
                            // shown, and empty or failed loads do nothing.
                            e adResponse = adResponses.remove(0);
                            getView().showAd(title, 2, adResponse);
                        }
                    }
                });
    }

    private void loadTouTiaoAds(String appId, String adId,final String title) {
        FeedAdCache.getInstance().getFeedAds(appId,adId)
                .compose(ViewClicks.applySchedulers())
                .compose(getView().bindToLifecycle())
                .subscribe(new io.reactivex.observers.DisposableObserver<List<TTFeedAd>>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }


                    @Override
                    public void onNext(List<TTFeedAd> ttFeedAds) {
                        if(EmptyUtils.isNotEmpty(ttFeedAds)){
                            // The first feed ad is removed from the list and handed to the view
                            // with type 18.
                            TTFeedAd ttFeedAd = ttFeedAds.remove(0);
                            getView().showAd(title, 18, ttFeedAd);
                        }
                    }
                });
    }

    /**
     * Sets display fields on each result: the add-to-shelf button off, the source label, and HTML
     * versions of the name and alias. In those versions every occurrence of the current keyword is
     * bold in the theme colour and the rest is in #323232.
     */
    private void formatBookNames(List<BookPreviewBean> bookNames) {
        StringBuilder builder;
        for (BookPreviewBean bookName : bookNames) {
            bookName.showAddShelfBtn=false;
            bookName.from= "搜索";
            String key = bookName.getName();
            String htmlStr = "";
            if (key.contains(keyword)) {
                // Padding with spaces keeps a piece at both ends, because String.split drops
                // trailing empty strings. Without it, a keyword at the end of the name would lose
                // its final highlight. Trace: the name xaby with keyword ab splits into [" x", "y
                // "] and renders as x, bold ab, y.
                String[] bookKeys = (" " + key + " ").split(Pattern.quote(keyword));
                String nodeName = "<b><font color='"+ResUtils.toHexColor(NovelSdk.getInstance().getThemeColor())+"'>" + keyword + "</font></b>";
                builder = new StringBuilder();
                for (int i = 0, length = bookKeys.length; i < length; i++) {
                    // A blank first piece means the name starts with the keyword, so only the
                    // highlight is appended. For example, abc splits into [" ", "c "] and renders
                    // as bold ab, then c.
                    if (i != 0 || !StringUtils.isBlank(bookKeys[i])) {
                        // The last piece gets no highlight after it, while every earlier piece is
                        // followed by one. So n pieces yield n-1 highlights, one per match.
                        if (i == bookKeys.length - 1) {
                            builder.append("<font color='#323232'>").append(bookKeys[i].trim()).append("</font>");
                            continue;
                        } else {
                            builder.append("<font color='#323232'>").append(bookKeys[i].trim()).append("</font>");
                        }
                    }
                    // Reached for every piece except the last, including a skipped blank first
                    // piece.
                    builder.append(nodeName);
                }
                htmlStr = builder.toString();
            } else {
                // Without a match, the whole name is shown in the plain colour.
                htmlStr = "<font color='#323232'>" + key + "</font>";
            }
            bookName.showName = Html.fromHtml(htmlStr);

            // The alias goes through the same highlighting steps as the name, using the same
            // keyword.
            key = bookName.getAllonym();
            htmlStr = "";
            if (key.contains(keyword)) {
                String[] bookKeys = (" " + key + " ").split(Pattern.quote(keyword));
                String nodeName = "<b><font color='"+ResUtils.toHexColor(NovelSdk.getInstance().getThemeColor())+"'>" + keyword + "</font></b>";
                builder = new StringBuilder();
                for (int i = 0, length = bookKeys.length; i < length; i++) {
                    if (i != 0 || !StringUtils.isBlank(bookKeys[i])) {
                        if (i == bookKeys.length - 1) {
                            builder.append("<font color='#323232'>").append(bookKeys[i].trim()).append("</font>");
                            continue;
                        } else {
                            builder.append("<font color='#323232'>").append(bookKeys[i].trim()).append("</font>");
                        }
                    }
                    builder.append(nodeName);
                }
                htmlStr = builder.toString();
            } else {
                htmlStr = "<font color='#323232'>" + key + "</font>";
            }
            bookName.showAllonym = Html.fromHtml(htmlStr);

        }
    }

    /**
     * Copies the books into a MultiItemEntity list and adds up to two ad placeholders. Each
     * placeholder is configured by a random pick from the search ad settings and is skipped when
     * the pick is empty.
     */
    private List<MultiItemEntity> buildItemsWithAds(List<BookPreviewBean> resultList) {
        List<MultiItemEntity> items = new ArrayList<>();
        items.addAll(resultList);
        // The middle ad needs more than five books and is inserted at index 5, right after the
        // fifth book.
        if(items.size() > 5){
        AdBean adBean = AdConfigManager.getInstance().pickRandom(AdConfigManager.getInstance().getSearchAds());
            if (EmptyUtils.isNotEmpty(adBean)) {
                SearchAdEntity entity = new SearchAdEntity();
                entity.setInfo(adBean);
                // Each placeholder gets a random UUID title, which loadAd passes through to showAd
                // so the fetched ad can be paired with this entity.
                entity.setTitle(UUID.randomUUID().toString());
                // The ad request starts before the placeholder is added to the list, and its
                // content arrives asynchronously.
                loadAd(entity.getInfo(), entity.getTitle());
                items.add(5, entity);
            }
        }
        AdBean adBean1 = AdConfigManager.getInstance().pickRandom(AdConfigManager.getInstance().getSearchAds());
            if (EmptyUtils.isNotEmpty(adBean1)) {
                SearchAdEntity entity = new SearchAdEntity();
                entity.setInfo(adBean1);
                entity.setTitle(UUID.randomUUID().toString());
                loadAd(entity.getInfo(), entity.getTitle());
                // Inserting at the head shifts the middle ad one place. For example, ten books
                // yield twelve items, with ads at indexes 0 and 6.
                items.add( 0, entity);
            }
        return items;

    }

    @Override
    public void deleteHistory(SearchHistory entry) {
        // The database delete and the removal from the cached list run in the background, and the
        // view refresh waits for onPostExecute. This relies on searchHistory having been set by
        // loadHistory.
        ViewClicks.execute(new BackgroundTask<Object>() {

            @Override
            public void doInBackground() {
                SearchHistoryDaoUtils.getInstance().delete(entry);
                searchHistory.remove(entry);
            }

            @Override
            public void onPostExecute() {
                // With more than three entries the current expanded choice is kept; with three or
                // fewer the view always gets true.
                if (EmptyUtils.sizeOf(searchHistory) > 3) {
                    getView().showHistory(searchHistory, expanded);
                } else {
                    getView().showHistory(searchHistory, true);
                }
            }
        });
    }

    @Override
    public void loadMatchNames(final String word) {
        BookRepository.getInstance().matchBookNames(word)
                .compose(getView().bindToLifecycle())
                .subscribe(new ResponseObserver<MatchNamesBean>() {
                    @Override
                    public void onSuccess(MatchNamesBean matchNamesBean) {
                        if (EmptyUtils.isNotEmpty(matchNamesBean)) {
                            List<SearchSuggestion> searchSuggestions = new ArrayList<>();
                            if (EmptyUtils.isNotEmpty(matchNamesBean.getAllonymList())) {
                                // Alias suggestions are added first with type 1, then book-name
                                // suggestions with type 0, so aliases lead the list.
                                for (String bookName : matchNamesBean.getAllonymList()) { //别名
                                    SearchSuggestion suggestion = new SearchSuggestion();
                                    suggestion.setType(1);
                                    suggestion.setWord(bookName);
                                    searchSuggestions.add(suggestion);
                                }
                            }
                            if (EmptyUtils.isNotEmpty(matchNamesBean.getBookNameList())) {  //书名
                                for (String bookName : matchNamesBean.getBookNameList()) {
                                    SearchSuggestion suggestion = new SearchSuggestion();
                                    suggestion.setType(0);
                                    suggestion.setWord(bookName);
                                    searchSuggestions.add(suggestion);
                                }

                            }
                            if (EmptyUtils.isNotEmpty(searchSuggestions)) {
                                for (SearchSuggestion searchSuggestion : searchSuggestions) {
                                    String htmlStr = "";
                                    // Uses the same highlighting as formatBookNames, but for the
                                    // word passed in rather than the stored keyword. Each
                                    // suggestion's word is then replaced by its styled Spanned
                                    // form.
                                    if (searchSuggestion.getWord().toString().contains(word)) {
                                        String[] bookKeys = (" " + searchSuggestion.getWord().toString() + " ").split(Pattern.quote(word));
                                        String nodeName = "<b><font color='"+ResUtils.toHexColor(NovelSdk.getInstance().getThemeColor())+"'>" + word + "</font></b>";
                                        StringBuilder builder = new StringBuilder();
                                        for (int i = 0, length = bookKeys.length; i < length; i++) {
                                            if (i != 0 || !StringUtils.isBlank(bookKeys[i])) {
                                                if (i == bookKeys.length - 1) {
                                                    builder.append("<font color='#323232'>").append(bookKeys[i].trim()).append("</font>");
                                                    continue;
                                                } else {
                                                    builder.append("<font color='#323232'>").append(bookKeys[i].trim()).append("</font>");
                                                }
                                            }
                                            builder.append(nodeName);
                                        }
                                        htmlStr = builder.toString();
                                    } else {
                                        htmlStr = "<font color='#323232'>" + searchSuggestion.getWord() + "</font>";
                                    }
                                    searchSuggestion.setWord(Html.fromHtml(htmlStr));
                                }
                                getView().showMatchNames(searchSuggestions);
                            } else {
                                // null goes to the view when nothing matched, the response was
                                // empty or the request failed.
                                getView().showMatchNames(null);
                            }
                        } else {
                            getView().showMatchNames(null);
                        }
                    }

                    @Override
                    public void showToast(String message) {
                        getView().showMatchNames(null);
                    }
                });
    }

    @Override
    public void searchBooks(String keyword,final int searchType) {
        // The loading indicator shown here is hidden on both the success and the failure path.
        getView().showLoading();
        this.keyword = keyword;
        this.searchType = searchType;
        // A new search restarts paging at page 0, after storing the keyword and type so that
        // loadMore continues this search.
        page = 0;
        BookRepository.getInstance().searchBooks(this.keyword, page,this.searchType)
                .compose(getView().bindToLifecycle())
                .subscribe(new ResponseObserver<List<BookPreviewBean>>() {

                    @Override
                    public void onSuccess(List<BookPreviewBean> resultList) {
                        if (EmptyUtils.isEmpty(resultList)) {
                            getView().showEmptyState();
                        } else {
                            formatBookNames(resultList);
                            getView().showSearchResults(buildItemsWithAds(resultList), false);
                        }

                       getView().hideLoading();
                    }

                    @Override
                    public void showToast(String message) {
                        // A failed search shows the same empty state as zero results.
                        getView().showEmptyState();
                        getView().hideLoading();
                    }
                });
        // The history save and the analytics event run right after subscribing, without waiting
        // for the result, so the keyword is recorded even if the search fails.
        saveKeyword(keyword);
        UmengEvent.create("search_book")
                .put("name", keyword)
                .send();
    }

    @Override
    public void loadHotWords() {
        StoreRepository.getInstance().getHotWords()
                .compose(getView().bindToLifecycle())
                .subscribe(new ResponseObserver<HotWordListBean>() {

                    @Override
                    public void onSuccess(HotWordListBean hotWordListBean) {
                        // Passes the hot word list on, and null on failure.
                        getView().showHotWords(hotWordListBean.getHotWordList());
                    }

                    @Override
                    public void showToast(String message) {
                        getView().showHotWords(null);
                    }
                });
    }

    @Override
    public void loadBookLists() {
        // Requests book lists with the argument 1. The view gets either the list or, on failure,
        // null.
        StoreRepository.getInstance().getBookLists(1)
                .compose(getView().bindToLifecycle())
                .subscribe(new ResponseObserver<List<BookListBean>>() {
                    @Override
                    public void showToast(String message) {
                        getView().showBookLists((List<BookListBean>)null);
                    }

                    @Override
                    public void onSuccess(List<BookListBean> bookListBeans) {
                        getView().showBookLists(bookListBeans);
                    }
                });
    }

    @Override
    public void loadHistory() {
        ViewClicks.execute(new BackgroundTask<List<SearchHistory>>() {

            @Override
            public void doInBackground() {
                // Loading and sorting happen on the background side of the task.
                List<SearchHistory> historyList = SearchHistoryDaoUtils.getInstance().getAllHistory();
                // newest first
                Collections.sort(historyList, new Comparator<SearchHistory>() {
                    @Override
                    public int compare(SearchHistory t1, SearchHistory t2) {
                        // Sorts descending by search time, with ties as 0, so the newest entries
                        // come first. For example, times 5 and 9 sort as 9, 5.
                        return t1.getSearchTime() > t2.getSearchTime() ? -1 : (t1.getSearchTime() < t2.getSearchTime() ? 1 : 0);
                    }
                });
                // setResult hands the sorted list to onPostExecute through getResult.
                setResult(historyList);
            }

            @Override
            public void onPostExecute() {
                // The shared field is replaced with the fresh list here, before the view is
                // updated.
                searchHistory = getResult();
                // More than three entries keep the expanded choice; three or fewer are always
                // shown with true.
                if (EmptyUtils.sizeOf(searchHistory) > 3) {
                    getView().showHistory(searchHistory, expanded);
                } else {
                    getView().showHistory(searchHistory, true);
                }

            }
        });

    }

    @Override
    public void loadBookshelfRecommend() {
        BookshelfRemoteManager.getInstance().getBookshelfRecommend()
                .compose(getView().bindToLifecycle())
                .subscribe(new ResponseObserver<BookshelfRecommendBean>() {

                    @Override
                    public void onSuccess(BookshelfRecommendBean bookshelfRecommendBean) {
                        // Passes the recommendations on, and null on failure.
                        getView().showBookshelfRecommend(bookshelfRecommendBean);
                    }

                    @Override
                    public void showToast(String message) {
                        getView().showBookshelfRecommend(null);
                    }
                });
    }

    @Override
    public void clearHistory() {
        // The database clean runs in the background, but the cached list and the view are updated
        // at once on the calling thread, without waiting for it.
        ViewClicks.execute(new BackgroundTask2<Object>() {

            @Override
            public void doInBackground() {
                SearchHistoryDaoUtils.getInstance().clean();
            }
        });
        if (EmptyUtils.isNotEmpty(searchHistory)) {
            searchHistory.clear();
        }
        // Always passes true, as loadHistory does when there are three or fewer entries.
        getView().showHistory(searchHistory, true);

    }

    private void saveKeyword(final String keyword) {
        // addKey and loadHistory run in the same background task, so the reload starts only after
        // the keyword is stored and the refreshed list includes it.
        ViewClicks.execute(new BackgroundTask2<Object>() {
            @Override
            public void doInBackground() {
                SearchHistoryDaoUtils.getInstance().addKey(keyword);
               loadHistory();
            }
        });


    }

    @Override
    public void toggleExpanded() {
        // Unlike loadHistory and deleteHistory, this passes the flag to the view even when there
        // are three or fewer entries.
        expanded=!expanded;
        getView().showHistory(searchHistory,expanded);
    }

}
