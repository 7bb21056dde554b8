/*
 * Lists the calls the SDK makes back into the game; the game passes its implementation to
 * SDKManager.init, and the SDK uses it for login, logout, payment, real-name and page results.
 */
package com.garvefen.sdk;

import com.garvefen.sdk.bean.SDKLoginUser;

/**
 * 游戏实现并在初始化时传入的回调
 */
public interface SDKCallBack {
    void onLoginSuccess(SDKLoginUser user);

    void onLogoutResult(boolean success, String msg);

    /**
     * 支付结果：0-支付成功，1-支付失败或取消
     */
    void onResult(int code, String msg);

    void onRealNameResult(boolean success, String msg);

    /**
     * 打开游戏自己的页面，如"customer"客服
     */
    void showPage(String page);
}
