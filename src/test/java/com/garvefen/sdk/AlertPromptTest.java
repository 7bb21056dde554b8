/*
 * Tests of the AlertDialog prompts for logout, exiting the game, permissions, going offline and
 * anti-addiction. Each prompt is opened through show, which also checks its title. A button is
 * then clicked by id, and the test checks whether the prompt closed, which event string the game
 * received, whether the saved user was cleared and which dialog came next.
 */
package com.garvefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.garvefen.sdk.dialog.AlertDialog;
import com.garvefen.sdk.dialog.LoginDialog;
import com.garvefen.sdk.util.PreferenceHelper;
import com.garvefen.stub.StubServer;

import org.junit.Test;

public class AlertPromptTest extends SdkTestBase {

    /**
     * Shows the prompt and asserts its title, then returns the same object as a Dialog so callers
     * can check isShowing or its owner.
     */
    private Dialog show(AlertDialog prompt, String title) {
        prompt.show();
        assertEquals(title, this.<TextView>view("ylhd_alert_title").getText().toString());
        return prompt;
    }

    @Test
    public void logoutPromptReportsCancelAndLogsOutOnConfirm() {
        StubServer.Account account = server.addAccount("mia", "pw", null);
        account.identity = "11010119900307803X";
        login("mia", "pw");
        Dialog prompt = show(AlertDialog.getInstance().showLogoutPrompt(true), "退出账号");
        click("ylhd_alert_cancel");
        assertFalse(prompt.isShowing());
        // events.get(0) holds the login itself, so the cancel report lands at index 1 and the
        // confirmed logout at index 2.
        assertEquals("logout:false:取消", events.get(1));
        show(AlertDialog.getInstance().showLogoutPrompt(true), "退出账号");
        click("ylhd_alert_confirm");
        assertEquals("logout:true:退出成功", events.get(2));
        // Confirming clears the saved user and brings the login dialog back.
        assertNull(PreferenceHelper.getInstance().getUserInfo());
        assertTrue(latest() instanceof LoginDialog);
    }

    @Test
    public void exitGamePromptFinishesTheGameOnlyOnConfirm() {
        init();
        Dialog prompt = show(AlertDialog.getInstance().showExitGamePrompt(), "退出游戏");
        click("ylhd_alert_cancel");
        // Cancel must neither leave the prompt showing nor finish the activity; only confirm
        // finishes it.
        assertFalse(prompt.isShowing() || activity.isFinishing());
        show(AlertDialog.getInstance().showExitGamePrompt(), "退出游戏");
        click("ylhd_alert_confirm");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void promptOnANewActivityShowsThere() {
        init();
        AlertDialog.getInstance().showExitGamePrompt();
        initOnNewActivity();
        // Although the prompt comes from the same getInstance accessor, the prompt shown after
        // initOnNewActivity must belong to the current activity.
        assertSame(activity, owner(show(AlertDialog.getInstance().showExitGamePrompt(), "退出游戏")));
    }

    @Test
    public void permissionPromptsOpenTheAppSettings() {
        init();
        show(AlertDialog.getInstance().showStoragePermissionPrompt(), "权限提示");
        click("ylhd_alert_confirm");
        // Confirm must start the app details settings screen for this package, with data of the
        // form package:<name>.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:" + activity.getPackageName(), intent.getData().toString());
        Dialog prompt = show(AlertDialog.getInstance().showInfoPermissionPrompt(), "权限提示");
        // The storage prompt's intent was already taken off the queue by getNextStartedActivity
        // above, so a null here shows that cancelling the info prompt started nothing.
        click("ylhd_alert_cancel");
        assertFalse(prompt.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void offlineAndAntiAddictionPrompts() {
        StubServer.Account account = server.addAccount("noah", "pw", null);
        account.identity = "11010119900307803X";
        login("noah", "pw");
        Dialog prompt = show(AlertDialog.getInstance().showAntiAddictionPrompt(false, "今日游戏时间已用完"), "防沉迷提示");
        click("ylhd_alert_single");
        assertFalse(prompt.isShowing());
        // The anti-addiction prompt with false only closes, and events still holds just the login
        // entry.
        assertEquals(1, events.size());
        show(AlertDialog.getInstance().showOfflinePrompt("账号在其他设备登录"), "下线提示");
        click("ylhd_alert_single");
        // The offline prompt and the anti-addiction prompt with true both log out, adding entries
        // at indexes 1 and 2 and returning to the login dialog.
        assertEquals("logout:true:退出成功", events.get(1));
        assertTrue(latest() instanceof LoginDialog);
        show(AlertDialog.getInstance().showAntiAddictionPrompt(true, "未成年人禁止登录"), "防沉迷提示");
        click("ylhd_alert_single");
        assertEquals("logout:true:退出成功", events.get(2));
    }
}
