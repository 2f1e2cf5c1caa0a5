/*
 * Checks the app's first start under Robolectric. The dbVersion preference must hold 1018 and the
 * database 14 tables. The language preference must follow the device locale, and a German device
 * gets Spanish. The splash must show the version and start its sync with a brands request.
 */
package com.lorrolio.apps.easyport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.lorrolio.apps.easyport.activities.InitialActivity;
import com.lorrolio.apps.easyport.utils.LocaleHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

public class AppStartTest extends EasyPortTest {

    @Test
    public void startCopiesTheDatabaseAndShowsTheSplash() {
        App app = App.getInstance();
        assertEquals(1018, App.getPreferences().getInt("dbVersion", 0));
        assertEquals("14", query("SELECT count(*) FROM sqlite_master WHERE type = 'table'"));
        assertEquals("en", App.getPreferences().getString("language", null));
        assertEquals("en", LocaleHelper.getLanguage(app));

        InitialActivity splash = Robolectric.buildActivity(InitialActivity.class).setup().get();
        assertEquals("1.0.23", ((TextView) splash.findViewById(R.id.version)).getText().toString());
        // The sync runs as AsyncTasks, so its requests reach the server only once
        // waitForBackground has drained them.
        waitForBackground();
        assertTrue(server.getRequests().get(0).startsWith("/getBrands?since=0"));
    }

    @Test
    @Config(qualifiers = "de")
    public void aDeviceInAnotherLanguageGetsSpanish() {
        // The only locale set here is German, which maps to Spanish in both the preference and
        // LocaleHelper.
        assertEquals("es", App.getPreferences().getString("language", null));
        assertEquals("es", LocaleHelper.getLanguage(App.getInstance()));
    }
}
