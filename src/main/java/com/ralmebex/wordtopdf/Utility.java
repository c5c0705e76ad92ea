/*
 * Static helpers shared across screens: date text, the storage permission check, the output
 * folder, and ad loading gated by subscription and reward state. Reward state lives in
 * MyApplicationClass.preferences, so that must be set before isRewardAdsDisable or a reward
 * callback runs. Both ad loaders report through callbacks on the caller's activity instead of
 * returning a value.
 */
package com.ralmebex.wordtopdf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utility {

    /** True once the store reports an active subscription: no watermark and no ads. */
    public static boolean isSubscribed = false;

    public static String formatDate(long time) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe; hh
        // with a gives 12-hour time, so 14:05 shows as 02:05 PM, in the device's language.
        return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(new Date(time));
    }

    /**
     * True when reading and writing storage are both granted; otherwise asks for both with
     * requestCode, and the answer comes to the activity's onRequestPermissionsResult.
     */
    public static boolean isReadWriteStoragePermissionGranted(Activity activity, int requestCode) {
        // Both must be granted, and if either is missing both are requested again.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The request is asynchronous, so false means the question is being asked, not that it was
        // denied.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        return false;
    }

    /** Ads are off for a subscriber, and for 24 hours after a watched reward video. */
    public static boolean isRewardAdsDisable(Context context) {
        // A subscriber skips the preference read; otherwise the key that playRewardedvideo writes
        // decides, and it defaults to false.
        return isSubscribed || MyApplicationClass.preferences.getBoolean(context.getString(R.string.rewardVideoshown), false);
    }

    public static AdRequest newAdRequest() {
        return new AdRequest.Builder().build();
    }

    /** Plays a rewarded video; its reward turns ads off from now, and the banner goes at once. */
    public static void playRewardedvideo(Activity activity) {
        RewardedAd.load(activity, activity.getString(R.string.rewardid), newAdRequest(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                // The reward listener runs only when the user earns the reward, not merely when
                // the video closes.
                rewardedAd.show(activity, rewardItem -> {
                    // The time is stored beside the flag, but this class never reads it back.
                    MyApplicationClass.preferences.edit()
                            .putBoolean(activity.getString(R.string.rewardVideoshown), true)
                            .putLong(activity.getString(R.string.rewardVideoshowntime), System.currentTimeMillis())
                            .apply();
                    // findViewById returns null when the current layout has no such banner.
                    View banner = activity.findViewById(R.id.adView_home_banner);
                    if (banner != null) {
                        banner.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Constants.showToast(activity, "No video available, please try again later");
            }
        });
    }

    /** The folder the PDFs are saved in, made when missing. */
    public static File saveFileFolder(Context context) {
        // Lives inside the app-specific external folder, which needs no storage permission and is
        // removed with the app.
        File folder = new File(context.getExternalFilesDir(null), "WordToPdf");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    /** Shows an interstitial, then runs callback when it closes, or at once when none can be shown. */
    public static void loadInterstitial(Activity activity, Runnable callback) {
        InterstitialAd.load(activity, activity.getString(R.string.interstitialid), newAdRequest(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The content callback is set before show so a dismissal or a failed show is
                // caught.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // callback runs exactly once on each path: after dismissal, after a failed
                        // show, or after a failed load, so the caller's next step always happens.
                        callback.run();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        callback.run();
                    }
                });
                interstitialAd.show(activity);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                callback.run();
            }
        });
    }
}
