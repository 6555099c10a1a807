package com.meltezo.novel.welfare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.meltezo.novel.R;
import com.meltezo.novel.common_business.web.WebUrls;
import com.meltezo.novel.home.ScreenCase;
import com.meltezo.novel.home.activity.HomeActivity;
import com.meltezo.novel.sdk.buseness.book.activity.BookDetailActivity;
import com.meltezo.novel.sdk.buseness.encourage.activity.EncourageVideoActivity;
import com.meltezo.novel.sdk.buseness.landing.activity.SimpleLandingActivity;
import com.meltezo.novel.sdk.model_layer.data.user.manager.UserManager;
import com.meltezo.novel.sdk.utils.event.Event;
import com.meltezo.novel.sdk.utils.event.EventBus;
import com.meltezo.novel.sdk.widget.baseRecyclerView.CRecyclerView;
import com.meltezo.novel.sdk.widget.titlebar.TitleBarView;
import com.meltezo.novel.user.activity.LoginActivity;
import com.meltezo.novel.welfare.activity.BeanCoinDetailActivity;
import com.meltezo.novel.welfare.activity.MyBeanCoinActivity;
import com.meltezo.novel.welfare.activity.WelfareCenterLandingActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Job 14: the 福利 tab's page and its bridge to the app, with the reward video of a welfare task.
 */
public class WelfareTest extends ScreenCase {

    /** What the page does to call the app: it opens a jsbridge:// link. */
    private static boolean pageCalls(WebView page, String callbackId, String json) throws Exception {
        // Robolectric's shadow returns the client the app set on the WebView. Calling
        // shouldOverrideUrlLoading directly plays the part of the page navigating, and its result
        // says whether the app took the link.
        WebViewClient client = shadowOf(page).getWebViewClient();
        // Encoding keeps the JSON's braces, quotes and colons from breaking the query, so
        // {"func":"getUserInfo"} travels as %7B%22func%22%3A%22getUserInfo%22…
        return client.shouldOverrideUrlLoading(page, "jsbridge://call/DYH5CallNative?callbackId=" + callbackId
                + "&data=" + URLEncoder.encode(json, "UTF-8"));
    }

    @Test
    public void welfareTabPageReachesTheAppThroughTheBridge() throws Exception {
        HomeActivity home = logInWithWeChat();
        // Index 3 of the navigation is the welfare tab, and the user tab in the other tests is
        // index 4.
        TabLayout tabs = home.findViewById(R.id.navigation);
        ((View) tabs.getTabAt(3).getCustomView().getParent()).performClick();
        WebView page = home.findViewById(R.id.webview);
        // The page must be visible and have loaded the sign URL before any bridge call, or the
        // calls would hit an empty WebView.
        waitUntil("the welfare page", () -> page.isShown() && WebUrls.getSignUrl().equals(shadowOf(page).getLastLoadedUrl()));

        assertTrue(pageCalls(page, "cb1", "{\"func\":\"getUserInfo\",\"params\":{}}"));
        // The app answers by loading a javascript: URL that calls JsBridge._onCallback with the
        // same callback id, here 'cb1'.
        waitUntil("the answer", () -> shadowOf(page).getLastLoadedUrl().startsWith("javascript:JsBridge._onCallback('cb1', "));
        String answer = shadowOf(page).getLastLoadedUrl();
        // The JSON reaches the page inside a JavaScript string, so each of its quotes appears as
        // \" in the URL. The check matches the logged-in user id and an openId with the prefix
        // given at the WeChat login.
        assertTrue(answer, answer.contains("\\\"userId\\\":\\\"" + UserManager.getInstance().getUserId() + "\\\"")
                && answer.contains("\\\"openId\\\":\\\"stub_openid_"));

        pageCalls(page, "cb2", "{\"func\":\"gotoLogin\",\"params\":{}}");
        opened(LoginActivity.class);
        pageCalls(page, "cb3", "{\"func\":\"gotoRead\",\"params\":{}}");
        // gotoRead is expected to bring the home screen back with param_tab 0, and -1 would mean
        // the extra is absent.
        assertEquals(0, opened(HomeActivity.class).getIntExtra("param_tab", -1));

        // The task's reward video: watched to the end, the page is told so (it then adds the coins).
        pageCalls(page, "cb4", "{\"func\":\"watchEncourageVideo\",\"params\":{}}");
        // The video screen finishes by itself once the reward video has reported its end, with no
        // click from the test.
        EncourageVideoActivity video = build(EncourageVideoActivity.class, opened(EncourageVideoActivity.class));
        waitUntil("the video's end", video::isFinishing);
        // Only after the video finishes does the page get encourageVideoTask with loaded "1". The
        // whole URL is compared, so any change to its quoting or order fails the wait.
        waitUntil("the page told", () -> shadowOf(page).getLastLoadedUrl().equals("javascript:JsBridge._handle('DYNativeCallH5', "
                + "'{\\\"func\\\":\\\"encourageVideoTask\\\",\\\"params\\\":{\\\"loaded\\\":\\\"1\\\"}}', '')"));
    }

