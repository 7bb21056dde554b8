/*
 * Flags an emulator when any of several Build fields matches a known emulator value. The checks
 * are case-sensitive and mix prefix, substring and exact matches.
 */
package com.garvefen.sdk.util;

import android.os.Build;

/**
 * 根据Build信息判断是否为模拟器
 */
public class SimulatorUtil {

    public static boolean isSimulator() {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu")
                || Build.PRODUCT.equals("sdk")
                || Build.PRODUCT.equals("google_sdk")
                || Build.PRODUCT.startsWith("sdk_gphone");
    }
}
