// Stand-in for AdMob's AdListener: the callbacks an interstitial gives.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
