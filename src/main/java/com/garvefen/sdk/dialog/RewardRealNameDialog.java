/*
 * Shows the real-name dialog with a reward title and grid, using its own layout and its own static
 * instance2, kept apart from RealNameDialog's instance so each is shown and dismissed on its own.
 * showReward reuses or rebuilds instance2 for the current activity and calls renderRewards, which
 * fills the title, grid and hint before showing. bindViews and onClick extend the parent's, adding
 * a second skip view that also logs out.
 */
package com.garvefen.sdk.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.config.GameInfo;
import com.garvefen.sdk.SDKManager;
import com.garvefen.sdk.ui.account.RewardGridAdapter;

import java.util.List;

public class RewardRealNameDialog extends RealNameDialog {

    /**
     * Rebuilt in showReward whenever the current activity is not the one it was built with.
     */
    private static RewardRealNameDialog instance2;
    private View skipButton2;
    private TextView rewardTitle;
    private GridView rewardGrid;
    private RewardRealNameDialog(Activity activity) {
        super(activity);
    }

    public static void dismissInstance() {
        Activity activity = SDKManager.getInstance().getActivity();
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        if (instance2 != null && instance2.isShowing()) {
            instance2.onDismiss();
        }
    }


    /**
     * Unlike display in the parent, this leaves the skip button's text as the layout sets it.
     */
    private void renderRewards(String title, List<UserInfo.RealNameConfigBean> items) {
        rewardTitle.setText(title);
        // Fewer than four items sets one column per item, e.g. 2 items give 2 columns. Four or
        // more use the layout's four columns.
        rewardGrid.setNumColumns(Math.min(items.size(), 4));
        rewardGrid.setAdapter(new RewardGridAdapter(getActivity(), items));
        String info = GameInfo.realNameHint;
        if (!TextUtils.isEmpty(info)) {
            StringBuilder builder = new StringBuilder();
            // The leading tab indents the hint's first line.
            builder.append("\t").append(info);
            informationHint.setText(builder);
        }
        show();
    }

    /**
     * 显示带有奖励的实名认证弹窗
     */
    public static void showReward(String title, List<UserInfo.RealNameConfigBean> items) {
        Activity activity = SDKManager.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (instance2 == null || instance2.activity != activity) {
            instance2 = new RewardRealNameDialog(activity);
        }
        // A call while the dialog is showing is ignored, so a new title and items are not applied.
        if (instance2.isShowing()) {
            return;
        }
        instance2.renderRewards(title, items);
    }



    @Override
    public int getLayoutResId() {
        return getLayoutId("garvefen_dialog_account_authentication2");
    }

    @Override
    public void onClick(View v) {
        // The parent handles its own buttons first; both the parent's skip button and this second
        // one lead to logout.
        super.onClick(v);
        if (v.getId() == skipButton2.getId()) { //点击退出登录
            logout();
        }
    }

    @Override
    public void bindViews(View v) {
        // The parent's bindViews must run first, since renderRewards uses informationHint, which
        // that call sets.
        super.bindViews(v);
        skipButton2 = v.findViewById(getId("tv_ylhd_skip2"));
        skipButton2.setOnClickListener(this);
        rewardTitle = v.findViewById(getId("ylhd_authentication_reward_tv"));
        rewardGrid = v.findViewById(getId("ylhd_authentication_reward_gv"));
    }
}
