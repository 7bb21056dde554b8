/*
 * Drives a forgot-password dialog: the player enters an account and its bound phone, requests an
 * SMS code, then submits a new password through UpdatePasswordPresenter. A CodeCountDown throttles
 * the get-code button and starts only when onCodeSent reports that the code went out. On the
 * step-15 callback the countdown is reset, the dialog closes and an attached LoginDialog is told
 * to refresh its inputs.
 */
package com.garvefen.sdk.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garvefen.sdk.helper.CodeCountDown;
import com.garvefen.sdk.util.ToastUtil;
import com.garvefen.sdk.view.contract.SmsCodeView;
import com.garvefen.sdk.view.presenter.UpdatePasswordPresenter;

/**
 * 找回密码：账号、绑定的手机、验证码、新密码
 */
public class AccountListDialog extends BaseDialog<SmsCodeView, UpdatePasswordPresenter<SmsCodeView>> implements SmsCodeView {
    private View closeButton, submitButton;
    private EditText accountInput, phoneInput, codeInput, passwordInput;
    private TextView getCodeButton;
    /**
     * Bound to getCodeButton; while it runs, further code requests are refused with a toast.
     */
    private CodeCountDown countDown;
    /**
     * Optional; set through setParentDialog and only used on step 15.
     */
    private LoginDialog parentDialog;

    /**
     * @param type 1-从登录框打开
     */
    public AccountListDialog(Activity activity, String account, int type) {
        super(activity);
        // accountInput and getCodeButton are read right after super(activity), so bindViews must
        // have assigned them by then.
        accountInput.setText(account);
        countDown = new CodeCountDown(getCodeButton);
    }

    public void setParentDialog(LoginDialog parentDialog) {
        this.parentDialog = parentDialog;
    }

    @Override
    protected UpdatePasswordPresenter<SmsCodeView> createPresenter() {
        return new UpdatePasswordPresenter<>();
    }

    @Override
    public int getLayoutResId() {
        return getLayoutId("garvefen_dialog_find_pwd");
    }

    @Override
    public void bindViews(View view) {
        closeButton = view.findViewById(getId("iv_ylhd_close"));
        closeButton.setOnClickListener(this);
        accountInput = view.findViewById(getId("et_ylhd_account"));
        phoneInput = view.findViewById(getId("et_ylhd_phone"));
        codeInput = view.findViewById(getId("et_ylhd_code"));
        getCodeButton = view.findViewById(getId("btn_ylhd_get_code"));
        getCodeButton.setOnClickListener(this);
        passwordInput = view.findViewById(getId("et_ylhd_pwd"));
        submitButton = view.findViewById(getId("btn_ylhd_submit"));
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read once up front because both the code request and the submit send the same phone.
        String phone = phoneInput.getText().toString().trim();
        if (v.getId() == closeButton.getId()) {
            dismiss();
        } else if (v.getId() == getCodeButton.getId()) {
            if (countDown.isFinished()) {
                presenter.requestSmsCode(phone, "forgetPassword");
            } else {
                ToastUtil.show(activity, "亲，正在处理，请稍后！");
            }
        } else if (v.getId() == submitButton.getId()) {
            // Only account and phone are passed; the code and new password reach the presenter
            // through getCode and getPassword.
            presenter.forgetPassword(accountInput.getText().toString().trim(), phone);
        }
    }

    @Override  //获取输入的验证码
    public String getCode() {
        return codeInput.getText().toString().trim();
    }

    @Override  //获取新密码
    public String getPassword() {
        return passwordInput.getText().toString().trim();
    }

    @Override
    public void onCodeSent() {
        // Started on server confirmation rather than on click, so a failed request leaves the
        // button usable.
        countDown.start();
    }

    /**
     * 15：密码已重置，关闭并让登录框显示新密码
     */
    @Override
    public void onStepDone(int step) {
        if (step == 15) {
            // Cancels the timer and restores the button text before the dialog closes.
            countDown.setFinished(true);
            dismiss();
            if (parentDialog != null) {
                parentDialog.refreshInputs();
            }
        }
    }
}
