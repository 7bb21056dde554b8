/*
 * Exercises account registration and the screenshot dialog shown after it. openRegister waits for
 * a suggested account starting with gf, and its password, to be filled in. Registration requires
 * the user agreement to be accepted and refuses a name the server already has. On success it logs
 * in, keeps the password and shows ScreenshotDialog with the new account. The screenshot is
 * expected as one JPEG insert into the gallery's images table.
 */
package com.garvefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.garvefen.sdk.dialog.AccountRegisterDialog;
import com.garvefen.sdk.dialog.LoginDialog;
import com.garvefen.sdk.dialog.ScreenshotDialog;
import com.garvefen.sdk.util.PreferenceHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

public class RegisterTest extends SdkTestBase {

    private void openRegister() {
        init();
        click("btn_ylhd_register");
        assertTrue(latest() instanceof AccountRegisterDialog);
        // The suggestion arrives after the dialog opens, so the test waits for both fields.
        waitFor("suggested account", () -> text("et_ylhd_account").startsWith("gf") && !text("et_ylhd_pwd").isEmpty());
    }

    private String text(String id) {
        return this.<TextView>view(id).getText().toString();
    }

    @Test
    public void registerSuggestedAccountRefusesTakenNameThenLogsIn() {
        server.addAccount("taken1", "x", null);
        openRegister();
        // Without the agreement accepted, registering only gives a toast.
        click("btn_ylhd_register");
        assertEquals("请阅读并同意用户注册服务协议", ShadowToast.getTextOfLatestToast());
        String suggested = text("et_ylhd_account");
        type("et_ylhd_account", "taken1");
        // One click on this view marks the agreement as accepted.
        click("iv_ylhd_manual");
        click("btn_ylhd_register");
        waitFor("refusal", () -> "账号已存在".equals(ShadowToast.getTextOfLatestToast()));
        // After a refusal the button is enabled again, so the user can retry.
        assertTrue(view("btn_ylhd_register").isEnabled());

        type("et_ylhd_account", suggested);
        type("et_ylhd_pwd", "mypass");
        click("btn_ylhd_register");
        waitFor("screenshot", () -> latest() instanceof ScreenshotDialog);
        assertEquals("login:" + server.account(suggested).uid + ":" + server.account(suggested).token, events.get(0));
        // Passwords are kept under the upper-cased name, as PreferenceHelperTest shows.
        assertEquals("mypass", PreferenceHelper.getInstance().getAccountPasswords().get(suggested.toUpperCase()));
        assertEquals(suggested, text("tv_ylhd_account"));
    }

    @Test
    public void screenshotIsSavedToTheGallery() {
        init();
        ScreenshotDialog.showScreenshot("GF1", "pw");
        waitFor("saved", () -> "图片保存成功！".equals(text("tv_ylhd_screenshot_msg")));
        assertEquals("游戏官方号", text("tv_ylhd_official_account_name"));
        // Only inserts into the external images table are kept; exactly one, a JPEG, must be
        // there.
        List<ContentValues> saved = shadowOf(activity.getContentResolver()).getInsertStatements().stream()
                .filter(s -> s.getUri().equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI))
                .map(s -> s.getContentValues()).collect(Collectors.toList());
        assertEquals(1, saved.size());
        assertEquals("image/JPEG", saved.get(0).getAsString(MediaStore.Images.Media.MIME_TYPE));
        click("btn_ylhd_enter_game");
        assertTrue(!latest().isShowing());
    }

    @Test
    public void screenshotFollowsANewActivity() {
        init();
        ScreenshotDialog.showScreenshot("GF1", "pw");
        latest().dismiss();
        initOnNewActivity();
        ScreenshotDialog.showScreenshot("GF1", "pw");
        assertSame(activity, owner(latest()));
    }

    @Test
    public void loginLinksOpenTheLoginDialogOnTheirTab() {
        openRegister();
        click("tv_ylhd_phone_login");
        assertTrue(latest() instanceof LoginDialog);
        assertEquals(View.VISIBLE, view("rl_ylhd_phone").getVisibility());
        // On the login dialog this button opens registration again, where the account login link
        // is tried next.
        click("btn_ylhd_register");
        click("tv_ylhd_account_login");
        assertEquals(View.VISIBLE, view("rl_ylhd_account").getVisibility());
        assertEquals(View.GONE, view("rl_ylhd_phone").getVisibility());
    }
}
