/*
 * Logs the player out by posting the logout request with no extra fields and, without waiting for
 * the reply, clearing the saved user, hiding the float menu, reporting a successful logout to the
 * game and showing the login dialog again. The server's answer is only logged, so the local logout
 * stands whatever the request returns.
 */
package com.garvefen.sdk;

import com.garvefen.sdk.api.ApiClient;
import com.garvefen.sdk.api.ApiUrls;
import com.garvefen.sdk.dialog.LoginDialog;
import com.garvefen.sdk.util.Logger;
import com.garvefen.sdk.util.PreferenceHelper;
import com.garvefen.sdk.view.popup.FloatMenuWindow;

import java.util.HashMap;

public class SDKHelper {
    private static final String TAG = "SDKHelper";

    /**
     * 退出登录：通知服务端，清除本地用户，隐藏悬浮球，回调游戏并重新弹出登录框
     */
    public static void quickLogout() {
        // 公共参数在发起请求时已取好，随后可以清除本地用户
        ApiClient.post(ApiUrls.logoutUrl(), new HashMap<>(), new ApiClient.Callback() {
            @Override
            public void onSuccess(String data) {
                Logger.info(TAG, "logout");
            }

            @Override
            public void onError(int code, String msg) {
                Logger.error(TAG, "logout: " + msg);
            }
        });
        // ApiClient.post builds uid and token into the form fields before it returns, which is why
        // clearing them here does not empty the request.
        PreferenceHelper.getInstance().saveUserInfo(null);
        FloatMenuWindow.dismiss();
        SDKManager.getInstance().getAccountManager().reportLogout();
        LoginDialog.showLoginDialog(1);
    }
}
