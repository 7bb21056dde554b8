/*
 * Shows one reusable alert dialog for the current top activity, with one of several prompts:
 * logout, exit game, storage or phone-info permission, offline, init failure and anti-addiction.
 * Each show method sets the button row, the mode and the exitLogin flag and fills in the button
 * texts. It then hands the title and message to AlertPresenter, which reaches the text views
 * through getTitleView and getMessageView. onClick routes each button press by mode and exitLogin,
 * and DialogView exposes both values to the presenter. Callers get the dialog from getInstance,
 * call one show method and can chain on the dialog it returns.
 */
package com.garvefen.sdk.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.garvefen.sdk.SDKManager;
import com.garvefen.sdk.view.presenter.AlertPresenter;
import com.garvefen.sdk.view.contract.DialogView;

/**
 * 弹出提示框
 */
public class AlertDialog extends BaseDialog<DialogView, AlertPresenter<DialogView>> implements DialogView {
    /**
     * Shared instance, tied to the activity it was built with; getInstance replaces it when a
     * different live activity is on top.
     */
    private static AlertDialog instance;
    public static final int MODE_EXIT_GAME = 1;
    public static final int MODE_STORAGE_PERMISSION = 2;
    public static final int MODE_ANTI_ADDICTION = 4;
    public static final int MODE_OFFLINE = 5;
    public static final int MODE_INFO_PERMISSION = 6;
    public static final int MODE_RETRY = 7;
    /**
     * MODE_LOGOUT is 0, the default int value, so a dialog whose show methods were never called
     * reports logout mode.
     */
    public static final int MODE_LOGOUT = 0;

    private TextView titleView, contentView;
    private TextView cancelButton, confirmButton, singleButton;
    private View doubleButtonLayout, singleButtonLayout;

    private int mode;
    /**
     * When true, the cancel and single buttons call presenter.onExitLogin instead of dismissing;
     * only showOfflinePrompt and showAntiAddictionPrompt with true set it.
     */
    private boolean exitLogin;

    private AlertDialog(Activity context) {
        super(context);
    }

    /**
     * Creates the dialog when none exists for the top activity and that activity is live.
     * Otherwise it returns the existing one, or null if none could be built.
     */
    public static AlertDialog getInstance() {
        Activity topActivity = SDKManager.getInstance().getActivity();
        // If the top activity is null or finishing, the previous instance is kept, even when it
        // was built for a different activity.
        if (null != topActivity && !topActivity.isFinishing() && (instance == null || instance.activity != topActivity)){
            instance = new AlertDialog(topActivity);
        }
        return instance;
    }

    public static void dismissInstance(){
        Activity topActivity = SDKManager.getInstance().getActivity();
        // With no top activity or a destroyed one nothing is touched; otherwise the dialog is
        // dismissed only if it is currently showing.
        if (null==topActivity || topActivity.isDestroyed()){
            return;
        }

        if (instance != null && instance.isShowing()){
            instance.dismiss();
        }
    }

