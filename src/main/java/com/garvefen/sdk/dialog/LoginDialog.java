/*
 * Shows a login dialog with an account-and-password tab (mode 2) and a phone tab (mode 3), reused
 * through one static instance that is rebuilt whenever the SDK's current activity changes.
 * showLoginDialog picks or builds the instance, showWithMode resolves the mode and resets the
 * checkboxes, and applyState fills the inputs from saved preferences and init info before the
 * dialog appears. Clicks go through onClick to the presenter, which reads the inputs through the
 * ProfileView getters and answers through onCodeSent, onError and refreshInputs. loginMode is the
 * shared state: switchTab writes it, and performLogin and refreshInputs read it. The login button
 * is disabled on submit and turned back on by onError or onDismiss.
 */
package com.garvefen.sdk.dialog;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvefen.sdk.SDKManager;
import com.garvefen.sdk.android.activity.WebViewActivity;
import com.garvefen.sdk.bean.SDKInitInfo;
import com.garvefen.sdk.helper.ClearIconWatcher;
import com.garvefen.sdk.helper.CodeCountDown;
import com.garvefen.sdk.callback.SmsCallback;
import com.garvefen.sdk.config.GameInfo;
import com.garvefen.sdk.phoneauth.PhoneAuth;
import com.garvefen.sdk.util.PreferenceHelper;
import com.garvefen.sdk.util.ResourceIdUtil;
import com.garvefen.sdk.util.ToastUtil;
import com.garvefen.sdk.view.contract.ProfileView;
import com.garvefen.sdk.view.popup.AccountDropdown;
import com.garvefen.sdk.view.presenter.LoginPresenter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Login dialog with an account tab and a phone tab. It keeps one shared instance, created anew
 * when the current activity changes.
 */
public class LoginDialog extends BaseDialog<ProfileView, LoginPresenter<ProfileView>> implements ProfileView, CompoundButton.OnCheckedChangeListener {


    private TextView accountTab;
    private View accountIndicator;

    private TextView phoneTab;
    private View phoneIndicator;
    private View wechatButton;
    private View otherLoginLayout;
    private View accountLayout;
    private View phoneLayout;
    public EditText accountInput;
    private EditText passwordInput;
    private CheckBox passwordToggle;
    private View findPwdButton;
    private View registerButton;
    private View loginButton;



    private TextView getCodeButton;

    private CheckBox agreementCheck;
    private EditText codeInput;


    /**
     * Holds 2 for the account tab or 3 for the phone tab; switchTab changes no views for any other
     * value, and performLogin then calls no presenter method.
     */
    private int loginMode;

    /**
     * Replaced in showLoginDialog whenever the current activity is not the one this dialog was
     * built with.
     */
    private static LoginDialog instance;
    private EditText phoneInput;
    private CodeCountDown countDownTimer;

    private TextView privacyText;
    private ImageView accountPullIcon;

    private LoginDialog(Activity activity) {
        super(activity);


    }


    /**
     * The button is disabled before the presenter call so repeated taps cannot submit twice;
     * onError or onDismiss enables it again.
     */
    private void performLogin() {
        loginButton.setEnabled(false);
        if (loginMode == 2) {
            presenter.accountLogin();
        } else if (loginMode == 3) {
            presenter.phoneLogin();
        }
    }


