/*
 * Checks the two logins that skip the account form: carrier one-key login and WeChat. The first
 * two tests set Build.CPU_ABI by reflection before init: phone auth is expected to start on
 * arm64-v8a and to stay off on x86_64, where the phone tab stays visible. The WeChat test needs
 * wx_appid in the init info before the other-login row appears. It then plays WeChat's reply by
 * handing a SendAuth.Resp to WXEntryActivity.
 */
package com.garvefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.os.Build;
import android.view.View;

import com.garvefen.sdk.phoneauth.PhoneAuth;
import com.garvefen.sdk.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class OneKeyWechatTest extends SdkTestBase {

    @Test
    public void oneKeyLoginTurnsTheCarrierTokenIntoALogin() {
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "arm64-v8a");
        init();
        Dialog login = latest();
        waitFor("phone auth", PhoneAuth::isInitialized);
        click("tv_ylhd_phone");
        waitFor("login", () -> !events.isEmpty());
        assertFalse(login.isShowing());
    }

    @Test
    public void unsupportedAbiLeavesThePhoneTab() {
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "x86_64");
        init();
        click("tv_ylhd_phone");
        assertFalse(PhoneAuth.isInitialized());
        assertEquals(View.VISIBLE, view("rl_ylhd_phone").getVisibility());
    }

    @Test
    public void wechatLoginUsesTheCodeWechatReturns() {
        server.initInfo.put("wx_appid", "wx0123456789");
        init();
        assertEquals(View.VISIBLE, view("login_other_login_layout").getVisibility());
        click("login_wechat");
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());

        SendAuth.Resp resp = new SendAuth.Resp();
        // nanoTime makes the code, and so the server account named wx plus that code, differ from
        // run to run.
        resp.code = "wx-code-" + System.nanoTime();
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
        waitFor("login", () -> !events.isEmpty());
        // The text after the last colon is the token, so it is cut off and only the uid is
        // compared.
        assertEquals("login:" + server.account("wx" + resp.code).uid, events.get(0).substring(0, events.get(0).lastIndexOf(':')));
    }
}
