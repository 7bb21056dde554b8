/*
 * Builder setters store nav text, a privacy link and orientation in the object create returns.
 */
package com.mobile.auth.gatewayauth;

/**
 * Stand-in for the carrier sign-in page settings; the stand-in shows no page, it only keeps them.
 */
public class AuthUIConfig {
    private String navText;
    private String privacyName;
    private String privacyUrl;
    private int screenOrientation;

    public static class Builder {
        private final AuthUIConfig config = new AuthUIConfig();

        public Builder setNavText(String text) {
            config.navText = text;
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            config.privacyName = name;
            config.privacyUrl = url;
            return this;
        }

        public Builder setScreenOrientation(int orientation) {
            config.screenOrientation = orientation;
            return this;
        }

        public AuthUIConfig create() {
            return config;
        }
    }
}
