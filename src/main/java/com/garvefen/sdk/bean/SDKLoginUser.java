/*
 * Mutable user record handed to the game through onLoginSuccess: uid, token, login time as a long,
 * identity, real name and age. Each field starts as null or zero and is filled through setters, so
 * any field left unset reaches the game as null or 0.
 */
package com.garvefen.sdk.bean;

/**
 * 登录成功后回调给游戏的用户信息
 */
public class SDKLoginUser {
    private String uid;
    private String token;
    private long login_time;
    private String identity;
    private String real_name;
    private int age;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getLogin_time() {
        return login_time;
    }

    public void setLogin_time(long login_time) {
        this.login_time = login_time;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }
}
