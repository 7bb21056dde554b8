/*
 * Logs a player in by account and password, by phone and SMS code, by a one-click token or by a
 * WeChat auth code. Every path ends in login, which posts the request, parses a UserInfo, runs a
 * path-specific save, closes the view and reports the login. WeChat auth leaves the app, so the
 * requesting presenter is parked in a static field until onWechatResp arrives from the WeChat
 * callback.
 */
package com.garvefen.sdk.view.presenter;

import com.garvefen.sdk.SDKManager;
import com.garvefen.sdk.api.ApiUrls;
import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.util.GsonUtil;
import com.garvefen.sdk.util.PreferenceHelper;
import com.garvefen.sdk.view.contract.ProfileView;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * 登录：账号密码、手机验证码、一键登录、微信登录
 */
public class LoginPresenter<V extends ProfileView> extends BasePresenter<V> {
    /**
     * 正在等待微信授权结果的登录框
     */
    private static LoginPresenter<?> wechatPresenter;

    public void accountLogin() {
        V view = getView();
        String account = view.getAccount();
        String password = view.getPassword();
        if (isEmpty(account, "请输入账号") || isEmpty(password, "请输入密码")) {
            return;
        }
        // Checked after the empty-field checks, so missing input is reported first.
        if (!view.isAgreementChecked()) {
            view.onError("请阅读并同意用户注册服务协议");
        } else {
            login(ApiUrls.loginUrl(), params("account", account, "password", password),
                    () -> PreferenceHelper.getInstance().saveAccount(account, password));
        }
    }

    public void phoneLogin() {
        V view = getView();
        String phone = view.getPhone();
        String code = view.getCode();
        if (isEmpty(phone, "请输入手机号") || isEmpty(code, "请输入验证码")) {
            return;
        }
        if (!view.isAgreementChecked()) {
            view.onError("请阅读并同意用户注册服务协议");
        } else {
            login(ApiUrls.loginUrl(), params("phone", phone, "code", code),
                    () -> PreferenceHelper.getInstance().savePhone(phone));
        }
    }

    public void sendCode() {
        String phone = getView().getPhone();
        if (isEmpty(phone, "请输入手机号")) {
            return;
        }
        // The type login separates this code request from the forgetPassword and binding requests.
        post(ApiUrls.getCodeUrl(), params("phone", phone, "type", "login"), data -> getView().onCodeSent());
    }

    public void oneKeyLogin(String token) {
        // Nothing is saved locally for one-click login.
        login(ApiUrls.oneClickLoginUrl(), params("access_token", token), () -> {
        });
    }

    /**
     * 请求微信授权；授权结果由微信回调WXEntryActivity，再交给onWechatResp
     */
    public void wechatLogin() {
        // Set before the install check, so it is replaced even when no request is sent.
        wechatPresenter = this;
        String appId = PreferenceHelper.getInstance().getInitInfo().getWx_appid();
        IWXAPI api = WXAPIFactory.createWXAPI(SDKManager.getInstance().getActivity(), appId, true);
        if (!api.isWXAppInstalled()) {
            getView().onError("请先安装微信");
            return;
        }
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "garvefen_login";
        api.sendReq(req);
    }

    /**
     * 微信授权结果：用返回的code登录
     */
    public static void onWechatResp(SendAuth.Resp resp) {
        LoginPresenter<?> presenter = wechatPresenter;
        // No WeChat request is pending, so the response is ignored.
        if (presenter == null) {
            return;
        }
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            presenter.getView().onError("微信授权失败");
            return;
        }
        presenter.login(ApiUrls.wxLoginUrl(), params("code", resp.code), () -> {
        });
    }

    /**
     * 登录成功：先保存登录方式，关闭登录框，再通知游戏
     */
    private void login(String url, Map<String, String> params, Runnable onLogin) {
        post(url, params, data -> {
            // Parsed first; onLogin runs next, then the dialog closes, then the account manager is
            // notified.
            UserInfo user = GsonUtil.json2Bean(data, UserInfo.class);
            onLogin.run();
            getView().onDismiss();
            SDKManager.getInstance().getAccountManager().reportLogin(user);
        });
    }
}
