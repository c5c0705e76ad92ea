package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for what Google Mobile Ads' full-screen ads share (not served). Showing one runs on the
 * main thread after the caller's current work, so a callback set just after show() is still heard:
 * the ad is shown, its reward (if any) granted, then it is dismissed.
 */
public abstract class FullScreenAd {

    private FullScreenContentCallback callback;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    protected void present(Runnable reward) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
            }
            if (reward != null) {
                reward.run();
            }
            if (callback != null) {
                // Dismissal follows at once here; Google Mobile Ads reports it only when the user
                // closes the ad.
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
