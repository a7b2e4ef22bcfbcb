package com.peltenor.cccustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.Button;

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
        Activity loading = launch();
        assertTrue(loading instanceof LoadingActivity);
        assertEquals("com.peltenor.cccustomer", loading.getPackageName());
        LoginActivity login = nextShown(LoginActivity.class);
        assertEquals("登录", ((Button) login.findViewById(R.id.button_login)).getText().toString());
        assertTrue(loading.isFinishing());
    }

    @Test
    public void storedLoginOpensMain() throws Exception {
        ActivityUtils.getSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("hasLogin", true).putString("userId", "1001").apply();
        launch();
        nextShown(MainActivity.class);
    }
}
