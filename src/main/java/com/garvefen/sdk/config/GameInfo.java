/*
 * Reads game settings from application meta-data under keys prefixed GARVEFEN_. It returns an
 * empty string when the key, the meta-data bundle or the package is missing. It also holds shared
 * file paths and the real-name hint that init sets. Values of any type come back as text, so a
 * numeric meta-data value reads as its decimal string.
 */
package com.garvefen.sdk.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

/**
 * 游戏配置：来自游戏AndroidManifest中以GARVEFEN_开头的meta-data
 */
public class GameInfo {
    private static final String META_PREFIX = "GARVEFEN_";
    /**
     * Computed once when the class loads, from the external storage root.
     */
    private static final String SDK_DIR = Environment.getExternalStorageDirectory() + "/garvefen/";
    /**
     * 外部存储中的手机号与账号记录，卸载重装后仍可读取
     */
    public static final String PHONE_FILE = SDK_DIR + "phone.txt";
    public static final String ACCOUNT_FILE = SDK_DIR + "account.txt";
    /**
     * 实名认证提示语，初始化接口返回
     */
    public static String realNameHint = "";

    public static String getGameId(Context context) {
        return getMetaValue(context, "GAME_ID");
    }

    public static String getProductKey(Context context) {
        return getMetaValue(context, "PRODUCT_KEY");
    }

    /**
     * 主题类型：0-默认，1-第二套布局；未配置时取defValue
     */
    public static int getThemeType(Context context, String defValue) {
        String value = getMetaValue(context, "THEME_TYPE");
        try {
            // Example: with THEME_TYPE unset and defValue "1" the result is 1; a value of "x", or
            // an unset value with an unparsable default, gives 0.
            return Integer.parseInt(TextUtils.isEmpty(value) ? defValue : value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean shouldAutoWechatLogin(Context context) {
        String value = getMetaValue(context, "AUTO_WECHAT_LOGIN");
        // Only the exact texts "true" or "1" turn it on; a boolean meta-data value of true also
        // reads as "true".
        return "true".equals(value) || "1".equals(value);
    }

    public static String getMetaValue(Context context, String name) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(META_PREFIX + name);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
