/*
 * Chooses which real-name verification dialog to show for the saved user. It shows nothing when no
 * user is stored, the plain RealNameDialog when the user's real-name config list is null or empty,
 * and otherwise the reward dialog with that list and its description.
 */
package com.garvefen.sdk.util;

import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.dialog.RealNameDialog;
import com.garvefen.sdk.dialog.RewardRealNameDialog;

import java.util.List;

public class RealNameUtil {
    public static void showRealNameIfNeeded() {
        PreferenceHelper helper = PreferenceHelper.getInstance();
        UserInfo userInfo = helper.getUserInfo();
        if (userInfo == null) {
            return;
        }

        List<UserInfo.RealNameConfigBean> beans = userInfo.getReal_name_config();
        if (beans == null || beans.isEmpty()) {
            RealNameDialog.showInstance();

        } else {
            RewardRealNameDialog.showReward(userInfo.getReal_name_config_desc(), beans);
        }

    }
}
