package com.meltezo.novel.reader;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltezo.novel.AppTestCase;
import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.buseness.book.activity.BookDetailActivity;
import com.meltezo.novel.sdk.buseness.reader.activity.ReaderActivity;
import com.meltezo.novel.sdk.buseness.reader.core.widget.PageView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h470dp")
public class ReaderProbeTest extends AppTestCase {

    static String page(PageView pv) {
        View v = pv.getChildAt(0);
        if (v == null) return "null";
        TextView t = v.findViewWithTag("tag_text");
        TextView c = v.findViewById(R.id.tv_chapter_name);
        return v.getClass().getSimpleName() + " ch=" + (c == null ? null : c.getText()) + " text=" + (t == null ? null : t.getText());
    }

    static void tap(PageView pv, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent d = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        pv.dispatchTouchEvent(d);
        waitUntil("x", () -> true);
        MotionEvent u = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        pv.dispatchTouchEvent(u);
    }

    @Test
    public void probe() throws Exception {
        BookDetailActivity.start(RuntimeEnvironment.getApplication(), "书城", 1002L);
        BookDetailActivity a = startNext(BookDetailActivity.class);
        waitUntil("detail", () -> ((TextView) a.findViewById(R.id.tv_name)).getText().length() > 0);
        Thread.sleep(500);
        waitUntil("x", () -> true);
        a.findViewById(R.id.tv_go_read).performClick();
        ReaderActivity r = startNext(ReaderActivity.class);
        PageView pv = r.findViewById(R.id.page_view);
        waitUntil("page", () -> pv.getChildCount() > 1);
        System.out.println("PROBE size " + pv.getWidth() + "x" + pv.getHeight());
        System.out.println("PROBE 0 " + page(pv));
        for (int i = 1; i < 14; i++) {
            tap(pv, pv.getWidth() * 0.9f, 20);
            Thread.sleep(200);
            waitUntil("x", () -> true);
            Thread.sleep(600);
            waitUntil("x", () -> true);
            System.out.println("PROBE " + i + " " + page(pv));
        }
        System.out.println("PROBE next " + org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        for (int i = 1; i < 14; i++) {
            tap(pv, pv.getWidth() * 0.1f, 20);
            Thread.sleep(800);
            waitUntil("x", () -> true);
            System.out.println("PROBE back" + i + " " + page(pv));
        }
    }
}
