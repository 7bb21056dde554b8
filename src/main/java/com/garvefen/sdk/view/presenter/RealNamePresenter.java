/*
 * Sends the real name and identity number typed into the view to the user profile endpoint. On
 * success it writes both into the saved UserInfo, reports the result to the game callback if one
 * is registered, and then calls onAuthSuccess on the view. On error it passes the server's code
 * and message straight to the view.
 */
package com.garvefen.sdk.view.presenter;

import com.garvefen.sdk.SDKCallBack;
import com.garvefen.sdk.SDKManager;
import com.garvefen.sdk.api.ApiClient;
import com.garvefen.sdk.api.ApiUrls;
import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.util.PreferenceHelper;
import com.garvefen.sdk.view.contract.InputView;

/**
 * 实名认证：姓名与身份证号
 */
public class RealNamePresenter<V extends InputView> extends BasePresenter<V> {

    public void authenticate() {
        String name = getView().getRealName();
        String identity = getView().getIdentityCard();
        // The || stops at the first check that returns true, so when the name check fails the
        // identity check is skipped and nothing is posted.
        if (isEmpty(name, "请输入真实姓名") || isEmpty(identity, "请输入身份证号")) {
            return;
        }
        ApiClient.post(ApiUrls.userProfileUrl(), params("real_name", name, "identity", identity), new ApiClient.Callback() {
            @Override
            public void onSuccess(String data) {
                PreferenceHelper helper = PreferenceHelper.getInstance();
                // The saved user is read, changed and saved back, so later reads from
                // PreferenceHelper carry the identity and real name.
                UserInfo user = helper.getUserInfo();
                user.setIdentity(identity);
                user.setReal_name(name);
                helper.saveUserInfo(user);
                SDKCallBack callBack = SDKManager.getInstance().getCallback();
                // The game may have registered no callback, so the result is only reported when
                // one is set; the view is told either way.
                if (callBack != null) {
                    callBack.onRealNameResult(true, "实名认证成功");
                }
                getView().onAuthSuccess();
            }

            @Override
            public void onError(int code, String msg) {
                getView().onAuthFailed(code, msg);
            }
        });
    }
}
