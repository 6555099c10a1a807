/*
 * Stand-in for the Baidu ad SDK's native ad response (shrunk name e, members a()..d(), a(View),
 * b(View), as the app calls them): a plain placeholder ad with a title, a description and one image
 * of its own.
 */
package com.baidu.a.a;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class e {

    /**
     * A 2x1 red picture carried in the URL itself, so showing it needs no network.
     */
    private static final String IMAGE_URL = "data:image/png;base64,"
            + "iVBORw0KGgoAAAANSUhEUgAAAAIAAAABCAIAAAB7QOjdAAAADUlEQVR42mN4amkKRAAKrAKnyyi+/AAAAABJRU5ErkJggg==";

    e() {
    }

    /**
     * Title.
     */
    public String a() {
        return "占位广告";
    }

    /**
     * Description.
     */
    public String b() {
        return "这是一条占位广告";
    }

    /**
     * Image URL.
     */
    public String c() {
        return IMAGE_URL;
    }

    /**
     * Image URLs of a multi-picture ad: this ad has one picture only, so the list is empty.
     */
    public List<String> d() {
        return new ArrayList<>();
    }

    /**
     * Records the impression of the view. There is no ad server to report it to.
     */
    public void a(View view) {
    }

    /**
     * Handles a click on the view. There is no landing page or download to open.
     */
    public void b(View view) {
    }
}
