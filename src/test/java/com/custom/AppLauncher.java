package com.custom;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app under Robolectric and prints what it logged (README: starting the app). Not part
 * of the test run: its name matches none of surefire's test patterns.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        Activity activity = AppStart.launch().get();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
        System.out.println("started " + activity.getClass().getName() + " in " + activity.getApplication().getClass().getName());
    }
}
