/*
 * Shows the account center dialog, reusing one static instance for as long as SDKManager reports
 * the same current activity. showDialog builds or reuses that instance and calls refreshView,
 * which reads the stored user info, styles the phone-binding and real-name buttons from it, and
 * only then shows the dialog. A click opens the matching follow-up flow (phone binding, password
 * change or real-name check) and then hides this dialog. refreshView and onClick rely on the views
 * looked up in bindViews.
 */
package com.garvefen.sdk.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garvefen.sdk.SDKManager;
import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.util.PreferenceHelper;
import com.garvefen.sdk.util.RealNameUtil;
import com.garvefen.sdk.view.contract.BaseView;
import com.garvefen.sdk.view.presenter.BasePresenter;

/**
 * 账号中心
 */
public class AccountDialog extends BaseDialog<BaseView, BasePresenter<BaseView>> {

    private View bindDot, authDot;
    private TextView bindButton, updatePwdButton, authButton;
    /**
     * One dialog is kept and reused while the current activity stays the same; a new current
     * activity gets a new one.
     */
    private static AccountDialog instance = null;
    private UserInfo userInfo;

    public AccountDialog(Activity activity) {
        super(activity);
    }

    public static void hideDialog() {
        Activity activity = SDKManager.getInstance().getActivity();
        if (activity != null && !activity.isFinishing()) {
            if (instance != null && instance.isShowing()) {
                instance.dismiss();
            }
        }
    }

    /**
     * Does nothing when there is no current activity or it is finishing; a dialog that is already
     * visible is left as it is rather than refreshed.
     */
    public static  void showDialog(){
        Activity activity = SDKManager.getInstance().getActivity();
        if (activity != null && !activity.isFinishing()) {
            // Comparing activities keeps the dialog from being shown on the window of an activity
            // that is no longer current.
            if (instance == null || instance.activity != activity) {
                instance = new AccountDialog(activity);
            }
            if (!instance.isShowing()) {
                instance.refreshView();
            }
        }
    }

    private void  refreshView(){
        userInfo = PreferenceHelper.getInstance().getUserInfo();
        // With no stored user the method returns before show(), so the dialog stays hidden.
        if(userInfo == null) {
            return;
        }
        // A binded_phone of 0 shows the dot and the bind label; any other value hides the dot and
        // shows the change-phone label and style.
        if(userInfo.getBinded_phone() == 0){
            bindDot.setVisibility(View.VISIBLE);
            bindButton.setText("立即绑定");
            bindButton.setBackgroundResource(getDrawableId("garvefen_account_btn_selector"));
            bindButton.setTextColor(Color.parseColor("#ffffff"));
        }else {
            bindDot.setVisibility(View.GONE);
            bindButton.setBackgroundResource(getDrawableId("garvefen_update_phone_button_bg"));
            bindButton.setTextColor(Color.parseColor("#ffae00"));
            bindButton.setText("更换手机");
        }

        // The auth button gets its click listener only in this empty-identity branch; once
        // identity is filled the button is disabled, so its clicks stop reaching onClick.
        if(TextUtils.isEmpty(userInfo.getIdentity())){
            authDot.setVisibility(View.VISIBLE);
            authButton.setOnClickListener(this);
            authButton.setEnabled(true);
            authButton.setBackgroundResource(getDrawableId("garvefen_account_btn_selector"));
        }else {
            authButton.setBackgroundResource(getDrawableId("garvefen_authentication_enabled"));
            authDot.setVisibility(View.GONE);
            authButton.setEnabled(false);
        }
       show();
    }

    @Override
    protected BasePresenter<BaseView> createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    public int getLayoutResId() {
        return getLayoutId("garvefen_dialog_account_message");
    }

    @Override
    public void bindViews(View view) {
        view.findViewById(getId("tv_ylhd_close")).setOnClickListener(this);
        bindButton = view.findViewById(getId("btn_ylhd_binding"));
        bindButton.setOnClickListener(this);
        updatePwdButton = view.findViewById(getId("btn_ylhd_update_pwd"));
        updatePwdButton.setOnClickListener(this);
        authButton = view.findViewById(getId("btn_ylhd_authentication"));
        bindDot = view.findViewById(getId("ylhd_binding_dot"));
        authDot = view.findViewById(getId("ylhd_authentication_dot"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == bindButton.getId()) {
           BindPhoneDialog.showDialog(false);
        } else if (v.getId() == updatePwdButton.getId()) {
            // User info is read again instead of using the field, so a binding made after
            // refreshView is seen; without a bound phone, the password change is routed to phone
            // binding first.
            userInfo = PreferenceHelper.getInstance().getUserInfo();
            if (userInfo.getBinded_phone() == 0) {
                BindPhoneDialog.showDialog(false);
            } else {
                new UpdatePasswordDialog(activity).openDialog();
            }
        } else if (v.getId() == authButton.getId()) {
            RealNameUtil.showRealNameIfNeeded();
        }
        // Runs after every branch, including a tap on the close view, which matches no id above,
        // so any click closes this dialog.
        hideDialog();
    }
}
