/*
 * Presents a menu of import sources and routes each tap to a matching screen. The rl_local,
 * rl_baidu_cloud, rl_vdisk and rl_browser rows open TxtListActivity with type 0 to 3. The link row
 * opens a WebImportDialog, and the store row closes this screen and posts a go-to-store event.
 * Each source tap also sends a Umeng "import" event with stype 2 to 6. The activity subscribes to
 * the app EventBus from initView until onDestroy, so it finishes when the list screen reports a
 * finished import.
 */
package com.meltezo.novel.sdk.buseness.bookshelf.activity;

import android.content.Context;
import android.content.Intent;

import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.base.activity.SimpleActivity;
import com.meltezo.novel.sdk.buseness.reader.core.widget.WebImportDialog;
import com.meltezo.novel.sdk.model_layer.data.analytics.UmengEvent;
import com.meltezo.novel.sdk.utils.EmptyUtils;
import com.meltezo.novel.sdk.utils.event.Event;
import com.meltezo.novel.sdk.utils.event.EventBus;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;
import com.meltezo.novel.sdk.utils.click.observer.ClickObserver;
import com.meltezo.novel.sdk.widget.statusbar.StatusBarConfigurator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 书籍导入
 */

public class ImportActivity extends SimpleActivity {
    /**
     * No extras are passed, because the menu needs no input.
     */
    public static void startImport(Context context) {
        context.startActivity(new Intent(context, ImportActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_import;
    }

    @Override
    protected void initView() {
        // Registering here is what lets onEventMainThread receive the import-success event; it is
        // paired with the unregister in onDestroy.
        EventBus.getInstance().register(this);
        ViewClicks.clicks(findView(R.id.rl_go_store)).compose(bindToLifecycle())
                .subscribe(new ClickObserver<Object>() {
                    @Override
                    public void onClick(Object o) {
                        // This screen closes first. The go-to-store event, with a null payload, is
                        // left for another subscriber to act on.
                        finish();
                        EventBus.getInstance().post(new Event("common/store/go_store_event", null));
                    }
                });
        ViewClicks.clicks(findView(R.id.rl_local)).compose(bindToLifecycle())
                .subscribe(new ClickObserver<Object>() {
                    @Override
                    public void onClick(Object o) {
                        // TxtListActivity.onHandleIntent reads type 0, which then goes to the
                        // presenter's scanFiles. The Umeng stype is a separate code two above the
                        // type: type 0 sends "2" and type 3 sends "5".
                        TxtListActivity.startTxtList(ImportActivity.this, 0);
                        UmengEvent.create("import").put("stype", "2").send();
                    }
                });
        ViewClicks.clicks(findView(R.id.rl_baidu_cloud)).compose(bindToLifecycle())
                .subscribe(new ClickObserver<Object>() {
                    @Override
                    public void onClick(Object o) {
                        TxtListActivity.startTxtList(ImportActivity.this, 1);
                        UmengEvent.create("import").put("stype", "3").send();
                    }
                });
        ViewClicks.clicks(findView(R.id.rl_vdisk)).compose(bindToLifecycle())
                .subscribe(new ClickObserver<Object>() {
                    @Override
                    public void onClick(Object o) {
                        TxtListActivity.startTxtList(ImportActivity.this, 2);
                        UmengEvent.create("import").put("stype", "4").send();
                    }
                });

        ViewClicks.clicks(findView(R.id.rl_browser)).compose(bindToLifecycle())
                .subscribe(new ClickObserver<Object>() {
                    @Override
                    public void onClick(Object o) {
                        TxtListActivity.startTxtList(ImportActivity.this, 3);
                        UmengEvent.create("import").put("stype", "5").send();
                    }
                });

        ViewClicks.clicks(findView(R.id.rl_link)).compose(bindToLifecycle())
                .subscribe(new ClickObserver<Object>() {
                    @Override
                    public void onClick(Object o) {
                        // This is the only source that does not open TxtListActivity. It shows a
                        // dialog over this screen, which stays open.
                        new WebImportDialog(ImportActivity.this).show();
                        UmengEvent.create("import").put("stype", "6").send();
                    }
                });
        ViewClicks.clicks(findView(R.id.iv_back)).compose(bindToLifecycle())
                .subscribe(new ClickObserver<Object>() {
                    @Override
                    public void onClick(Object o) {
                        finish();
                    }
                });
    }

    @Override
    protected void initStatusBar() {
        statusBar = StatusBarConfigurator.with(this);
        statusBar
                .setFitsSystemWindows(true)
                .transparent(true)
                .setStatusBarColor(R.color.transparent)
                .setDarkFont(true, 0.2f)
                .apply();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering in onDestroy keeps the subscriber from initView from outliving the
        // activity and still getting events.
        EventBus.getInstance().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event event) {
        // Nothing is done once the activity is already finishing or when the event is empty, so a
        // late import-success does not call finish again.
        if (isFinishing() || EmptyUtils.isEmpty(event))
            return;
        switch (event.getAction()) {
            // Posted by TxtListActivity.showImportResult after an import, so this menu closes along
            // with the list. Other event types do nothing.
            case "common/import_success":
                finish();
                break;
        }
    }
}
