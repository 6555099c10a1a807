/*
 * Drives the user tab of the home screen against the StubServer and checks what the tab shows and
 * which screens and dialogs its rows open. Each test logs in with a different phone number and
 * then calls userTab(). userTab() opens the tab and waits for the coin count to load, so the later
 * reads see server data. serverUser() reads a field of the StubServer's record for the current
 * user by reflection, so a test can check what the app actually sent, not only what the screen
 * shows.
 */
package com.meltezo.novel.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meltezo.novel.R;
import com.meltezo.novel.home.ScreenCase;
import com.meltezo.novel.home.activity.HobbyGuideActivity;
import com.meltezo.novel.home.activity.HomeActivity;
import com.meltezo.novel.sdk.buseness.bookshelf.activity.ReadHistoryActivity;
import com.meltezo.novel.sdk.buseness.landing.activity.SimpleLandingActivity;
import com.meltezo.novel.sdk.model_layer.data.user.manager.UserManager;
import com.meltezo.novel.sdk.model_layer.settings.AppSettings;
import com.meltezo.novel.sdk.widget.baseRecyclerView.CRecyclerView;
import com.meltezo.novel.user.activity.AboutActivity;
import com.meltezo.novel.user.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Map;

import stubserver.StubServer;

/**
 * Job 12: the 我的 tab of a logged-in user and what it opens.
 */
public class UserCentreTest extends ScreenCase {

    private static View userTab(HomeActivity home) {
        // Index 4 is the user tab. The click goes to the parent of the tab's custom view, which is
        // the tab's own view in the TabLayout.
        TabLayout tabs = home.findViewById(R.id.navigation);
        ((View) tabs.getTabAt(4).getCustomView().getParent()).performClick();
        // getRootView() climbs from the header to the window's root, so the returned view covers
        // every row the tests read, not only the header.
        View tab = home.findViewById(R.id.rl_header).getRootView();
        // Waits for a count made only of digits, such as "100", so the caller reads fields that
        // are already filled from the server.
        waitUntil("the user's coins", () -> home.<android.widget.TextView>findViewById(R.id.tv_dou_coin).getText().toString().matches("\\d+"));
        return tab;
    }

    /** A field of the server's record of the logged-in user. */
    private static Object serverUser(String name) throws Exception {
        // users is a private field of StubServer holding a map keyed by user id. setAccessible
        // lets the test read it.
        Field users = StubServer.class.getDeclaredField("users");
        users.setAccessible(true);
        Object user = ((Map<?, ?>) users.get(server())).get(UserManager.getInstance().getUserId());
        // The record's class is looked up at run time, so name must match a declared field
        // exactly, such as "openId" or "gender". An unknown name throws NoSuchFieldException, and
        // a user id with no record makes user null, so getClass() throws.
        Field field = user.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(user);
    }

    @Test
    public void showsTheUserAndOpensHistoryUpdateAndAbout() throws Exception {
        HomeActivity home = logInWithPhone("13900139001");
        String shown = texts(userTab(home));
        // The number shows both as the user's name and in the bound-phone row. The balance of 100
        // matches the "+100" new-user reward that WelfareTest finds in the coin history.
        assertTrue(shown, shown.contains("13900139001 | ") && shown.contains("手机号：13900139001 | 已绑定")
                && shown.contains("100 | 豆币"));
        CRecyclerView banners = home.findViewById(R.id.rv_banner);
        waitUntil("banners", () -> banners.getRecyclerView().getAdapter().getItemCount() == 2);

        home.findViewById(R.id.rl_history).performClick();
        opened(ReadHistoryActivity.class);

        // The newest dialog is kept before the click so the wait below can tell the update dialog
        // from any dialog shown earlier.
        Dialog before = ShadowDialog.getLatestDialog();
        home.findViewById(R.id.rl_update).performClick();
        waitUntil("update dialog", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("V2.0.0"));
        // Closing the update dialog first keeps it from covering the rows clicked next.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();

        home.findViewById(R.id.rl_about).performClick();
        // The About screen is built from the Intent that opened() returned, so its own views can
        // be read and clicked.
        AboutActivity about = build(AboutActivity.class, opened(AboutActivity.class));
        assertTrue(texts(about), texts(about).contains("版本：1.0.0"));
        about.findViewById(R.id.tv_agreement).performClick();
        assertTrue(opened(SimpleLandingActivity.class).getStringExtra("url").endsWith("user_protocol.html"));
    }

    @Test
    public void bindsWeChatAndChangesTheGender() throws Exception {
        HomeActivity home = logInWithPhone("13900139002");
        View tab = userTab(home);
        home.findViewById(R.id.tv_band_wechat).performClick();
        waitUntil("WeChat bound", () -> texts(tab).contains("微信号：微信用户"));
        assertTrue(texts(tab), texts(tab).contains("微信号：微信用户"));
        // The openId is only checked for its prefix, since the rest is not fixed by the test.
        assertTrue(((String) serverUser("openId")).startsWith("stub_openid_"));

        home.findViewById(R.id.rl_gender).performClick();
        HobbyGuideActivity guide = build(HobbyGuideActivity.class, opened(HobbyGuideActivity.class));
        // Picks the other gender so the click is a real change: a current value of 1 gives 0 and
        // the boy row, while any other value gives 1 and the girl row.
        int gender = AppSettings.getInstance().getGender() == 1 ? 0 : 1;
        guide.findViewById(gender == 1 ? R.id.ll_girl : R.id.ll_boy).performClick();
        guide.findViewById(R.id.tv_go_read).performClick();
        // The guide closes as soon as the choice is confirmed.
        assertTrue(guide.isFinishing());
        // The local setting is already changed here. The server copy is only awaited on the next
        // line because it is updated later.
        assertEquals(gender, AppSettings.getInstance().getGender());
        waitUntil("the gender on the server", () -> serverUser("gender").equals(gender));
    }

    @Test
    public void loggingOutLeadsToTheLoginScreen() throws Exception {
        HomeActivity home = logInWithPhone("13900139003");
        userTab(home);
        home.findViewById(R.id.tv_logout).performClick();
        Intent login = opened(LoginActivity.class);
        // Logging out is expected to open the login screen with param_type 0. The default -1 would
        // show that the extra was missing.
        assertEquals(0, login.getIntExtra("param_type", -1));
        assertTrue(UserManager.isUserNull());
    }
}
