package com.google.android.gms.ads.rewarded;

/** Stand-in for Google Mobile Ads' reward (not served): one reward of type "reward". */
public interface RewardItem {

    int getAmount();

    String getType();
}