    /**
     * A number of 1 shows the single-button row with start-aligned text; any other value shows the
     * two-button row with centered text.
     */
    private void setButtonLayout(int number){
        if (number == 1) {
            singleButtonLayout.setVisibility(View.VISIBLE);
            doubleButtonLayout.setVisibility(View.GONE);
            contentView.setGravity(Gravity.START);
        }else{
            doubleButtonLayout.setVisibility(View.VISIBLE);
            singleButtonLayout.setVisibility(View.GONE);
            contentView.setGravity(Gravity.CENTER);
        }
        // 恢复默认的取消按钮点击处理
        cancelButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutResId() {
        return getLayoutId("garvefen_dialog_alert");
    }

    @Override
    protected AlertPresenter<DialogView> createPresenter() {
        return new AlertPresenter<>();
    }

    ///////////////////////////////////////////////////////////////////////////
    // 退出登录提示
    ///////////////////////////////////////////////////////////////////////////
    public AlertDialog showLogoutPrompt(final boolean reportStatus){
        setButtonLayout(2);
        mode = MODE_LOGOUT;
        exitLogin = false;
        cancelButton.setText("取消");
        confirmButton.setText("确定退出");
        presenter.show("退出账号","您确定要退出当前账号吗？");
        // Set after setButtonLayout so the reset does not undo it. Cancel bypasses onClick: it
        // just dismisses and, when reportStatus is true, reports the cancellation to the account
        // manager.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.this.dismiss();
                if(reportStatus){
                    SDKManager.getInstance().getAccountManager().reportCancel("取消");
                }
            }
        });
        return this;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 退出游戏提示
    ///////////////////////////////////////////////////////////////////////////
    public AlertDialog showExitGamePrompt(){
        setButtonLayout(2);
        mode = MODE_EXIT_GAME;
        exitLogin = false;
        cancelButton.setText("取消");
        confirmButton.setText("确定退出");
        presenter.show("退出游戏","您确定要退出当前游戏吗？");
        return this;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 权限提示框
    ///////////////////////////////////////////////////////////////////////////
    private AlertDialog showPermissionPrompt(String content){
        setButtonLayout(2);
        exitLogin = false;
        cancelButton.setText("取消");
        confirmButton.setText("确定");
        presenter.show("权限提示",content);
        return this;
    }

    /**
     * 显示存储权限提示
     * @return 当前对象
     */
    public AlertDialog showStoragePermissionPrompt(){
        mode = MODE_STORAGE_PERMISSION;
        return showPermissionPrompt("我们需要手机存储权限，来上传图片，是否去设置？");
    }

    /**
     * 显示获取手机信息提示
     *
     * @return 当前对象
     */
    public AlertDialog showInfoPermissionPrompt() {
        mode = MODE_INFO_PERMISSION;
        return showPermissionPrompt("我们需要手机信息和存储权限，来实现更好的体验，是否去设置？");
    }

    ///////////////////////////////////////////////////////////////////////////
    // 离线失败提示
    ///////////////////////////////////////////////////////////////////////////
    public AlertDialog showOfflinePrompt(String content){
        setButtonLayout(1);
        exitLogin = true;
        mode = MODE_OFFLINE;
        singleButton.setText("退出登录");
        presenter.show("下线提示",content);
        return this;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 初始化错误提示
    ///////////////////////////////////////////////////////////////////////////
    public AlertDialog showInitError(String content){
        setButtonLayout(1);
        exitLogin = false;
        mode = MODE_RETRY;
        singleButton.setText("重试");
        // Messages that start with "Failed to" or "Unable to" are replaced by a generic
        // network-failure text. content must not be null, since startsWith is called on it.
        if (content.startsWith("Failed to") || content.startsWith("Unable to")) {
            content = "网络连接失败，请重试~~";
        }
        // Overrides the start alignment that setButtonLayout(1) just applied, so this
        // single-button prompt stays centered.
        contentView.setGravity(Gravity.CENTER);
        presenter.show("初始化失败", content);
        return this;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 防沉迷提示框
    ///////////////////////////////////////////////////////////////////////////
    public AlertDialog showAntiAddictionPrompt(boolean exitLogin,String content){
        setButtonLayout(1);
        // The parameter shadows the field; its value decides both the single button's label and
        // whether that button logs out or just closes.
        this.exitLogin = exitLogin;
        mode = MODE_ANTI_ADDICTION;
        if (exitLogin) {
            singleButton.setText("退出登录");
        }else{
            singleButton.setText("确定");
        }
        presenter.show("防沉迷提示",content);
        return this;
    }

    @Override
    public void bindViews(View view) {
        // Runs from the BaseDialog constructor right after inflation, so these views exist before
        // any show method is called.
        titleView = view.findViewById(getId("ylhd_alert_title"));
        contentView = view.findViewById(getId("ylhd_alert_content"));

        cancelButton = view.findViewById(getId("ylhd_alert_cancel"));
        confirmButton = view.findViewById(getId("ylhd_alert_confirm"));

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        singleButton = view.findViewById(getId("ylhd_alert_single"));
        singleButton.setOnClickListener(this);
        doubleButtonLayout = view.findViewById(getId("ylhd_alert_double_btn_layout"));
        singleButtonLayout = view.findViewById(getId("ylhd_alert_single_btn_layout"));
    }

    @Override
    public TextView getTitleView() {
        return titleView;
    }

    @Override
    public TextView getMessageView() {
        return contentView;
    }

    @Override
    public void onClick(View v) {
        // Cancel with exitLogin leaves the dialog up and lets the presenter handle it. Otherwise
        // the info-permission prompt also notifies the presenter before dismissing; the other
        // prompts just dismiss.
        if (v.getId() == cancelButton.getId()) {
            if (exitLogin) {
                presenter.onExitLogin();
            } else {
                if (mode == MODE_INFO_PERMISSION){
                    presenter.onPermissionCancel();
                }

                dismiss();
            }
            return;
        }

        if (v.getId() == confirmButton.getId()) {
            // Confirm never dismisses here; the presenter decides what happens and can read the
            // current prompt through getMode.
            presenter.onConfirm();
            return;
        }
        if (v.getId() == singleButton.getId()) {
            // Single button with exitLogin goes to onExitLogin without dismissing. Otherwise the
            // retry prompt calls onRetry first, and every other single-button prompt just closes.
            if (exitLogin) {
                presenter.onExitLogin();
            } else {
                if (mode == MODE_RETRY){
                    presenter.onRetry();
                }

                dismiss();
            }
        }
    }

    @Override
    public int getMode() {
        return mode;
    }

    @Override
    public boolean isExitLogin() {
        return exitLogin;
    }
}
