/*
 * Takes the logged-in user through a password reset in three views inside one dialog: SMS code
 * entry, new password entry, and a success screen. openDialog reads the stored user and bound
 * phone, shows the code view, and creates the resend countdown. The presenter sends and checks the
 * code and resets the password, reporting back through onCodeSent and onStepDone, which switches
 * the visible view. The presenter reads the typed code and password through getCode and
 * getPassword. The close icon and the final confirm button both dismiss the dialog.
 */
package com.garvefen.sdk.dialog;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.helper.ClearIconWatcher;
import com.garvefen.sdk.helper.CodeCountDown;
import com.garvefen.sdk.util.PreferenceHelper;
import com.garvefen.sdk.util.SmsTextUtil;
import com.garvefen.sdk.util.ToastUtil;
import com.garvefen.sdk.view.contract.SmsCodeView;
import com.garvefen.sdk.view.presenter.UpdatePasswordPresenter;

//修改密码
public class UpdatePasswordDialog extends BaseDialog<SmsCodeView, UpdatePasswordPresenter<SmsCodeView>> implements SmsCodeView, CompoundButton.OnCheckedChangeListener {
    /**
     * 当前账号
     */
    private UserInfo userInfo;
    /**
     * 修改密码等返回，关闭按钮
     */
    private ImageView closeIcon;
    /**
     * 步骤布局，输入验证码，修改密码，修改完成布局
     */
    private View codeStepView, successView, updatePwdView;
    /**
     * 手机号码，获取验证码
     */
    private TextView phoneView, getCodeButton;

    /**
     * 手机号，输入验证码
     */
    private String phone;
    private EditText codeInput;
    /**
     * 下一步按钮，确认，密码下一步
     */
    private Button nextButton, confirmButton, pwdNextButton;
    /**
     * 密码输入框，显示隐藏
     */
    private EditText passwordInput;
    private CheckBox showPwdCheck;
    /**
     * 验证码倒计时
     */
    private CodeCountDown countdown;
    /**
     * 步骤切换
     */
    private int step;


    public UpdatePasswordDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutResId() {
        return getLayoutId("garvefen_dialog_update_pwd");
    }

    @Override
    protected UpdatePasswordPresenter<SmsCodeView> createPresenter() {
        return new UpdatePasswordPresenter<>();
    }


    @Override
    public void bindViews(View view) {
        //关闭，返回
        closeIcon = view.findViewById(getId("iv_ylhd_close"));
        closeIcon.setOnClickListener(this);
        //输入验证码布局
        codeStepView = view.findViewById(getId("rl_ylhd_get_code"));
        //成功布局
        successView = view.findViewById(getId("rl_ylhd_success"));
        //修改密码布局
        updatePwdView = view.findViewById(getId("ll_ylhd_update_pwd"));
        //手机号码文本
        phoneView = view.findViewById(getId("tv_ylhd_phone"));
        //获取验证码
        getCodeButton = view.findViewById(getId("btn_ylhd_get_code"));
        getCodeButton.setOnClickListener(this);
        //获取验证码输入文本
        codeInput = view.findViewById(getId("et_ylhd_code"));
        View iv_code_close = view.findViewById(getId("iv_ylhd_close_code"));
        codeInput.addTextChangedListener(new ClearIconWatcher(codeInput, iv_code_close));
        //下一步
        nextButton = view.findViewById(getId("btn_ylhd_code_next"));
        nextButton.setOnClickListener(this);
        //密码，重置密码
        passwordInput = view.findViewById(getId("et_ylhd_pwd"));
        View iv_pwd_close = view.findViewById(getId("iv_ylhd_pwd_close"));
        passwordInput.addTextChangedListener(new ClearIconWatcher(passwordInput, iv_pwd_close));
        //显示隐藏、下一步
        showPwdCheck = view.findViewById(getId("ylhd_pwd_show_hide"));
        showPwdCheck.setOnCheckedChangeListener(this);
        pwdNextButton = view.findViewById(getId("btn_ylhd_pwd_next"));
        pwdNextButton.setOnClickListener(this);
        //确定
        confirmButton = view.findViewById(getId("btn_ylhd_affirm"));
        confirmButton.setOnClickListener(this);
    }

