// Stand-in for an Android device: hosts the app under Robolectric for the README's start command
// (not part of the test run). It starts the web service's stand-in, points the app at it, launches
// the manifest's launcher activity and prints the rows the screen shows.
package com.obnetra.eldarel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListView;

import com.eldarel.PlayerConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        PlayerConstants.webservice = WebServiceStub.start();
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        finishBackgroundWork();
        ListView list = activity.findViewById(R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            System.out.println(list.getItemAtPosition(i));
        }
    }

    /**
     * Waits until the work queued on AsyncTask's serial executor has ended, then runs what it
     * posted to the main thread.
     */
    public static void finishBackgroundWork() throws InterruptedException {
        waitForBackgroundWork();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the work queued on AsyncTask's serial executor has ended. */
    public static void waitForBackgroundWork() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await(10, TimeUnit.SECONDS);
    }
}
