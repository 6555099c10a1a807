/*
 * Shared steps of the shelf tests. newGuest runs before each test: it registers a fresh guest and
 * empties the local shelf, history and imported books. openShelf builds home and keeps its
 * controller, and returnHome needs that controller. texts and row read rows off a RecyclerView,
 * tap captures the intent a click requests, writeBook makes TXT files, and post calls the test
 * server with the current user's id.
 */
package com.meltezo.novel.bookshelf;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.meltezo.novel.AppTestCase;
import com.meltezo.novel.R;
import com.meltezo.novel.home.activity.HomeActivity;
import com.meltezo.novel.sdk.model_layer.data.local.LocalBookRepository;
import com.meltezo.novel.sdk.model_layer.data.user.bean.UserInfoBean;
import com.meltezo.novel.sdk.model_layer.data.user.manager.BookshelfManager;
import com.meltezo.novel.sdk.model_layer.data.user.manager.ReadHistoryManager;
import com.meltezo.novel.sdk.model_layer.data.user.manager.UserManager;
import com.meltezo.novel.sdk.widget.baseRecyclerView.CRecyclerView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Steps the shelf tests share. The app's singletons (user, database) live as long as the test
 * class's JVM, so each test starts as a new guest (registered as the app does it) with an empty
 * local shelf, history and local books.
 */
public abstract class ShelfTestCase extends AppTestCase {

    /**
     * Set only by openShelf; returnHome uses it, so it must follow openShelf.
     */
    protected ActivityController<HomeActivity> home;

    @Before
    public void newGuest() {
        // Replacing the user with an empty bean drops the previous test's identity before a new
        // guest is registered.
        UserManager.getInstance().updateUser(new UserInfoBean());
        UserManager.getInstance().registerGuest();
        // Registration is asynchronous, so the local clearing below waits until a user id exists.
        waitUntil("guest registered", UserManager::isAuthenticated);
        BookshelfManager.getInstance().clearLocal();
        ReadHistoryManager.getInstance().clearLocal();
        // Every imported book is deleted, so earlier imports cannot reappear on the shelf.
        LocalBookRepository.getInstance().deleteBooks(LocalBookRepository.getInstance().getAllBooks());
    }

    /** The home screen as the splash opens it, switched to its 书架 tab. */
    protected HomeActivity openShelf() {
        // param_tab 0 matches how the splash opens home; the shelf is then reached by clicking tab
        // 2.
        home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("param_tab", 0)).setup();
        TabLayout tabs = home.get().findViewById(R.id.navigation);
        ((View) tabs.getTabAt(2).getCustomView().getParent()).performClick();
        // The tab switch finishes asynchronously, so the method returns only once the shelf list
        // is visible.
        waitUntil("shelf shown", () -> home.get().findViewById(R.id.rv_bookshelf).isShown());
        return home.get();
    }

    /** The user leaves the home screen for another one and comes back. */
    protected void returnHome() {
        // Pause then resume is the lifecycle home sees when another screen covers it and then
        // closes.
        home.pause().resume();
    }

    /** Texts of the given text view in each row of a list, in order; "" for rows without it. */
    protected static List<String> texts(View list, int textId) {
        // Accepts either the wrapping CRecyclerView or a plain RecyclerView.
        RecyclerView recycler = list instanceof CRecyclerView ? ((CRecyclerView) list).getRecyclerView() : (RecyclerView) list;
        List<String> texts = new ArrayList<>();
        // Only attached children are read, so rows not laid out are missing from the result.
        for (int i = 0; i < recycler.getChildCount(); i++) {
            TextView text = recycler.getChildAt(i).findViewById(textId);
            texts.add(text == null ? "" : text.getText().toString());
        }
        return texts;
    }

    /** The row of a list showing the given text. */
    protected static View row(View list, int textId, String text) {
        RecyclerView recycler = ((CRecyclerView) list).getRecyclerView();
        // row needs a CRecyclerView; if no row shows the text, indexOf gives -1 and getChildAt
        // answers null.
        return recycler.getChildAt(texts(list, textId).indexOf(text));
    }

    /** Taps a view; answers the activity the tap asked for (null if none), without starting it. */
    protected static Intent tap(View view) {
        // Clearing first ensures that the intent returned was started by this click and not an
        // earlier one.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        view.performClick();
        // Robolectric records the start request here instead of launching the activity.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A TXT book of over 10 KB in the given charset: a line of preface, then chapters "第N章 title". */
    protected static File writeBook(File file, String charset, String... chapters) throws Exception {
        // Parent folders such as Download are created first so the write succeeds.
        file.getParentFile().mkdirs();
        StringBuilder text = new StringBuilder("序\n");
        for (int i = 0; i < chapters.length; i++) {
            text.append(chapters[i]).append('\n');
            // Each filler line is 22 characters plus a newline: 67 bytes in UTF-8 and 45 in GBK,
            // so a chapter adds about 8 KB or 5.4 KB.
            for (int line = 0; line < 120; line++) {
                text.append("雨落在青石板上，巷子尽头的灯一盏盏亮了起来。\n");
            }
        }
        // The whole text is encoded in the requested charset, so the import must detect it.
        Files.write(file.toPath(), text.toString().getBytes(charset));
        return file;
    }

    /** Posts a form to the stand-in server as the app would for the current user; answers the body. */
    protected static String post(String path, String form) throws Exception {
        // server() gives the base URL that the test server listens on.
        HttpURLConnection http = (HttpURLConnection) new URL(server().getBaseUrl() + path).openConnection();
        // Writing a body turns the request into a POST.
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            // userId always comes first; with an empty form the body ends in "&".
            out.write(("userId=" + UserManager.getInstance().getUserId() + "&" + form).getBytes(StandardCharsets.UTF_8));
        }
        try (BufferedReader in = new BufferedReader(new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8))) {
            // Only the first line is returned, which holds the whole single-line JSON answer.
            return in.readLine();
        }
    }
}
