/*
 * Lists the items found for one import source and imports the ones the user selects.
 * onHandleIntent stores the param_type extra, and initView sets up a list that never refreshes and
 * asks LocalImportPresenter to scanFiles for that type. The presenter fills the list through
 * showBooks and reaches the current items through getBooks, the same objects select-all marks.
 * When an import ends, showImportResult shows the counts, posts the event that closes
 * ImportActivity and finishes this screen.
 */
package com.meltezo.novel.sdk.buseness.bookshelf.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.base.activity.BaseActivity;
import com.meltezo.novel.sdk.base.presenter.BasePresenter;
import com.meltezo.novel.sdk.buseness.bookshelf.cell.LocalTxtItem;
import com.meltezo.novel.sdk.buseness.bookshelf.cell.LocalTxtListCell;
import com.meltezo.novel.sdk.buseness.bookshelf.contract.BookshelfSelectContract;
import com.meltezo.novel.sdk.buseness.bookshelf.presenter.LocalImportPresenter;
import com.meltezo.novel.sdk.utils.EmptyUtils;
import com.meltezo.novel.sdk.utils.event.Event;
import com.meltezo.novel.sdk.utils.event.EventBus;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;
import com.meltezo.novel.sdk.utils.click.observer.ClickObserver;
import com.meltezo.novel.sdk.widget.baseRecyclerView.CRecyclerView;
import com.meltezo.novel.sdk.widget.baseRecyclerView.MeltezoLinearLayoutManager;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.BaseRecyclerAdapter;
import com.meltezo.novel.sdk.widget.toast.ToastUtils;

import java.util.List;

/**
 * 本地书籍导入
 */

public class TxtListActivity extends BaseActivity
        implements BookshelfSelectContract.BookshelfSelectView {
    private TextView resultText;
    private BaseRecyclerAdapter adapter;
    /**
     * Source code from startTxtList; ImportActivity passes 0 to 3. It stays 0 when the extra is
     * missing.
     */
    private int importType;

    /**
     * type reaches importType through onHandleIntent and is passed unchanged to scanFiles.
     */
    public static void startTxtList(Context context, int type) {
        Intent intent = new Intent(context, TxtListActivity.class);
        intent.putExtra("param_type", type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_txt_list;
    }

    @Override
    public void showImportResult(int success, int failed) {
        // For example, 3 imported and 1 failed shows 导入成功3本 with 导入失败1本 on the next line.
        ToastUtils.show("导入成功" + success + "本\r\n导入失败" + failed + "本");
        // Posting before finish lets ImportActivity, if still open, close as well, so both screens
        // leave together.
        EventBus.getInstance().post(new Event("common/import_success", null));
        finish();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // initView reads importType for scanFiles, so this relies on onHandleIntent running first;
        // otherwise the scan uses 0.
        importType = intent.getIntExtra("param_type", 0);
    }

    @Override
    public void showBooks(List<LocalTxtItem> list) {
        // The header count comes from the list passed in, so 5 items gives 扫描结果 5本.
        resultText.setText("扫描结果 " + EmptyUtils.sizeOf(list) + "本");
        adapter.setData(list);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        titleBar.setTitle("本地导入");
        resultText = (TextView) findView(R.id.tv_result);
        CRecyclerView recyclerView = (CRecyclerView) findView(R.id.rv_result);
        // Refresh and load-more are off; the list changes only through showBooks.
        recyclerView.setMode(CRecyclerView.RefreshMode.DISABLED);
        adapter = new BaseRecyclerAdapter(LocalTxtListCell.FACTORY);
        MeltezoLinearLayoutManager linearLayoutManager = new MeltezoLinearLayoutManager(this, this.getClass().getName());
        recyclerView.setAdapter(adapter, linearLayoutManager);

        // Importing goes through the presenter's importSelected; select-all below only changes the
        // items' checked state.
        ViewClicks.clicks(findView(R.id.tv_import)).compose(bindToLifecycle())
                .subscribe(new ClickObserver<Object>() {
                    @Override
                    public void onClick(Object o) {
                        ((BookshelfSelectContract.BookshelfSelectPresenter) getPresenter()).importSelected();
                    }
                });
        ViewClicks.clicks(findView(R.id.tv_select_all)).compose(bindToLifecycle())
                .subscribe(new ClickObserver<Object>() {
                    @Override
                    public void onClick(Object o) {
                        // Every item the adapter holds is marked selected. There is no deselect
                        // counterpart, and with no items the loop does nothing.
                        for (LocalTxtItem book : getBooks()) {
                            book.setSelected(true);
                        }
                        // The items were changed in place, so the adapter must be told, or the
                        // rows keep their old check state.
                        adapter.notifyDataSetChanged();
                    }
                });

        ((BookshelfSelectContract.BookshelfSelectPresenter) getPresenter()).scanFiles(importType);
    }

    @Override
    public List<LocalTxtItem> getBooks() {
        // Returns whatever list the adapter holds, so selections made by select-all are seen by
        // anyone calling getBooks.
        return adapter.getData();
    }

    @Nullable
    protected BookshelfSelectContract.BookshelfSelectPresenter createTxtListPresenter() {
        return new LocalImportPresenter();
    }

    @Nullable
    @Override
    protected BasePresenter createPresenter() {
        return createTxtListPresenter();
    }

}
