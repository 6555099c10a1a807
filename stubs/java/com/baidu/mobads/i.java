/*
 * Stand-in for the Baidu ad SDK's splash ad listener (shrunk name i, as the app calls it).
 */
package com.baidu.mobads;

public interface i {
    /**
     * The ad is shown.
     */
    void a();

    /**
     * The ad failed.
     */
    void a(String reason);

    /**
     * The ad is dismissed.
     */
    void b();

    /**
     * The ad is clicked.
     */
    void c();
}
