/*
 * Shows the user's reading history and lets the user clear it. initView wires a pull-to-refresh
 * CRecyclerView to the presenter's loadReadHistory and starts one load straight away. The
 * presenter answers through showReadHistory, which ends the refresh and switches between the list
 * and an empty layout. The title bar's right action opens a confirmation dialog whose confirm
 * button calls clearReadHistory. The empty-state button posts a go-to-store event and closes the
 * screen. createPresenter builds the presenter by delegating to createReadHistoryPresenter.
 */
package com.meltezo.novel.sdk.buseness.bookshelf.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.base.activity.BaseActivity;
import com.meltezo.novel.sdk.buseness.NovelSdk;
import com.meltezo.novel.sdk.buseness.bookshelf.cell.ReadHistoryCell;
import com.meltezo.novel.sdk.buseness.bookshelf.contract.ReadHistoryContract;
import com.meltezo.novel.sdk.buseness.bookshelf.presenter.ReadHistoryPresenter;
import com.meltezo.novel.sdk.base.presenter.BasePresenter;
import com.meltezo.novel.sdk.model_layer.data.analytics.SensorsEvent;
import com.meltezo.novel.sdk.model_layer.data.analytics.UmengEvent;
import com.meltezo.novel.sdk.model_layer.database.entity.ReadHistory;
import com.meltezo.novel.sdk.utils.EmptyUtils;
import com.meltezo.novel.sdk.utils.ResUtils;
import com.meltezo.novel.sdk.utils.event.Event;
import com.meltezo.novel.sdk.utils.event.EventBus;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;
import com.meltezo.novel.sdk.utils.click.observer.ClickObserver;
import com.meltezo.novel.sdk.widget.baseRecyclerView.CRecyclerView;
import com.meltezo.novel.sdk.widget.baseRecyclerView.MeltezoLinearLayoutManager;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.BaseRecyclerAdapter;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.CellAdapter;
import com.meltezo.novel.sdk.widget.baseRecyclerView.refreshLayout.api.RefreshLayout;
import com.meltezo.novel.sdk.widget.baseRecyclerView.refreshLayout.listener.OnRefreshListener;
import com.meltezo.novel.sdk.widget.dialog.MsgDialog;
import com.meltezo.novel.sdk.widget.radius.RadiusTextView;

import java.util.List;

public class ReadHistoryActivity extends BaseActivity implements ReadHistoryContract.ReadHistoryView {

    private RelativeLayout emptyLayout;
    private CRecyclerView recyclerView;
    private BaseRecyclerAdapter adapter;

