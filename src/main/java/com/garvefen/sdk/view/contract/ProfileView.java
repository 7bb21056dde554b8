package com.garvefen.sdk.view.contract;

/**
 * Contract for the profile screen: identity getters plus logout and refresh actions.
 */
public interface ProfileView extends BaseView {
    void logout();

    String getNickname();

    void refresh();

    String getUserId();

    String getEmail();

    boolean isVerified();

    String getAvatarUrl();
}
