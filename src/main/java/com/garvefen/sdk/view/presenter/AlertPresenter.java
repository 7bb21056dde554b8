/*
 * Handles the alert dialog's buttons. Confirm dismisses the dialog, then logs out, finishes the
 * game activity or opens app settings depending on the view's mode. Exit, cancel and retry each
 * have their own entry point.
 */
package com.garvefen.sdk.view.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.garvefen.sdk.SDKHelper;
import com.garvefen.sdk.SDKManager;
import com.garvefen.sdk.dialog.AlertDialog;
import com.garvefen.sdk.util.Logger;
import com.garvefen.sdk.view.contract.DialogView;

/**
 * 提示框按钮的处理，按getMode返回的模式区分
 */
public class AlertPresenter<V extends DialogView> extends BasePresenter<V> {
    private static final String TAG = "AlertPresenter";

    public void show(String title, String content) {
        // Requires attachView first; the view supplies both text views.
        getView().getTitleView().setText(title);
        getView().getMessageView().setText(content);
    }

    public void onConfirm() {
        Activity activity = SDKManager.getInstance().getActivity();
        getView().onDismiss();
        switch (getView().getMode()) {
            case AlertDialog.MODE_LOGOUT:
                SDKHelper.quickLogout();
                break;
            case AlertDialog.MODE_EXIT_GAME:
                activity.finish();
                break;
            case AlertDialog.MODE_STORAGE_PERMISSION:
            case AlertDialog.MODE_INFO_PERMISSION:
                // 打开本应用的系统设置页
                activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null)));
                break;
            // Other modes only dismiss the dialog.
            default:
                break;
        }
    }

    public void onExitLogin() {
        getView().onDismiss();
        // Logs out regardless of the mode.
        SDKHelper.quickLogout();
    }

    /**
     * 不授予权限时SDK照常运行
     */
    public void onPermissionCancel() {
        Logger.info(TAG, "permission refused, continue without it");
    }

    public void onRetry() {
        SDKManager manager = SDKManager.getInstance();
        // Re-runs init with the activity and callback that SDKManager already holds.
        manager.init(manager.getActivity(), manager.getCallback());
    }
}
