/*
 * Shows an account registration dialog whose inputs the presenter fills in: bindViews wires the
 * fields and clicks, then asks the presenter for an account, which arrives through updateUserInfo
 * together with a token. When register is clicked, the presenter reads the account, password,
 * agreement state and token back through the UserView getters. The register button stays disabled
 * while a request is pending; onError or onRegistered enables it again. On success the dialog
 * closes and passes the typed account and password to the screenshot dialog, while the other links
 * open the agreement page or switch to a login dialog.
 */
package com.garvefen.sdk.dialog;

import android.app.Activity;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvefen.sdk.android.activity.WebViewActivity;
import com.garvefen.sdk.bean.SDKInitInfo;
import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.helper.ClearIconWatcher;
import com.garvefen.sdk.util.PreferenceHelper;
import com.garvefen.sdk.util.ResourceIdUtil;
import com.garvefen.sdk.view.contract.UserView;
import com.garvefen.sdk.view.presenter.RegisterPresenter;

import java.util.Map;

/**
 * 账号注册对话框
 */
public class AccountRegisterDialog extends BaseDialog<UserView, RegisterPresenter<UserView>> implements UserView, CompoundButton.OnCheckedChangeListener {

    /**
     * 账号、密码
     */
    private EditText accountInput, passwordInput;
    /**
     * 密码显示、同意协议、注册、隐私、账号登陆、手机登陆
     */
    private CheckBox showPwdCheck, agreementCheck;
    private View registerButton;
    private TextView privacyLink, accountLoginLink, phoneLoginLink;
    /**
     * Registration token from the last updateUserInfo call. It is null until the presenter
     * supplies one, and getRegisterToken returns it as it is.
     */
    private String token;

    public AccountRegisterDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutResId() {
        return ResourceIdUtil.getRegisterLayoutId(activity);
    }


    @Override
    protected RegisterPresenter<UserView> createPresenter() {
        return new RegisterPresenter<>();
    }


    @Override
    public void bindViews(View view) {
        //账号
        accountInput = view.findViewById(getId("et_ylhd_account"));
        ImageView iv_account_close = view.findViewById(getId("iv_ylhd_account_close"));
        accountInput.addTextChangedListener(new ClearIconWatcher(accountInput, iv_account_close));
        //密码
        passwordInput = view.findViewById(getId("et_ylhd_pwd"));
        ImageView iv_pwd_close = view.findViewById(getId("iv_ylhd_pwd_close"));
        passwordInput.addTextChangedListener(new ClearIconWatcher(passwordInput, iv_pwd_close));
        showPwdCheck = view.findViewById(getId("ylhd_pwd_show_hide"));
        showPwdCheck.setOnCheckedChangeListener(this);
        //同意协议
        agreementCheck = view.findViewById(getId("iv_ylhd_manual"));
        //注册
        registerButton = view.findViewById(getId("btn_ylhd_register"));
        registerButton.setOnClickListener(this);
        //隐私
        privacyLink = view.findViewById(getId("ylhd_register_privacy_view"));
        privacyLink.setOnClickListener(this);
        //账号登陆
        accountLoginLink = view.findViewById(getId("tv_ylhd_account_login"));
        accountLoginLink.setOnClickListener(this);
        phoneLoginLink = view.findViewById(getId("tv_ylhd_phone_login"));
        phoneLoginLink.setOnClickListener(this);
        // Requested only after every view is bound, because the answer comes back through
        // updateUserInfo, which writes into the inputs and check boxes.
        presenter.requestAccount();
    }

    @Override
    public String getAccount() {
        // Trimmed, so an input of only spaces gives an empty string.
        return accountInput.getText().toString().trim();
    }

    @Override
    public boolean isAgreementChecked() {
        return agreementCheck.isChecked();
    }

    @Override
    public String getPassword() {
        return passwordInput.getText().toString().trim();
    }

    @Override //密码显示隐藏
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == showPwdCheck.getId()) {
            // Checked masks the password with dots; unchecked shows it as plain text.
            if (isChecked) {
                //隐藏密码
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                //显示密码
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == registerButton.getId()) {
            // Disabled before the call so repeated taps cannot send a second request; onError and
            // onRegistered are the places that enable it again.
            registerButton.setEnabled(false);
            presenter.register();
        }
        //查看隐私协议/用户注册协议，打开H5页面查看
        else if (view.getId() == privacyLink.getId()) {
            // Nothing opens when the init info or its page map is missing; the url can still be
            // null if the map has no agreement key.
            SDKInitInfo initInfo = PreferenceHelper.getInstance().getInitInfo();
            if (initInfo != null) {
                //协议
                Map<String, String> h5Page = initInfo.getH5_page();
                if (h5Page != null) {
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("title", "用户注册服务协议");
                    intent.putExtra("url", h5Page.get("agreement"));
                    activity.startActivity(intent);
                }
            }
        }
        //已有账号，跳转账号登陆
        else if (view.getId() == accountLoginLink.getId()) {
            // The numbers 2 and 3 select which login view to show, and this dialog is closed right
            // after the switch.
            LoginDialog.showLoginDialog(2);
            dismiss();
        }
        //已有账号，跳转手机验证码登陆
        else if (view.getId() == phoneLoginLink.getId()) {
            LoginDialog.showLoginDialog(3);
            dismiss();
        }
    }


    @Override
    public void onError(String msg) {
        // Enabled again before the base error handling so the user can retry.
        registerButton.setEnabled(true);
        super.onError(msg);
    }


    @Override
    public String getRegisterToken() {
        return token;
    }

    @Override
    public void onRegistered() {
        registerButton.setEnabled(true);
        dismiss();
        //显示账号截图对话框
        ScreenshotDialog.showScreenshot(getAccount(), getPassword());
    }

    @Override  //更新注册数据
    public void updateUserInfo(UserInfo user) {
        // Stored so that getRegisterToken can hand it back to the presenter on register.
        token = user.getToken();
        accountInput.setText(user.getAccount());
        passwordInput.setText(user.getPassword());
        // The agreement is unchecked on every refresh, so the user has to tick it again before
        // registering.
        agreementCheck.setChecked(false);
        showPwdCheck.setChecked(false);
        // Called directly because setChecked(false) notifies the listener only when the state
        // actually changes; this forces the generated password into plain text even when the box
        // was already unchecked.
        onCheckedChanged(showPwdCheck, false);
    }

}
