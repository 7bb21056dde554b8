package com.garvefen.sdk.view.contract;

/**
 * Contract for the bind-phone dialog: the typed phone and code, and the step changes.
 */
public interface BindPhoneView extends BaseView {
    String getPhone();

    String getCode();

    void onCodeSent();

    void resetToStep(int targetStep);
}
