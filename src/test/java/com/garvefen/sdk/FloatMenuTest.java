/*
 * Tests of the floating ball, its home panel, the activity web page dialog and the subscription
 * dialog. loginWithMenu logs in, then pulls the FloatMenuWindow singleton, its ball view and its
 * window layout params out by reflection, so the tests can read the ball's x position directly.
 * Touches are dispatched straight to the ball, and elapse advances the main looper's clock so
 * animations and delayed tasks run without real waiting. The activity page sizes are asserted
 * under fixed screen qualifiers.
 */
package com.garvefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvefen.sdk.dialog.AccountDialog;
import com.garvefen.sdk.dialog.ActivityDialog;
import com.garvefen.sdk.dialog.AlertDialog;
import com.garvefen.sdk.dialog.SubscriptionDialog;
import com.garvefen.sdk.util.MResource;
import com.garvefen.sdk.util.PreferenceHelper;
import com.garvefen.sdk.view.popup.FloatMenuWindow;
import com.garvefen.sdk.view.popup.HomeWindow;
import com.garvefen.stub.StubServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

/** The default screen here is 320 x 470 px (mdpi), so the 90dp ball starts at x = 230. */
public class FloatMenuTest extends SdkTestBase {
    /**
     * The menu instance, held as Object because it is only reached by reflection.
     */
    private Object menu;
    private View ball;
    /**
     * The ball's window layout params; x is its horizontal position in pixels.
     */
    private WindowManager.LayoutParams params;

    private void loginWithMenu() {
        StubServer.Account account = server.addAccount("pete", "pw", null);
        account.identity = "11010119900307803X";
        login("pete", "pw");
        // Reflection reads the fields instance, floatView and params by name, so renaming them
        // breaks these tests when they run, not when they compile.
        menu = ReflectionHelpers.getStaticField(FloatMenuWindow.class, "instance");
        ball = ReflectionHelpers.getField(menu, "floatView");
        params = ReflectionHelpers.getField(menu, "params");
    }

