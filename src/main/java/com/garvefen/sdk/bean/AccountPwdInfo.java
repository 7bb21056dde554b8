/*
 * Holds one locally saved account and password pair as a mutable bean with plain getters and
 * setters.
 */
package com.garvefen.sdk.bean;

/**
 * 本机保存的账号与密码
 */
public class AccountPwdInfo {
    private String account;
    private String pwd;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
