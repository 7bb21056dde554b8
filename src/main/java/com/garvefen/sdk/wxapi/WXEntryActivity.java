/*
 * Receives WeChat's result Intent. onCreate builds a WeChat API object with the wx_appid from the
 * saved init info, lets it pass the Intent to this handler, and finishes the activity at once.
 * Only SendAuth responses go on to LoginPresenter.onWechatResp; requests are ignored.
 */
package com.garvefen.sdk.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.garvefen.sdk.util.PreferenceHelper;
import com.garvefen.sdk.view.presenter.LoginPresenter;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信回调页：微信把授权结果交给 应用包名.wxapi.WXEntryActivity，游戏在自己的包名下继承本类
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app id comes from init info that was saved earlier, so this page depends on
        // initialization having stored it.
        String appId = PreferenceHelper.getInstance().getInitInfo().getWx_appid();
        WXAPIFactory.createWXAPI(this, appId, true).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of any other type are dropped without a reply.
        if (resp instanceof SendAuth.Resp) {
            LoginPresenter.onWechatResp((SendAuth.Resp) resp);
        }
    }
}
