package com.mobile.auth.gatewayauth.model;

import com.google.gson.Gson;

/**
 * Stand-in for the carrier sign-in answer: code, message and, for 600000, the login token.
 */
public class TokenRet {
    private String code;
    private String msg;
    private String token;

    public static TokenRet fromJson(String json) {
        try {
            return new Gson().fromJson(json, TokenRet.class);
        } catch (Exception e) {
            return null;
        }
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }
}
