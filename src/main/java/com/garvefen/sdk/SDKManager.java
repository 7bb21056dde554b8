/*
 * Holds the single SDK instance, created lazily under a lock, together with the activity and
 * callback the game passes to init. init posts the app-init request. On success it parses and
 * saves the reply, bumps the init count, applies the real-name hint and phone-auth key and shows
 * the login dialog; on failure it shows an init-error alert. pay saves the role, fetches the pay
 * options and opens the pay chooser, or toasts and reports code 1 to the game on error. The
 * getters return null until init has run, and buildUrl expects init to have run.
 */
package com.garvefen.sdk;

import android.app.Activity;
import android.net.Uri;

import com.garvefen.sdk.api.ApiClient;
import com.garvefen.sdk.api.ApiUrls;
import com.garvefen.sdk.bean.PayConfig;
import com.garvefen.sdk.bean.SDKGameAccountParam;
import com.garvefen.sdk.bean.SDKInitInfo;
import com.garvefen.sdk.bean.SDKParameter;
import com.garvefen.sdk.bean.SDKPayParam;
import com.garvefen.sdk.config.GameInfo;
import com.garvefen.sdk.dialog.AlertDialog;
import com.garvefen.sdk.dialog.LoginDialog;
import com.garvefen.sdk.dialog.SelectPayDialog;
import com.garvefen.sdk.phoneauth.PhoneAuth;
import com.garvefen.sdk.util.GsonUtil;
import com.garvefen.sdk.util.PreferenceHelper;
import com.garvefen.sdk.util.ToastUtil;

import java.util.HashMap;

/**
 * SDK入口：游戏调用init初始化，成功后弹出登录框
 */
public class SDKManager {
    private static SDKManager instance;
    private final AccountManager accountManager = new AccountManager();
    /**
     * Replaced on every init call, so a second init switches the activity and callback used by
     * later requests and results.
     */
    private SDKParameter parameter;

    private SDKManager() {
    }

    public static synchronized SDKManager getInstance() {
        if (instance == null) {
            instance = new SDKManager();
        }
        return instance;
    }

    public void init(Activity activity, SDKCallBack callBack) {
        // Stored before posting because ApiClient.post reads the game, channel and ad ids and the
        // activity through this instance while building the request.
        parameter = new SDKParameter(activity, callBack);
        ApiClient.post(ApiUrls.appInitUrl(), new HashMap<>(), new ApiClient.Callback() {
            @Override
            public void onSuccess(String data) {
                SDKInitInfo initInfo = GsonUtil.json2Bean(data, SDKInitInfo.class);
                PreferenceHelper helper = PreferenceHelper.getInstance();
                helper.saveInitInfo(initInfo);
                helper.incrementInitNum();
                GameInfo.realNameHint = initInfo.getReal_name_hint();
                PhoneAuth.init(activity, initInfo.getPhone_auth_key());
                LoginDialog.showLoginDialog(1);
            }

            @Override
            public void onError(int code, String msg) {
                AlertDialog alertDialog = AlertDialog.getInstance();
                if (alertDialog != null) {
                    alertDialog.showInitError(msg).show();
                }
            }
        });
    }

    /**
     * 支付：取支付配置后弹出选择支付方式
     */
    public void pay(SDKPayParam payParam, SDKGameAccountParam gameAccount) {
        // Saved before the config request, so it is stored whether or not that request succeeds.
        PreferenceHelper.getInstance().saveGameAccount(gameAccount);
        ApiClient.post(ApiUrls.payConfigUrl(), new HashMap<>(), new ApiClient.Callback() {
            @Override
            public void onSuccess(String data) {
                SelectPayDialog.open(GsonUtil.json2Bean(data, PayConfig.class).getList(), payParam, gameAccount);
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.show(getActivity(), msg);
                getCallback().onResult(1, msg);
            }
        });
    }

    public Activity getActivity() {
        return parameter == null ? null : parameter.getActivity();
    }

    public SDKCallBack getCallback() {
        return parameter == null ? null : parameter.getSdkCallBack();
    }

    public SDKParameter getParameter() {
        return parameter;
    }

    public AccountManager getAccountManager() {
        return accountManager;
    }

    /**
     * 给H5页面地址加上用户与游戏参数
     */
    public String buildUrl(String url) {
        PreferenceHelper helper = PreferenceHelper.getInstance();
        // Example: "page?a=1" becomes "page?a=1&uid=…&token=…&game_id=…&channel_id=…"; the
        // existing query is kept and each appended value is percent-encoded.
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("uid", helper.getUid())
                .appendQueryParameter("token", helper.getToken())
                .appendQueryParameter("game_id", parameter.getGameId())
                .appendQueryParameter("channel_id", parameter.getChannelId())
                .build().toString();
    }
}
