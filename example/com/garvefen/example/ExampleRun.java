/*
 * Drives the SDK end to end on Robolectric's main looper. A local StubServer gets one account, and
 * GameActivity is built with the server URL as its api_url extra. The login dialog is then filled
 * in and submitted through view lookups on the most recently shown dialog. Next the logout prompt
 * is shown and confirmed, waiting until a dialog shows again, and finally the exit prompt is
 * confirmed and whether the game is finishing is printed. The helpers share the game field, which
 * MResource.getId needs to resolve view ids, so it is set before any lookup.
 */
package com.garvefen.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.garvefen.sdk.dialog.AlertDialog;
import com.garvefen.sdk.util.MResource;
import com.garvefen.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the stand-in SDK server and the example game under Robolectric (the host), logs in as a
 * player would, then shows the logout and exit prompts. Run: mvn -q -B test -Dtest=ExampleRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    private GameActivity game;

    @Test
    public void run() throws Exception {
        StubServer server = new StubServer();
        server.addAccount("demo", "demo123", "13900000000");
        game = Robolectric.buildActivity(GameActivity.class, new Intent().putExtra("api_url", server.url())).setup().get();
        Dialog login = waitForDialog();
        System.out.println("example: " + login.getClass().getSimpleName() + " is showing");

        type("et_ylhd_account", "demo");
        type("et_ylhd_pwd", "demo123");
        click("iv_ylhd_manual");
        click("btn_ylhd_login");
        // Login is done once the login dialog closes; its request runs on a worker thread, so the
        // main looper is pumped until then.
        idle(() -> !login.isShowing());

        AlertDialog.getInstance().showLogoutPrompt(true).show();
        System.out.println("example: prompt " + this.<TextView>view("ylhd_alert_title").getText());
        click("ylhd_alert_confirm");
        System.out.println("example: " + waitForDialog().getClass().getSimpleName() + " is showing again");

        AlertDialog.getInstance().showExitGamePrompt().show();
        System.out.println("example: prompt " + this.<TextView>view("ylhd_alert_title").getText());
        click("ylhd_alert_confirm");
        System.out.println("example: game finishing = " + game.isFinishing());
        server.stop();
    }

    private Dialog waitForDialog() throws InterruptedException {
        idle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private void idle(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Each round pumps the main looper and sleeps 10 ms, giving up silently after 500 rounds
        // (about five seconds plus idle time), so a caller gets no signal that the condition never
        // became true.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private <T extends android.view.View> T view(String id) {
        // Views are looked up in the latest shown dialog, so a step that opens another dialog
        // changes which dialog later lookups reach.
        return ShadowDialog.getLatestDialog().findViewById(MResource.getId(game, id));
    }

    private void type(String id, String text) {
        this.<TextView>view(id).setText(text);
    }

    private void click(String id) {
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
