/*
 * Gives every test a fresh SDK over a fresh host Activity, plus helpers that act on the newest
 * dialog. resetSdk runs before each test. init then hands the activity and the recording callback
 * to SDKManager and waits for a dialog owned by that activity. view, type and click look ids up by
 * name through MResource inside whatever dialog is latest. Work the SDK posts to the main looper
 * is run by the idle calls in click and waitFor.
 */
package com.garvefen.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garvefen.sdk.bean.SDKLoginUser;
import com.garvefen.sdk.config.GameInfo;
import com.garvefen.sdk.dialog.BaseDialog;
import com.garvefen.sdk.util.MResource;
import com.garvefen.stub.StubServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the stand-in server once, resets the SDK's singletons, and records what the game is told. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Classes, relative to com.garvefen.sdk, whose static non-final fields resetSdk clears before
     * every test; a class left off this list keeps its static state from the previous test.
     */
    private static final String[] SINGLETONS = {"SDKManager", "util.PreferenceHelper", "util.MainThreadUtil", "config.GameInfo",
            "dialog.LoginDialog", "dialog.AlertDialog", "dialog.AccountDialog", "dialog.BindPhoneDialog", "dialog.RealNameDialog",
            "dialog.RewardRealNameDialog", "dialog.ReportRequiteDialog", "dialog.ScreenshotDialog", "dialog.SelectPayDialog",
            "dialog.SubscriptionDialog", "dialog.ActivityDialog", "dialog.LoadingUtil", "view.popup.FloatMenuWindow",
            "view.popup.HomeWindow", "view.popup.AccountDropdown", "phoneauth.PhoneAuth", "android.activity.WebViewActivity"};
    /**
     * Created by the first resetSdk and reused by every later test, which only resets its init
     * info.
     */
    protected static StubServer server;
    /**
     * Callback results in arrival order, as login:uid:token, logout:success:msg, pay:code:msg,
     * realname:success or page:name; tests check them by index.
     */
    protected final List<String> events = new ArrayList<>();
    protected Activity activity;
    protected final SDKCallBack callback = new SDKCallBack() {
        public void onLoginSuccess(SDKLoginUser user) { events.add("login:" + user.getUid() + ":" + user.getToken()); }
        public void onLogoutResult(boolean success, String msg) { events.add("logout:" + success + ":" + msg); }
        public void onResult(int code, String msg) { events.add("pay:" + code + ":" + msg); }
        public void onRealNameResult(boolean success, String msg) { events.add("realname:" + success); }
        public void showPage(String page) { events.add("page:" + page); }
    };

    @Before
    public void resetSdk() throws Exception {
        if (server == null) {
            server = new StubServer();
            // The SDK finds the server through this property; it is set only once, because the
            // server and its URL are kept.
            System.setProperty("garvefen.api.url", server.url());
        }
        server.resetInitInfo();
        for (String name : SINGLETONS) {
            for (Field field : Class.forName("com.garvefen.sdk." + name).getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    // Boolean fields get false, since a primitive cannot take null; fields of
                    // every other type get null.
                    field.set(null, field.getType() == boolean.class ? (Object) false : null);
                }
            }
        }
        // Deleting the saved account and phone files keeps remembered logins from carrying into
        // the next test.
        new File(GameInfo.ACCOUNT_FILE).delete();
        new File(GameInfo.PHONE_FILE).delete();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Idles the main looper until the condition holds, for at most five seconds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        do {
            // Each pass runs what is queued on the main looper and then checks; yielding lets
            // other threads progress before the next pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.yield();
        } while (System.currentTimeMillis() < end);
        // One last check after five seconds, so that a failure names what was awaited.
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    protected void init() {
        SDKManager.getInstance().init(activity, callback);
        // Requiring the owner to be this activity keeps a dialog left on an earlier activity from
        // passing the wait.
        waitFor("login dialog", () -> latest() instanceof BaseDialog && latest().isShowing() && owner(latest()) == activity);
    }

    /** The host activity finishes and the game inits the SDK again from a new one. */
    protected void initOnNewActivity() {
        activity.finish();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        init();
    }

    /** Init, then log in through the login dialog's account tab. */
    protected void login(String account, String password) {
        init();
        type("et_ylhd_account", account);
        type("et_ylhd_pwd", password);
        // This click accepts the user agreement; without it the SDK answers only with a toast.
        click("iv_ylhd_manual");
        click("btn_ylhd_login");
        waitFor("login", () -> events.stream().anyMatch(e -> e.startsWith("login:")));
    }

    protected static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    protected static Activity owner(Dialog dialog) {
        return ((BaseDialog<?, ?>) dialog).getActivity();
    }

    protected <T extends View> T view(String id) {
        return latest().findViewById(MResource.getId(activity, id));
    }

    protected void type(String id, String text) {
        this.<TextView>view(id).setText(text);
    }

    protected void click(String id) {
        view(id).performClick();
        // Idling runs the work the click posted; replies from the server may still need waitFor.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
