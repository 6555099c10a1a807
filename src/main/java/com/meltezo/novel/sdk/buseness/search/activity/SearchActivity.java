/*
 * Drives the search screen as the view side of SearchContract: it wires the search box, history,
 * hot words, book lists, shelf recommendations and the two result lists, sends user actions to the
 * presenter, and redraws panels when the presenter calls the show methods back. Typing non-empty
 * text asks for name matches, which fill the guess list. The keyboard search action, or picking a
 * history entry, hot word or suggestion, runs a full search into the result list, which pages
 * further through load-more. The guess list, result list and error layout swap visibility among
 * themselves, and the ignoreTextChange flag stops text set by code from starting a match lookup.
 * History and recommendations reload on every resume.
 */
package com.meltezo.novel.sdk.buseness.search.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.base.activity.BaseActivity;
import com.meltezo.novel.sdk.base.presenter.BasePresenter;
import com.meltezo.novel.sdk.buseness.NovelSdk;
import com.meltezo.novel.sdk.buseness.bookshelf.cell.BookshelfRecommendCell;
import com.meltezo.novel.sdk.buseness.bookstore.activity.RankActivity;
import com.meltezo.novel.sdk.buseness.search.adapter.HotRankCell;
import com.meltezo.novel.sdk.buseness.search.adapter.HotWordCell;
import com.meltezo.novel.sdk.buseness.search.adapter.SearchAdEntity;
import com.meltezo.novel.sdk.buseness.search.adapter.SearchCellFactory;
import com.meltezo.novel.sdk.buseness.search.adapter.SearchHistoryCell;
import com.meltezo.novel.sdk.buseness.search.adapter.SearchSuggestion;
import com.meltezo.novel.sdk.buseness.search.adapter.SearchSuggestionCell;
import com.meltezo.novel.sdk.buseness.search.contract.SearchContract;
import com.meltezo.novel.sdk.buseness.search.presenter.SearchPresenter;
import com.meltezo.novel.sdk.model_layer.data.analytics.SensorsEvent;
import com.meltezo.novel.sdk.model_layer.data.analytics.UmengEvent;
import com.meltezo.novel.sdk.model_layer.data.book.bean.BookPreviewBean;
import com.meltezo.novel.sdk.model_layer.data.store.bean.BookListBean;
import com.meltezo.novel.sdk.model_layer.data.store.bean.HotWordListBean;
import com.meltezo.novel.sdk.model_layer.data.user.bean.BookshelfRecommendBean;
import com.meltezo.novel.sdk.model_layer.database.entity.SearchHistory;
import com.meltezo.novel.sdk.utils.EmptyUtils;
import com.meltezo.novel.sdk.utils.KeyboardUtils;
import com.meltezo.novel.sdk.utils.StringUtils;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;
import com.meltezo.novel.sdk.utils.click.observer.ClickObserver;
import com.meltezo.novel.sdk.widget.baseRecyclerView.CRecyclerView;
import com.meltezo.novel.sdk.widget.baseRecyclerView.MeltezoGridLayoutManager;
import com.meltezo.novel.sdk.widget.baseRecyclerView.MeltezoLinearLayoutManager;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.BaseRecyclerAdapter;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.MultiItemAdapter;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.CellAdapter;
import com.meltezo.novel.sdk.widget.baseRecyclerView.entity.MultiItemEntity;
import com.meltezo.novel.sdk.widget.baseRecyclerView.refreshLayout.api.RefreshLayout;
import com.meltezo.novel.sdk.widget.baseRecyclerView.refreshLayout.listener.OnLoadMoreListener;

import java.util.List;

// 搜索
public class SearchActivity extends BaseActivity<BasePresenter> implements SearchContract.View {

    /**
     * Its text is read on each change, on the keyboard search action and for the search term sent
     * with result-click events.
     */
    private EditText editText;  // 搜索框
    /**
     * Shown while the box holds text and name matches are pending or shown; showSearchResults,
     * showEmptyState and clearing the box hide it.
     */
    private CRecyclerView guessRecyclerView;  // 模糊匹配结果
    /**
     * Shown only by showSearchResults; typing or the empty state hides it, so the guess list and
     * this list are not left visible together by these handlers.
     */
    private CRecyclerView resultRecyclerView;  // 精准匹配结果

