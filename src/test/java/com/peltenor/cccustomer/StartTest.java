/*
 * Checks what the launcher screen does before sign-in. It hands over to the login screen with the
 * app's own layout and finishes itself, or goes straight to the main screen when a stored login
 * flag and user id are found. A newer portal version brings up an update dialog whose buttons open
 * the download page or go on to sign-in. An unreachable server gives a toast before moving on to
 * sign-in.
 */
package com.peltenor.cccustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.TextView;

import com.peltenor.cccustomer.activity.LoadingActivity;
import com.peltenor.cccustomer.activity.LoginActivity;
import com.peltenor.cccustomer.activity.MainActivity;
import com.peltenor.cccustomer.utils.ActivityUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppHarness {

    @Test
    public void launcherOpensSignInWithTheAppsOwnLayout() throws Exception {
        // The launched screen is the loading activity, which is finishing by the time the login
        // screen is shown.
        Activity loading = launch();
        assertTrue(loading instanceof LoadingActivity);
        assertEquals("com.peltenor.cccustomer", loading.getPackageName());
        LoginActivity login = nextShown(LoginActivity.class);
        assertEquals("登录", ((Button) login.findViewById(R.id.button_login)).getText().toString());
        assertTrue(loading.isFinishing());
    }

    @Test
    public void storedLoginOpensMain() throws Exception {
        // A stored hasLogin flag and user id make the launch skip sign-in.
        ActivityUtils.getSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("hasLogin", true).putString("userId", "1001").apply();
        launch();
        nextShown(MainActivity.class);
    }

    @Test
    public void newerVersionAsksToUpdate() throws Exception {
        // With the portal reporting version 1.0.3, the launch is expected to offer an update.
        portal.version = "1.0.3";
        launch();
        // The dialog appears only after the version answer comes back, so the test waits for it.
        AlertDialog dialog = await(() -> (AlertDialog) ShadowDialog.getLatestDialog());
        assertEquals("发现更新版本程序，是否更新?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent download = nextStarted();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // Accepting opens the download page in a view intent.
        assertEquals("https://www.learning-portal.example/android/apk.asp", download.getDataString());
        // Declining goes on to the login screen instead.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        nextShown(LoginActivity.class);
    }

    @Test
    public void unreachablePortalToastsAndGoesOnToSignIn() throws Exception {
        // Port 1 on the loopback address serves here as a server that cannot be reached.
        System.setProperty("cccustomer.server", "http://127.0.0.1:1");
        launch();
        await(() -> ShadowToast.showedToast("对不起，我们似乎没法连接上服务器，请您检查网络连接后再继续操作"));
        nextShown(LoginActivity.class);
    }
}
