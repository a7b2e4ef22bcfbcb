/*
 * Drives sign-in from the launcher through refusal, success, back presses, password reset and
 * logout. Refusals are checked by toast text and by the button row hiding and coming back around
 * the request. A successful sign-in stores the user in the app's shared preferences, which prefill
 * the next login screen and are cleared again by logout from the person center. Two tests point
 * the app at another server through the cccustomer.server system property.
 */
package com.peltenor.cccustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peltenor.cccustomer.activity.LoginActivity;
import com.peltenor.cccustomer.activity.MainActivity;
import com.peltenor.cccustomer.activity.personcenter.PersonCenterActivity;
import com.peltenor.cccustomer.activity.personcenter.ResetPasswordActivity;
import com.peltenor.cccustomer.utils.ActivityUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;

public class LoginTest extends AppHarness {

    private LoginActivity openLogin() throws Exception {
        launch();
        return nextShown(LoginActivity.class);
    }

    @Test
    public void emptyOrWrongPasswordIsRefused() throws Exception {
        LoginActivity login = openLogin();
        signIn(login, "zhangsan", "");
        assertEquals("请输入账号和密码！", ShadowToast.getTextOfLatestToast());
        signIn(login, "zhangsan", "12345");
        // Right after a wrong-password sign-in the button row is hidden while the request runs;
        // the test then waits for it to come back with the refusal toast.
        assertEquals(View.GONE, login.findViewById(R.id.layout_button).getVisibility());
        await(() -> login.findViewById(R.id.layout_button).getVisibility() == View.VISIBLE);
        assertEquals("用户名或密码错误，请重新输入！", ShadowToast.getTextOfLatestToast());
        // A refused sign-in starts no other screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // A server that answers no JSON, here 404 to every page: the button comes back.
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.start();
        // The next sign-in goes to this empty server, whose 404 replies end in the network error
        // toast.
        System.setProperty("cccustomer.server", "http://127.0.0.1:" + other.getAddress().getPort());
        signIn(login, "zhangsan", "123456");
        await(() -> login.findViewById(R.id.layout_button).getVisibility() == View.VISIBLE);
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
        // A delay of 0 stops the server without waiting for open exchanges.
        other.stop(0);
    }

    @Test
    public void signInStoresTheUserAndFillsInNextTime() throws Exception {
        LoginActivity login = openLogin();
        signIn(login, "zhangsan", "123456");
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("1001", main.getStringExtra("userId"));
        SharedPreferences stored = ActivityUtils.getSharedPreferences(login);
        assertTrue(stored.getBoolean("hasLogin", false));
        assertEquals("1001 zhangsan 张三 13800000001 200", stored.getString("userId", "") + " "
                + stored.getString("userName", "") + " " + stored.getString("realName", "") + " "
                + stored.getString("cellphone", "") + " " + stored.getString("balance", ""));
        // The account details are stored, but the password is not.
        assertFalse(stored.contains("password"));
        // A second login screen built fresh reads the stored account name into its field and
        // leaves the password empty.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("zhangsan", ((EditText) again.findViewById(R.id.edit_account)).getText().toString());
        assertEquals("", ((EditText) again.findViewById(R.id.edit_password)).getText().toString());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() throws Exception {
        LoginActivity login = openLogin();
        // The first back press only toasts and keeps the screen; a second press straight after
        // finishes it.
        login.onBackPressed();
        assertEquals("再次点击退出", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        login.onBackPressed();
        assertTrue(login.isFinishing());
    }

    @Test
    public void forgottenPasswordIsResetForTheNextSignIn() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.forget).performClick();
        // The forgotten-password link opens a dialog whose Next button is tried empty, then with
        // an unknown name, then with a known one.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.userId);
        View next = dialog.findViewById(R.id.button_next);
        next.performClick();
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        name.setText("wangwu");
        next.performClick();
        // The unknown-name answer arrives asynchronously, so the test waits for any toast with
        // that text instead of reading only the latest one.
        await(() -> ShadowToast.showedToast("用户名错误，请重新输入"));
        name.setText("zhangsan");
        next.performClick();
        // A known name opens the reset screen and closes the dialog.
        ResetPasswordActivity reset = nextShown(ResetPasswordActivity.class);
        assertFalse(dialog.isShowing());
        reset.findViewById(R.id.button_reset).performClick();
        assertEquals("新密码不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) reset.findViewById(R.id.edit_new_password)).setText("abc789");
        reset.findViewById(R.id.button_reset).performClick();
        // The reset screen finishes once the new password is accepted; after that the old password
        // is refused and abc789 opens the main screen.
        await(reset::isFinishing);
        signIn(login, "zhangsan", "123456");
        await(() -> ShadowToast.showedToast("用户名或密码错误，请重新输入！"));
        signIn(login, "zhangsan", "abc789");
        nextShown(MainActivity.class);
    }

    @Test
    public void personCenterShowsTheUserAndLogsOut() throws Exception {
        MainActivity main = signedIn("zhangsan", "123456");
        // The action bar's home item opens the person center, carrying the signed-in user id.
        shadowOf(main).clickMenuItem(android.R.id.home);
        Intent intent = nextStarted();
        assertEquals("1001", intent.getStringExtra("userId"));
        PersonCenterActivity center = show(intent);
        assertEquals("张三", ((TextView) center.findViewById(R.id.text_real_name)).getText().toString());
        assertEquals("账号：zhangsan", ((TextView) center.findViewById(R.id.text_account)).getText().toString());
        assertEquals("手机：13800000001", ((TextView) center.findViewById(R.id.text_cellphone)).getText().toString());
        assertEquals("余额：200", ((TextView) center.findViewById(R.id.text_balance)).getText().toString());
        center.findViewById(R.id.button_logout).performClick();
        nextShown(LoginActivity.class);
        // The default true here means logout must store hasLogin as false, not merely leave it
        // unset; the next launch then shows sign-in again.
        assertFalse(ActivityUtils.getSharedPreferences(center).getBoolean("hasLogin", true));
        launch();
        nextShown(LoginActivity.class);
    }
}
