package com.garvefen.sdk;

import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.util.PreferenceHelper;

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
    }

    public void reportLogout() {
        SDKCallBack callBack = SDKManager.getInstance().getCallback();
        if (callBack != null) {
            callBack.onLogoutResult(true, "退出成功");
        }
    }

    public void reportCancel(String msg) {
        SDKCallBack callBack = SDKManager.getInstance().getCallback();
        if (callBack != null) {
            callBack.onLogoutResult(false, msg);
        }
    }
}