    /**
     * Hidden by showBookshelfRecommend unless at least three books arrive.
     */
    private RelativeLayout recommendLayout; // 推荐布局
    /**
     * Holds the recommended books shown in a three-column grid.
     */
    private BaseRecyclerAdapter recommendAdapter;

    private CRecyclerView historyRecyclerView;
    /**
     * Visible only when history is expanded and holds more than three entries.
     */
    private TextView clearHistoryView;
    /**
     * Toggles between collapsed and expanded history; its label and visibility are set in
     * showHistory.
     */
    private TextView allHistoryView;

    /**
     * Shown only by showEmptyState; every other result callback hides it.
     */
    private RelativeLayout errorLayout;

    /**
     * One-shot flag: set just before code calls editText.setText, because setText fires
     * afterTextChanged at once. The watcher then skips that single change and clears the flag, so
     * picking a word runs only the full search and not a match lookup too.
     */
    private boolean ignoreTextChange;  // 是否忽略文字的改变

    /**
     * Hidden by showBookLists when the list is empty.
     */
    private ViewGroup rankRoot;
    private BaseRecyclerAdapter rankAdapter;  // 排行榜adapter

    /**
     * Hot-word section; hidden by showHotWords when no words arrive.
     */
    private ViewGroup recommendRoot;
    private BaseRecyclerAdapter hotWordAdapter;

    private BaseRecyclerAdapter historyAdapter;

    private BaseRecyclerAdapter guessAdapter;
    /**
     * Multi-type adapter, so book rows and ad rows (SearchAdEntity) share one list.
     */
    private MultiItemAdapter resultAdapter;

