/*
 * Builds the text shown when an SMS verification code is sent, optionally masking the phone
 * number, and pulls a known file extension out of a URL with a regex.
 */
package com.garvefen.sdk.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsTextUtil {
    /**
     * @param phone 手机号
     */
    public static String buildMaskedPhoneMessage(String phone) {
        // Numbers longer than 8 characters keep the first three characters and everything from
        // index 7, with four asterisks between; for example, 12345678901 becomes 123****8901.
        // Shorter or empty input is shown as given.
        if (!TextUtils.isEmpty(phone) && phone.length() > 8) {
            phone = phone.substring(0, 3) + "****" + phone.substring(7);
        }
        return "验证码发送至：" + phone;
    }

    public static String buildVerifyCodeMessage(String phone) {
        return "验证码发送至：" + phone;
    }

    public static String getFileExtension(String url) {
        String reg = "";
        String[] fileExtensions = new String[]{"avi", "mpeg", "3gp", "mp3", "mp4", "wav", "jpeg", "gif", "jpg", "png", "apk", "exe", "pdf", "rar", "zip", "docx", "doc"};
        for (String ext : fileExtensions) {
            reg += ext + "|";
        }
        // Strips the trailing bar left by the loop, giving one alternation such as avi|mpeg|…|doc.
        reg = reg.substring(0, reg.length() - 1);
        String suffix = "(" + reg + ")";
        Pattern p = Pattern.compile(suffix);
        Matcher m = p.matcher(url);
        // With no match, the name is the current millisecond time plus .png.
        String suf = System.currentTimeMillis() + ".png";
        // the last match wins
        while (m.find()) {
            // Matches are not anchored to the end, so an extension anywhere in the URL counts; for
            // example, a/mp4/x.zip returns zip. A match comes back without a dot, unlike the
            // fallback.
            suf = m.group();
        }
        return suf;
    }
}
