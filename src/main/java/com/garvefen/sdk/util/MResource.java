/*
 * Looks up resource ids by name and type in the host app's package through
 * Resources.getIdentifier, so each public helper only fixes the type string.
 */
package com.garvefen.sdk.util;

import android.content.Context;

/**
 * 按名称查找资源ID，SDK的资源合并进游戏包后R类的包名不固定
 */
public class MResource {

    public static int getId(Context context, String name) {
        return getIdByName(context, "id", name);
    }

    public static int getLayoutId(Context context, String name) {
        return getIdByName(context, "layout", name);
    }

    public static int getStyleId(Context context, String name) {
        return getIdByName(context, "style", name);
    }

    public static int getDrawableId(Context context, String name) {
        return getIdByName(context, "drawable", name);
    }

    private static int getIdByName(Context context, String type, String name) {
        // getIdentifier returns 0 when no resource matches, e.g. for a misspelled layout name.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
