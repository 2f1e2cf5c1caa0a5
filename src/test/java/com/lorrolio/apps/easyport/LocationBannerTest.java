/*
 * Exercises Localizable through AdvertiserActivity and MainActivity against the server that
 * EasyPortTest starts. The cases are a known position, a fix that arrives later, providers turned
 * off while waiting and a refused permission, each judged by the requests the server records. It
 * also checks the banner's countdown into MainActivity, a banner click, the visit a harbour screen
 * registers and a banner request that fails. MainScreenTest reuses grantLocation and
 * knownPosition.
 */
package com.lorrolio.apps.easyport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorrolio.apps.easyport.activities.AdvertiserActivity;
import com.lorrolio.apps.easyport.activities.MainActivity;
import com.lorrolio.apps.easyport.activities.SpecificActivity;
import com.lorrolio.apps.easyport.fragments.FragListMap;
import com.lorrolio.apps.easyport.objects.Harbour;
import com.lorrolio.apps.easyport.objects.SearchableHarbour;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class LocationBannerTest extends EasyPortTest {

    static void grantLocation() {
        // Grants both permissions, so Localizable's check passes without asking.
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    static void knownPosition(double lat, double lng) {
        // The fix is stamped with the current time, so it is the newest last-known one, and it
        // also reaches any listener waiting for an update.
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) App.getInstance().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    private AdvertiserActivity advertiserShowingItsBanner() {
        // The banner image comes from the server on other threads, so waitFor polls the looper
        // until the progress bar is gone.
        AdvertiserActivity activity = Robolectric.buildActivity(AdvertiserActivity.class).setup().get();
        // The countdown starts once the banner's image has loaded
        waitFor(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return activity;
    }

    @Test
    public void theAdvertiserShowsTheBannerNearestThePositionCountsDownAndOpensMain() {
        grantLocation();
        knownPosition(41.38, 2.18);
        AdvertiserActivity activity = advertiserShowingItsBanner();
        // The known fix triggers the last-known hook at once, so the banner request carries its
        // coordinates.
        assertTrue(server.getRequests().contains("/getBigBanner?lat=41.38&lng=2.18"));
        ShadowActivity shadow = shadowOf(activity);
        // Nothing is started before the countdown ends.
        assertEquals(null, shadow.getNextStartedActivity());

        // After 2.1 s the timer shows a 2. Four more seconds take it past its end, which starts
        // MainActivity and finishes this screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(((TextView) activity.findViewById(R.id.timer)).getText().toString().contains("2"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withNoBannerOrNoServerTheAdvertiserStillOpensMain() throws Exception {
        grantLocation();
        knownPosition(41.38, 2.18);
        // An empty advertisers list on the server leaves no banner to show.
        Files.write(new File(data, "advertisers.xml").toPath(), "<advertisers/>".getBytes(StandardCharsets.UTF_8));
        AdvertiserActivity noBanner = Robolectric.buildActivity(AdvertiserActivity.class).setup().get();
        waitFor(() -> shadowOf(noBanner).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(noBanner).getNextStartedActivity().getComponent().getClassName());

        // With the server down the banner request fails, and MainActivity must still open.
        server.stop();
        AdvertiserActivity noServer = Robolectric.buildActivity(AdvertiserActivity.class).setup().get();
        waitFor(() -> shadowOf(noServer).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(noServer).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappingTheBannerRegistersTheClickAndOpensTheAdvertisersAddress() {
        grantLocation();
        knownPosition(39.54, 2.38);
        AdvertiserActivity activity = advertiserShowingItsBanner();
        // The tap both opens the advertiser's address and reports a click to the server.
        activity.findViewById(R.id.banner).performClick();

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.example.com/nautica", view.getDataString());
        // The click reaches the server on another thread, so its count is awaited.
        waitFor(() -> server.getClicks(1) == 1);
    }

    @Test
    public void withThePermissionRefusedMainStillOpensTheHarbours() {
        // Fills the database first, so the harbour section has rows to show.
        sync();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The request getLocation2 made on start, since this test granted no permission.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertNotNull(request);
        // Both entries are denied, so none counts as granted and when_NOT_GRANTED runs.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        // Sections are tagged with their menu number as a string.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(String.valueOf(MainActivity.Menu.HARBOURS)) instanceof FragListMap);
        assertEquals(main.getString(R.string.e1), ((TextView) main.findViewById(R.id.title)).getText().toString());
        // Unlike the other hooks, when_NOT_GRANTED asks for no banner
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idle();
        // The looper ran for half a second above, giving any banner request time to reach the
        // server.
        assertTrue(server.getRequests().stream().noneMatch(r -> r.startsWith("/getBanner")));
    }

    @Test
    public void openingAHarbourRegistersOneVisit() {
        sync();
        // Takes the first harbour the synced database returns.
        Harbour harbour = App.getInstance().getDataBase().getHarbours(new ArrayList<>(), "en", null, new SearchableHarbour(), 0, 20).get(0);
        Bundle extras = new Bundle();
        extras.putSerializable("element", harbour);
        extras.putInt("from", MainActivity.Menu.HARBOURS);
        // The visit carries these coordinates, not a device position.
        extras.putDouble("lat", 41.0);
        extras.putDouble("lng", 2.0);
        Robolectric.buildActivity(SpecificActivity.class, new Intent(App.getInstance(), SpecificActivity.class).putExtras(extras)).setup();
        // The visit reaches the server on another thread, so its count is awaited.
        waitFor(() -> server.getVisits("harbour", harbour.getId()) == 1);
        assertTrue(server.getRequests().contains("/setVisit?type=harbour&lat=41.0&lng=2.0&id=" + harbour.getId()));
    }

    @Test
    public void withoutAKnownPositionTheBannerWaitsForTheNextFix() {
        grantLocation();
        // With the permission granted but no fix known, Localizable waits for a single update.
        Robolectric.buildActivity(AdvertiserActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // No fix yet, so no banner has been asked for.
        assertTrue(server.getRequests().isEmpty());
        // This fix reaches the waiting listener, which asks for the banner at its coordinates.
        knownPosition(39.55, 2.39);
        waitFor(() -> server.getRequests().contains("/getBigBanner?lat=39.55&lng=2.39"));
    }

    @Test
    public void aProviderTurnedOffWhileWaitingGivesTheBannerWithoutPosition() {
        grantLocation();
        Robolectric.buildActivity(AdvertiserActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        LocationManager lm = (LocationManager) App.getInstance().getSystemService(Context.LOCATION_SERVICE);
        // Turning off both GPS and network disables whichever provider is awaited. Its listener
        // then gives when_RESULT_CANCELED, and the banner is asked for without coordinates.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        waitFor(() -> server.getRequests().contains("/getBigBanner"));
        // A further second shows the banner was asked for only once, even though two providers
        // went off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, server.getRequests().stream().filter(r -> r.startsWith("/getBigBanner")).count());
    }

    @Test
    public void aBannerRequestTheServerCantAnswerFailsWithAMessage() {
        // With the server stopped the Volley request fails. The callback gets false and a message
        // that starts with the Volley package name of the error.
        server.stop();
        String[] answer = new String[1];
        App.getXML().getBanner(null, (success, result, message) -> answer[0] = success + " " + message);
        waitFor(() -> answer[0] != null);
        assertTrue(answer[0], answer[0].startsWith("false com.android.volley."));
    }
}
