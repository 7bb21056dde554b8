package com.garvefen.sdk.view.contract;

import com.garvefen.sdk.bean.UserInfo;

/**
 * Contract for the register dialog: the typed account and password, the agreement box, the
 * suggested account's register token, and what follows registering.
 */
public interface UserView extends BaseView {

    String getPassword();
    String getRegisterToken();
    boolean isAgreementChecked();
    String getAccount();

    void onRegistered();

    void updateUserInfo(UserInfo userInfo);
}