    /**
     * The position must already be laid out: findViewHolderForAdapterPosition gives null for a row
     * without a holder, and then itemView throws.
     */
    private static View row(CRecyclerView list, int position) {
        return list.getRecyclerView().findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void beanCoinsBuyACouponOnlyWhenThereAreEnoughAndTheHistoryListsIt() throws Exception {
        HomeActivity home = logInWithWeChat();
        TabLayout tabs = home.findViewById(R.id.navigation);
        ((View) tabs.getTabAt(4).getCustomView().getParent()).performClick();
        home.findViewById(R.id.ll_dou_coin).performClick();
        MyBeanCoinActivity coins = build(MyBeanCoinActivity.class, opened(MyBeanCoinActivity.class));
        TextView balance = coins.findViewById(R.id.tv_bean_coin);
        CRecyclerView coupons = coins.findViewById(R.id.rv_tickets);
        // Both conditions must hold together: a balance of 100 and two coupons in the list.
        waitUntil("the coupons", () -> "100".equals(balance.getText().toString())
                && coupons.getRecyclerView().getAdapter().getItemCount() == 2);
        // Each row's texts are expected joined with " | ", ending with the text of the button. The
        // first coupon costs 60 with 3 left.
        assertEquals("1小时免广告券 | 60豆币 | 还剩3件 | 兑换 | ", texts(row(coupons, 0)));
        assertEquals("1天免广告券 | 500豆币 | 还剩1件 | 赚豆币 | ", texts(row(coupons, 1)));

        row(coupons, 0).findViewById(R.id.tv_exchange).performClick();
        // One exchange takes the balance from 100 − 60 = 40 and the stock from 3 to 2. With 40
        // below the price of 60, the button then reads 赚豆币 instead of 兑换.
        waitUntil("the exchange", () -> "40".equals(balance.getText().toString()) && texts(row(coupons, 0)).contains("还剩2件 | 赚豆币"));
        // Too few coins: no exchange, the welfare centre opens to earn more.
        row(coupons, 0).findViewById(R.id.tv_exchange).performClick();
        opened(WelfareCenterLandingActivity.class);
        // Time is let pass so that any exchange sent by mistake would have changed the balance
        // before the check.
        pass(500);
        assertEquals("40", balance.getText().toString());

        ((TitleBarView) coins.findViewById(R.id.toolbar)).getTextView(Gravity.END).performClick();
        // The title bar's end text, clicked just above, opens the coin history.
        BeanCoinDetailActivity history = build(BeanCoinDetailActivity.class, opened(BeanCoinDetailActivity.class));
        CRecyclerView list = history.findViewById(R.id.recycler_view);
        waitUntil("the history", () -> list.getRecyclerView().getAdapter().getItemCount() == 2);
        // Newest first: the −60 exchange, then the +100 new-user reward. The trailing .* leaves
        // the rest of the row, such as its time, unchecked.
        assertTrue(texts(row(list, 0)), texts(row(list, 0)).matches("-60 \\| 兑换1小时免广告券 \\| .*"));
        assertTrue(texts(row(list, 1)), texts(row(list, 1)).matches("\\+100 \\| 新用户奖励 \\| .*"));
    }

    /** Stands where the reader listens for the reward. */
    public static class RewardListener {
        /**
         * Every action received, in order, so the test can require exactly one.
         */
        final List<String> actions = new ArrayList<>();

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(Event event) {
            actions.add(event.getAction());
        }
    }

    @Test
    public void readerRewardVideoRewardsAndCloses() {
        RewardListener reader = new RewardListener();
        EventBus.getInstance().register(reader);
        // Started with 1 and no web page, the video is expected to post only
        // "encourage_video/finish/reader", checked below with a one-item list.
        EncourageVideoActivity.start(RuntimeEnvironment.getApplication(), 1);
        EncourageVideoActivity video = build(EncourageVideoActivity.class, opened(EncourageVideoActivity.class));
        waitUntil("the video's end", video::isFinishing);
        assertEquals(Collections.singletonList("encourage_video/finish/reader"), reader.actions);
        EventBus.getInstance().unregister(reader);
    }

    @Test
    public void bannerOpensTheWebPageScreenWhoseSchemeLinksOpenTheirScreens() {
        HomeActivity home = logInWithWeChat();
        TabLayout tabs = home.findViewById(R.id.navigation);
        ((View) tabs.getTabAt(4).getCustomView().getParent()).performClick();
        CRecyclerView banners = home.findViewById(R.id.rv_banner);
        waitUntil("banners", () -> banners.getRecyclerView().getAdapter().getItemCount() == 2);
        row(banners, 0).findViewById(R.id.iv_banner).performClick();
        Intent web = opened(SimpleLandingActivity.class);
        // The first banner links to /h5/activity.html on the StubServer, and the landing screen
        // gets that address as its url extra.
        assertEquals(server().getBaseUrl() + "/h5/activity.html", web.getStringExtra("url"));
        SimpleLandingActivity landing = build(SimpleLandingActivity.class, web);
        WebView page = landing.findViewById(R.id.webview);
        assertEquals(web.getStringExtra("url"), shadowOf(page).getLastLoadedUrl());

        WebViewClient client = shadowOf(page).getWebViewClient();
        // true means the app took the link itself. bookId=2002 must reach the book screen as the
        // long extra book_id, and the default 0 would mean it was missing.
        assertTrue(client.shouldOverrideUrlLoading(page, "novel://book?bookId=2002"));
        assertEquals(2002L, opened(BookDetailActivity.class).getLongExtra("book_id", 0));
        // A novel link that names no screen opens nothing.
        assertFalse(client.shouldOverrideUrlLoading(page, "novel://search"));
        // Nor does a book link without the book's id.
        assertFalse(client.shouldOverrideUrlLoading(page, "novel://book"));
        // A link of another app's scheme is dropped; a plain web link loads in place.
        assertTrue(client.shouldOverrideUrlLoading(page, "other://x"));
        // false lets the WebView load an ordinary http page of the server in place.
        assertFalse(client.shouldOverrideUrlLoading(page, server().getBaseUrl() + "/h5/help.html"));
    }
}
