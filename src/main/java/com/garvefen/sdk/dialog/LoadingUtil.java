/*
 * Keeps one non-cancelable progress dialog in a static field, so hideDialog can close whatever
 * showDialog opened on the SDK's current activity.
 */
package com.garvefen.sdk.dialog;

import android.app.Activity;
import android.app.ProgressDialog;

import com.garvefen.sdk.SDKManager;

/**
 * 加载中提示框
 */
public class LoadingUtil {
    private static ProgressDialog dialog;

    public static void showDialog() {
        Activity activity = SDKManager.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A dialog is bound to its owner activity, so it is rebuilt when the current activity
        // changes and reused otherwise.
        if (dialog == null || dialog.getOwnerActivity() != activity) {
            dialog = new ProgressDialog(activity);
            dialog.setOwnerActivity(activity);
            dialog.setMessage("加载中...");
            dialog.setCancelable(false);
        }
        dialog.show();
    }

    public static void hideDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
