package com.garvefen.sdk.view.contract;

/**
 * Contract for the login dialog: the typed account, password, phone and code, the agreement box,
 * and refilling the inputs or starting the code countdown.
 */
public interface ProfileView extends BaseView {
    void refreshInputs();

    String getCode();

    void onCodeSent();

    String getAccount();

    String getPhone();

    boolean isAgreementChecked();

    String getPassword();
}
