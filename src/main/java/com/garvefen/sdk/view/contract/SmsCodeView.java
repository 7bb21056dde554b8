package com.garvefen.sdk.view.contract;

/**
 * Same four code methods as PhoneView, without bindPhoneInfo.
 */
public interface SmsCodeView extends BaseView {

    String getPhoneNumber();

    String getCode();

    void sendCode();

    void setCountdown(int seconds);
}
