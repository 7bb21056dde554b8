package com.mobile.auth.gatewayauth;

/**
 * Stand-in for the carrier one-key sign-in listener: answers arrive as JSON text.
 */
public interface TokenResultListener {
    void onTokenSuccess(String json);

    void onTokenFailed(String json);
}
