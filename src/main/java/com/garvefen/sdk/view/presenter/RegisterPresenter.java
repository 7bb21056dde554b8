/*
 * Drives the registration screen. requestAccount asks the server for a suggested account and
 * pushes the parsed UserInfo to the view. register posts the account, the password and the view's
 * register token, then saves the credentials, hands the parsed user to reportLogin and calls
 * onRegistered on the view.
 */
package com.garvefen.sdk.view.presenter;

import com.garvefen.sdk.SDKManager;
import com.garvefen.sdk.api.ApiUrls;
import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.util.GsonUtil;
import com.garvefen.sdk.util.PreferenceHelper;
import com.garvefen.sdk.view.contract.UserView;

/**
 * 注册：服务端推荐一个未被占用的账号与密码，玩家可修改后注册
 */
public class RegisterPresenter<V extends UserView> extends BasePresenter<V> {

    public void requestAccount() {
        post(ApiUrls.affirmAccountUrl(), params(),
                data -> getView().updateUserInfo(GsonUtil.json2Bean(data, UserInfo.class)));
    }

    public void register() {
        V view = getView();
        String account = view.getAccount();
        String password = view.getPassword();
        // The agreement box is checked before the fields, so an unticked box shows its message
        // even when both fields are empty.
        if (!view.isAgreementChecked()) {
            view.onError("请阅读并同意用户注册服务协议");
        } else if (!isEmpty(account, "请输入账号") && !isEmpty(password, "请输入密码")) {
            post(ApiUrls.registerUrl(), params("account", account, "password", password, "register_token", view.getRegisterToken()), data -> {
                // The credentials are saved before reportLogin receives the user parsed from the
                // same response.
                PreferenceHelper.getInstance().saveAccount(account, password);
                SDKManager.getInstance().getAccountManager().reportLogin(GsonUtil.json2Bean(data, UserInfo.class));
                getView().onRegistered();
            });
        }
    }
}
