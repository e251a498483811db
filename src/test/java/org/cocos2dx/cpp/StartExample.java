/*
 * Launches AppActivity the way Host does for the other tests and prints what came up: package,
 * billing, banner, interstitial and rewarded video. It asserts nothing, so it shows the state
 * without checking it.
 */
package org.cocos2dx.cpp;

import com.prisavia.iap.CustomIapHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The start: a device with Play installed launches AppActivity. mvn -B -q test -Dtest=StartExample
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() {
        Host.installPlay();
        AppActivity activity = Host.start().get();
        System.out.println("AppActivity started: " + activity.getPackageName());
        System.out.println("billing set up: " + CustomIapHelper.hasBillingSetupDone());
        System.out.println("banner shows: " + Host.banner(activity).isShown());
        System.out.println("interstitial ready: " + AdsHelper.isInterstitialReady());
        System.out.println("rewarded video ready: " + AdsHelper.canPlayVideo(true));
    }
}
