package com.meltezo.novel.book;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.meltezo.novel.AppTestCase;
import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.buseness.book.activity.BookDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BookDetailTest extends AppTestCase {

    @Test
    public void probe() {
        BookDetailActivity.start(RuntimeEnvironment.getApplication(), "书城", 1002L);
        BookDetailActivity a = startNext(BookDetailActivity.class);
        waitUntil("detail", () -> ((TextView) a.findViewById(R.id.tv_name)).getText().length() > 0);
        for (int id : new int[]{R.id.tv_name, R.id.tv_allonym, R.id.tv_category, R.id.tv_catalog_num, R.id.tv_update_time, R.id.tv_desc, R.id.tv_add_bookshelf}) {
            System.out.println("PROBE " + a.getResources().getResourceEntryName(id) + "=" + ((TextView) a.findViewById(id)).getText());
        }
    }
}
