/*
 * Lets a host app get the book store, library and bookshelf screens as fragments, or open the
 * library, bookshelf and reward video screens directly.
 */
package com.meltezo.novel.sdk.buseness;

import android.content.Context;

import com.meltezo.novel.sdk.base.activity.FragmentContainerActivity;
import com.meltezo.novel.sdk.buseness.bookshelf.view.BookshelfFragment;
import com.meltezo.novel.sdk.buseness.bookstore.ranking.BookstoreFragment;
import com.meltezo.novel.sdk.buseness.encourage.activity.EncourageVideoActivity;
import com.meltezo.novel.sdk.buseness.sort.fragment.LibraryFragment;

/**
 * 入口导航：宿主拿到书城、书库、书架三个页面，或直接打开对应的页面。
 */
public class NovelNavigator {

    /**
     * Created eagerly with the class; the navigator holds no state.
     */
    private static final NovelNavigator instance = new NovelNavigator();

    public static NovelNavigator getInstance() {
        return instance;
    }

    /**
     * Each call builds a new fragment, so the caller must keep the one it adds to its layout.
     */
    public BookstoreFragment createBookstoreFragment() {
        return new BookstoreFragment();
    }

    public LibraryFragment createLibraryFragment() {
        return new LibraryFragment();
    }

    public BookshelfFragment createBookshelfFragment() {
        return new BookshelfFragment();
    }

    public void openLibrary(Context context) {
        // Opens FragmentContainerActivity with only a fixed title string; this code passes nothing
        // else to tell the screens apart.
        FragmentContainerActivity.start(context, "\u4e66\u5e93");
    }

    public void openBookshelf(Context context) {
        FragmentContainerActivity.start(context, "\u6211\u7684\u4e66\u67b6");
    }

    /**
     * Type 0: the reward video of a welfare task; the result goes back as encourage_video/finish/task.
     */
    public void openEncourageVideo(Context context) {
        EncourageVideoActivity.start(context, 0);
    }
}
