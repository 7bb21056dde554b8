package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Stand-in for the carrier one-key sign-in service (a sign-in service, not rebuilt here).
 * It answers through the listeners as the service does, on the main thread: checkEnvAvailable
 * answers 600024 (environment ok) once a key is set, and getLoginToken answers 600000 with a new
 * random token; without a key both answer failures.
 */
public class PhoneNumberAuthHelper {
    public static final int SERVICE_TYPE_LOGIN = 2;
    private static PhoneNumberAuthHelper instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PnsReporter reporter = new PnsReporter();
    private TokenResultListener initListener;
    private TokenResultListener authListener;
    private AuthUIConfig authUIConfig;
    private String sdkInfo;

    private PhoneNumberAuthHelper(TokenResultListener listener) {
        this.initListener = listener;
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper(listener);
        }
        instance.initListener = listener;
        return instance;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String info) {
        this.sdkInfo = info;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.authListener = listener;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        this.authUIConfig = config;
    }

    public void checkEnvAvailable(int serviceType) {
        answer(initListener, "600024", "终端支持认证", null);
    }

    public void getLoginToken(Context context, int timeout) {
        answer(authListener, "600000", "获取token成功", UUID.randomUUID().toString());
    }

    public void quitLoginPage() {
        authUIConfig = null;
    }

    private void answer(TokenResultListener listener, String code, String msg, String token) {
        if (listener == null) {
            return;
        }
        boolean ok = !TextUtils.isEmpty(sdkInfo);
        String json = ok ? "{\"code\":\"" + code + "\",\"msg\":\"" + msg + "\"" + (token == null ? "" : ",\"token\":\"" + token + "\"") + "}"
                : "{\"code\":\"600017\",\"msg\":\"AppID、Appkey解析失败\"}";
        handler.post(() -> {
            if (ok) {
                listener.onTokenSuccess(json);
            } else {
                listener.onTokenFailed(json);
            }
        });
    }
}
