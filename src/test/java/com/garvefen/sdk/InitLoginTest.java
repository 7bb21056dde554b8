/*
 * Tests of initialization and the login dialog against the server object from SdkTestBase. They
 * cover saving init info, retrying a failed init, the order of the account login checks, phone
 * code login, the saved-account dropdown, a second activity, an unknown saved login type, the
 * agreement page, and the theme chosen from manifest metadata. Server replies are awaited with
 * waitFor, while local validation messages are read from the latest toast at once.
 */
package com.garvefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvefen.sdk.android.activity.WebViewActivity;
import com.garvefen.sdk.dialog.AlertDialog;
import com.garvefen.sdk.dialog.LoginDialog;
import com.garvefen.sdk.util.MResource;
import com.garvefen.sdk.util.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class InitLoginTest extends SdkTestBase {

    @Test
    public void initStoresInfoAndOpensLogin() {
        init();
        assertTrue(latest() instanceof LoginDialog);
        // Init must save the server's init info locally, including the official account name that
        // the subscription dialog later copies.
        assertEquals("游戏官方号", PreferenceHelper.getInstance().getInitInfo().getOfficial_account_name());
        assertEquals(2, PreferenceHelper.getInstance().getInitNum());
    }

    @Test
    public void initErrorShowsRetryThatRunsInitAgain() {
        // With initFailing set, init ends in an alert whose content is the server's message.
        // Clearing the flag before the retry click lets the second init reach the login dialog.
        server.initFailing = true;
        init();
        assertTrue(latest() instanceof AlertDialog);
        assertEquals("初始化失败", this.<TextView>view("ylhd_alert_title").getText().toString());
        assertEquals("服务维护中", this.<TextView>view("ylhd_alert_content").getText().toString());
        server.initFailing = false;
        click("ylhd_alert_single");
        waitFor("login dialog", () -> latest() instanceof LoginDialog);
    }

    @Test
    public void accountLoginChecksFieldsThenTellsTheGame() {
        server.addAccount("alice", "secret", null);
        init();
        Dialog dialog = latest();
        // The checks run in order: empty account, then the agreement box, then the server's
        // password check, each shown in the latest toast.
        click("btn_ylhd_login");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        type("et_ylhd_account", "alice");
        type("et_ylhd_pwd", "wrong");
        click("btn_ylhd_login");
        assertEquals("请阅读并同意用户注册服务协议", ShadowToast.getTextOfLatestToast());
        // iv_ylhd_manual ticks the agreement box, which is needed before any login request goes
        // out.
        click("iv_ylhd_manual");
        click("btn_ylhd_login");
        waitFor("refusal", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After a refused login the button must be enabled again so the player can retry.
        assertTrue(view("btn_ylhd_login").isEnabled());

        type("et_ylhd_pwd", "secret");
        click("btn_ylhd_login");
        waitFor("login", () -> !events.isEmpty());
        // The first event joins the uid and token that the server issued for alice with colons,
        // and the login dialog must close.
        assertEquals("login:" + server.account("alice").uid + ":" + server.account("alice").token, events.get(0));
        assertFalse(dialog.isShowing());
        // Only the account that logged in is saved, keyed in upper case, ALICE, with its password.
        assertEquals(Map.of("ALICE", "secret"), PreferenceHelper.getInstance().getAccountPasswords());
    }

    @Test
    public void phoneCodeLogin() {
        server.initInfo.put("phone_auth_key", "");
        init();
        click("tv_ylhd_phone");
        type("et_ylhd_phone", "13800000001");
        click("btn_ylhd_get_code");
        // The countdown label on the button shows that the code request went through; a second tap
        // during the countdown must be refused with a toast.
        waitFor("countdown", () -> this.<TextView>view("btn_ylhd_get_code").getText().toString().endsWith("S倒计时"));
        click("btn_ylhd_get_code");
        assertEquals("亲！不能重复点击获取验证码！", ShadowToast.getTextOfLatestToast());

        // The code is read back from the server for type login, and after login the number becomes
        // the saved phone.
        type("et_ylhd_code", server.code("13800000001", "login"));
        click("iv_ylhd_manual");
        click("btn_ylhd_login");
        waitFor("login", () -> !events.isEmpty());
        assertEquals("13800000001", PreferenceHelper.getInstance().getPhone());
    }

    @Test
    public void savedAccountsPrefillPickAndRemove() {
        // The first call passes the activity because init has not run yet; later calls use the
        // no-argument accessor.
        PreferenceHelper.getInstance(activity).saveAccount("bob", "pw1");
        PreferenceHelper.getInstance().saveAccount("carol", "pw2");
        init();
        // CAROL, saved second, is prefilled together with its password.
        assertEquals("CAROL", this.<TextView>view("et_ylhd_account").getText().toString());
        assertEquals("pw2", this.<TextView>view("et_ylhd_pwd").getText().toString());

        click("iv_ylhd_account_pull");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(MResource.getId(activity, "lv_ylhd_account_list"));
        ListAdapter adapter = list.getAdapter();
        assertEquals(2, adapter.getCount());
        // Row 1 holds BOB, so the newest account is listed first; tapping a row fills both fields.
        adapter.getView(1, null, list).findViewById(MResource.getId(activity, "rl_ylhd_dropdown")).performClick();
        assertEquals("BOB", this.<TextView>view("et_ylhd_account").getText().toString());
        assertEquals("pw1", this.<TextView>view("et_ylhd_pwd").getText().toString());

        click("iv_ylhd_account_pull");
        // The close icon on row 0 removes CAROL from the saved passwords, leaving only BOB.
        adapter.getView(0, null, list).findViewById(MResource.getId(activity, "iv_ylhd_account_close")).performClick();
        assertEquals(Map.of("BOB", "pw1"), PreferenceHelper.getInstance().getAccountPasswords());
    }

    @Test
    public void aNewActivityGetsItsOwnLoginDialogAndAccountList() {
        PreferenceHelper.getInstance(activity).saveAccount("bob", "pw1");
        init();
        click("iv_ylhd_account_pull");
        // The dropdown opened on the first activity is still open when initOnNewActivity runs. The
        // account field is then emptied and the list reopened, and picking row 0 must fill the new
        // activity's dialog.
        initOnNewActivity();
        type("et_ylhd_account", "");
        click("iv_ylhd_account_pull");
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(MResource.getId(activity, "lv_ylhd_account_list"));
        list.getAdapter().getView(0, null, list).findViewById(MResource.getId(activity, "rl_ylhd_dropdown")).performClick();
        assertEquals("BOB", this.<TextView>view("et_ylhd_account").getText().toString());
    }

    @Test
    public void anUnknownSavedLoginTypeStillLogsInWithTheAccount() {
        server.addAccount("amy", "secret", null);
        // The test has no assertions of its own, so it passes only if login completes without an
        // exception when LOGIN_TYPE 0 was saved beforehand.
        PreferenceHelper.getInstance(activity).putInt("LOGIN_TYPE", 0);
        login("amy", "secret");
    }

    @Test
    public void agreementOpensWebPage() {
        init();
        click("ylhd_login_privacy_view");
        // The agreement link must start an activity whose url extra is the agreement page.
        // Building a WebViewActivity from that Intent then checks that the page loads the URL,
        // shows its title and finishes on back.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(server.url() + "agreement.html", intent.getStringExtra("url"));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = page.findViewById(MResource.getId(page, "ylhd_webview"));
        assertEquals(server.url() + "agreement.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals("用户注册服务协议", ((TextView) page.findViewById(MResource.getId(page, "ylhd_webview_title"))).getText().toString());
        page.findViewById(MResource.getId(page, "ylhd_webview_back")).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void themeTypeOnePicksSecondLayout() {
        Bundle metaData = new Bundle();
        metaData.putString("GARVEFEN_THEME_TYPE", "1");
        // The theme type is read from application meta-data under GARVEFEN_THEME_TYPE. Setting it
        // on the package info before init makes the value 1 select the garvefen_dialog_login2
        // layout.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = metaData;
        init();
        assertEquals(MResource.getLayoutId(activity, "garvefen_dialog_login2"), ((LoginDialog) latest()).getLayoutResId());
    }
}
