package com.peltenor.cccustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.peltenor.cccustomer.activity.LoginActivity;
import com.peltenor.cccustomer.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/** Runs each test against a fresh portal stand-in, to which the app is pointed; helpers to drive the app. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    /**
     * A new one for every test, so no answers carry over between tests.
     */
    protected PortalServer portal;

    @Before
    public void startPortal() throws Exception {
        portal = new PortalServer();
        // The port in use is read back from port() after start.
        portal.start(0);
        // HttpUtils reads this on every request, so all app requests go to this local portal.
        System.setProperty("cccustomer.server", "http://127.0.0.1:" + portal.port());
    }

    @After
    public void stopPortal() {
        portal.stop();
        // Cleared so the next test, or a value a test set itself, does not leak on.
        System.clearProperty("cccustomer.server");
    }

    /** Starts the app's launcher activity as Android does. */
    public static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // The intent Android builds for the launcher icon.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return show(intent);
    }

    /** Builds and shows the activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T show(Intent intent) throws ClassNotFoundException {
        // The intent must name its component explicitly.
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, and makes it visible.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Types the account and password into the sign-in screen and presses the button. */
    public static void signIn(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.edit_account)).setText(account);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        // The fields are filled before the click, since the button reads them.
        login.findViewById(R.id.button_login).performClick();
    }

    /** Starts the app and signs in: the main screen. */
    public static MainActivity signedIn(String account, String password) throws Exception {
        launch();
        // The launcher is expected to open the sign-in, and a good sign-in the main screen.
        signIn(nextShown(LoginActivity.class), account, password);
        return nextShown(MainActivity.class);
    }

    /** The list of a pager's page, once it shows the number of items. */
    public static ListView page(Activity activity, int index, int count) throws Exception {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // The fragment at that index must be a ListFragment.
        ListView list = ((ListFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(index)).getListView();
        // Items arrive asynchronously, so this waits for the count, and fails after the await
        // limit if it never matches.
        await(() -> list.getCount() == count);
        return list;
    }

    /** The text of the activity's view. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the list's item and returns the intent that the tap started. */
    public static Intent tap(ListView list, int position) throws Exception {
        // The item view may be null; the position doubles as the row id.
        list.performItemClick(null, position, position);
        return nextStarted();
    }

    public interface Check<T> {
        T get() throws Exception;
    }

    /** Runs the main looper until the value is there (the portal answers on OkHttp's threads). */
    public static <T> T await(Check<T> value) throws Exception {
        // Up to 1000 rounds with 10 ms sleeps, about 10 s plus looper time, before failing.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            // Null and false mean not yet; any other value, true included, ends the wait.
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            Thread.sleep(10);
        }
        fail("timed out");
        // fail throws, so this is never reached.
        return null;
    }

    /** The next activity that the app starts. */
    public static Intent nextStarted() throws Exception {
        // Each call takes the next recorded start off the queue, so two calls never return the
        // same intent.
        return await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Asserts that the next activity started is of the class, and shows it. */
    public static <T extends Activity> T nextShown(Class<T> cls) throws Exception {
        Intent intent = nextStarted();
        // Compared by class name, since the intent holds only the name.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = show(intent);
        assertNotNull(activity);
        return activity;
    }
}
