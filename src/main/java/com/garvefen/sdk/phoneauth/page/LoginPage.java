/*
 * Builds the auth page UI config for PhoneNumberAuthHelper: a fixed title, the registration
 * agreement link from cached init info, and an orientation locked to portrait or landscape,
 * whichever the activity currently has. onConfigurationChanged rebuilds the config, and
 * onPageDismissed hides the loading dialog.
 */
package com.garvefen.sdk.phoneauth.page;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import com.garvefen.sdk.bean.SDKInitInfo;
import com.garvefen.sdk.dialog.LoadingUtil;
import com.garvefen.sdk.util.PreferenceHelper;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import java.util.Map;

/**
 * 一键登录授权页配置：标题、协议、跟随游戏的横竖屏
 */
public class LoginPage {
    private final Activity activity;
    private final PhoneNumberAuthHelper authHelper;

    private LoginPage(Activity activity, PhoneNumberAuthHelper authHelper) {
        this.activity = activity;
        this.authHelper = authHelper;
    }

    public static LoginPage create(Activity activity, PhoneNumberAuthHelper authHelper) {
        return new LoginPage(activity, authHelper);
    }

    public void configAuthPage() {
        SDKInitInfo initInfo = PreferenceHelper.getInstance().getInitInfo();
        // Null when no init info is cached yet; the agreement link then falls back to an empty
        // string.
        Map<String, String> h5Page = initInfo == null ? null : initInfo.getH5_page();
        boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        authHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setNavText("一键登录")
                .setAppPrivacyOne("《用户注册服务协议》", h5Page == null ? "" : h5Page.get("agreement"))
                .setScreenOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                        : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
                .create());
    }

    /**
     * 横竖屏切换后按新方向重新配置授权页
     */
    public void onConfigurationChanged() {
        configAuthPage();
    }

    public void onPageDismissed() {
        LoadingUtil.hideDialog();
    }
}
