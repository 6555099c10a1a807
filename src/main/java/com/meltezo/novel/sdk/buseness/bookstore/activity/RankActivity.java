/*
 * Hosts one ranking fragment under a fixed title. Callers open it through start or
 * startWithSelectId, and the optional "param_select_id" extra passes from the intent into selectId
 * and then into RankingFragment.newInstance.
 */
package com.meltezo.novel.sdk.buseness.bookstore.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;

import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.base.activity.SimpleActivity;
import com.meltezo.novel.sdk.buseness.bookstore.ranking.RankingFragment;

public class RankActivity extends SimpleActivity {

    /**
     * Stays -1 when the activity is opened through start, because no extra is put then and
     * getIntExtra falls back to -1.
     */
    private int selectId = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rank;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        selectId = intent.getIntExtra("param_select_id", -1);
    }

    @Override
    protected void initView() {
        // Receives whatever onHandleIntent stored, which is -1 when no select id was passed.
        RankingFragment fragment = RankingFragment.newInstance(selectId);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.add(R.id.container, fragment);
        trans.commit();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected CharSequence getTitleText() {
        return "排行榜";
    }

    public static void start(Context context){
        Intent intent = new Intent(context, RankActivity.class);
        context.startActivity(intent);
    }

    public static void startWithSelectId(Context context,int selectId){
        Intent intent = new Intent(context, RankActivity.class);
        intent.putExtra("param_select_id",selectId);
        context.startActivity(intent);
    }
}
