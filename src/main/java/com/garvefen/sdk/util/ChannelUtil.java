/*
 * Both values are read through GameInfo.getMetaValue under the keys CHANNEL_ID and SMS_CODE; the
 * result for a missing key depends on that method.
 */
package com.garvefen.sdk.util;

import android.content.Context;

import com.garvefen.sdk.config.GameInfo;

/**
 * 渠道号与短信码，由游戏在AndroidManifest的meta-data中配置
 */
public class ChannelUtil {

    public static String getChannelId(Context context) {
        return GameInfo.getMetaValue(context, "CHANNEL_ID");
    }

    public static String getSmsCode(Context context) {
        return GameInfo.getMetaValue(context, "SMS_CODE");
    }
}
