/*
 * Shows a small focusable popup panel next to the float ball with three entries: account center,
 * subscription and account switching. One instance is kept statically and rebuilt when the
 * activity changes. show places the panel from the ball position saved in preferences, and each
 * entry click closes the panel before opening its target.
 */
package com.garvefen.sdk.view.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.garvefen.sdk.bean.HomePager;
import com.garvefen.sdk.dialog.AccountDialog;
import com.garvefen.sdk.dialog.AlertDialog;
import com.garvefen.sdk.dialog.SubscriptionDialog;
import com.garvefen.sdk.util.PreferenceHelper;

/**
 * 悬浮球面板：账号中心、关注公众号、切换账号
 */
public class HomeWindow extends FloatWindowBase implements View.OnClickListener {
    /**
     * Tied to one activity; show replaces it when called with another.
     */
    private static HomeWindow instance;
    private final PopupWindow popupWindow;
    private final View accountView, subscriptionView, switchView;

    private HomeWindow(Activity activity) {
        super(activity);
        View contentView = View.inflate(activity, getLayoutId("garvefen_window_home"), null);
        accountView = contentView.findViewById(getId("ylhd_home_account"));
        accountView.setOnClickListener(this);
        subscriptionView = contentView.findViewById(getId("ylhd_home_subscription"));
        subscriptionView.setOnClickListener(this);
        switchView = contentView.findViewById(getId("ylhd_home_switch"));
        switchView.setOnClickListener(this);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Together with focusable and a background drawable, this lets outside touches dismiss the
        // panel.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // 面板关闭后悬浮球重新开始自动隐藏计时
        popupWindow.setOnDismissListener(FloatMenuWindow::onUserTouch);
    }

    /**
     * 显示在悬浮球旁边：球在左边时面板在其右侧，球在右边时面板在其左侧
     */
    public static void show(Activity activity) {
        if (instance == null || instance.activity != activity) {
            instance = new HomeWindow(activity);
        }
        // Repeated taps while the panel is open do nothing and do not reposition it.
        if (instance.popupWindow.isShowing()) {
            return;
        }
        HomePager homePager = PreferenceHelper.getInstance().getHomePager();
        int gravity = Gravity.TOP | Gravity.END;
        // Without a saved position the panel sits at the top-right corner, at offset 0,0.
        int x = 0, y = 0;
        if (homePager != null) {
            y = homePager.getY();
            if (homePager.isIs_left()) {
                gravity = Gravity.TOP | Gravity.START;
                // Offset by the ball size, so the panel starts just right of the ball.
                x = homePager.getMenu_size();
            } else {
                // With END gravity, x counts from the right edge, e.g. width 1080 and ball x 1000
                // give 80.
                x = instance.screenWidth - homePager.getX();
            }
        }
        instance.popupWindow.showAtLocation(activity.getWindow().getDecorView(), gravity, x, y);
    }

    public static boolean isShowing() {
        return instance != null && instance.popupWindow.isShowing();
    }

    public static void dismiss() {
        if (isShowing()) {
            instance.popupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Closed first, so the panel's dismiss listener runs before the next dialog opens.
        dismiss();
        if (v == accountView) {
            AccountDialog.showDialog();
        } else if (v == subscriptionView) {
            SubscriptionDialog.open();
        } else if (v == switchView) {
            AlertDialog.getInstance().showLogoutPrompt(false).show();
        }
    }
}