    /**
     * Any exception from startActivity is caught and printed, so callers never see a failure; the
     * screen simply does not open.
     */
    public static void startReadHistory(Context context) {
        try {
            context.startActivity(new Intent(context, ReadHistoryActivity.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_read_history;
    }

    @Override
    protected CharSequence getTitleText() {
        return "阅读记录";
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }

    /**
     * The presenter calls this after each load, both the first one from initView and each
     * pull-to-refresh. finishRefresh comes first so the spinner stops whether or not data came
     * back.
     */
    @Override
    public void showReadHistory(List<ReadHistory> list) {
        recyclerView.finishRefresh();
        // For an empty result the adapter is not given new data, only hidden. The "clear" action
        // is hidden too, so clearing cannot be asked for when nothing is shown.
        if (EmptyUtils.isNotEmpty(list)){
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            adapter.setData(list);
            titleBar.setRightVisible(true);
        }else{
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            titleBar.setRightVisible(false);
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        // Views are looked up once and kept in fields for showReadHistory. The empty-state image
        // set below depends on app type: 0 uses error_bookshelf_null and any other value uses the
        // red variant.
        emptyLayout = (RelativeLayout) findView(R.id.rl_error);
        recyclerView = (CRecyclerView) findView(R.id.recycler_view);
        ((ImageView)findView(R.id.iv_error)).setImageResource(NovelSdk.getInstance().getAppType() == 0?R.drawable.error_bookshelf_null:R.drawable.error_bookshelf_null_red);
        MeltezoLinearLayoutManager linearLayoutManager = new MeltezoLinearLayoutManager(this, this.getClass().getName());
        adapter = new BaseRecyclerAdapter(ReadHistoryCell.FACTORY);
        recyclerView.setAdapter(adapter, linearLayoutManager);
        recyclerView.setLoadMoreTxt("加载中...");
        // Only pull-from-start refresh is enabled.
        recyclerView.setMode(CRecyclerView.RefreshMode.PULL_FROM_START);
        // Each pull reloads the whole history through loadReadHistory. initView also calls
        // loadReadHistory once right after this, so it relies on getPresenter returning the
        // createPresenter result by the time initView runs.
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                ((ReadHistoryContract.ReadHistoryPresenter) getPresenter()).loadReadHistory();
            }
        });
        ((ReadHistoryContract.ReadHistoryPresenter) getPresenter()).loadReadHistory();
        // Normal fill, pressed fill and stroke all get the same SDK theme colour, so pressing does
        // not change the button's colour.
        RadiusTextView radiusTextView = (RadiusTextView) findView(R.id.tv_go_store);
        radiusTextView.getDelegate().setBackgroundColor(NovelSdk.getInstance().getThemeColor());
        radiusTextView.getDelegate().setBackgroundPressedColor(NovelSdk.getInstance().getThemeColor());
        radiusTextView.getDelegate().setStrokeColor(NovelSdk.getInstance().getThemeColor());
        ViewClicks.clicks(radiusTextView).compose(bindToLifecycle())
                .subscribe(new ClickObserver<Object>() {
                    @Override
                    public void onClick(Object o) {
                        // Unlike ImportActivity, the event is posted before finish. Both screens
                        // post the same action with a null payload.
                        EventBus.getInstance().post(new Event("common/store/go_store_event", null));
                        finish();
                    }
                });

        // This listener only sends a SensorsEvent with the row's book id and the current time in
        // milliseconds. The cast holds because showReadHistory fills the adapter only with
        // ReadHistory lists.
        adapter.setOnCellClickListener(new CellAdapter.CellClickListener() {
            @Override
            public void onCellClick(CellAdapter cellAdapter, View view, Object data) {
                ReadHistory historyNovel = (ReadHistory) data;
                SensorsEvent.create("AppClick").put("element_page", "阅读记录页").put("article_id", historyNovel.getBookId()).put("client_time", System.currentTimeMillis()).send();
            }
        });
        // showReadHistory shows or hides this action depending on whether the list is empty.
        titleBar.setRightText("清空记录");
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // readrecord_empty is sent as soon as the dialog opens, and readrecord_empty_ok
                // only when the user confirms.
                UmengEvent.create("readrecord_empty").send();
                new MsgDialog.Builder(ReadHistoryActivity.this)
                        .setMessage("是否要清除全部阅读记录")
                        .setConfirmColor(ResUtils.getColor(R.color.red_ff3300))
                        .setConfirmText("清空")
                        .setCancelColor(ResUtils.getColor(R.color.gray_6_8e8e8e))
                        .setCancelText("取消")
                        .setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Cancel has no listener, so only confirm clears. Nothing here
                                // reloads the view afterwards; the screen updates only if the
                                // presenter calls showReadHistory again.
                                UmengEvent.create("readrecord_empty_ok").send();
                                ((ReadHistoryContract.ReadHistoryPresenter) getPresenter()).clearReadHistory();
                            }
                        })
                        .build()
                        .show();
            }
        });
    }

    /**
     * A protected factory returning the contract type, so a subclass can supply another
     * ReadHistoryPresenter; createPresenter returns its result unchanged.
     */
    @Nullable
    protected ReadHistoryContract.ReadHistoryPresenter createReadHistoryPresenter() {
        return new ReadHistoryPresenter();
    }

    @Nullable
    @Override
    protected BasePresenter createPresenter() {
        return createReadHistoryPresenter();
    }

}
