/*
 * Checks that the image under an ad page leads to the reward video and that, once ad-free time is
 * granted, the reader stops showing ad pages. It first sets up what the app's start would: a guest
 * user and the ad-free offer from AvoidAdManager. It then uses ReaderTest's read, tap and page to
 * reach the first ad page, which follows five text pages.
 */
package com.meltezo.novel.reader;

import static com.meltezo.novel.reader.ReaderTest.page;
import static com.meltezo.novel.reader.ReaderTest.read;
import static com.meltezo.novel.reader.ReaderTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.meltezo.novel.AppTestCase;
import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.buseness.encourage.activity.EncourageVideoActivity;
import com.meltezo.novel.sdk.buseness.reader.activity.ReaderActivity;
import com.meltezo.novel.sdk.buseness.reader.timing.AvoidAdManager;
import com.meltezo.novel.sdk.model_layer.data.user.manager.UserManager;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The reward video offered on the reader's ad pages buys ad-free minutes, which the reader honours.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h470dp")
public class RewardVideoTest extends AppTestCase {

    @Test
    public void aRewardVideoFromAnAdPageTakesTheAdPagesAway() {
        // As the start does: a guest user, then home loads the ad-free offer.
        UserManager.getInstance().registerGuest();
        // The offer is loaded only after the guest is authenticated, as at start.
        waitUntil("the guest", UserManager::isAuthenticated);
        AvoidAdManager.getInstance().reloadConfig();
        // At least one video must be left for the offer to be there.
        waitUntil("the ad-free offer", () -> AvoidAdManager.getInstance().getWatchVideoRemainTimes() > 0);
        ReaderActivity reader = read(1002);
        // Five forward turns move from text page 0 to index 5, the first ad page.
        for (int i = 0; i < 5; i++) {
            tap(reader, true);
        }
        assertEquals("AD", page(reader));
        // The ad page offers ad-free minutes for a video: the image below the ad.
        ViewGroup page = (ViewGroup) ((ViewGroup) reader.findViewById(R.id.page_view)).getChildAt(0);
        // The page's third child holds the ad content; the offer is its last child and the ad its
        // first.
        ViewGroup content = (ViewGroup) page.getChildAt(2);
        View offer = content.getChildAt(content.getChildCount() - 1);
        assertEquals(ImageView.class, offer.getClass());
        // It sits below the ad: its anchor is the ad view.
        View ad = content.getChildAt(0);
        // The offer's BELOW rule points at the ad view's id, and its top is not above the ad's
        // bottom.
        assertSame(ad, page.findViewById(((RelativeLayout.LayoutParams) offer.getLayoutParams()).getRule(RelativeLayout.BELOW)));
        assertTrue(offer.getTop() >= ad.getBottom());
        offer.performClick();
        startNext(EncourageVideoActivity.class);
        // Waits both for the ad-free state and for the ad page on screen to be replaced.
        waitUntil("ad-free reading", () -> AvoidAdManager.getInstance().isAvoidingAd() && !"AD".equals(page(reader)));
        // Eight turns reach past where the next ad page would follow five more text pages.
        for (int i = 0; i < 8; i++) {
            assertNotEquals("AD", tap(reader, true));
        }
    }
}
