/*
 * Reads a named file from the app's assets as UTF-8 text, returning an empty string when the file
 * cannot be opened or read.
 */
package com.garvefen.pay.virtual.utils;

import android.content.Context;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class SDKTools {

    /**
     * @return assets中配置文件的文本，不存在时为空
     */
    public static String getAssetConfigs(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
