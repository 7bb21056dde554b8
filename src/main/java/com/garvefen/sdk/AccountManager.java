/*
 * Relays account events to the game's SDKCallBack, skipping the call while no callback is
 * registered. Login saves the user first and then reports a login user built by the preference
 * helper. After that it shows the float menu, asks for real-name details when identity is null or
 * empty, and shows the report-requite dialog. Logout and cancel share one path and differ only in
 * the success flag and message.
 */
package com.garvefen.sdk;

import android.text.TextUtils;

import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.dialog.ReportRequiteDialog;
import com.garvefen.sdk.util.PreferenceHelper;
import com.garvefen.sdk.util.RealNameUtil;
import com.garvefen.sdk.view.popup.FloatMenuWindow;

/**
 * 把账号状态告诉游戏
 */
public class AccountManager {

    public void reportLogin(UserInfo user) {
        PreferenceHelper helper = PreferenceHelper.getInstance();
        helper.saveUserInfo(user);
        SDKCallBack callBack = SDKManager.getInstance().getCallback();
        if (callBack != null) {
            callBack.onLoginSuccess(helper.fillLoginUser(null));
        }
        FloatMenuWindow.show();
        if (TextUtils.isEmpty(user.getIdentity())) {
            RealNameUtil.showRealNameIfNeeded();
        }
        ReportRequiteDialog.showReportRequite(user.getReport_requite());
    }

    public void reportLogout() {
        reportLogoutResult(true, "退出成功");
    }

    public void reportCancel(String msg) {
        reportLogoutResult(false, msg);
    }

    private void reportLogoutResult(boolean success, String msg) {
        SDKCallBack callBack = SDKManager.getInstance().getCallback();
        if (callBack != null) {
            callBack.onLogoutResult(success, msg);
        }
    }
}
