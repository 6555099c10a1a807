/*
 * Stand-in for the ConvenientBanner library's CBViewHolderCreator, written from the app's calls:
 * gives the layout of a banner page and makes the holder that binds it.
 */
package com.bigkoo.convenientbanner.holder;

import android.view.View;

public interface CBViewHolderCreator {
    Holder createHolder(View itemView);

    int getLayoutId();
}
