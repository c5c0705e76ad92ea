/*
 * Runs once per process before any activity: it opens the app's SharedPreferences into a static
 * field and tracks the living MainActivity and CompressedPdfActivity through lifecycle callbacks.
 * Other classes read these statics directly, as Utility does with preferences, and
 * finishCompressedActivity closes the tracked list screen. The lifecycle callbacks do not drive
 * the visibility flag, so callers must call activityResumed and activityPaused themselves.
 */
package com.ralmebex.wordtopdf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class MyApplicationClass extends Application {

    public static SharedPreferences preferences;
    /** The living MainActivity, or null when none is alive. */
    public static MainActivity MainActivityInstance;
    private static Activity compressedActivity;
    private static boolean activityVisible;

    @Override
    public void onCreate() {
        super.onCreate();
        // Named after the package so every caller shares one preferences file; the field stays
        // null until this runs.
        preferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (activity instanceof MainActivity) {
                    // Each new instance replaces the previous reference, so only the most recently
                    // created one is tracked.
                    MainActivityInstance = (MainActivity) activity;
                } else if (activity instanceof CompressedPdfActivity) {
                    compressedActivity = activity;
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Compared by identity, so destroying an older instance after a newer one was
                // created leaves the newer reference in place.
                if (activity == MainActivityInstance) {
                    MainActivityInstance = null;
                } else if (activity == compressedActivity) {
                    compressedActivity = null;
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public static void activityResumed() {
        // One flag serves all activities, so whichever reports last wins.
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    /** True once the version dialog was closed with "don't show again" ticked. */
    public static boolean getIsDialogShow() {
        // Defaults to false when the key was never written.
        return preferences.getBoolean("isDialogShow", false);
    }

    public static void setIsDialogShow(boolean isDialogShow) {
        preferences.edit().putBoolean("isDialogShow", isDialogShow).apply();
    }

    /** Closes the list of converted PDFs when one is open, so a new conversion reopens it. */
    public static void finishCompressedActivity() {
        if (compressedActivity != null) {
            compressedActivity.finish();
        }
    }

    /** This process's log as "logcat -d" prints it, or "" when it cannot be read. */
    public static String getLog() {
        StringBuilder log = new StringBuilder();
        try {
            // The -d flag makes logcat dump the buffered log and exit, so the read loop ends at
            // end of stream.
            Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d"});
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    log.append(line).append('\n');
                }
            }
        } catch (IOException e) {
            // Any lines already read are discarded on an I/O failure.
            return "";
        }
        return log.toString();
    }
}
