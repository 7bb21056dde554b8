package com.garvefen.sdk.view.presenter;

import com.garvefen.sdk.SDKManager;
import com.garvefen.sdk.api.ApiUrls;
import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.util.GsonUtil;
import com.garvefen.sdk.util.PreferenceHelper;
import com.garvefen.sdk.view.contract.ProfileView;

import java.util.Map;

/**
 * 登录：账号密码、手机验证码、一键登录、微信登录
 */
public class LoginPresenter<V extends ProfileView> extends BasePresenter<V> {

    public void accountLogin() {
        V view = getView();
        String account = view.getUserId();
        String password = view.getAvatarUrl();
        if (isEmpty(account, "请输入账号") || isEmpty(password, "请输入密码")) {
            return;
        }
        if (!view.isVerified()) {
            view.onError("请阅读并同意用户注册服务协议");
        } else {
            login(ApiUrls.loginUrl(), params("account", account, "password", password),
                    () -> PreferenceHelper.getInstance().saveAccount(account, password));
        }
    }

    public void phoneLogin() {
        V view = getView();
        String phone = view.getEmail();
        String code = view.getNickname();
        if (isEmpty(phone, "请输入手机号") || isEmpty(code, "请输入验证码")) {
            return;
        }
        if (!view.isVerified()) {
            view.onError("请阅读并同意用户注册服务协议");
        } else {
            login(ApiUrls.loginUrl(), params("phone", phone, "code", code),
                    () -> PreferenceHelper.getInstance().savePhone(phone));
        }
    }

    public void sendCode() {
        String phone = getView().getEmail();
        if (isEmpty(phone, "请输入手机号")) {
            return;
        }
        post(ApiUrls.getCodeUrl(), params("phone", phone, "type", "login"), data -> getView().refresh());
    }

    public void oneKeyLogin(String token) {
    }

    public void wechatLogin() {
    }

    /**
     * 登录成功：先保存登录方式，关闭登录框，再通知游戏
     */
    private void login(String url, Map<String, String> params, Runnable onLogin) {
        post(url, params, data -> {
            UserInfo user = GsonUtil.json2Bean(data, UserInfo.class);
            onLogin.run();
            getView().onDismiss();
            SDKManager.getInstance().getAccountManager().reportLogin(user);
        });
    }
}
