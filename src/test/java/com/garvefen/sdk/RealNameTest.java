/*
 * Covers the dialogs the SDK opens after login, chosen by the server account. An account without
 * identity gets RealNameDialog and real_name_config entries bring RewardRealNameDialog; with
 * identity set, report_requite entries bring ReportRequiteDialog. Each test logs in first, so the
 * login event sits at index 0 and later callbacks are checked from index 1. Other tests move the
 * dialogs to a new host activity and check quick logout.
 */
package com.garvefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvefen.sdk.dialog.LoginDialog;
import com.garvefen.sdk.dialog.RealNameDialog;
import com.garvefen.sdk.dialog.ReportRequiteDialog;
import com.garvefen.sdk.dialog.RewardRealNameDialog;
import com.garvefen.sdk.util.MResource;
import com.garvefen.sdk.util.PreferenceHelper;
import com.garvefen.stub.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class RealNameTest extends SdkTestBase {
    private static final String VALID_ID = "11010119900307803X";

    /**
     * Looks up a view id inside a list or grid row rather than in the latest dialog, as view()
     * does.
     */
    private String text(View row, String id) {
        return ((TextView) row.findViewById(MResource.getId(activity, id))).getText().toString();
    }

    @Test
    public void realNameChecksFieldsAndIdNumber() {
        server.addAccount("ivy", "pw", null);
        login("ivy", "pw");
        Dialog dialog = latest();
        assertTrue(dialog instanceof RealNameDialog);
        // The hint text comes straight from the init info's real_name_hint entry.
        assertEquals(server.initInfo.get("real_name_hint"), this.<TextView>view("tv_ylhd_information_hint").getText().toString());
        click("ylhd_customer_service");
        assertEquals("page:customer", events.get(1));
        click("btn_ylhd_authentication");
        // Empty fields are caught before any request: the name first, then the identity number.
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        type("et_ylhd_name", "张三");
        click("btn_ylhd_authentication");
        assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());
        // This number differs from VALID_ID only in its last character; the server refuses it and
        // the dialog stays open for another try.
        type("et_ylhd_identity_card", "110101199003078030");
        click("btn_ylhd_authentication");
        waitFor("refusal", () -> "身份证号码不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());

        type("et_ylhd_identity_card", VALID_ID);
        click("btn_ylhd_authentication");
        waitFor("success", () -> !dialog.isShowing());
        assertEquals("实名认证成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("realname:true", events.get(2));
        // After success, the accepted number is kept in the stored user info.
        assertEquals(VALID_ID, PreferenceHelper.getInstance().getUserInfo().getIdentity());

        // Submitting again after the account is verified still reports realname:true, as the
        // fourth event.
        RealNameDialog.showInstance();
        type("et_ylhd_name", "张三");
        type("et_ylhd_identity_card", VALID_ID);
        click("btn_ylhd_authentication");
        waitFor("already verified", () -> !dialog.isShowing());
        assertEquals("realname:true", events.get(3));
    }

    @Test
    public void rewardRealNameShowsTheRewardsAndItsSkipLogsOut() {
        StubServer.Account account = server.addAccount("jack", "pw", null);
        account.real_name_config_desc = "实名送好礼";
        // The icon URL points at the test server, so the cell's image is loaded from there.
        account.real_name_config.add(Map.of("name", "钻石", "num", "100", "icon", server.url() + "img/gem.png"));
        login("jack", "pw");
        assertTrue(latest() instanceof RewardRealNameDialog);
        assertEquals("实名送好礼", this.<TextView>view("ylhd_authentication_reward_tv").getText().toString());
        View cell = this.<android.widget.GridView>view("ylhd_authentication_reward_gv").getAdapter().getView(0, null, view("ylhd_authentication_reward_gv"));
        assertEquals("钻石", text(cell, "tv_ylhd_reward_name"));
        // The count is shown with an x in front, so num 100 reads x100.
        assertEquals("x100", text(cell, "tv_ylhd_reward_num"));
        ImageView icon = cell.findViewById(MResource.getId(activity, "iv_ylhd_reward_icon"));
        // The icon is set later than the cell is built, hence the wait.
        waitFor("icon", () -> icon.getDrawable() != null);

        // Skipping the reward form logs the user out and brings back the login dialog.
        click("tv_ylhd_skip2");
        waitFor("login dialog", () -> latest() instanceof LoginDialog);
        assertEquals("logout:true:退出成功", events.get(1));
    }

    @Test
    public void reportRequiteListIsShownAfterLogin() {
        StubServer.Account account = server.addAccount("kate", "pw", null);
        account.identity = VALID_ID;
        account.report_requite.add(Map.of("name", "回归礼包", "desc", "连续登录7天"));
        login("kate", "pw");
        Dialog dialog = latest();
        assertTrue(dialog instanceof ReportRequiteDialog);
        ListView list = view("ylhd_report_requite_list");
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("回归礼包", text(row, "tv_ylhd_report_name"));
        assertEquals("连续登录7天", text(row, "tv_ylhd_report_desc"));
        click("ylhd_dialog_close");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void realNameAndReportDialogsFollowANewActivity() {
        StubServer.Account account = server.addAccount("lily", "pw", null);
        account.real_name_config.add(Map.of("name", "钻石", "num", "100", "icon", server.url() + "img/gem.png"));
        account.report_requite.add(Map.of("name", "回归礼包", "desc", "连续登录7天"));
        login("lily", "pw");
        // Opens the real-name dialog on the first activity, then dismisses every dialog so that
        // only what shows on the new one counts.
        RealNameDialog.showInstance();
        ShadowDialog.getShownDialogs().forEach(Dialog::dismiss);
        initOnNewActivity();
        // Replays the post-login step with the stored user, which is expected to open three
        // dialogs again, all on the new activity.
        SDKManager.getInstance().getAccountManager().reportLogin(PreferenceHelper.getInstance().getUserInfo());
        // distinct counts each dialog once even if it was shown more than once.
        List<Dialog> shown = ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).distinct().collect(Collectors.toList());
        assertEquals(3, shown.size());
        assertTrue(shown.stream().allMatch(d -> owner(d) == activity));
        RealNameDialog.showInstance();
        assertSame(activity, owner(latest()));
    }

    @Test
    public void quickLogoutClearsTheUserAndOpensLoginAgain() {
        StubServer.Account account = server.addAccount("leo", "pw", null);
        account.identity = VALID_ID;
        login("leo", "pw");
        SDKHelper.quickLogout();
        assertNull(PreferenceHelper.getInstance().getUserInfo());
        // The token is cleared to an empty string, while the user info becomes null.
        assertEquals("", PreferenceHelper.getInstance().getToken());
        assertEquals("logout:true:退出成功", events.get(1));
        assertTrue(latest() instanceof LoginDialog && latest().isShowing());
        // The server-side logout finishes later than the local one, so only this check waits.
        waitFor("server logout", () -> account.token == null);
    }
}
