/*
 * Phone view contract: the typed number and code, sending a code, phone info, and a countdown in
 * seconds.
 */
package com.garvefen.sdk.view.contract;

import com.garvefen.sdk.bean.PhoneInfo;

public interface PhoneView extends BaseView {

    String getPhoneNumber();

    void bindPhoneInfo(PhoneInfo phoneInfo);

    String getCode();

    void sendCode();

    void setCountdown(int seconds);
}
