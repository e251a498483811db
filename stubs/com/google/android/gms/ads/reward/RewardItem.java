// Stand-in for AdMob's RewardItem: no member of it is called.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
