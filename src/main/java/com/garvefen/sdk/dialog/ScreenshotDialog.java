/*
 * Shows the new account and password, and saves an image of the dialog's root layout as soon as it
 * appears, reporting success or failure with an icon and a message. Callers go through
 * showScreenshot, which keeps one static instance per current activity and fills and shows it only
 * when it is not already on screen. The show listener starts the save, so the texts set by
 * showWithAccount are already in the layout when it is captured. The enter-game button and
 * dismissIfShowing close it.
 */
package com.garvefen.sdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvefen.sdk.SDKManager;
import com.garvefen.sdk.bean.SDKInitInfo;
import com.garvefen.sdk.callback.ResultCallback;
import com.garvefen.sdk.util.PreferenceHelper;
import com.garvefen.sdk.util.ScreenshotUtil;
import com.garvefen.sdk.view.contract.BaseView;
import com.garvefen.sdk.view.presenter.BasePresenter;

/**
 * 账号信息截图对话框
 */
public class ScreenshotDialog extends BaseDialog<BaseView, BasePresenter<BaseView>> {

    /**
     * 根布局
     */
    private View rootLayout;
    /**
     * 状态图片
     */
    private ImageView stateIcon;
    /**
     * 提示信息
     */
    private TextView messageView;
    /**
     * 账号，密码
     */
    private TextView accountView, passwordView;
    /**
     * 进入游戏，官网账号
     */
    private Button enterGameButton;
    private TextView officialAccountView;
    /**
     * 账号截图对话框
     */
    private static ScreenshotDialog instance;


    /**
     * Private, so instances come only from showScreenshot.
     */
    private ScreenshotDialog(Activity activity) {
        super(activity);
        //设置官网账号
        SDKInitInfo initInfo = PreferenceHelper.getInstance().getInitInfo();
        // Without init info, the official account text keeps whatever the layout provides.
        if (initInfo != null) {
            officialAccountView.setText(initInfo.getOfficial_account_name());
        }
        //对话框显示时，保存截图，弹出提示
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Returns early if the dialog is no longer showing by the time the show callback
                // runs.
                if (!isShowing()) {
                    return;
                }
                //保存截图
                ScreenshotUtil.saveScreenshot(ScreenshotDialog.this.activity, rootLayout, new ResultCallback() {
                    @Override
                    public void onSuccess() {
                        stateIcon.setImageResource(getDrawableId("garvefen_succeed"));
                        messageView.setText("图片保存成功！");
                    }

                    @Override
                    public void onError(String errorMessage) {
                        stateIcon.setImageResource(getDrawableId("garvefen_error"));
                        messageView.setText("抱歉！图片保存失败！");
                    }
                });
            }
        });
    }


    public static void dismissIfShowing() {
        Activity activity = SDKManager.getInstance().getActivity();
        // Skipped when there is no live activity, even if an instance exists.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (instance != null && instance.isShowing()) {
            instance.dismiss();
        }

    }


    @Override
    protected BasePresenter<BaseView> createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    public int getLayoutResId() {
        return getLayoutId("garvefen_dialog_screenshot");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == enterGameButton.getId()) {
            // Goes through the static helper, which dismisses the shared instance.
            dismissIfShowing();
        }
    }

    private void showWithAccount(String account, String password) {
        accountView.setText(account);
        passwordView.setText(password);
        // Showing fires the listener set in the constructor, which saves the screenshot with these
        // values already in place.
        show();
    }

    public static void showScreenshot(String account, String password) {
        Activity activity = SDKManager.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        //获取对话框实例
        if (instance == null || instance.activity != activity) {
            instance = new ScreenshotDialog(activity);
        }

        // A second call while the dialog is up leaves the first account and password on screen.
        if (!instance.isShowing()) {
            instance.showWithAccount(account, password);
        }
    }


    @Override
    public void bindViews(View view) {
        rootLayout = view.findViewById(getId("ylhd_screenshot_root_layout"));
        stateIcon = view.findViewById(getId("iv_ylhd_screenshot_state"));
        messageView = view.findViewById(getId("tv_ylhd_screenshot_msg"));
        accountView = view.findViewById(getId("tv_ylhd_account"));
        passwordView = view.findViewById(getId("tv_ylhd_pwd"));
        enterGameButton = view.findViewById(getId("btn_ylhd_enter_game"));
        enterGameButton.setOnClickListener(this);
        officialAccountView = view.findViewById(getId("tv_ylhd_official_account_name"));//官网账号
    }
}
