/*
 * Drives phone binding and unbinding in one dialog for the current top activity. showDialog picks
 * the flow from the saved user info. With no bound phone it starts at phone entry; otherwise it
 * goes straight to the code page for the bound number. The step field records the flow (3 for
 * binding, 4 for unbinding) and decides what onClick sends to BindPhonePresenter, while switchStep
 * only changes which of three layouts is visible. The presenter calls back through onCodeSent and
 * resetToStep, and a CodeCountDown on the get-code button controls when a code can be requested
 * again.
 */
package com.garvefen.sdk.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvefen.sdk.SDKManager;
import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.view.presenter.BindPhonePresenter;
import com.garvefen.sdk.helper.ClearIconWatcher;
import com.garvefen.sdk.helper.CodeCountDown;
import com.garvefen.sdk.util.PreferenceHelper;
import com.garvefen.sdk.util.SmsTextUtil;
import com.garvefen.sdk.util.ToastUtil;
import com.garvefen.sdk.view.contract.BindPhoneView;

public class BindPhoneDialog extends
        BaseDialog<BindPhoneView, BindPhonePresenter<BindPhoneView>>
        implements BindPhoneView {
    private static BindPhoneDialog instance;
    /**
     * 3 means the binding flow and 4 the unbinding flow. switchStep never changes it, so it stays
     * 3 while the binding flow shows the code page.
     */
    private int step;

    // 第一步
    private View bindPhoneLayout, successLayout;
    private EditText phoneInput;
    private ImageView closeButton;
    private Button nextButton, affirmButton;
    private TextView waiveButton;
    // 第二步
    private View getCodeLayout;
    private TextView phoneText, getCodeButton;
    private EditText codeInput;
    private Button codeNextButton;
    private LinearLayout backButton;
    // 验证码倒计时
    private CodeCountDown countDown;
    /**
     * Already-bound number used for unbinding; resetToStep clears it when switching to binding.
     */
    private String bindPhone;

    public BindPhoneDialog(Activity context) {
        super(context);
    }

    public static void dismissInstance() {
        Activity topActivity = SDKManager.getInstance().getActivity();
        if (null == topActivity || topActivity.isDestroyed()) {
            return;
        }
        if (instance != null && instance.isShowing()) {
            instance.dismiss();
        }
    }

    private void showByBindStatus(boolean initiative) {
        UserInfo userInfo = PreferenceHelper.getInstance().getUserInfo();
        // Without saved user info the dialog is not shown.
        if (userInfo==null)return;

        // The binding flow clears the phone field and shows waive, hiding close when initiative is
        // true. The unbinding flow clears the code field and shows the bound number masked.
        if (userInfo.getBinded_phone() == 0){   //只执行绑定流程
            phoneInput.setText("");
            step = 3;
            switchStep(3);
            waiveButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(initiative ? View.GONE : View.VISIBLE);
        } else {   //只执行解绑流程
            codeInput.setText("");
            step = 4;
            switchStep(4);
            bindPhone = userInfo.getBind_phone();     //获取已绑定的手机号
            phoneText.setText(SmsTextUtil.buildMaskedPhoneMessage(bindPhone));
            waiveButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
        }
        // A new countdown is made each time the dialog is shown; resetToStep relies on it being
        // non-null.
        countDown = new CodeCountDown(getCodeButton);
        show();
    }

    public static void showDialog(boolean initiative) {
        Activity topActivity = SDKManager.getInstance().getActivity();
        if (null == topActivity || topActivity.isFinishing()) {
            return;
        }

        // Rebuilt when the top activity has changed. A dialog that is already showing is left
        // alone, so repeated calls do not reset its step.
        if (instance == null || instance.activity != topActivity){
            instance = new BindPhoneDialog(topActivity);
        }

        if (!instance.isShowing()){
            instance.showByBindStatus(initiative);
        }
    }

    @Override
    public int getLayoutResId() {
        return getLayoutId("garvefen_dialog_bing_phone");
    }

    @Override
    protected BindPhonePresenter<BindPhoneView> createPresenter() {
        return new BindPhonePresenter<>();
    }

    @Override
    public String getPhone() {
        return phoneInput.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == closeButton.getId() || v.getId() == affirmButton.getId()) {
            dismissInstance();
        } else if (v.getId() == nextButton.getId()) {
            presenter.submit(getPhone(),"binding");
        } else if (v.getId() == codeNextButton.getId()) {
            // The same button binds with the typed phone, the code and the saved token in the
            // binding flow, or verifies the code for the bound number in the unbinding flow.
            if (step == 3){
                presenter.bind(getPhone(), getCode(),PreferenceHelper.getInstance().getToken());
            }else if (step == 4) {
                presenter.verify(bindPhone, getCode());
            }
        } else if (v.getId() == backButton.getId()) {
            // Only the visible layout changes; step keeps its value.
            switchStep(3);
        } else if (v.getId() == getCodeButton.getId()) {
            // A new code is requested only after the countdown finishes, using the typed number
            // when binding and the bound number when unbinding; otherwise a please-wait toast is
            // shown.
            if (countDown != null && countDown.isFinished()) {
                if (step == 3){
                    presenter.submit(getPhone(),"binding");
                }else if (step == 4){
                    presenter.submit(bindPhone,"untying");
                }
            } else {
                ToastUtil.show(activity, "亲，正在处理，请稍后！");
            }
        } else if (v.getId() == waiveButton.getId()) {
            switchStep(3);
        }
    }

    // 3：输入手机号，4：获取验证码，15：绑定成功
    private void switchStep(int step) {
        // Any value other than 3, 4 or 15 leaves visibility unchanged.
        if (step == 4) {
            bindPhoneLayout.setVisibility(View.GONE);
            getCodeLayout.setVisibility(View.VISIBLE);
            successLayout.setVisibility(View.GONE);
            return;
        }

        if (step == 3) {
            bindPhoneLayout.setVisibility(View.VISIBLE);
            getCodeLayout.setVisibility(View.GONE);
            successLayout.setVisibility(View.GONE);
            return;
        }

        if (step == 15){
            bindPhoneLayout.setVisibility(View.GONE);
            getCodeLayout.setVisibility(View.GONE);
            successLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCodeSent() {
        switchStep(4);
        // In the binding flow the prompt shows the typed number; in the unbinding flow
        // showByBindStatus already set the masked one.
        if (step == 3){
            phoneText.setText(SmsTextUtil.buildVerifyCodeMessage(getPhone()));
        }
        // Starts the resend countdown, creating it first if none exists.
        if (countDown == null){
            countDown = new CodeCountDown(getCodeButton);
        }
        countDown.start();
    }

    @Override
    public void bindViews(View view) {
        closeButton = view.findViewById(getId("iv_ylhd_close"));
        closeButton.setOnClickListener(this);
        backButton = view.findViewById(getId("ll_ylhd_back"));
        backButton.setOnClickListener(this);
        // 输入手机号
        bindPhoneLayout = view.findViewById(getId("ylhd_bing_phone_layout"));
        phoneInput = view.findViewById(getId("et_ylhd_phone"));
        ImageView phoneClose = view.findViewById(getId("iv_ylhd_phone_close"));
        phoneInput.addTextChangedListener(new ClearIconWatcher(phoneInput, phoneClose));
        nextButton = view.findViewById(getId("btn_ylhd_next"));
        nextButton.setOnClickListener(this);
        // 获取验证码
        getCodeLayout = view.findViewById(getId("ylhd_get_code_layout"));
        phoneText = view.findViewById(getId("tv_ylhd_phone"));
        getCodeButton = view.findViewById(getId("btn_ylhd_get_code"));
        getCodeButton.setOnClickListener(this);
        codeInput = view.findViewById(getId("et_ylhd_code"));
        ImageView codeClose = view.findViewById(getId("iv_ylhd_code_close"));
        codeInput.addTextChangedListener(new ClearIconWatcher(codeInput, codeClose));
        codeNextButton = view.findViewById(getId("btn_ylhd_code_next"));
        codeNextButton.setOnClickListener(this);
        // 放弃绑定
        waiveButton = view.findViewById(getId("tv_ylhd_phone_waive"));
        waiveButton.setOnClickListener(this);
        // 绑定成功
        successLayout = view.findViewById(getId("ylhd_success_layout"));
        affirmButton = view.findViewById(getId("btn_ylhd_affirm"));
        affirmButton.setOnClickListener(this);
    }

    @Override
    public String getCode() {
        return codeInput.getText().toString().trim();
    }

    @Override
    public void resetToStep(int targetStep) {
        // Marking the countdown finished lets the get-code button accept the next click at once.
        countDown.setFinished(true);
        // A target of 4 turns the dialog into the binding flow: step becomes 3, the bound number
        // and code are cleared, and phone entry is shown with waive. Other targets, such as 15 for
        // success, only change the layout.
        if (targetStep == 4){
            this.step = 3;
            bindPhone = "";
            codeInput.setText("");
            switchStep(3);
            waiveButton.setVisibility(View.VISIBLE);
        }else{
            switchStep(targetStep);
        }
    }
}
