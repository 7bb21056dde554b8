/*
 * Thin wrappers over android.util.Log that prefix each tag, e.g. the tag FileUtil becomes
 * Garvefen-FileUtil.
 */
package com.garvefen.sdk.util;

import android.util.Log;

/**
 * SDK日志，统一加上前缀，便于在游戏日志中过滤
 */
public class Logger {
    private static final String PREFIX = "Garvefen-";

    public static void log(String tag, String msg) {
        // Writes at verbose level.
        Log.v(PREFIX + tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }

    /**
     * Despite the name, this logs at warning level.
     */
    public static void print(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }
}
