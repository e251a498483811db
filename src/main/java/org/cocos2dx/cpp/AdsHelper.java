/*
 * Runs a bottom banner, an interstitial and a rewarded video through the Mobile Ads SDK, exposed
 * as static calls for the game. onCreate builds the singleton, whose constructor creates the
 * banner, overlays it on the activity and starts the interstitial load, then initializes the SDK
 * and loads the first rewarded video. The rewarded listener keeps two flags, isRewardShown and
 * getReward, and on close reports 1 or 0 through AppActivity.videoCompleteCallBack before loading
 * the next video. onCreate must run first, since the other static methods dereference instance,
 * interstitialAd and mRewardedVideoAd directly.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class AdsHelper {

    private static final String AD_UNIT_ID_INTERSTITIAL = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    private static final String AD_UNIT_ID_VIDEO = "YOUR_REWARDED_VIDEO_AD_UNIT_ID";


    /**
     * Created in crateInterestial; stays null when the helper is built with hasView false.
     */
    private static InterstitialAd interstitialAd;

    private static RewardedVideoAd mRewardedVideoAd;
    private static final String APP_ID = "YOUR_ADMOB_APP_ID";

    //bottom view
    private static final String BottomAdUnitId = "YOUR_BANNER_AD_UNIT_ID";
    private AdView bottomView;

    /**
     * Shared by all instances and replaced by each constructor call; used to post work to the UI
     * thread.
     */
    protected static Activity activity;
    private static AdsHelper instance = null;

    /**
     * True once a video has loaded or show was called; cleared on close and on a failed load.
     * canPlayVideo returns it.
     */
    private boolean isRewardShown;
    /**
     * Set only by onRewarded and read on close to decide whether the game gets its reward.
     */
    private boolean getReward;

    public static  void onCreate(Activity activity){
        // The singleton is built before MobileAds.initialize, so the banner and interstitial
        // requests are issued before SDK initialization.
        instance = new AdsHelper(activity);
        MobileAds.initialize(activity.getApplicationContext(), APP_ID);
        //reward video
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewarded(RewardItem rewardItem) {
                Log.e("RewardVideo", "Ad triggered reward.");
                // Recorded here and acted on only when the video closes.
                instance.getReward = true;
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                Log.e("RewardVideo", "Ad loaded.");
                // A fresh video clears any reward left over from the previous viewing.
                instance.isRewardShown = true;
                instance.getReward = false;
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Log.e("RewardVideo", "Ad opened.");
                instance.getReward = false;
            }

            @Override
            public void onRewardedVideoStarted() {
                Log.e("RewardVideo", "Ad started.");
                instance.getReward = false;
            }

            @Override
            public void onRewardedVideoAdClosed() {
                Log.e("RewardVideo", "Ad closed.");
                instance.isRewardShown = false;
                // If the user watches until onRewarded fires, the flag is true and the game gets
                // 1; if they close earlier, opened or started left it false and the game gets 0.
                if (instance.getReward) {
                    AppActivity.videoCompleteCallBack(1);
                } else {
                    AppActivity.videoCompleteCallBack(0);
                }
                // Reloading on close keeps a video ready for the next request.
                loadRewardedVideoAd();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                Log.e("RewardVideo", "Ad left applicationd.");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                Log.e("RewardVideo", "Ad failed to load..");
                instance.isRewardShown = false;
                instance.getReward = false;
                // A failed load starts another load straight away through the same helper.
                loadRewardedVideoAd();
            }

        });
        mRewardedVideoAd.loadAd(AD_UNIT_ID_VIDEO, new AdRequest.Builder().build());
    }
    public AdsHelper(Activity activity) {
        this(activity,true);
    }
    /**
     * With hasView false no banner or interstitial is created, but the static activity is still
     * set.
     */
    protected AdsHelper(Activity activity_,boolean hasView) {
        activity = activity_;

        if(hasView){
            initView();
        }

    }

    protected void initView(){
        //init the ad view
        bottomView = new AdView(activity);
        bottomView.setAdSize(AdSize.BANNER);
        bottomView.setAdUnitId(BottomAdUnitId);
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        // The test device is added only to the banner request, not to the interstitial or video
        // requests.
        adRequestBuilder.addTestDevice("YOUR_TEST_DEVICE_ID");
        bottomView.loadAd(adRequestBuilder.build());
        // Creating the interstitial here ties it to the banner setup path.
        crateInterestial();

        embedView();
    }

    public void crateInterestial() {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(AD_UNIT_ID_INTERSTITIAL);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("Interstitial", "Finished Loading Interstitial");
            }

            @Override
            public void onAdClosed() {
                Log.e("Interstitial", "Closed Interstitial");
            }
        });
        loadIntersitialAd();
    }

    protected void embedView(){
        //show the ad view

        RelativeLayout mRelativeLayout = new RelativeLayout(activity);
        // Full width, wrapped height, pinned to the bottom and centred horizontally.
        RelativeLayout.LayoutParams mSmartbannerLayoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        mSmartbannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        mSmartbannerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        mRelativeLayout.addView(bottomView, mSmartbannerLayoutParams);
        bottomView.setVisibility(View.VISIBLE);

        // Adding a full-screen layout over the existing content and bringing it to front keeps the
        // banner above the game view.
        activity.addContentView(mRelativeLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mRelativeLayout.bringToFront();

    }

    /**
     * These two entry points do nothing.
     */
    public static  void showFullScreen(Activity activity){
    }
    public static void adRequestBanner(Activity activity){
    }
    public static void showBanner(Activity activity){
        // GONE, unlike INVISIBLE, also frees the banner's layout space.
        instance.bottomView.setVisibility(View.VISIBLE);
    }
    public static void hideBanner(Activity activity){
        instance.bottomView.setVisibility(View.GONE);
    }
    public static void showOrLoadInterstitial(Activity a){
        instance.showOrLoadInterstitial();
    }
    public static boolean isInterstitialReady(){
        Log.e("interstitialAd"," Showing isInterstitialReady");
        // Reports only whether an ad has finished loading; it does not start a load.
        return interstitialAd.isLoaded();
    }

    public void showOrLoadInterstitial() {
        try {
            // The FutureTask lets the Callable run on the UI thread via runOnUiThread; exceptions
            // thrown inside it are captured by the task rather than reaching the catch below.
            FutureTask<Boolean> futureResult = new FutureTask(
                    new Callable() {
                        @Override
                        public Boolean call() throws Exception {
                            boolean result = false;
                            if (interstitialAd.isLoaded()) {
                                Log.e("interstitialAd"," Showing Interstitial");
                                interstitialAd.show();
                                result = true;
                            } else {
                                Log.e("interstitialAd"," Loading Interstitial");
                                // When nothing is loaded, a load is requested so a later call can
                                // show the ad.
                                loadIntersitialAd();
                                result = false;
                            }
                            return result;
                        }
                    });
            activity.runOnUiThread(futureResult);
        } catch (Exception ex) {
            Log.e("AdMobHelper", "Exception in show Interstitial Ad", ex);
        }
    }

    private void loadIntersitialAd() {
        // Each load uses a fresh request with no test devices.
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(interstitialRequest);
    }

    private static void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(AD_UNIT_ID_VIDEO, new AdRequest.Builder().build());
    }

    public void onRewardedVideoAdLoaded() {
        Log.e("RewardVideo", "Finished Loading Reward Video");
    }

    /**
     * Not the SDK listener; reached through setRewardListener, it logs and requests the next
     * video.
     */
    public void onRewardedVideoAdClosed() {
        Log.e("RewardVideo", "Closed Reward Video");
        loadRewardedVideoAd();
    }

    /**
     * isReward is ignored; the result is just the availability flag kept by the listener.
     */
    public static boolean canPlayVideo(boolean isReward) {
        Log.e("TXM555", "ppppisReward");
        return instance.isRewardShown;
    }

    public static void showRewardVideoAd(boolean isReward) {
        // A false argument does nothing.
        if (isReward) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mRewardedVideoAd.isLoaded()) {
                        Log.e("TXM666", "isReward");
                        mRewardedVideoAd.show();
                        // Stays true while the video plays until the close callback clears it.
                        instance.isRewardShown = true;
                    } else {
                        Log.e("TXM777", "fail loading");
                        instance.isRewardShown = false;
                        // Clearing the flag makes canPlayVideo report false until the new load
                        // finishes.
                        loadRewardedVideoAd();
                    }
                }
            });

        }
    }

    public static void setRewardListener() {
        instance.onRewardedVideoAdClosed();
    }

    /**
     * The banner is destroyed only if it was created; the rewarded video is always destroyed.
     */
    public static void onDestroy(Activity activity) {
        if (instance.bottomView != null) {
            instance.bottomView.destroy();
        }
        mRewardedVideoAd.destroy(activity);
    }
    public void start(){

    }
    public void stop(){

    }
    /**
     * Pauses the banner if present and the rewarded video, mirroring onResume below.
     */
    public static void onPause(Activity activity) {
        if (instance.bottomView != null) {
            instance.bottomView.pause();
        }
        mRewardedVideoAd.pause(activity);
    }

    public static void onResume(Activity activity) {
        if (instance.bottomView != null) {
            instance.bottomView.resume();
        }
        mRewardedVideoAd.resume(activity);
    }

}
