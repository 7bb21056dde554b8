/*
 * Base for popup windows over an activity: keeps the activity, caches the screen size and resolves
 * resources by name against that activity.
 */
package com.garvefen.sdk.view.popup;

import android.app.Activity;
import android.view.WindowManager;

import com.garvefen.sdk.util.MResource;
import com.garvefen.sdk.util.ScreenUtil;

/**
 * 悬浮窗口基类：屏幕尺寸与按名称查找资源
 */
public class FloatWindowBase {
    protected final Activity activity;
    /**
     * Not assigned here; left for subclasses.
     */
    protected WindowManager windowManager;
    protected final int screenWidth;
    protected final int screenHeight;

    public FloatWindowBase(Activity activity) {
        this.activity = activity;
        // Captured once at construction, so a later rotation is not reflected.
        this.screenWidth = ScreenUtil.getScreenWidth(activity);
        this.screenHeight = ScreenUtil.getScreenHeight(activity);
    }

    protected int getId(String name) {
        return MResource.getId(activity, name);
    }

    protected int getLayoutId(String name) {
        return MResource.getLayoutId(activity, name);
    }

    protected int getDrawableId(String name) {
        return MResource.getDrawableId(activity, name);
    }

    /**
     * Rounds to the nearest pixel through ScreenUtil.
     */
    protected int dpToPx(float dp) {
        return ScreenUtil.dpToPx(activity, dp);
    }
}
