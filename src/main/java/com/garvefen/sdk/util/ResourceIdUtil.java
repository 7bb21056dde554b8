/*
 * Picks theme-specific resource IDs by name. Each getter reads the theme type through GameInfo and
 * asks MResource for the base resource, or for the variant whose name ends in 2 when the theme
 * equals THEME_ALT.
 */
package com.garvefen.sdk.util;

import android.content.Context;

import com.garvefen.sdk.config.GameInfo;

public class ResourceIdUtil {
    private static final int THEME_DEFAULT = 0;
    private static final int THEME_ALT = 1;
    private static final String EMPTY_SUFFIX = "";

    public static int getRegisterLayoutId(Context context) {
        int theme = getThemeType(context);
        // The default branch maps any unknown theme value to the same resource as THEME_DEFAULT,
        // so only the value 1 selects the alternate layout. For example, a theme of 5 yields
        // garvefen_dialog_register.
        return switch (theme) {
            default -> MResource.getLayoutId(context, "garvefen_dialog_register");
            case THEME_DEFAULT -> MResource.getLayoutId(context, "garvefen_dialog_register");
            case THEME_ALT -> MResource.getLayoutId(context, "garvefen_dialog_register2");
        };
    }

    public static int getLoginLayoutId(Context context) {
        int theme = getThemeType(context);
        return switch (theme) {
            default -> MResource.getLayoutId(context, "garvefen_dialog_login");
            case THEME_DEFAULT -> MResource.getLayoutId(context, "garvefen_dialog_login");
            case THEME_ALT -> MResource.getLayoutId(context, "garvefen_dialog_login2");
        };
    }

    public static int getRedPacketDrawableId(Context context) {
        int theme = getThemeType(context);
        return switch (theme) {
            default -> MResource.getDrawableId(context, "garvefen_float_red_packet");
            case THEME_DEFAULT -> MResource.getDrawableId(context, "garvefen_float_red_packet");
            case THEME_ALT -> MResource.getDrawableId(context, "garvefen_float_red_packet2");
        };
    }

    /**
     * Each getter calls this on every lookup; this class caches nothing.
     */
    public static int getThemeType(Context context) {
        return GameInfo.getThemeType(context, "");
    }
}
