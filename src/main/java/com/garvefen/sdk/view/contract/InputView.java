package com.garvefen.sdk.view.contract;

public interface InputView extends BaseView {
    void clearInput();

    String getInputText();

    String getHint();
    /**
     * fieldIndex picks which input field shows errorMessage.
     */
    void setFieldError(int fieldIndex, String errorMessage);

}
