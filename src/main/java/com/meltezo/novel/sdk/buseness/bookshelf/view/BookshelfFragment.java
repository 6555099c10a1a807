/*
 * Renders the bookshelf tab: a three-column shelf grid ending in or containing an add tile, a
 * recommendation block with a grid plus an auto-turning banner, and a read-history grid. initViews
 * wires the sections, triggers BookshelfManager's sync and asks the presenter to load the shelf,
 * and the presenter answers through the BookshelfView methods. A shared editMode flag, read by the
 * long-press, edit, cancel, select-all and cell-click handlers, switches books into selection mode
 * and drives the remove button's label and enabled state. Every resume after the first reloads the
 * shelf after a 500 ms delay.
 */
package com.meltezo.novel.sdk.buseness.bookshelf.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.base.fragment.BaseFragment;
import com.meltezo.novel.sdk.base.presenter.BasePresenter;
import com.meltezo.novel.sdk.buseness.NovelSdk;
import com.meltezo.novel.sdk.buseness.bookshelf.activity.ImportActivity;
import com.meltezo.novel.sdk.buseness.bookshelf.cell.BookshelfAddItem;
import com.meltezo.novel.sdk.buseness.bookshelf.cell.BookshelfBookCell;
import com.meltezo.novel.sdk.buseness.bookshelf.cell.BookshelfCellFactory;
import com.meltezo.novel.sdk.buseness.bookshelf.cell.BookshelfRecommendCell;
import com.meltezo.novel.sdk.buseness.bookshelf.cell.RecommendBannerHolder;
import com.meltezo.novel.sdk.buseness.bookshelf.contract.BookshelfContract;
import com.meltezo.novel.sdk.buseness.bookshelf.presenter.BookshelfPresenter;
import com.meltezo.novel.sdk.model_layer.data.analytics.AppEventTracker;
import com.meltezo.novel.sdk.model_layer.data.analytics.UmengEvent;
import com.meltezo.novel.sdk.model_layer.data.user.manager.BookshelfManager;
import com.meltezo.novel.sdk.model_layer.data.user.bean.BookshelfRecommendBean;
import com.meltezo.novel.sdk.model_layer.database.entity.Bookshelf;
import com.meltezo.novel.sdk.model_layer.database.entity.IBookshelf;
import com.meltezo.novel.sdk.utils.EmptyUtils;
import com.meltezo.novel.sdk.utils.ResUtils;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;
import com.meltezo.novel.sdk.utils.click.observer.ClickObserver;
import com.meltezo.novel.sdk.utils.thread.task.DelayedTask;
import com.meltezo.novel.sdk.widget.baseRecyclerView.CRecyclerView;
import com.meltezo.novel.sdk.widget.baseRecyclerView.MeltezoGridLayoutManager;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.BaseRecyclerAdapter;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.MultiItemAdapter;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.CellAdapter;
import com.meltezo.novel.sdk.widget.baseRecyclerView.refreshLayout.api.RefreshLayout;
import com.meltezo.novel.sdk.widget.baseRecyclerView.refreshLayout.listener.OnRefreshListener;
import com.meltezo.novel.sdk.widget.dialog.MsgDialog;
import com.meltezo.novel.sdk.widget.radius.RadiusTextView;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class BookshelfFragment extends BaseFragment<BasePresenter> implements BookshelfContract.BookshelfView {


    /**
     * Shown only when showRecommend gets at least three recommendations; it is stopped whenever
     * the section is hidden.
     */
    private ConvenientBanner recommendBanner;
    private CRecyclerView bookshelfRecycler;
    /**
     * Holds IBookshelf books mixed with the single BookshelfAddItem that showBookshelf inserts, so
     * every loop over its raw data checks instanceof before casting.
     */
    private MultiItemAdapter shelfAdapter;

    /**
     * True only between enterEditMode and exitEditMode; the long-press and edit-button handlers
     * check it so edit mode is not re-entered.
     */
    private boolean editMode;
    /**
     * Visible only in edit mode; its label carries the number of selected books.
     */
    private RadiusTextView removeButton;
    private RelativeLayout recommendLayout;
    private BaseRecyclerAdapter recommendAdapter;

    private RelativeLayout readHistoryLayout;
    private CRecyclerView readHistoryRecycler;
    private BaseRecyclerAdapter readHistoryAdapter;

    /**
     * Stays false until the first onResume, which only sets it, leaving the first shelf load to
     * initViews.
     */
    private boolean hasResumed;

    /**
     * Builds the recommendation grid with pull-to-refresh disabled, sets the banner's page
     * indicators, and makes the change button request a fresh batch through loadRecommend.
     */
    private void initRecommend() {
        recommendBanner = findView(R.id.banner);
        recommendBanner.setPageIndicator(new int[]{
                R.drawable.shape_banner_indicator_circle,
                R.drawable.shape_banner_indicator_circle_focused
        });
        recommendBanner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        recommendLayout = findView(R.id.rl_recommend);
        CRecyclerView recyclerView = recommendLayout.findViewById(R.id.rv_recommend);
        MeltezoGridLayoutManager layoutManager = new MeltezoGridLayoutManager(getContext(), 3,
                getClass().getName());
        recommendAdapter = new BaseRecyclerAdapter<>(BookshelfRecommendCell.FACTORY);
        recyclerView.setAdapter(recommendAdapter, layoutManager);
        recyclerView.setMode(CRecyclerView.RefreshMode.DISABLED);

        // bindToLifecycle ties the click subscription to the fragment's lifecycle; every click
        // subscription in this class uses the same pattern.
        ViewClicks
                .clicks(recommendLayout.findViewById(R.id.tv_change))
                .compose(bindToLifecycle())
                .subscribe(new ClickObserver<Object>() {
                    @Override
                    public void onClick(Object o) {
                        ((BookshelfContract.BookshelfPresenter) getPresenter()).loadRecommend();
                    }
                });
    }

    /**
     * Sets up the shelf grid and its click, long-click and delete handlers. removeButton must
     * already be assigned, because its clicks are subscribed at the end of this method.
     */
    private void initBookshelf() {
        bookshelfRecycler = findView(R.id.rv_bookshelf);
        MeltezoGridLayoutManager layoutManager = new MeltezoGridLayoutManager(getContext(), 3,
                getClass().getName());
        shelfAdapter = new MultiItemAdapter<>(new BookshelfCellFactory());
        bookshelfRecycler.setAdapter(shelfAdapter, layoutManager);
        bookshelfRecycler.setMode(CRecyclerView.RefreshMode.DISABLED);
        bookshelfRecycler.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Syncs before reloading, the same order initViews uses.
                BookshelfManager.getInstance().checkAndSync();
                ((BookshelfContract.BookshelfPresenter) getPresenter()).loadBookshelf();
            }
        });
        bookshelfRecycler.getRecyclerView().setNestedScrollingEnabled(false);
        shelfAdapter.setOnItemLongClickListener(new CellAdapter.CellLongClickListener() {
            @Override
            public boolean onItemLongClick(CellAdapter adapter, View view, int position) {
                if (!editMode) {
                    enterEditMode();
                    // The stype value tells the entry points apart: 1 for this long press and 2
                    // for the title-bar edit button.
                    UmengEvent.create("shelf_edit").put("stype", "1").send();
                    return true;
                }
                return false;
            }
        });
        shelfAdapter.setOnCellClickListener(new CellAdapter.CellClickListener() {
            @Override
            public void onCellClick(CellAdapter adapter, View view, Object item) {
                // The add tile opens the import screen whether or not edit mode is on.
                if (item instanceof BookshelfAddItem) {
                    ImportActivity.startImport(getContext());
                    UmengEvent.create("shelf_add").put("stype", "1").send();
                    AppEventTracker.trackAddButtonClick("书架页", 1);
                } else if (editMode) {
                    // Recounts the selected books across the whole list on every click instead of
                    // keeping a running total. For example, 2 selected gives the label 删除所选（2） and
                    // enables the button, while 0 resets the label and disables it.
                    int count = 0;
                    for (Object item1 : adapter.getData()) {
                        if (item1 instanceof IBookshelf && ((IBookshelf) item1).isSelect()) {
                            count++;
                        }
                    }
                    if (count > 0) {
                        removeButton.setText("删除所选（" + count + "）");
                        removeButton.setEnabled(true);
                    } else {
                        removeButton.setText("删除所选");
                        removeButton.setEnabled(false);
                    }
                }
            }
        });

        ViewClicks
                .clicks(removeButton)
                .compose(bindToLifecycle())
                .subscribe(new ClickObserver<Object>() {
                    @Override
                    public void onClick(Object o) {
                        // Sends the full adapter list; which entries get deleted is left to the
                        // presenter.
                        List list = shelfAdapter.getData();
                        ((BookshelfContract.BookshelfPresenter) getPresenter()).deleteBooks(list);
                    }
                });

    }

    /**
     * Marks every book selected, so the count equals the number of books. With no books the button
     * stays disabled. notifyDataSetChanged redraws the checked state.
     */
    private void selectAll() {
        int count = 0;
        for (Object item : shelfAdapter.getData()) {
            if (item instanceof IBookshelf) {
                ((IBookshelf) item).setSelect(true);
                count++;
            }
        }
        shelfAdapter.notifyDataSetChanged();
        if (count > 0) {
            removeButton.setText("删除所选（" + count + "）");
            removeButton.setEnabled(true);
        } else {
            removeButton.setText("删除所选");
            removeButton.setEnabled(false);
        }
    }

    /**
     * Same three-column grid setup as the shelf, bound to BookshelfBookCell. The clear button asks
     * for confirmation before anything is removed.
     */
    private void initReadHistory() {
        readHistoryLayout = findView(R.id.rl_read_history);
        readHistoryRecycler = readHistoryLayout.findViewById(R.id.rv_read_history);
        MeltezoGridLayoutManager layoutManager = new MeltezoGridLayoutManager(getContext(), 3
                , getClass().getName());
        readHistoryAdapter = new BaseRecyclerAdapter<>(BookshelfBookCell.FACTORY);
        readHistoryRecycler.setAdapter(readHistoryAdapter, layoutManager);
        readHistoryRecycler.setMode(CRecyclerView.RefreshMode.DISABLED);
        readHistoryRecycler.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // BookshelfPresenter has no separate history load, so a refresh here goes through
                // the same sync and loadBookshelf path as the shelf.
                BookshelfManager.getInstance().checkAndSync();
                ((BookshelfContract.BookshelfPresenter) getPresenter()).loadBookshelf();
            }
        });
        readHistoryRecycler.getRecyclerView().setNestedScrollingEnabled(false);

        ViewClicks
                .clicks(readHistoryLayout.findViewById(R.id.tv_clean_history))
                .compose(bindToLifecycle())
                .subscribe(new ClickObserver<Object>() {
                    @Override
                    public void onClick(Object o) {
                        // One event is logged when the clear button is tapped and another only on
                        // confirm; cancelling leaves the history untouched.
                        UmengEvent.create("readrecord_empty").send();
                        new MsgDialog.Builder(getActivity())
                                .setMessage("是否要清除全部阅读记录")
                                .setConfirmColor(ResUtils.getColor(R.color.red_ff3300))
                                .setConfirmText("清空")
                                .setCancelColor(ResUtils.getColor(R.color.gray_6_8e8e8e))
                                .setCancelText("取消")
                                .setConfirmListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        UmengEvent.create("readrecord_empty_ok").send();
                                        ((BookshelfContract.BookshelfPresenter) getPresenter()).clearReadHistory();
                                    }
                                })
                                .build()
                                .show();
                    }
                });
    }

    /**
     * The add tile is always in the adapter, so fewer than 2 items means no books. For example, an
     * empty shelf has 1 item and returns, while one book gives 2 items and proceeds.
     */
    private void enterEditMode() {
        if (shelfAdapter.getItemCount() < 2) {
            return;
        }
        editMode = true;
        removeButton.setVisibility(View.VISIBLE);
        removeButton.setEnabled(false);
        // Starts with nothing selected, because the loop below clears any earlier selection.
        removeButton.setText("删除所选");
        // Swaps the edit and import buttons for cancel and select-all; exitEditMode reverses
        // exactly these four.
        findView(R.id.tv_edit).setVisibility(View.GONE);
        findView(R.id.tv_import).setVisibility(View.GONE);
        findView(R.id.tv_cancel).setVisibility(View.VISIBLE);
        findView(R.id.tv_select_all).setVisibility(View.VISIBLE);
        for (Object item : shelfAdapter.getData()) {
            if (item instanceof IBookshelf) {
                ((IBookshelf) item).setEditMode(true);
                ((IBookshelf) item).setSelect(false);
            }
        }
        shelfAdapter.notifyDataSetChanged();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bookshelf, container, false);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initViews(View view) {
        View viewTitleBar = view.findViewById(R.id.rl_title_bar);
        // The title bar and its divider show only when the app type is 0.
        viewTitleBar.setVisibility(NovelSdk.getInstance().getAppType() == 0 ? View.VISIBLE : View.GONE);
        View viewTitleLine = view.findViewById(R.id.line);
        viewTitleLine.setVisibility(NovelSdk.getInstance().getAppType() == 0 ? View.VISIBLE : View.GONE);
        // Must run before initBookshelf, which subscribes to this button's clicks.
        removeButton = findView(R.id.tv_remove);
        initBookshelf();
        initRecommend();
        initReadHistory();
        BookshelfManager.getInstance().checkAndSync();
        ((BookshelfContract.BookshelfPresenter) getPresenter()).loadBookshelf();
    }

    @Override
    public void showRecommend(BookshelfRecommendBean recommendBean) {
        // Hides both the grid and the banner and stops the banner when the bean is empty or has
        // fewer than 3 items, so 2 recommendations show nothing.
        if (EmptyUtils.isEmpty(recommendBean) || EmptyUtils.sizeOf(recommendBean
                .getRecommendList()) < 3) {
            recommendLayout.setVisibility(View.GONE);
            recommendBanner.setVisibility(View.GONE);
            recommendBanner.stopTurning();
            return;
        }
        recommendLayout.setVisibility(View.VISIBLE);
        TextView titleView = recommendLayout.findViewById(R.id.tv_title);
        titleView.setText(recommendBean.getTitle());
        // The grid and the banner share the same recommendation list.
        recommendAdapter.setData(recommendBean.getRecommendList());

        recommendBanner.setVisibility(View.VISIBLE);
        recommendBanner.setPages(RecommendBannerHolder.CREATOR, recommendBean.getRecommendList());
        recommendBanner.startTurning();
    }

    @Override
    public void showBookshelf(List<IBookshelf> bookshelven) {
        // Ends any running refresh before the new data replaces the old.
        bookshelfRecycler.finishRefresh();
        shelfAdapter.setData(bookshelven);
        // Places the add tile at the end when there are fewer than 3 books, otherwise in the third
        // slot. For example, 1 book puts it at index 1, while 5 books put it at index 2, between
        // the second and third books.
        if (EmptyUtils.sizeOf(bookshelven) < 3) {
            shelfAdapter.addData(bookshelven.size(), new BookshelfAddItem());
        } else {
            shelfAdapter.addData(2, new BookshelfAddItem());
        }
    }

    @Override
    public void initListeners(View view) {
        ViewClicks
                .clicks(findView(R.id.tv_edit))
                .compose(bindToLifecycle())
                .subscribe(new ClickObserver<Object>() {
                    @Override
                    public void onClick(Object o) {
                        // The title-bar edit button does nothing when edit mode is already on.
                        if (!editMode) {
                            enterEditMode();
                            UmengEvent.create("shelf_edit").put("stype", "2").send();
                        }
                    }
                });
        ViewClicks
                .clicks(findView(R.id.tv_import))
                .compose(bindToLifecycle())
                .subscribe(new ClickObserver<Object>() {
                    @Override
                    public void onClick(Object o) {
                        // This logs the same stype 1 as the add tile in the grid.
                        UmengEvent.create("shelf_add").put("stype", "1").send();
                        ImportActivity.startImport(getContext());
                    }
                });
        ViewClicks
                .clicks(findView(R.id.tv_cancel))
                .compose(bindToLifecycle())
                .subscribe(new ClickObserver<Object>() {
                    @Override
                    public void onClick(Object o) {
                        exitEditMode();
                    }
                });
        ViewClicks
                .clicks(findView(R.id.tv_select_all))
                .compose(bindToLifecycle())
                .subscribe(new ClickObserver<Object>() {
                    @Override
                    public void onClick(Object o) {
                        selectAll();
                    }
                });

    }

    @Override
    public void showReadHistory(List<Bookshelf> bookshelves) {
        // An empty or null list hides the whole history section; otherwise the adapter's data is
        // replaced.
        if (EmptyUtils.isNotEmpty(bookshelves)) {
            readHistoryLayout.setVisibility(View.VISIBLE);
            readHistoryAdapter.setData(bookshelves);
        } else {
            readHistoryLayout.setVisibility(View.GONE);
        }
    }

    @Nullable
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Nullable
    protected BookshelfContract.BookshelfPresenter newPresenter() {
        return new BookshelfPresenter();
    }

    @Override
    public void exitEditMode() {
        // Returns early when edit mode is off, so repeated calls change nothing.
        if (!editMode) {
            return;
        }
        editMode = false;
        removeButton.setVisibility(View.GONE);
        findView(R.id.tv_edit).setVisibility(View.VISIBLE);
        findView(R.id.tv_import).setVisibility(View.VISIBLE);
        findView(R.id.tv_cancel).setVisibility(View.GONE);
        findView(R.id.tv_select_all).setVisibility(View.GONE);
        // Clears both the edit flag and the selection on every book, so re-entering edit mode
        // starts clean.
        for (Object item : shelfAdapter.getData()) {
            if (item instanceof IBookshelf) {
                ((IBookshelf) item).setEditMode(false);
                ((IBookshelf) item).setSelect(false);
            }
        }
        shelfAdapter.notifyDataSetChanged();
    }


    @Override
    public void lazyLoad() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When shown again, startTurning() is called only if the banner is visible, so a banner
        // hidden by showRecommend is left alone.
        if (hidden) {
            // Stops auto-turning while the tab is hidden.
            recommendBanner.stopTurning();
        } else if (recommendBanner.getVisibility() == View.VISIBLE) {
            recommendBanner.startTurning();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // On later resumes, waits 500 ms and then reloads the shelf. The delayed task is bound to
        // the fragment's lifecycle.
        if (hasResumed) {
            //do this to refresh bookList
            ViewClicks
                    .runDelayed(new DelayedTask<Object>() {
                        @Override
                        public void run() {
                            ((BookshelfContract.BookshelfPresenter) getPresenter()).loadBookshelf();
                        }
                    }, 500L, TimeUnit.MILLISECONDS, bindToLifecycle());

        } else {
            hasResumed = true;
        }
    }
}
