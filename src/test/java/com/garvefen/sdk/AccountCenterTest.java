/*
 * Robolectric tests of the account center and of the phone binding and password screens, run
 * against the server object from SdkTestBase. Each test creates an account on that server, logs in
 * through the base helpers, opens a dialog and drives it by view id name. It then checks the
 * visible state, toasts, the saved UserInfo or passwords, and the server's own record. Steps that
 * wait on a server reply use waitFor, while results of purely local clicks are asserted at once.
 */
package com.garvefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.dialog.AccountDialog;
import com.garvefen.sdk.dialog.AccountListDialog;
import com.garvefen.sdk.dialog.BindPhoneDialog;
import com.garvefen.sdk.dialog.LoginDialog;
import com.garvefen.sdk.dialog.RealNameDialog;
import com.garvefen.sdk.dialog.UpdatePasswordDialog;
import com.garvefen.sdk.util.PreferenceHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountCenterTest extends SdkTestBase {

    /**
     * Reads a TextView's current text by id name; the cast comes from the type argument given to
     * view.
     */
    private String text(String id) {
        return this.<TextView>view(id).getText().toString();
    }

    /**
     * Waits until the view with this id is visible; the id also serves as the label passed to
     * waitFor.
     */
    private void waitVisible(String id) {
        waitFor(id, () -> view(id).getVisibility() == View.VISIBLE);
    }

    @Test
    public void accountCenterShowsStatesAndOpensScreens() {
        // With no phone on the account, the center is expected to show the binding dot and the
        // bind-now label, and the password button is expected to open BindPhoneDialog.
        server.addAccount("dave", "pw", null);
        login("dave", "pw");
        // The dialog left over from login is closed first, so the next dialog that latest returns
        // is the account center.
        latest().dismiss();
        AccountDialog.showDialog();
        Dialog center = latest();
        assertEquals(View.VISIBLE, view("ylhd_binding_dot").getVisibility());
        assertEquals("立即绑定", text("btn_ylhd_binding"));
        assertTrue(view("btn_ylhd_authentication").isEnabled());
        click("btn_ylhd_update_pwd");
        assertTrue(latest() instanceof BindPhoneDialog);
        // Opening a screen from the center must hide the center.
        assertFalse(center.isShowing());
        latest().dismiss();
        AccountDialog.showDialog();
        click("btn_ylhd_authentication");
        assertTrue(latest() instanceof RealNameDialog);
        AccountDialog.showDialog();
        // The close button is clicked on the reopened center, and the center dialog captured at
        // the start must then be hidden.
        click("tv_ylhd_close");
        assertFalse(center.isShowing());
    }

    @Test
    public void accountCenterAndBindingFollowANewActivity() {
        server.addAccount("dora", "pw", null);
        login("dora", "pw");
        AccountDialog.showDialog();
        latest().dismiss();
        BindPhoneDialog.showDialog(false);
        latest().dismiss();
        // After initOnNewActivity, each dialog's owner is compared with the activity field, so
        // reopening must not reuse dialogs tied to the first activity.
        initOnNewActivity();
        AccountDialog.showDialog();
        assertSame(activity, owner(latest()));
        BindPhoneDialog.showDialog(false);
        assertSame(activity, owner(latest()));
    }

    @Test
    public void bindPhoneChecksPhoneAndCode() {
        server.addAccount("erin", "pw", null);
        login("erin", "pw");
        BindPhoneDialog.showDialog(false);
        click("btn_ylhd_next");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // A five-digit number passes the empty check but fails the format check, which gives a
        // different message.
        type("et_ylhd_phone", "12345");
        click("btn_ylhd_next");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type("et_ylhd_phone", "13700000002");
        click("btn_ylhd_next");
        waitVisible("ylhd_get_code_layout");
        // The expected code is read from the server's record for this phone and the binding type,
        // so no message has to be received.
        String code = server.code("13700000002", "binding");
        // Appending a digit makes the code wrong; the refusal comes back from the server, so it is
        // waited for rather than asserted at once.
        type("et_ylhd_code", code + "1");
        click("btn_ylhd_code_next");
        waitFor("refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type("et_ylhd_code", code);
        click("btn_ylhd_code_next");
        waitVisible("ylhd_success_layout");
        UserInfo user = PreferenceHelper.getInstance().getUserInfo();
        // A successful bind sets the saved user's bound flag to 1 and its phone to the new number,
        // and the center's button then shows the change-phone label.
        assertEquals(1, user.getBinded_phone());
        assertEquals("13700000002", user.getBind_phone());
        click("btn_ylhd_affirm");
        AccountDialog.showDialog();
        assertEquals("更换手机", text("btn_ylhd_binding"));
    }

    @Test
    public void boundPhoneIsVerifiedBeforeANewOneIsBound() {
        // The account already has a phone, so the bind dialog starts on the step that sends a code
        // to the old phone, masked to the first three and last four digits, for example
        // 137****0003.
        server.addAccount("frank", "pw", "13700000003");
        login("frank", "pw");
        BindPhoneDialog.showDialog(false);
        assertEquals("验证码发送至：137****0003", text("tv_ylhd_phone"));
        click("btn_ylhd_get_code");
        // The old phone's code uses type untying and must pass before the new number step becomes
        // visible.
        waitFor("code", () -> server.code("13700000003", "untying") != null);
        type("et_ylhd_code", server.code("13700000003", "untying"));
        click("btn_ylhd_code_next");
        waitVisible("ylhd_bing_phone_layout");
        type("et_ylhd_phone", "13700000004");
        click("btn_ylhd_next");
        waitVisible("ylhd_get_code_layout");
        type("et_ylhd_code", server.code("13700000004", "binding"));
        click("btn_ylhd_code_next");
        waitVisible("ylhd_success_layout");
        // The server's record, not only the local state, must now hold the new phone.
        assertEquals("13700000004", server.account("frank").phone);
    }

    @Test
    public void updatePasswordWithTheBoundPhone() {
        server.addAccount("grace", "old", "13700000005");
        login("grace", "old");
        // Because a phone is bound, the password dialog is opened straight on the activity.
        new UpdatePasswordDialog(activity).openDialog();
        click("btn_ylhd_get_code");
        waitFor("code", () -> server.code("13700000005", "resetPassword") != null);
        type("et_ylhd_code", server.code("13700000005", "resetPassword"));
        click("btn_ylhd_code_next");
        waitVisible("ll_ylhd_update_pwd");
        type("et_ylhd_pwd", "new1");
        click("btn_ylhd_pwd_next");
        waitVisible("rl_ylhd_success");
        // Saved passwords are keyed by the account in upper case, so grace is looked up as GRACE,
        // and the server must hold the new password too.
        assertEquals("new1", PreferenceHelper.getInstance().getAccountPasswords().get("GRACE"));
        assertEquals("new1", server.account("grace").password);
    }

    @Test
    public void findPasswordFillsTheLoginDialog() {
        // There is no login here; the flow starts from the login dialog that init shows.
        server.addAccount("henry", "old", "13700000006");
        init();
        Dialog login = latest();
        type("et_ylhd_account", "henry");
        // The account typed on the login screen must carry over into the recovery dialog, which is
        // an AccountListDialog.
        click("rl_ylhd_find_pwd");
        Dialog find = latest();
        assertTrue(find instanceof AccountListDialog);
        assertEquals("henry", text("et_ylhd_account"));
        type("et_ylhd_phone", "13700000006");
        click("btn_ylhd_get_code");
        waitFor("code", () -> server.code("13700000006", "forgetPassword") != null);
        String code = server.code("13700000006", "forgetPassword");
        // A wrong code is refused by the server even when the new password is filled in. The
        // correct code then closes the dialog, puts HENRY into the login input and saves found1
        // under that key.
        type("et_ylhd_code", code + "1");
        type("et_ylhd_pwd", "found1");
        click("btn_ylhd_submit");
        waitFor("refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type("et_ylhd_code", code);
        click("btn_ylhd_submit");
        waitFor("closed", () -> !find.isShowing());
        // accountInput is read as a field of LoginDialog from another package, so that field must
        // stay public.
        assertEquals("HENRY", ((LoginDialog) login).accountInput.getText().toString());
        assertEquals("found1", PreferenceHelper.getInstance().getAccountPasswords().get("HENRY"));
    }
}
