/*
 * Stand-in for the ConvenientBanner library's Holder, written from the app's calls: binds one banner
 * page. The views are looked up once, in initView, when the holder is made.
 */
package com.bigkoo.convenientbanner.holder;

import android.view.View;

public abstract class Holder<T> {

    public Holder(View itemView) {
        initView(itemView);
    }

    protected abstract void initView(View itemView);

    public abstract void updateUI(T data);
}
