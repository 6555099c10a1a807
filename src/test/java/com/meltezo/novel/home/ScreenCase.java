package com.meltezo.novel.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltezo.novel.AppTestCase;

import org.robolectric.RuntimeEnvironment;

/**
 * Helpers of the home, user and welfare tests: what a screen shows, and the screens the app opens.
 */
public abstract class ScreenCase extends AppTestCase {

    /** The texts the user sees under the view, joined with " | ". */
    protected static String texts(View view) {
        StringBuilder builder = new StringBuilder();
        collect(view, builder);
        return builder.toString();
    }

    private static void collect(View view, StringBuilder builder) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            builder.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), builder);
            }
        }
    }

    protected static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Waits until the app asks for a screen and returns the intent (not built). */
    protected static Intent nextScreen() {
        final Intent[] next = new Intent[1];
        waitUntil("a screen to be opened", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Lets the app run for a while (replies, timers). */
    protected static void pass(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitUntil("time to pass", () -> System.currentTimeMillis() >= end);
    }
}