    private static void elapse(long millis) {
        // Idling the main looper for simulated time lets posted and delayed tasks fire in order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void touch(int action, float x, float y) {
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private View homeEntry(String id) {
        // Looks up an entry inside the most recent PopupWindow's content view, which is where the
        // home panel's entries are found.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(MResource.getId(activity, id));
    }

    @Test
    public void menuSnapsCollapsesAndOpensTheHomePanel() {
        loginWithMenu();
        assertTrue(ball.isAttachedToWindow());
        assertEquals(230, params.x);

        // Dragging the ball to x = 100 and releasing it must snap it to the left edge, x = 0,
        // within 300 ms and save is_left as true in the FLOAT_MENU preference.
        touch(MotionEvent.ACTION_DOWN, 250, 100);
        touch(MotionEvent.ACTION_MOVE, 100, 200);
        touch(MotionEvent.ACTION_UP, 100, 200);
        elapse(300);
        assertEquals(0, params.x);
        assertTrue(PreferenceHelper.getInstance().getString("FLOAT_MENU").contains("\"is_left\":true"));

        // Moving lastTouchTime 3 s into the past must make the ball collapse within 800 ms to x =
        // -45, which is half of the 90 px ball off screen.
        ReflectionHelpers.setField(menu, "lastTouchTime", System.currentTimeMillis() - 3000);
        elapse(800);
        assertEquals(-45, params.x);
        // The first click on a collapsed ball only brings it back to x = 0; the next click opens
        // the home panel.
        ball.performClick();
        elapse(300);
        assertEquals(0, params.x);

        ball.performClick();
        assertTrue(HomeWindow.isShowing());
        // Choosing an entry closes the panel: account opens AccountDialog, and switch opens the
        // logout prompt.
        homeEntry("ylhd_home_account").performClick();
        assertFalse(HomeWindow.isShowing());
        assertTrue(latest() instanceof AccountDialog);
        ball.performClick();
        homeEntry("ylhd_home_switch").performClick();
        assertTrue(latest() instanceof AlertDialog);
        assertEquals("退出账号", this.<TextView>view("ylhd_alert_title").getText().toString());

        // dismiss must detach the ball from the window.
        FloatMenuWindow.dismiss();
        assertFalse(ball.isAttachedToWindow());
    }

    @Test
    public void redPacketBallOpensTheModulePage() {
        // Init info turns on a red packet module of size 2.5 on the left, so the ball must show an
        // image and a click must open the module URL in the activity dialog with JavaScript and
        // DOM storage enabled.
        server.initInfo.put("app_module", Map.of("red_packet", Map.of("is_open", 1, "size", 2.5, "position", "left", "url", server.url() + "red.html")));
        loginWithMenu();
        assertNotNull(ball.findViewById(MResource.getId(activity, "ylhd_float_image")));
        ball.performClick();
        assertTrue(ActivityDialog.isDialogShowing());
        WebView webView = view("bc_activity_webview");
        assertTrue(webView.getSettings().getJavaScriptEnabled() && webView.getSettings().getDomStorageEnabled());
        String url = shadowOf(webView).getLastLoadedUrl();
        // uid and token query parameters are appended to the page URL; the token's value is not
        // checked.
        assertTrue(url, url.startsWith(server.url() + "red.html?uid=" + PreferenceHelper.getInstance().getUid() + "&token="));
    }

    private ViewGroup.LayoutParams content() {
        return view("bc_activity_layout").getLayoutParams();
    }

    @Test
    @Config(qualifiers = "w800dp-h400dp-land-mdpi")
    public void activityPageInLandscapeClosesByButtonAndBackKey() {
        loginWithMenu();
        // In an 800 x 400 dp landscape screen, size 0 gives a 320 px wide, full-height page with
        // no close strip, while size 2.5 gives 800 x 320 px.
        ActivityDialog.showActivity(0, "center", server.url() + "act.html");
        assertEquals(320, content().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, content().height);
        assertEquals(View.GONE, view("bc_activity_close_layout").getVisibility());
        ActivityDialog.showActivity(2.5, "center", server.url() + "act.html");
        assertEquals(800, content().width);
        assertEquals(320, content().height);
        // Clicking the root layout closes the dialog.
        view("bc_activity_root_layout").performClick();
        assertFalse(ActivityDialog.isDialogShowing());

        ActivityDialog.showDemo();
        // A back key UP event sent to the dialog closes the demo page as well.
        latest().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(ActivityDialog.isDialogShowing());
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp-port-mdpi")
    public void activityPageInPortraitLeavesAStripToClose() {
        loginWithMenu();
        // In a 400 x 800 dp portrait screen, a right-hand page of size 2.5 is 360 px wide and
        // leaves a 40 px close strip, so 360 + 40 = 400 px fills the width.
        ActivityDialog.showActivity(2.5, "right", server.url() + "act.html");
        assertEquals(360, content().width);
        assertEquals(40, view("bc_activity_close_layout").getLayoutParams().width);
        click("bc_activity_close");
        assertFalse(ActivityDialog.isDialogShowing());
    }

    @Test
    public void subscriptionLoadsImagesOnceAndCopiesTheName() {
        init();
        SubscriptionDialog.open();
        // The dialog only appears after a server reply, so the test waits for it to show and then
        // for both image drawables.
        waitFor("subscription", () -> latest() instanceof SubscriptionDialog && latest().isShowing());
        ImageView background = view("ylhd_subscription_bg");
        ImageView qrCode = view("ylhd_subscription_code");
        waitFor("images", () -> background.getDrawable() != null && qrCode.getDrawable() != null);
        click("ylhd_subscription_tv");
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text must equal the official account name from init info.
        assertEquals("游戏官方号", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        click("ylhd_subscription_close");
        assertFalse(latest().isShowing());
        // The second open is asserted at once with no waitFor, so reopening must not wait on
        // another request.
        SubscriptionDialog.open();
        assertTrue(latest().isShowing());
    }

    @Test
    public void subscriptionAndActivityPageFollowANewActivity() {
        init();
        SubscriptionDialog.open();
        waitFor("subscription", () -> latest() instanceof SubscriptionDialog);
        latest().dismiss();
        ActivityDialog.showActivity(0, "center", server.url() + "act.html");
        latest().dismiss();
        initOnNewActivity();
        SubscriptionDialog.open();
        waitFor("subscription", () -> latest() instanceof SubscriptionDialog);
        // Both dialogs opened after initOnNewActivity must belong to the new activity.
        assertSame(activity, owner(latest()));
        ActivityDialog.showActivity(0, "center", server.url() + "act.html");
        assertSame(activity, owner(latest()));
    }
}
