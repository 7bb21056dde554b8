package com.garvefen.sdk.view.contract;

/**
 * Contract for the real-name dialog: the typed name and ID card number, and the server's answer.
 */
public interface InputView extends BaseView {
    void onAuthSuccess();

    String getIdentityCard();

    String getRealName();
    /**
     * code is the server's answer code, and some codes count as done.
     */
    void onAuthFailed(int code, String errorMessage);

}
