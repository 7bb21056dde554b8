package com.garvefen.sdk.view.contract;

/**
 * Contract for the password dialogs: the typed code and new password, the code countdown, and the
 * step that passed (4: code checked, 15: password changed).
 */
public interface SmsCodeView extends BaseView {

    String getCode();

    String getPassword();

    void onCodeSent();

    void onStepDone(int step);
}
