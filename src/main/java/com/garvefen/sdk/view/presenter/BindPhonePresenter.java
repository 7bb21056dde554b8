/*
 * Runs the bind-phone flow for a BindPhoneView. submit validates the phone and requests a code.
 * bind sends phone, code and token, then updates the cached user. verify checks the currently
 * bound phone. Each success moves the view to a numbered step.
 */
package com.garvefen.sdk.view.presenter;

import com.garvefen.sdk.api.ApiUrls;
import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.util.PreferenceHelper;
import com.garvefen.sdk.view.contract.BindPhoneView;

/**
 * 绑定手机：binding-绑定新手机，untying-验证已绑定的手机后更换
 */
public class BindPhonePresenter<V extends BindPhoneView> extends BasePresenter<V> {
    /**
     * Exactly 11 digits starting with 1, since matches() must match the whole string, e.g.
     * 13800000000 passes and +8613800000000 fails.
     */
    private static final String PHONE_PATTERN = "1\\d{10}";

    public void submit(String phone, String type) {
        if (isEmpty(phone, "请输入手机号")) {
            return;
        }
        if (!phone.matches(PHONE_PATTERN)) {
            getView().onError("请输入正确的手机号");
            return;
        }
        post(ApiUrls.getCodeUrl(), params("phone", phone, "type", type), data -> getView().onCodeSent());
    }

    public void bind(String phone, String code, String token) {
        if (isEmpty(code, "请输入验证码")) {
            return;
        }
        post(ApiUrls.bindPhoneUrl(), params("phone", phone, "code", code, "token", token), data -> {
            PreferenceHelper helper = PreferenceHelper.getInstance();
            UserInfo user = helper.getUserInfo();
            // The cached user is updated only after the server accepts the binding.
            user.setBind_phone(phone);
            user.setBinded_phone(1);
            helper.saveUserInfo(user);
            getView().resetToStep(15);
        });
    }

    public void verify(String phone, String code) {
        if (isEmpty(code, "请输入验证码")) {
            return;
        }
        post(ApiUrls.isCheckPhoneUrl(), params("phone", phone, "code", code, "type", "untying"),
                data -> getView().resetToStep(4));
    }
}
