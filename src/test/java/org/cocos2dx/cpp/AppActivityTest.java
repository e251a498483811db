package org.cocos2dx.cpp;

import static java.util.Arrays.asList;
import static org.cocos2dx.cpp.ShadowAppActivity.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.prisavia.iap.CustomIapHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    @Before
    public void setUp() {
        Host.installPlay();
        controller = Host.start();
        activity = controller.get();
        calls.clear();
    }

    @Test
    public void startAddsBannerAtBottomAndLoadsAds() {
        View banner = Host.banner(activity);
        assertTrue(banner instanceof AdView);
        // The banner's layout params must pin it to the parent's bottom edge.
        assertEquals(RelativeLayout.TRUE,
                ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertTrue(banner.isShown());
        assertTrue(AdsHelper.isInterstitialReady());
        assertTrue(AdsHelper.canPlayVideo(true));
        assertTrue(CustomIapHelper.hasBillingSetupDone());
    }

    @Test
    public void hideThenShowBanner() {
        AdsHelper.hideBanner(activity);
        assertEquals(View.GONE, Host.banner(activity).getVisibility());
        AdsHelper.showBanner(activity);
        assertEquals(View.VISIBLE, Host.banner(activity).getVisibility());
    }

    @Test
    public void interstitialIsShownWhenLoadedElseLoaded() {
        // The first call shows the interstitial loaded at start, so it is no longer ready; the
        // second call loads a new one.
        AdsHelper.showOrLoadInterstitial(activity);
        assertFalse(AdsHelper.isInterstitialReady());
        AdsHelper.showOrLoadInterstitial(activity);
        assertTrue(AdsHelper.isInterstitialReady());
    }

    @Test
    public void rewardedVideoRewardsTheGameAndReloads() {
        // Passing false gives the game no callback. Passing true reports result 1 and leaves the
        // next video ready.
        AdsHelper.showRewardVideoAd(false);
        assertTrue(calls.isEmpty());
        AdsHelper.showRewardVideoAd(true);
        assertEquals(asList("videoCompleteCallBack 1"), calls);
        assertTrue(AdsHelper.canPlayVideo(true));
    }

    @Test
    public void destroyDisposesBilling() {
        // Destroy runs PurchaseHelper.onDestroy, after which billing must report not set up.
        controller.pause().stop().destroy();
        assertFalse(CustomIapHelper.hasBillingSetupDone());
    }
}
