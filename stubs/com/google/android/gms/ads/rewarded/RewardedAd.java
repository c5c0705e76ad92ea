package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

/**
 * Stand-in for Google Mobile Ads' rewarded ad (not served): a load answers on the main thread with
 * an ad; showing it grants one reward and then reports it dismissed.
 */
public class RewardedAd extends FullScreenAd {

    public interface OnUserEarnedRewardListener {
        void onUserEarnedReward(RewardItem rewardItem);
    }

    /**
     * Always loads; Google Mobile Ads may fail instead.
     */
    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new RewardedAd()));
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        present(() -> listener.onUserEarnedReward(new RewardItem() {
            @Override
            public int getAmount() {
                // Fixed amount; Google Mobile Ads uses the ad unit's reward.
                return 1;
            }

            @Override
            public String getType() {
                return "reward";
            }
        }));
    }
}
