/*
 * Acts as the host game. On create it copies the api_url intent extra into the garvefen.api.url
 * system property and starts the SDK with itself as both activity and callback. It then prints
 * each callback it receives to standard output.
 */
package com.garvefen.example;

import android.app.Activity;
import android.os.Bundle;

import com.garvefen.sdk.SDKCallBack;
import com.garvefen.sdk.SDKManager;
import com.garvefen.sdk.bean.SDKLoginUser;

/**
 * The game's part: points the SDK at its server, starts it, and prints what the SDK tells it.
 */
public class GameActivity extends Activity implements SDKCallBack {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The property is set before init, whose first step posts the app-init request.
        System.setProperty("garvefen.api.url", getIntent().getStringExtra("api_url"));
        SDKManager.getInstance().init(this, this);
    }

    @Override
    public void onLoginSuccess(SDKLoginUser user) {
        System.out.println("game: login success, uid=" + user.getUid() + " token=" + user.getToken());
    }

    @Override
    public void onLogoutResult(boolean success, String msg) {
        System.out.println("game: logout " + success + " " + msg);
    }

    @Override
    public void onResult(int code, String msg) {
        System.out.println("game: pay result " + code + " " + msg);
    }

    @Override
    public void onRealNameResult(boolean success, String msg) {
        System.out.println("game: real-name " + success + " " + msg);
    }

    @Override
    public void showPage(String page) {
        System.out.println("game: show page " + page);
    }
}
