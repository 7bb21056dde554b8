/*
 * Wraps the PhoneNumberAuthHelper one-tap login in static state. init checks the plugin config,
 * key, emulator and CPU ABI, then creates the helper once and starts an environment check whose
 * success may set initialized. fetchLoginToken builds a login page, shows a loading dialog and
 * asks the helper for a token, reporting the result through the given SmsCallback. onConfigChanged
 * and onPageDismissed forward to the most recently built login page, so they do nothing before the
 * first fetchLoginToken.
 */
package com.garvefen.sdk.phoneauth;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.garvefen.pay.virtual.utils.SDKTools;
import com.garvefen.sdk.callback.SmsCallback;
import com.garvefen.sdk.phoneauth.page.LoginPage;
import com.garvefen.sdk.util.Logger;
import com.garvefen.sdk.util.SimulatorUtil;
import com.garvefen.sdk.dialog.LoadingUtil;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;

/**
 * 阿里云号码认证
 */
public class PhoneAuth {

    private static final String LOG_TAG = "号码认证";
    private static PhoneNumberAuthHelper authHelper;
    private static LoginPage loginPage;
    private static boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void onConfigChanged() {
        Logger.info(LOG_TAG, "onConfigurationChanged");
        if (loginPage != null) {
            loginPage.onConfigurationChanged();
        }
    }

    public static void onPageDismissed() {
        if (loginPage != null) {
            loginPage.onPageDismissed();
        }
    }

    /**
     * Any failed check returns before the helper exists, and fetchLoginToken then returns without
     * doing anything.
     */
    public static void init(Context context, String key) {
        String assetConfig = SDKTools.getAssetConfigs(context, "garvefen_plugin_config.xml");
        // A plugin config that contains "ThirdUser" anywhere turns this feature off.
        if(!TextUtils.isEmpty(assetConfig) && assetConfig.contains("ThirdUser") ){
            Logger.error(LOG_TAG, "不支持三方登录");
            return;
        }
        if (TextUtils.isEmpty(key)) {
            Logger.error(LOG_TAG, "Key为空");
            return;
        }
        //判断当前机型是不是模拟器
        if(SimulatorUtil.isSimulator()){
            Logger.error(LOG_TAG, "不支持模拟器");
            return;
        }
        //判断当前CPU架构是不是满足
        String cpuABI = Build.CPU_ABI;
        // Only arm64-v8a, armeabi-v7a and x86 pass; for example, x86_64 is rejected.
        if(!cpuABI.equals("arm64-v8a") && !cpuABI.equals("armeabi-v7a") && !cpuABI.equals("x86")){
            Logger.error(LOG_TAG, "不支持当前CPU架构" + cpuABI);
            return;
        }
        // The helper is created only once; later init calls, even with another key, skip this
        // block, and a failed environment check is not started again.
        if (authHelper == null) {
            authHelper = PhoneNumberAuthHelper.getInstance(context, new TokenResultListener() {

                @Override
                public void onTokenSuccess(String s) {
                    Logger.info(LOG_TAG, "初始化成功：" + s);
                    TokenRet r = TokenRet.fromJson(s);
                    // Only code 600024 sets initialized; other success codes leave the flag
                    // unchanged.
                    if (r != null && "600024".equals(r.getCode())) {
                        initialized = true;
                    }
                }

                @Override
                public void onTokenFailed(String s) {
                    Logger.error(LOG_TAG, "初始化失败：" + s);
                    initialized = false;
                }
            });
            authHelper.getReporter().setLoggerEnable(true);
            authHelper.setAuthSDKInfo(key);
            authHelper.checkEnvAvailable(PhoneNumberAuthHelper.SERVICE_TYPE_LOGIN);
        }
    }

    /**
     * Returns silently, without calling back, when init never created the helper or the callback
     * is null; the initialized flag is not consulted.
     */
    public static void fetchLoginToken(Activity activity, SmsCallback<String> callback) {
        if (authHelper == null) {
            return;
        }
        if (callback == null) {
            return;
        }
        LoadingUtil.showDialog();
        // A new login page is made on each call, and it replaces the one the static forwarders
        // use.
        loginPage = LoginPage.create(activity, authHelper);
        loginPage.configAuthPage();
        TokenResultListener tokenListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String jsonString) {
                Logger.info(LOG_TAG, "获取token成功：" + jsonString);
                LoadingUtil.hideDialog();
                TokenRet tokenRet = TokenRet.fromJson(jsonString);
                if (tokenRet != null) {
                    String code = tokenRet.getCode();
                    // 600000 closes the auth page and passes the token on; 600001 reports success
                    // with an empty token and leaves the page and listener in place; any other
                    // code, or JSON that does not parse, goes to onError.
                    if ("600000".equals(code)) {
                        String token = tokenRet.getToken();
                        authHelper.quitLoginPage();
                        authHelper.setAuthListener(null);
                        callback.onSuccess(token);
                    } else if ("600001".equals(code)) {
                        callback.onSuccess("");
                    } else {
                        notifyError(tokenRet.getMsg());
                    }
                } else {
                    notifyError(jsonString);
                }
            }

            @Override
            public void onTokenFailed(String jsonString) {
                Logger.error(LOG_TAG, "获取token失败：" + jsonString);
                LoadingUtil.hideDialog();
                // Failure always closes the auth page and clears the listener before reporting the
                // error.
                authHelper.quitLoginPage();
                authHelper.setAuthListener(null);
                notifyError(jsonString);
            }

            private void notifyError(String msg) {
                callback.onError(msg);
            }
        };
        // The listener is installed per request and is cleared on code 600000 or on failure, so
        // each later request installs its own.
        authHelper.setAuthListener(tokenListener);
        authHelper.getLoginToken(activity, 5000);
    }
}
