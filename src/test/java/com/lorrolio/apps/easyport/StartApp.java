/*
 * Runs the app's first three screens end to end against a local EasyPortServer loaded with the
 * sample data, printing the visible texts of each screen. The server starts first, both server
 * preferences point at it, and a known position is set. Then InitialActivity, AdvertiserActivity
 * and MainActivity run in that order, each built from the Intent its predecessor started. The
 * finally block stops the server even when a step throws.
 */
package com.lorrolio.apps.easyport;

import static com.lorrolio.apps.easyport.EasyPortTest.waitFor;
import static com.lorrolio.apps.easyport.EasyPortTest.waitForBackground;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrolio.apps.easyport.activities.AdvertiserActivity;
import com.lorrolio.apps.easyport.activities.InitialActivity;
import com.lorrolio.apps.easyport.activities.MainActivity;

import easyport.stub.EasyPortServer;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command of the README (mvn test runs it too): runs the app as Android would, against the
 * EasyPort server stand-in with the sample data of stubs/data, and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        EasyPortServer server = new EasyPortServer(new File("stubs/data"));
        // The port passed is 0, so the address is read back from getUrl() below rather than
        // assumed.
        server.start(0);
        try {
            // commit() writes at once, so both preferences are set before the first activity reads
            // them.
            App.getPreferences().edit()
                    .putString("server_easyport", server.getUrl())
                    .putString("server_weather", server.getUrl())
                    .commit();
            // The host's part: the user allows the location, and the device is in Palma
            LocationBannerTest.grantLocation();
            LocationBannerTest.knownPosition(39.57, 2.65);

            InitialActivity initial = Robolectric.buildActivity(InitialActivity.class).setup().get();
            waitForBackground();
            print(initial);

            // Tapping "all" makes the initial screen start the next activity; the looper is idled
            // so the start is recorded before it is fetched.
            initial.findViewById(R.id.all).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(initial).getNextStartedActivity();
            AdvertiserActivity advertiser = Robolectric.buildActivity(AdvertiserActivity.class, next).setup().get();
            // Polls until the progress bar hides, which marks the end of the advertiser screen's
            // loading.
            waitFor(() -> advertiser.findViewById(R.id.progressBar).getVisibility() == View.GONE);
            print(advertiser);

            // Moves the looper clock six seconds forward so the advertiser screen's delayed start
            // of the main screen has run; without it getNextStartedActivity() returns null.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            next = shadowOf(advertiser).getNextStartedActivity();
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            waitForBackground();
            print(main);
        } finally {
            server.stop();
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // isShown() also checks the ancestors, so a hidden view is skipped together with its whole
        // subtree.
        if (!view.isShown()) return;
        // The walk is depth first in child order, and empty texts are not printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
