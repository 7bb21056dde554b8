/*
 * Runs a Runnable on the Android main thread. It runs the task directly when the caller is already
 * on the main looper. Otherwise it queues the task through the given Activity or, if that Activity
 * is null or finishing, through a main-looper Handler that is created on first use and then
 * reused.
 */
package com.garvefen.sdk.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MainThreadUtil {
    private static final String TAG = "MainLooper";
    private static Handler mainHandler;

    public static void runOnMainThread(Activity activity, Runnable r) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Logger.log(TAG, "未在主线程调用");

            // A finishing Activity is bypassed so the task still reaches the main queue through
            // the shared Handler.
            if (activity != null && !activity.isFinishing()) {
                Logger.log(TAG, "Activity.runOnUiThread2");
                activity.runOnUiThread(r);
            } else {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
                Logger.log(TAG, "Handler.post2");
                mainHandler.post(r);
            }
        } else {
            Logger.log(TAG, "");

            if (r != null) {
                r.run();
            }
        }
    }
}
