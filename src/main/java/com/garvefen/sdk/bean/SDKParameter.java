/*
 * Collects, once at construction, a game id and product key from GameInfo, a channel id and SMS
 * code from ChannelUtil, and an ad code from HumeSDK, and keeps them with the activity and
 * callback it was given; every field is final and only read back through getters.
 */
package com.garvefen.sdk.bean;

import android.app.Activity;

import com.garvefen.sdk.SDKCallBack;
import com.garvefen.sdk.config.GameInfo;
import com.garvefen.sdk.util.ChannelUtil;
import com.bytedance.hume.readapk.HumeSDK;

/**
 * SDK参数
 */
public class SDKParameter {
    private final String smsCode;
    private final String channelId;
    private final String gameId;
    private final String adCode;
    private final String productKey;
    private final Activity activity;
    private final SDKCallBack sdkCallBack;

    /**
     * Each lookup uses the given activity as its source, and the results stay fixed for this
     * object's lifetime because nothing reassigns the final fields.
     */
    public SDKParameter(Activity activity, SDKCallBack sdkCallBack) {
        this.activity = activity;
        this.sdkCallBack = sdkCallBack;
        this.gameId = GameInfo.getGameId(activity);
        this.productKey = GameInfo.getProductKey(activity);
        this.channelId = ChannelUtil.getChannelId(activity);
        this.smsCode = ChannelUtil.getSmsCode(activity);
        this.adCode = HumeSDK.getChannel(activity);
    }

    public Activity getActivity() {
        return activity;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getGameId() {
        return gameId;
    }

    public String getProductKey() {
        return productKey;
    }

    public SDKCallBack getSdkCallBack() {
        return sdkCallBack;
    }

    public String getSmsCode() {
        return smsCode;
    }
}
