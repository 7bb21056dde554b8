/*
 * Handles the SMS code steps for changing and recovering a password. requestSmsCode sends a code
 * of the given type, and checkCode verifies the typed code and moves the view to step 4.
 * resetPassword and forgetPassword both go through savePassword, which on success saves the
 * account with its new password and moves the view to step 15. resetPassword sends the code still
 * held in the view together with the token its caller passes in.
 */
package com.garvefen.sdk.view.presenter;

import com.garvefen.sdk.api.ApiUrls;
import com.garvefen.sdk.util.PreferenceHelper;
import com.garvefen.sdk.view.contract.SmsCodeView;

import java.util.Map;

/**
 * 修改密码与找回密码
 */
public class UpdatePasswordPresenter<V extends SmsCodeView> extends BasePresenter<V> {

    public void requestSmsCode(String phone, String type) {
        if (isEmpty(phone, "请输入手机号")) {
            return;
        }
        post(ApiUrls.getCodeUrl(), params("phone", phone, "type", type), data -> getView().onCodeSent());
    }

    public void checkCode(String phone) {
        String code = getView().getCode();
        if (isEmpty(code, "请输入验证码")) {
            return;
        }
        // The type is fixed to resetPassword here, whatever type was passed to requestSmsCode.
        post(ApiUrls.isCheckPhoneUrl(), params("phone", phone, "code", code, "type", "resetPassword"),
                data -> getView().onStepDone(4));
    }

    public void resetPassword(String account, String phone, String token) {
        String password = getView().getPassword();
        if (isEmpty(password, "请输入新密码")) {
            return;
        }
        // Only the new password is checked here; account, phone, token and the code read again
        // from the view are sent as they are.
        savePassword(ApiUrls.updatePasswordUrl(), account, password,
                params("account", account, "phone", phone, "code", getView().getCode(), "password", password, "token", token));
    }

    public void forgetPassword(String account, String phone) {
        String code = getView().getCode();
        String password = getView().getPassword();
        // The checks stop at the first empty field, so later fields are not checked and nothing is
        // posted.
        if (isEmpty(account, "请输入账号") || isEmpty(phone, "请输入手机号")
                || isEmpty(code, "请输入验证码") || isEmpty(password, "请输入新密码")) {
            return;
        }
        savePassword(ApiUrls.forgetPasswordUrl(), account, password,
                params("account", account, "phone", phone, "code", code, "password", password));
    }

    /**
     * 服务端改好后更新本机保存的密码
     */
    private void savePassword(String url, String account, String password, Map<String, String> params) {
        // The saved password is replaced inside the response handler, so it changes only after the
        // server has answered.
        post(url, params, data -> {
            PreferenceHelper.getInstance().saveAccount(account, password);
            getView().onStepDone(15);
        });
    }
}
