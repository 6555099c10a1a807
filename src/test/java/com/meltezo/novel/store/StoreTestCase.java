/*
 * Helpers shared by the store, library and search tests, built on AppTestCase's waitUntil and
 * startNext. startHome runs the splash through to home, and next picks the wanted activity out of
 * the recorded start requests. The other helpers read screens only through views: fragments found
 * in the fragment tree, pager pages, visible texts in layout order, adapter row counts, and taps
 * on text. texts and find skip every view that is not VISIBLE, so hidden or gone content never
 * counts as shown.
 */
package com.meltezo.novel.store;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltezo.novel.AppTestCase;
import com.meltezo.novel.home.activity.HomeActivity;
import com.meltezo.novel.home.activity.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The store, library and search tests start the app from its launcher as a new user and read the
 * screens' views.
 */
abstract class StoreTestCase extends AppTestCase {

    /** Splash (permissions granted, config, guest, launch ad) up to the home screen. */
    static HomeActivity startHome() {
        // The permissions are granted before the splash is created, so its permission step passes
        // without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // An ACTION_MAIN intent starts the splash as the launcher would, and setup() takes it
        // through create, start and resume.
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        // Peeking leaves the request queued, so startNext can still start home from it.
        waitUntil("the splash to go on", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return startNext(HomeActivity.class);
    }

    /**
     * Starts the next activity of the type the app asked for, passing over the others asked for
     * before it (the home screen's start-up recommendations come when their books arrive).
     */
    static <T extends Activity> T next(Class<T> type) {
        // getNextStartedActivity consumes each queued request for another class; the loop stops at
        // the first request for type or when the queue is empty.
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null
                && !type.getName().equals(intent.getComponent().getClassName())) {
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return startNext(type);
    }

    /** The first fragment of the type in the manager or its children. */
    static <T extends Fragment> T fragment(FragmentManager manager, Class<T> type) {
        // The search is depth-first in manager order, and a fragment that matches wins over its
        // children.
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            // The child manager is read only for a fragment that has a host, since an unattached
            // fragment has no child manager.
            T child = f.getHost() == null ? null : fragment(f.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The view of the pager's page at position. */
    static View page(View root, int position) {
        ViewPager pager = root.findViewById(com.meltezo.novel.sdk.R.id.view_pager);
        // Relies on the adapter's getItem returning the fragment the pager already shows, since
        // only that one has a view.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    /** The texts of the shown text views under root, in layout order. */
    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Stopping at a view that is not VISIBLE also skips all of its children, even visible
        // ones.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Buttons and EditTexts are TextViews too, so their text is collected.
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The list's row counts (header and footer rows included) after each change from now on. */
    static List<Integer> rowCounts(RecyclerView list) {
        List<Integer> counts = new ArrayList<>();
        // Only onChanged is overridden, so only whole-data changes are recorded; item range
        // inserts and removals go to callbacks that AdapterDataObserver leaves empty.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                counts.add(list.getAdapter().getItemCount());
            }
        });
        return counts;
    }

    /** Taps the shown text view whose text is text. */
    static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            fail("no shown \"" + text + "\" in " + texts(root));
        }
        // Climbs from the text to the nearest clickable ancestor, so a text inside a clickable row
        // taps that row.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Depth-first in layout order, it returns the first visible TextView whose whole text equals
     * text, or null.
     */
    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
