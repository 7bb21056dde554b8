package com.garvefen.sdk.view.contract;

import com.garvefen.sdk.bean.UserInfo;

/**
 * Contract for the user panel; reload and updateUserInfo are the ways to refresh it.
 */
public interface UserView extends BaseView {

    String getAvatarUrl();
    String getPhone();
    boolean isLoggedIn();
    String getUsername();

    void reload();

    void updateUserInfo(UserInfo userInfo);
}
