/*
 * Screen helpers for the home, user and welfare tests. texts walks a view tree and joins the texts
 * the user can see. nextScreen and opened poll Robolectric's record of started activities, and
 * build turns such an intent into a live screen. Logging in goes through the real login screen,
 * and the phone code is read by reflection from the test server's verifyCodes map.
 */
package com.meltezo.novel.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.meltezo.novel.AppTestCase;
import com.meltezo.novel.R;
import com.meltezo.novel.home.activity.HomeActivity;
import com.meltezo.novel.user.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

import stubserver.StubServer;

/**
 * Helpers of the home, user and welfare tests: what a screen shows, the screens the app opens, and
 * logging in through the login screen.
 */
public abstract class ScreenCase extends AppTestCase {

    /** The texts the user sees under the view, joined with " | ". */
    protected static String texts(View view) {
        StringBuilder builder = new StringBuilder();
        collect(view, builder);
        return builder.toString();
    }

    private static void collect(View view, StringBuilder builder) {
        // isShown also checks the ancestors, and returning here skips the hidden view's whole
        // subtree.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped; every kept text, the last one included, ends with " | ".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            builder.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            // Children are visited depth first in child order, which is reading order for simple
            // layouts.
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
        // A one-element array carries the polled intent out of the lambda.
        final Intent[] next = new Intent[1];
        // Each poll takes the next recorded start, and the first non-null one is returned.
        waitUntil("a screen to be opened", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits until the app asks for a screen of the type, passing over the others it opens meanwhile. */
    protected static Intent opened(Class<? extends Activity> type) {
        final Intent[] next = new Intent[1];
        // Every poll removes one recorded start, so screens of other types are thrown away until
        // one matches.
        waitUntil(type.getSimpleName() + " to be opened", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null && next[0].getComponent() != null
                && type.getName().equals(next[0].getComponent().getClassName()));
        return next[0];
    }

    protected static <T extends Activity> T build(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the app run for a while (replies, timers). */
    protected static void pass(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Polling on the wall clock through waitUntil lets the app's replies and timers run in the
        // meantime.
        waitUntil("time to pass", () -> System.currentTimeMillis() >= end);
    }

    /** The code the stand-in server last sent to the phone (the user reads it from the SMS). */
    @SuppressWarnings("unchecked")
    protected static String sentCode(String mobile) throws Exception {
        // verifyCodes maps a phone number to the sent codes; element 0 is taken as the code the
        // user would type.
        Field field = StubServer.class.getDeclaredField("verifyCodes");
        field.setAccessible(true);
        String[] sent = ((Map<String, String[]>) field.get(server())).get(mobile);
        return sent == null ? null : sent[0];
    }

    /** Logs in on the login screen with the phone number and the code sent to it; returns the home screen it opens. */
    protected static HomeActivity logInWithPhone(final String mobile) throws Exception {
        // start only asks for the login screen; startNext then builds the screen from that
        // request.
        LoginActivity.start(RuntimeEnvironment.getApplication(), 0);
        LoginActivity login = startNext(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_mobile)).setText(mobile);
        // The countdown view is the button that asks the server to send a code.
        login.findViewById(R.id.tv_count_down).performClick();
        // Sending is asynchronous, so the code is read only once the server has stored one for
        // this number.
        waitUntil("the code", () -> sentCode(mobile) != null);
        ((EditText) login.findViewById(R.id.et_code)).setText(sentCode(mobile));
        login.findViewById(R.id.tv_login).performClick();
        // Home is not started by the login; it is built here from the intent the login asked for.
        return build(HomeActivity.class, opened(HomeActivity.class));
    }

    /** Logs in with WeChat on the login screen; returns the home screen it opens. */
    protected static HomeActivity logInWithWeChat() {
        LoginActivity.start(RuntimeEnvironment.getApplication(), 0);
        // The login screen is built from its start request and tapped in one step, and then home
        // is built as it is after a phone login.
        startNext(LoginActivity.class).findViewById(R.id.ll_wechat_login).performClick();
        return build(HomeActivity.class, opened(HomeActivity.class));
    }
}
