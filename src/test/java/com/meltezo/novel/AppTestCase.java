/*
 * Gives every test class a server started once per JVM, a loop that drives the main looper until a
 * condition holds, and a way to launch the activity the app last asked to start. Tests open a
 * screen with startNext and then wait for the server's data with waitUntil.
 */
package com.meltezo.novel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Base of the app's tests: Robolectric with the app's manifest and CApplication, talking to the
 * stand-in backend, which starts once per test JVM. Surefire runs each test class in a JVM of its
 * own, so the app's singletons, preferences and database start clean for every class (not for
 * every test method of a class).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        // @BeforeClass runs for every subclass, but the static field keeps one server for the
        // whole JVM.
        if (server == null) {
            server = StubServer.start(0);
            // The second property is the same base URL with a trailing slash.
            System.setProperty("novel.api.url", server.getBaseUrl());
            System.setProperty("novel.wechat.url", server.getBaseUrl() + "/");
        }
    }

    protected static StubServer server() {
        return server;
    }

    /**
     * Runs the main looper until the condition holds: replies from the server arrive on other
     * threads and are handed to the main thread. The looper's clock moves on with the real time.
     */
    protected static void waitUntil(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Advances the paused main looper by 20 ms and runs whatever became due, including
            // results posted from background threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                // Exceptions from the condition, such as views not inflated yet, count as not yet
                // true.
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
            } catch (Exception ignored) {
                // not there yet
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                // The real sleep lets background threads make progress between looper runs; the
                // loop gives up after 20 seconds of real time.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts, resumed and shown, the next activity the app asked for, which must be of the given type. */
    protected static <T extends Activity> T startNext(Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so each started activity can
        // be taken only once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + " to be started, got " + intent);
        }
        // setup() takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
