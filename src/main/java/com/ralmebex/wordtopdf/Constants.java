/*
 * Static helpers for error logging, toasts and a network check, plus an enum of watermark plan
 * kinds.
 */
package com.ralmebex.wordtopdf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

public class Constants {

    public static void logE(String key, String msg) {

        // A key k is logged under the tag ==>k, and the message gets a == > prefix.
        Log.e("==>" + key, "== > " + msg);
    }

    public static void showToast(Context mContext, String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * The isShort argument is not read: this overload always shows a short toast, and the other
     * overload a long one.
     */
    public static void showToast(Context mContext, String msg, boolean isShort) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns false when there is no active network, since getActiveNetworkInfo then returns
        // null.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    enum watermarkPlans {UNLIMITED, FREE, WATERMARK}
}
