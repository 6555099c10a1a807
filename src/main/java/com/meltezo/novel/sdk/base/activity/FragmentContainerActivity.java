/*
 * Hosts one of two fragments, chosen by the string that start passes as the "param_type" extra.
 * One value adds a LibraryFragment and another a BookshelfFragment, both into R.id.container, and
 * the same string becomes the title. An empty or unmatched value finishes the activity. While
 * alive, it listens on the app event bus and closes itself when the "common/store/go_store_event"
 * action arrives.
 */
package com.meltezo.novel.sdk.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.buseness.bookshelf.view.BookshelfFragment;
import com.meltezo.novel.sdk.buseness.sort.fragment.LibraryFragment;
import com.meltezo.novel.sdk.utils.EmptyUtils;
import com.meltezo.novel.sdk.utils.StringUtils;
import com.meltezo.novel.sdk.utils.event.Event;
import com.meltezo.novel.sdk.utils.event.EventBus;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentContainerActivity extends SimpleActivity {

    private String type;

    public static void start(Context context, String type) {
        Intent intent = new Intent(context, FragmentContainerActivity.class);
        // NEW_TASK lets callers start this screen from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("param_type", type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
         return R.layout.activity_fragment_container;
    }

    /**
     * Called from BaseActivity.onCreate before initView, so type is already set when initView
     * switches on it.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        type = intent.getStringExtra("param_type");
        if (StringUtils.isEmpty(type)) {
            finish();
        }
    }

    @Override
    protected void initView() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Matches the exact strings that callers pass to start; any other value finishes the
        // activity.
        switch (type) {
            case "\u4e66\u5e93":
                transaction.add(R.id.container, new LibraryFragment());
                // Allows the commit even if the activity's state has already been saved, instead
                // of throwing.
                transaction.commitAllowingStateLoss();
                break;
            case "\u6211\u7684\u4e66\u67b6":
                transaction.add(R.id.container, new BookshelfFragment());
                transaction.commitAllowingStateLoss();
                break;
            default:
                finish();
                break;
        }
        titleBar.setTitle(this.type);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers after super.onCreate, so views and fragments are set up first. onDestroy
        // unregisters, so the bus stops delivering to this instance.
        EventBus.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event event) {
        // Events arriving while the activity is finishing, or empty events, are ignored.
        if (!isFinishing() && !EmptyUtils.isEmpty(event)) {
            switch (event.getAction()){
                case "common/store/go_store_event":
                   finish();
                    break;
            }
        }
    }
}
