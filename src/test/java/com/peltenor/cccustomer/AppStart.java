package com.peltenor.cccustomer;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android starts its launcher, then the screen that it opens, printing each
 * screen's name. Not one of the tests: run it with -Dtest=AppStart (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // No portal is started and the server property is not set here, so requests go to the urls
        // as written.
        Activity screen = AppHarness.launch();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        // Whatever the launcher starts next is shown without checking its class.
        screen = AppHarness.show(AppHarness.nextStarted());
        System.out.println("Screen: " + screen.getClass().getSimpleName());
    }
}