    /**
     * Wires the cancel button, the text watcher and the keyboard search action. The watcher uses
     * guessRecyclerView and resultRecyclerView, which are assigned later in initResults; this
     * works because the watcher only runs once text changes.
     */
    private void initSearchView() {
        editText = findView(R.id.search_et);
        TextView cancelView = findView(R.id.search_tv_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Consumes the flag set before a programmatic setText, so that one change is
                // skipped and the next user edit is handled normally.
                if (ignoreTextChange) {
                    ignoreTextChange = false;
                    return;
                }
                // Non-empty text shows the guess list and asks for matches for the full current
                // text, so each typed character starts a new lookup. Clearing the box hides both
                // lists and reveals the panels behind them.
                if (StringUtils.isNotEmpty(editText.getText().toString())) {
                    guessRecyclerView.setVisibility(View.VISIBLE);
                    resultRecyclerView.setVisibility(View.GONE);
                    ((SearchContract.Presenter) getPresenter()).loadMatchNames(editText.getText().toString());
                } else {
                    guessRecyclerView.setVisibility(View.GONE);
                    resultRecyclerView.setVisibility(View.GONE);
                }
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action counts; other actions and a blank box do nothing.
                // Typed searches pass flag 0, as history and hot words do.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!StringUtils.isEmpty(editText.getText().toString())) {
                        ((SearchContract.Presenter) getPresenter()).searchBooks(editText.getText().toString(), 0);
                        KeyboardUtils.getInstance().hideSoftInput(SearchActivity.this);
                    }
                }
                // Returning false reports the action as not consumed, so the editor's default
                // handling still runs.
                return false;
            }
        });
    }

    /**
     * Sets up the vertical history list and its two text buttons; the history itself is loaded
     * from onResume, not here.
     */
    private void initHistory() {
        historyRecyclerView = findView(R.id.rv_search_history);
        clearHistoryView = findView(R.id.tv_clean_history);
        allHistoryView = findView(R.id.tv_all_history);
        MeltezoLinearLayoutManager layoutManager = new MeltezoLinearLayoutManager(this, getClass().getName());
        historyAdapter = new BaseRecyclerAdapter<>(SearchHistoryCell.FACTORY);
        historyRecyclerView.setAdapter(historyAdapter, layoutManager);
        historyRecyclerView.setMode(CRecyclerView.RefreshMode.DISABLED);
        ViewClicks.clicks(clearHistoryView).compose(bindToLifecycle())
                .subscribe(new ClickObserver<Object>() {
                    @Override
                    public void onClick(Object o) {
                        // 清除历史
                        ((SearchContract.Presenter) getPresenter()).clearHistory();
                    }
                });
        ViewClicks.clicks(allHistoryView).compose(bindToLifecycle())
                .subscribe(new ClickObserver<Object>() {
                    @Override
                    public void onClick(Object o) {
                        ((SearchContract.Presenter) getPresenter()).toggleExpanded();
                    }
                });
        // A cell click delivers the bound object t, which is cast to SearchHistory and deleted
        // through the presenter; the presenter is then the one that refreshes the list.
        historyAdapter.setOnCellClickListener(new CellAdapter.CellClickListener() {
            @Override
            public void onCellClick(CellAdapter cellAdapter, View cellView, Object t) {
                // 删除该条历史
                ((SearchContract.Presenter) getPresenter()).deleteHistory((SearchHistory) t);
            }
        });

        // An item click puts the stored key into the box without a match lookup (via
        // ignoreTextChange) and runs a full search with flag 0.
        historyAdapter.setOnItemClickListener(new CellAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CellAdapter adapter, View view, int position) {
                SearchHistory item = (SearchHistory) adapter.getData().get(position);
                ignoreTextChange = true;
                editText.setText(item.getKey());
                ((SearchContract.Presenter) getPresenter()).searchBooks(item.getKey(), 0);
            }
        });
    }

    /**
     * Sets up the three-column recommendation grid and its refresh button; the first load is
     * started from onResume.
     */
    private void initRecommend() {
        recommendLayout = findView(R.id.rl_recommend);
        CRecyclerView recommendRecyclerView = recommendLayout.findViewById(R.id.rv_recommend);
        MeltezoGridLayoutManager layoutManager2 = new MeltezoGridLayoutManager(this, 3, getClass().getName());
        recommendAdapter = new BaseRecyclerAdapter<>(BookshelfRecommendCell.FACTORY);
        recommendRecyclerView.setAdapter(recommendAdapter, layoutManager2);
        recommendRecyclerView.setMode(CRecyclerView.RefreshMode.DISABLED);
        ViewClicks.clicks(recommendLayout.findViewById(R.id.tv_change))
                .compose(bindToLifecycle())
                .subscribe(new ClickObserver<Object>() {
                    @Override
                    public void onClick(Object o) {
                        // 点击刷新推荐
                        ((SearchContract.Presenter) getPresenter()).loadBookshelfRecommend();
                    }
                });

        recommendAdapter.setOnCellClickListener(new CellAdapter.CellClickListener() {
            @Override
            public void onCellClick(CellAdapter cellAdapter, View cellView, Object t) {
                // Only RecommendBookBean cells are counted; the event carries just the book name,
                // and any other handling of the click is left to the cell.
                if (t instanceof BookshelfRecommendBean.RecommendBookBean) {
                    BookshelfRecommendBean.RecommendBookBean recommendBookBean = (BookshelfRecommendBean.RecommendBookBean) t;
                    UmengEvent.create("search_module_click")
                            .put("name", recommendBookBean.getName())
                            .send();
                }
            }
        });
    }

    /**
     * Sets up the two-column hot-word grid, its refresh button, and starts the first load. The
     * load is the last step so hotWordAdapter and recommendRoot are assigned before showHotWords
     * can use them.
     */
    private void initHotWords() {
        // 初始化热词
        recommendRoot = findView(R.id.root_recommend);
        CRecyclerView recyclerView = findView(R.id.rv_search_recommend);
        MeltezoGridLayoutManager layoutManager = new MeltezoGridLayoutManager(this, 2, getClass().getName());
        hotWordAdapter = new BaseRecyclerAdapter<>(HotWordCell.FACTORY);
        recyclerView.setAdapter(hotWordAdapter, layoutManager);
        recyclerView.setMode(CRecyclerView.RefreshMode.DISABLED);
        hotWordAdapter.setOnItemClickListener(new CellAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CellAdapter adapter, View view, int position) {
                // The tapped word fills the box without a lookup and is searched with flag 0. The
                // tracking event records the zero-based position as pull_num; tapping the third
                // word sends 2.
                HotWordListBean.HotWordBean item = (HotWordListBean.HotWordBean) adapter.getData().get(position);
                ignoreTextChange = true;
                editText.setText(item.getWord());
                ((SearchContract.Presenter) getPresenter()).searchBooks(item.getWord(), 0);

                // 热词
                SensorsEvent.create("AppClick")
                        .put("element_page", "搜索页面")
                        .put("element_name", "热词")
                        .put("search_con", item.getWord())
                        .put("pull_num", position)
                        .put("client_time", System.currentTimeMillis())
                        .send();
                UmengEvent.create("search_module_click")
                        .put("name", item.getWord())
                        .send();
            }
        });

        // The refresh button asks for a new set of hot words; showHotWords replaces the grid.
        ViewClicks.clicks(findView(R.id.tv_change_recommend))
                .compose(bindToLifecycle())
                .subscribe(new ClickObserver<Object>() {
                    @Override
                    public void onClick(Object o) {
                        //点击换一换加载热词
                        ((SearchContract.Presenter) getPresenter()).loadHotWords();
                    }
                });
        ((SearchContract.Presenter) getPresenter()).loadHotWords();
    }

    /**
     * Sets up the horizontal book-list strip and its arrow button, then starts the first load once
     * rankAdapter and rankRoot are assigned.
     */
    private void initRank() {
        // 初始化书单
        rankRoot = findView(R.id.root_rank);
        CRecyclerView rankRecyclerView = findView(R.id.rv_hot_rank);
        MeltezoLinearLayoutManager layoutManager1 = new MeltezoLinearLayoutManager(this, getClass().getName());
        layoutManager1.setOrientation(LinearLayout.HORIZONTAL);
        rankAdapter = new BaseRecyclerAdapter<>(HotRankCell.FACTORY);
        rankRecyclerView.setMode(CRecyclerView.RefreshMode.DISABLED);
        rankRecyclerView.setAdapter(rankAdapter, layoutManager1);
        // The arrow opens the rank screen with no list chosen, while an item click opens it with
        // that item's id selected.
        ViewClicks.clicks(findView(R.id.iv_go_rank)).compose(bindToLifecycle())
                .subscribe(new ClickObserver<Object>() {
                    @Override
                    public void onClick(Object o) {
                        // 跳转到榜单
                        RankActivity.start(SearchActivity.this);
                    }
                });

        rankAdapter.setOnItemClickListener(new CellAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CellAdapter adapter, View view, int position) {
                BookListBean item = (BookListBean) adapter.getData().get(position);
                RankActivity.startWithSelectId(SearchActivity.this, item.getId());
                UmengEvent.create("search_module_click")
                        .put("name", item.getTypeName())
                        .send();
            }
        });
        ((SearchContract.Presenter) getPresenter()).loadBookLists();
    }

    /**
     * 初始化结果区域
     */
    private void initResults() {
        // The error image is picked from the SDK's app type: type 0 uses one drawable, every other
        // value the other.
        guessRecyclerView = findView(R.id.recyclerView_guess);
        resultRecyclerView = findView(R.id.recyclerView_result);
        errorLayout = findView(R.id.rl_error);
        ImageView errorImage = findView(R.id.iv_error_search);
        errorImage.setImageResource(NovelSdk.getInstance().getAppType() == 0 ? R.drawable.error_search : R.drawable.error_search_red);
        guessRecyclerView.setMode(CRecyclerView.RefreshMode.DISABLED);
        MeltezoLinearLayoutManager layoutManager = new MeltezoLinearLayoutManager(this, getClass().getName());
        guessAdapter = new BaseRecyclerAdapter<>(SearchSuggestionCell.FACTORY);
        guessRecyclerView.setAdapter(guessAdapter, layoutManager);
        // Only the result list pages: pulling from its end calls the presenter's loadMore.
        // showSearchResults, showEmptyState and showNoMore each call finishRefresh to end the load
        // indicator.
        resultRecyclerView.setMode(CRecyclerView.RefreshMode.PULL_FROM_END);
        MeltezoLinearLayoutManager layoutManager2 = new MeltezoLinearLayoutManager(this, getClass().getName());
        resultAdapter = new MultiItemAdapter<>(new SearchCellFactory());
        resultRecyclerView.setAdapter(resultAdapter, layoutManager2);
        resultRecyclerView.setLoadMoreTxt("更多书籍加载中...");
        resultRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                ((SearchContract.Presenter) getPresenter()).loadMore();
            }
        });
        guessAdapter.setOnItemClickListener(new CellAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CellAdapter adapter, View view, int position) {
                SearchSuggestion searchSuggestion = (SearchSuggestion) adapter.getData().get(position);
                ignoreTextChange = true;
                editText.setText(searchSuggestion.getWord().toString());
                // Suggestion type 1 searches with flag 2 and reports is_ad_red 0; any other type,
                // such as 3, searches with flag 1 and reports is_ad_red 1. Text is again set with
                // ignoreTextChange so no new lookup starts.
                int flag = searchSuggestion.getType() == 1 ? 2 : 1;
                ((SearchContract.Presenter) getPresenter()).searchBooks(searchSuggestion.getWord().toString(), flag);

                // 关联词
                SensorsEvent.create("AppClick")
                        .put("element_page", "搜索页")
                        .put("element_name", "关联词")
                        .put("search_con", searchSuggestion.getWord().toString())
                        .put("is_ad_red", searchSuggestion.getType() == 1 ? 0 : 1)
                        .put("client_time", System.currentTimeMillis())
                        .send();
            }
        });

        resultAdapter.setOnCellClickListener(new CellAdapter.CellClickListener() {
            @Override
            public void onCellClick(CellAdapter cellAdapter, View cellView, Object t) {
                // Only book rows are tracked; ad rows and other entity types fall through with no
                // event.
                if (t instanceof BookPreviewBean) {
                    BookPreviewBean bookPreviewBean = (BookPreviewBean) t;

                    // The row index is found by scanning for the first element equal to the
                    // clicked book and sent as a 1-based category: the third row gives pos 2 and
                    // category 3. If no element is equal, pos stays 0 and category 1 is sent.
                    int pos = 0;
                    for (int i = 0; i < cellAdapter.getData().size(); i++) {
                        if (bookPreviewBean.equals(cellAdapter.getData().get(i))) {
                            pos = i;
                            break;
                        }
                    }
                    // 搜索结果
                    SensorsEvent.create("AppClick")
                            .put("element_page", "搜索页")
                            .put("element_name", "搜索结果")
                            .put("search_con", editText.getText().toString())
                            .put("category", pos + 1)
                            .put("article_id", bookPreviewBean.getBookId())
                            .put("client_time", System.currentTimeMillis())
                            .send();
                }
            }
        });
    }

    /**
     * Starts the screen with a bare intent; onHandleIntent reads nothing from it.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }

    @Override
    public void showBookshelfRecommend(BookshelfRecommendBean bean) {
        // Fewer than three books, a null bean or a null list hides the whole block; with two books
        // it stays hidden, with three or more the title and list are shown.
        if (EmptyUtils.isEmpty(bean) || EmptyUtils.sizeOf(bean.getRecommendList()) < 3) {
            recommendLayout.setVisibility(View.GONE);
        } else {
            recommendLayout.setVisibility(View.VISIBLE);
            TextView recommendTitle = recommendLayout.findViewById(R.id.tv_title);
            recommendTitle.setText(bean.getTitle());
            recommendAdapter.setData(bean.getRecommendList());
        }
    }

    /**
     * Subclasses can override this to supply another presenter; each cast to
     * SearchContract.Presenter in this class depends on the object returned here.
     */
    @Nullable
    protected SearchContract.Presenter createSearchPresenter() {
        return new SearchPresenter();
    }

    @Override
    @Nullable
    protected BasePresenter createPresenter() {
        return createSearchPresenter();
    }

    @Override
    protected void initData() {

    }

    /**
     * Order of the init steps matters where a load starts: initHotWords and initRank request data
     * only after their own views and adapters are set, and the text watcher and click handlers
     * from initSearchView and initHistory use fields from initResults only once the user acts.
     */
    @Override
    protected void initView() {
        initSearchView();
        initHistory();
        initResults();
        initHotWords();
        initRank();
        initRecommend();
    }

    @Override
    public void showHotWords(List<HotWordListBean.HotWordBean> list) {
        // A null or empty list hides the hot-word section instead of showing an empty grid.
        if (EmptyUtils.isEmpty(list)) {
            recommendRoot.setVisibility(View.GONE);
        } else {
            recommendRoot.setVisibility(View.VISIBLE);
            hotWordAdapter.setData(list);
        }
    }

    @Override
    public void showSearchResults(List<? extends MultiItemEntity> data, boolean append) {
        // Hides the keyboard, the guess list and the error layout, and shows the result list. With
        // append true the page is added after the current rows (load-more); with false it replaces
        // them, for a new search.
        KeyboardUtils.getInstance().hideSoftInput(this);
        guessRecyclerView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        resultRecyclerView.setVisibility(View.VISIBLE);
        resultRecyclerView.finishRefresh();
        if (append) {
            resultAdapter.addData(data);
        } else {
            resultAdapter.setData(data);
        }
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        // Dark status-bar icons with alpha 32 and no window fitting, applied after the base setup
        // so these settings are the last ones set.
        this.statusBar.setDarkFont(true).setAlpha(32).setFitsSystemWindows(false).apply();
    }

    @Override
    public void showMatchNames(List<SearchSuggestion> searchSuggestionList) {
        // Fills and shows the guess list and hides results and the error layout, whatever the
        // current text is when the answer arrives.
        guessAdapter.setData(searchSuggestionList);
        guessRecyclerView.setVisibility(View.VISIBLE);
        resultRecyclerView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
    }

    @Override
    public void showAd(String word, int key, Object ad) {
        // Fills only the first ad row whose ad type equals key and whose title equals word,
        // and redraws just that row. If the list has changed since the ad was requested and
        // nothing matches, the ad is dropped.
        List<?> list = this.resultAdapter.getData();
        for (int i = 0; i < list.size(); i++) {
            Object object = list.get(i);
            if (object instanceof SearchAdEntity) {
                SearchAdEntity searchAdEntity = (SearchAdEntity) object;
                // Both the ad type and the title must match; the first row with a matching type
                // but another title is skipped.
                if (searchAdEntity.getInfo().getType() == key && searchAdEntity.getTitle().equals(word)) {
                    searchAdEntity.setData(ad);
                    this.resultAdapter.notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    @Override
    public void showBookLists(List<BookListBean> list) {
        // A null or empty list hides the strip.
        if (EmptyUtils.isEmpty(list)) {
            rankRoot.setVisibility(View.GONE);
        } else {
            rankRoot.setVisibility(View.VISIBLE);
            rankAdapter.setData(list);
        }
    }

    @Override
    public void showHistory(List<SearchHistory> searchHistories, boolean expanded) {
        // No history hides the list and both buttons.
        if (EmptyUtils.isEmpty(searchHistories)) {
            historyRecyclerView.setVisibility(View.GONE);
            allHistoryView.setVisibility(View.GONE);
            clearHistoryView.setVisibility(View.GONE);
        } else {
            historyRecyclerView.setVisibility(View.VISIBLE);
            // Collapsed shows at most three rows with the expand label: five entries show three,
            // and two entries show two while the label stays visible. Expanded with more than
            // three shows all rows plus the collapse label and the clear button; three or fewer
            // shows all rows and hides both buttons.
            if (!expanded) {
                allHistoryView.setText("全部搜索记录");
                allHistoryView.setVisibility(View.VISIBLE);
                clearHistoryView.setVisibility(View.GONE);
                historyAdapter.setData(searchHistories.subList(0, Math.min(3, searchHistories.size())));
            } else {
                if (searchHistories.size() > 3) {
                    allHistoryView.setText("收起");
                    allHistoryView.setVisibility(View.VISIBLE);
                    clearHistoryView.setVisibility(View.VISIBLE);
                } else {
                    allHistoryView.setVisibility(View.GONE);
                    clearHistoryView.setVisibility(View.GONE);
                }
                historyAdapter.setData(searchHistories);
            }
        }
    }

    /**
     * Both history and recommendations are requested on every resume, so the panels are rebuilt
     * each time the screen comes back to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ((SearchContract.Presenter) getPresenter()).loadHistory();
        ((SearchContract.Presenter) getPresenter()).loadBookshelfRecommend();
    }

    @Override
    public void showEmptyState() {
        // Ends any load indicator, shows the error layout and hides both lists.
        resultRecyclerView.finishRefresh();
        errorLayout.setVisibility(View.VISIBLE);
        resultRecyclerView.setVisibility(View.GONE);
        guessRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showNoMore() {
        // Only ends the load indicator; the rows already shown stay as they are.
        resultRecyclerView.finishRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared KeyboardUtils instance after the base teardown.
        KeyboardUtils.getInstance().release();
    }
}
