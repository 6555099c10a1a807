/*
 * Shows a three-column grid of reading categories to pick from, with all selection state kept in a
 * CategoryChoicePresenter. Item taps and the confirm button only forward to the presenter, which
 * pushes the list and selected count back through showCategories. The skip link and the view
 * callback openHome both go to home tab 0 and close this screen. loadCategories runs at the end of
 * initView, once every view that showCategories touches exists.
 */
package com.meltezo.novel.home.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.meltezo.novel.R;
import com.meltezo.novel.home.contract.CategoryContract;
import com.meltezo.novel.home.hobby.HobbyCategoryCell;
import com.meltezo.novel.home.presenter.CategoryChoicePresenter;
import com.meltezo.novel.sdk.base.activity.BaseActivity;
import com.meltezo.novel.sdk.base.presenter.BasePresenter;
import com.meltezo.novel.sdk.model_layer.data.analytics.AppEventTracker;
import com.meltezo.novel.sdk.model_layer.data.analytics.UmengEvent;
import com.meltezo.novel.sdk.model_layer.data.category.bean.CategoryListBean;
import com.meltezo.novel.sdk.utils.ScreenUtils;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;
import com.meltezo.novel.sdk.utils.click.observer.ClickObserver;
import com.meltezo.novel.sdk.widget.baseRecyclerView.CRecyclerView;
import com.meltezo.novel.sdk.widget.baseRecyclerView.MeltezoGridLayoutManager;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.BaseRecyclerAdapter;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.CellAdapter;
import com.meltezo.novel.sdk.widget.baseRecyclerView.divider.DividerConfig;
import com.meltezo.novel.sdk.widget.radius.RadiusTextView;

import java.util.List;

public class HobbySortGuideActivity extends BaseActivity<BasePresenter> implements CategoryContract.CategoryView {

    public static void start(Context context) {
        Intent intent = new Intent(context, HobbySortGuideActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private CRecyclerView recyclerView;
    private BaseRecyclerAdapter adapter;
    private RadiusTextView confirmButton;
    private TextView skipView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hobby_sort_guide;
    }

    /**
     * No extras are read; the screen needs nothing from its caller.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
    }

    /**
     * Redraws the whole grid from the presenter's list, then sets the footer from the count.
     * Example: selectNumber 0 shows skip and a disabled button with the plain label. selectNumber
     * 3 hides skip, enables the button and appends "3/5", where the 5 is fixed here and not taken
     * from the list.
     */
    @Override
    public void showCategories(List<CategoryListBean.CategoryBean> list, int selectNumber) {
        adapter.setData(list);
        if (selectNumber < 1) {
            skipView.setVisibility(View.VISIBLE);
            confirmButton.setEnabled(false);
            confirmButton.setText("开始阅读");
        } else {
            skipView.setVisibility(View.GONE);
            confirmButton.setEnabled(true);
            confirmButton.setText("开始阅读 " + selectNumber + "/" + 5);
        }
    }

    @Override
    protected void initView() {
        recyclerView = findView(R.id.recycler_view);
        adapter = new BaseRecyclerAdapter(HobbyCategoryCell.FACTORY);
        // Three categories per row, separated by 10 dp white dividers, with one also after the
        // last item. Pull refresh is turned off because the list only comes from loadCategories.
        MeltezoGridLayoutManager layoutManager = new MeltezoGridLayoutManager(this, 3, getClass().getName());
        recyclerView.setAdapter(adapter, layoutManager);
        recyclerView.setMode(CRecyclerView.RefreshMode.DISABLED);
        // Passes only the adapter position; the presenter decides what selecting means and answers
        // with showCategories.
        adapter.setOnItemClickListener(new CellAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CellAdapter cellAdapter, View view, int position) {
                ((CategoryContract.CategoryPresenter) getPresenter()).selectCategory(position);
            }
        });
        DividerConfig.DividerBuilder builder = new DividerConfig.DividerBuilder(this);
        builder.colorRes(R.color.white).size(ScreenUtils.dpToPx(10.0F)).showLast(true);
        recyclerView.addDivider(builder.build());
        confirmButton = findView(R.id.tv_go_read);
        skipView = findView(R.id.tv_jump);
        // Paint.setFlags replaces the paint's whole flag set, so the skip text is drawn with the
        // underline flag alone.
        skipView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Confirm only hands off to the presenter. This class itself leaves the screen only
        // through openHome.
        ViewClicks.clicks(confirmButton).compose(bindToLifecycle()).subscribe(new ClickObserver<Object>() {
            @Override
            public void onClick(Object o) {
                ((CategoryContract.CategoryPresenter) getPresenter()).submitSelectedCategories();
            }
        });
        ViewClicks.clicks(skipView).compose(bindToLifecycle()).subscribe(new ClickObserver<Object>() {
            @Override
            public void onClick(Object o) {
                // Skip reuses openHome to go home and finish, then logs the choice as value 0.
                openHome();
                AppEventTracker.trackElementClick("阅读口味选择页", "跳过");
                UmengEvent.create("interest_choice").put("value", "0").send();
            }
        });
        ((CategoryContract.CategoryPresenter) getPresenter()).loadCategories();
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        statusBar.transparent(true).setDarkFont(true).apply();
    }

    @Override
    protected void initData() {
    }

    /**
     * Subclasses may override this to supply another presenter. createPresenter hands the result
     * to the base class, and every cast to CategoryPresenter in this class depends on it
     * implementing that contract.
     */
    @Nullable
    protected CategoryContract.CategoryPresenter createCategoryPresenter() {
        return new CategoryChoicePresenter();
    }

    /**
     * Part of the view contract, so the presenter can call it after a submission. Finishing
     * removes this screen, so back from home does not return to it.
     */
    @Override
    public void openHome() {
        HomeActivity.start(this, 0);
        finish();
    }

    @Nullable
    @Override
    protected BasePresenter createPresenter() {
        return createCategoryPresenter();
    }

}