    //加载输入验证码手机/获取验证码布局
    public void openDialog() {
        // Expects a stored user; the phone that is shown and used for the code is that user's
        // bound phone.
        userInfo = PreferenceHelper.getInstance().getUserInfo();
        phone = userInfo.getBind_phone();
        //修改密码需要验证手机
        step = 5;
        showStep(4);//显示布局
        //设置显示手机号关联文本
        phoneView.setText(SmsTextUtil.buildMaskedPhoneMessage(phone));
        //倒计时
        countdown = new CodeCountDown(getCodeButton);
        //显示
        show();
    }


    @Override  //修改密码等布局显示
    public void onStepDone(int state) {
        // State 4 means the code was accepted, so the password view follows; 15 shows the success
        // view, and any other state leaves the views as they are.
        if (state == 4) {
            showStep(5);
        } else if (state == 15) {
            showStep(state);
        }
    }

    @Override  //获取密码
    public String getPassword() {
        return passwordInput.getText().toString().trim();
    }

    @Override  //密码显示隐藏
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == showPwdCheck.getId()) {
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
        // Close and the success screen's confirm button both just dismiss, without reporting any
        // result.
        if (view.getId() == closeIcon.getId() || view.getId() == confirmButton.getId()) {
            dismiss();
        }
        //步骤切换
        else if (view.getId() == nextButton.getId()) {
            if (step == 5) {
                presenter.checkCode(phone);
            }
        }
        //获取验证码
        else if (view.getId() == getCodeButton.getId()) {
            // A new code is requested only when the countdown exists and reports that it has
            // finished; otherwise a wait message is shown.
            if (countdown == null || !countdown.isFinished()) {
                ToastUtil.show(activity, "亲，正在处理，请稍后！");
            } else {
                if (step == 5) {
                    // The purpose string tells the presenter which kind of SMS code to request.
                    presenter.requestSmsCode(phone, "resetPassword");
                }
            }
        }
        //修改密码
        else if (view.getId() == pwdNextButton.getId()) {
            // Sends the account and token of the user read in openDialog; the presenter takes the
            // new password from getPassword.
            presenter.resetPassword(userInfo.getAccount(), phone, userInfo.getToken());
        }
    }


    @Override  //发送获取验证码
    public void onCodeSent() {
        // Creates a countdown if none exists yet; openDialog normally creates it first.
        if (countdown == null) {
            countdown = new CodeCountDown(getCodeButton);
        }
        countdown.start();
    }

    @Override  //获取输入的验证码
    public String getCode() {
        return codeInput.getText().toString().trim();
    }

    //步骤显示切换
    private void showStep(int step) {
        // After each known step exactly one of the three layouts is visible; an unknown step
        // changes nothing.
        if (step == 4) {
            //验证进入
            codeStepView.setVisibility(View.VISIBLE);
            successView.setVisibility(View.GONE);
            updatePwdView.setVisibility(View.GONE);
        } else if (step == 15) {
            //修改成功
            codeStepView.setVisibility(View.GONE);
            successView.setVisibility(View.VISIBLE);
            updatePwdView.setVisibility(View.GONE);

        } else if (step == 5) {
            //密码修改
            codeStepView.setVisibility(View.GONE);
            successView.setVisibility(View.GONE);
            updatePwdView.setVisibility(View.VISIBLE);
            // The password view always opens with the password shown as plain text;
            // onCheckedChanged is called directly because setChecked does not notify the listener
            // when the box is already unchecked.
            showPwdCheck.setChecked(false);
            onCheckedChanged(showPwdCheck, false);
        }
    }

}
