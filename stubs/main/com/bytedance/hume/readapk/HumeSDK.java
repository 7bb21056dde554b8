package com.bytedance.hume.readapk;

import android.content.Context;

/**
 * Stand-in for the ad attribution channel reader (HumeSDK), which is not served here.
 * It reads no channel from the package, so the SDK's ad code is always empty.
 */
public class HumeSDK {

    public static String getChannel(Context context) {
        return "";
    }
}