    /**
     * Tries the PhoneAuth one-tap flow first and passes a non-empty token to
     * presenter.oneKeyLogin. An empty token does nothing, not even a tab switch. The phone tab is
     * opened only when PhoneAuth is not initialized or reports an error.
     */
    private void sendSmsCode() {
        if (PhoneAuth.isInitialized()) {
            PhoneAuth.fetchLoginToken(this.activity, new SmsCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    if (!TextUtils.isEmpty(s)) {
                        presenter.oneKeyLogin(s);
                    }
                }

                @Override
                public void onError(String result) {
                    switchTab(3);
                }
            });
        } else {
            switchTab(3);
        }
    }

    /**
     * Only the indicators and content layouts change here; the tab labels keep their look.
     */
    private void switchTab(int mode) {
        this.loginMode = mode;
        if (loginMode == 2) {
            accountIndicator.setVisibility(View.VISIBLE);
            phoneIndicator.setVisibility(View.INVISIBLE);
            accountLayout.setVisibility(View.VISIBLE);
            phoneLayout.setVisibility(View.GONE);
        } else if (loginMode == 3) {
            accountIndicator.setVisibility(View.INVISIBLE);
            phoneIndicator.setVisibility(View.VISIBLE);
            accountLayout.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Called on every show and again from refreshInputs, so each step here must be safe to repeat.
     */
    private void applyState(int loginMode) {
        this.loginMode = loginMode;
        if (this.loginMode == 2) {
            switchTab(2);
        } else if (this.loginMode == 3) {
            switchTab(3);
        }
        // With several saved accounts, the one filled in is whichever key the HashMap iterator
        // yields first, and that order is not the order of saving.
        HashMap<String, String> map = PreferenceHelper.getInstance().getAccountPasswords();
        if (!map.isEmpty()) {
            accountPullIcon.setVisibility(View.VISIBLE);
            Iterator<String> iterator = map.keySet().iterator();
            if (iterator.hasNext()) {
                String key = iterator.next();
                accountInput.setText(key);
                passwordInput.setText(map.get(key));
            }
        } else {
            // The dropdown icon is hidden when nothing is saved, so AccountDropdown cannot be
            // opened over an empty list.
            accountPullIcon.setVisibility(View.INVISIBLE);
        }
        String phone = PreferenceHelper.getInstance().getPhone();
        if (!TextUtils.isEmpty(phone)) {
            phoneInput.setText(phone);
        }
        // The code field is cleared on every apply, so a code typed earlier never carries into a
        // new show or refresh.
        codeInput.setText("");


        SDKInitInfo initInfo = PreferenceHelper.getInstance().getInitInfo();

        //微信登录入口
        otherLoginLayout.setVisibility(View.GONE);
        // The WeChat entry is shown only when init info has a non-empty app id. Auto login can
        // start here, so it can also fire again on refreshInputs.
        String wxAppId = initInfo.getWx_appid();
        if (!TextUtils.isEmpty(wxAppId)) {
            otherLoginLayout.setVisibility(View.VISIBLE);
            if (GameInfo.shouldAutoWechatLogin(activity)) {
                presenter.wechatLogin();
            }
        }

        // This runs after the mode-based tab choice, so it overrides a requested mode 2 and also
        // starts the one-tap flow right away.
        if (initInfo.getOnly_phone_register() == 1) {
            registerButton.setVisibility(View.GONE);
            switchTab(3);
            sendSmsCode();
        }
    }

    private void showWithMode(int mode) {
        // The countdown is built on the first show and kept, so a running one still gates the code
        // button after the dialog is shown again. onTick shows whole seconds, e.g. 59999 ms gives
        // "59S倒计时".
        if (countDownTimer == null) {
            countDownTimer = new CodeCountDown(getCodeButton) {
                @Override
                public void onTick(long millisUntilFinished) {
                    super.onTick(millisUntilFinished);
                    String text = (millisUntilFinished / 1000) + "S倒计时";
                    getCodeButton.setText(text);
                }
            };
        }

        // Mode 1 means use the saved login type from preferences; any type but the phone tab opens
        // the account tab.
        if (mode == 1) {
            mode = PreferenceHelper.getInstance().getLoginType() == 3 ? 3 : 2;
        }

        // Checked means masked password (see onCheckedChanged). The agreement box starts unchecked
        // on every show, and isAgreementChecked reports it.
        passwordToggle.setChecked(true);
        agreementCheck.setChecked(false);
        // applyState runs before show so the dialog appears already filled.
        applyState(mode);
        show();


    }


    /**
     * 显示登录弹窗
     */
    public static void showLoginDialog(int mode) {
        // With no current activity, or one that is finishing, nothing is shown.
        Activity activity = SDKManager.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (instance == null || instance.activity != activity) {
            instance = new LoginDialog(activity);
        }
        // A call while the dialog is showing is ignored, including its mode, so the tabs are not
        // switched under the user.
        if (instance.isShowing()) {
            return;
        }
        instance.showWithMode(mode);
    }


    @Override
    public int getLayoutResId() {
        return ResourceIdUtil.getLoginLayoutId(activity);
    }

    /**
     * 创建负责登录操作的Presenter对象
     */
    @Override
    protected LoginPresenter<ProfileView> createPresenter() {
        return new LoginPresenter<>();
    }


    /**
     * 返回复选框是否勾选
     */
    @Override
    public boolean isAgreementChecked() {
        return agreementCheck.isChecked();
    }

    /**
     * 返回输入的密码
     */
    @Override
    public String getPassword() {
        return passwordInput.getText().toString().trim();
    }


    /**
     * 切换密码明文/密文显示
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the password toggle registers this listener in bindViews, but the id is still
        // checked before any change is made.
        if (buttonView.getId() == passwordToggle.getId()) {
            if (isChecked) {
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        }
    }


    /**
     * 绑定控件对象和资源ID
     */
    @Override
    public void bindViews(View v) {
        // Views are found by resource name through getId, and every other method relies on the
        // fields set here. Each input is paired with its clear icon through ClearIconWatcher. The
        // agreement checkbox gets no listener; its state is only read through isAgreementChecked.
        otherLoginLayout = v.findViewById(getId("login_other_login_layout"));
        wechatButton = v.findViewById(getId("login_wechat"));
        wechatButton.setOnClickListener(this);
        accountTab = v.findViewById(getId("tv_ylhd_account"));    //密码账号登录
        accountTab.setOnClickListener(this);
        accountIndicator = v.findViewById(getId("view_ylhd_account_pitch"));

        phoneTab = v.findViewById(getId("tv_ylhd_phone"));  //短信登录
        phoneTab.setOnClickListener(this);
        phoneIndicator = v.findViewById(getId("view_ylhd_phone_pitch"));

        accountLayout = v.findViewById(getId("rl_ylhd_account"));

        phoneLayout = v.findViewById(getId("rl_ylhd_phone"));

        findPwdButton = v.findViewById(getId("rl_ylhd_find_pwd"));
        findPwdButton.setOnClickListener(this);
        registerButton = v.findViewById(getId("btn_ylhd_register"));
        registerButton.setOnClickListener(this);
        loginButton = v.findViewById(getId("btn_ylhd_login"));
        loginButton.setOnClickListener(this);

        passwordToggle = v.findViewById(getId("ylhd_pwd_show_hide")); //密码是否显示
        passwordToggle.setOnCheckedChangeListener(this);
        accountInput = v.findViewById(getId("et_ylhd_account"));
        View closeAccountBtn = v.findViewById(getId("iv_ylhd_account_close"));
        accountInput.addTextChangedListener(new ClearIconWatcher(accountInput, closeAccountBtn));

        passwordInput = v.findViewById(getId("et_ylhd_pwd"));
        View closePwdBtn = v.findViewById(getId("iv_ylhd_pwd_close"));
        passwordInput.addTextChangedListener(new ClearIconWatcher(passwordInput, closePwdBtn));

        phoneInput = v.findViewById(getId("et_ylhd_phone"));
        View closePhoneBtn = v.findViewById(getId("tv_ylhd_phone_close"));
        phoneInput.addTextChangedListener(new ClearIconWatcher(phoneInput, closePhoneBtn));

        codeInput = v.findViewById(getId("et_ylhd_code"));
        View closeCodeBtn = v.findViewById(getId("iv_ylhd_code_close"));
        codeInput.addTextChangedListener(new ClearIconWatcher(codeInput, closeCodeBtn));
        agreementCheck = v.findViewById(getId("iv_ylhd_manual"));
        getCodeButton = v.findViewById(getId("btn_ylhd_get_code"));
        getCodeButton.setOnClickListener(this);
        accountPullIcon = v.findViewById(getId("iv_ylhd_account_pull"));
        accountPullIcon.setOnClickListener(this);
        privacyText = v.findViewById(getId("ylhd_login_privacy_view"));
        privacyText.setOnClickListener(this);


    }

    @Override
    public String getPhone() {
        return phoneInput.getText().toString().trim();
    }

    @Override
    public void onCodeSent() {
        // The countdown is created on the first showWithMode, so a callback that arrives earlier
        // starts nothing.
        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }


    /**
     * 返回输入的账号
     */
    @Override
    public String getAccount() {
        return accountInput.getText().toString().trim();
    }

    /**
     * 返回输入的验证码
     */
    @Override
    public String getCode() {
        return codeInput.getText().toString().trim();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == accountTab.getId()) {
            switchTab(2);
        } else if (v.getId() == phoneTab.getId()) {
            // The phone tab does not switch right away. sendSmsCode switches only when the one-tap
            // flow is unavailable or fails; a successful token goes straight to login.
            sendSmsCode();
        } else if (v.getId() == registerButton.getId()) { //注册按钮
            // The register dialog is shown before this one is dismissed, and onDismiss re-enables
            // the login button.
            new AccountRegisterDialog(activity).show();
            dismiss();
        } else if (v.getId() == loginButton.getId()) {//登录
            performLogin();
        } else if (v.getId() == findPwdButton.getId()) {//找回密码
            // The current account text is handed over and this dialog is set as the parent of the
            // new one.
            AccountListDialog accountListDialog = new AccountListDialog(activity, getAccount(), 1);
            accountListDialog.setParentDialog(this);
            accountListDialog.show();
        } else if (v.getId() == getCodeButton.getId()) {//点击获取验证码
            // A code is requested only when the countdown exists and reports finished; otherwise a
            // toast warns against repeated taps.
            if (countDownTimer != null && countDownTimer.isFinished()) {
                presenter.sendCode();
            } else {
                ToastUtil.show(activity, "亲！不能重复点击获取验证码！");
            }
        } else if (v.getId() == accountPullIcon.getId()) {
            AccountDropdown.show(accountLayout);
        } else if (v.getId() == privacyText.getId()) {
            // The agreement page opens only when init info and its h5_page map are both present;
            // the URL is the map's "agreement" entry.
            SDKInitInfo initInfo = PreferenceHelper.getInstance().getInitInfo();
            if (initInfo != null) {
                Map<String, String> map = initInfo.getH5_page();
                if (map != null) {
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("title", "用户注册服务协议");
                    intent.putExtra("url", map.get("agreement"));
                    activity.startActivity(intent);
                }
            }

        } else if (v.getId() == wechatButton.getId()) { //微信登录
            presenter.wechatLogin();
        }
    }


    @Override
    public void onDismiss() {
        // Re-enabling here means a dialog closed during a pending login shows a usable button next
        // time.
        loginButton.setEnabled(true);
        super.onDismiss();
    }

    @Override
    public void onError(String msg) {
        loginButton.setEnabled(true);
        super.onError(msg);
    }

    @Override
    public void refreshInputs() {
        // Reapplies the current tab: it reloads saved accounts and phone, clears the code, and can
        // start WeChat auto login or the one-tap flow again.
        applyState(loginMode);
    }


}
