/*
 * Drives a purchase from SDKManager.pay to the result callback. openPay logs in an account that
 * already has an identity, so login does not stop at the real-name dialog that RealNameTest shows
 * for accounts without one; it then waits for SelectPayDialog. Confirming a channel starts
 * WebViewActivity on the server's pay page for the new order. Closing that activity makes the SDK
 * report a result, which depends on whether the server marked the order paid.
 */
package com.garvefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.garvefen.sdk.android.activity.WebViewActivity;
import com.garvefen.sdk.bean.SDKGameAccountParam;
import com.garvefen.sdk.bean.SDKPayParam;
import com.garvefen.sdk.dialog.SelectPayDialog;
import com.garvefen.sdk.util.PreferenceHelper;
import com.garvefen.stub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends SdkTestBase {
    /**
     * Kept so a test can change the server-side account after login, as
     * serverRefusalEndsThePayment does by clearing its token.
     */
    private StubServer.Account account;

    private Dialog openPay() {
        account = server.addAccount("olivia", "pw", null);
        account.identity = "11010119900307803X";
        login("olivia", "pw");
        return pay();
    }

    private Dialog pay() {
        SDKManager.getInstance().pay(new SDKPayParam("cp-1", "6", "p1", "月卡", ""),
                new SDKGameAccountParam("s1", "一区", "r1", "勇者", "10"));
        waitFor("pay dialog", () -> latest() instanceof SelectPayDialog && latest().isShowing());
        return latest();
    }

    private void chooseFirstChannelAndConfirm() {
        ListView list = view("ylhd_select_pay_list");
        // Clicking item 0 through the adapter's own view selects the first pay channel, which the
        // confirm button requires.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        click("ylhd_select_pay_btn");
    }

    @Test
    public void payReportsPaidOnlyWhenTheOrderWasPaid() {
        // Runs the whole flow twice, unpaid first; each pass logs in again through openPay.
        for (boolean paid : new boolean[]{false, true}) {
            Dialog dialog = openPay();
            assertEquals("￥6", this.<TextView>view("ylhd_select_pay_money_tv").getText().toString());
            chooseFirstChannelAndConfirm();
            waitFor("pay page", () -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent page = shadowOf(activity).getNextStartedActivity();
            assertEquals(server.url() + "pay.html?order_id=" + server.lastOrderId, page.getStringExtra("url"));
            if (paid) {
                server.markPaid(server.lastOrderId);
            }
            // Taking the pay page through its full lifecycle to destroy stands for the user
            // leaving it; the result event arrives after that.
            Robolectric.buildActivity(WebViewActivity.class, page).setup().pause().stop().destroy();
            waitFor("result", () -> events.get(events.size() - 1).startsWith("pay:"));
            assertEquals(paid ? "pay:0:支付成功" : "pay:1:支付未完成", events.get(events.size() - 1));
            assertFalse(dialog.isShowing());
        }
        assertEquals("r1", PreferenceHelper.getInstance().getGameAccountParam().getRole_id());
    }

    @Test
    public void confirmNeedsAChannelAndCloseCancels() {
        Dialog dialog = openPay();
        click("ylhd_select_pay_btn");
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        click("ylhd_select_pay_close");
        // Index 1, because the login event is at index 0.
        assertEquals("pay:1:支付已取消", events.get(1));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void payDialogFollowsANewActivity() {
        openPay().dismiss();
        initOnNewActivity();
        assertSame(activity, owner(pay()));
    }

    @Test
    public void serverRefusalEndsThePayment() {
        Dialog dialog = openPay();
        // With the server-side token gone, the order request is refused with 登录已失效, which ends the
        // payment with code 1 and a toast.
        account.token = null;
        chooseFirstChannelAndConfirm();
        waitFor("refusal", () -> events.size() == 2);
        assertEquals("pay:1:登录已失效", events.get(1));
        assertEquals("登录已失效", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }
}
