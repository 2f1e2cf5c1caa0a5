/*
 * Robolectric tests of the detail screen for a harbour or a service. Each test gets its element
 * from the local database after sync(), opens SpecificActivity with it, then reads the laid-out
 * rows, the map, dialogs and the intents the screen starts. Navigation is checked by taking the
 * next started Intent, building the target activity from it and reading that activity's list once
 * background work has finished. The helpers keep no state between calls, but andratx() and the
 * service lookup both sync first, because the database is empty until then.
 */
package com.lorrolio.apps.easyport;

import static com.lorrolio.apps.easyport.MainScreenTest.list;
import static com.lorrolio.apps.easyport.MainScreenTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.lorrolio.apps.easyport.activities.ListMapActivity;
import com.lorrolio.apps.easyport.activities.MainActivity;
import com.lorrolio.apps.easyport.activities.SpecificActivity;
import com.lorrolio.apps.easyport.fragments.FragmentSpecificMap;
import com.lorrolio.apps.easyport.objects.Harbour;
import com.lorrolio.apps.easyport.objects.SearchableHarbour;
import com.lorrolio.apps.easyport.objects.SearchableService;
import com.lorrolio.apps.easyport.objects.Service;
import com.lorrolio.apps.easyport.rvas.RVA_Brands;
import com.lorrolio.apps.easyport.rvas.RVA_Triple;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

public class SpecificTest extends EasyPortTest {

    /**
     * Grants location first, then passes the element and the menu it was opened from as the extras
     * "element" and "from". setup() takes the activity through create, start and resume, and
     * idling the main looper runs work it posted, so rows are laid out before the caller reads
     * them.
     */
    private SpecificActivity open(Serializable element, int from) {
        LocationBannerTest.grantLocation();
        Bundle extras = new Bundle();
        extras.putSerializable("element", element);
        extras.putInt("from", from);
        SpecificActivity activity = Robolectric.buildActivity(SpecificActivity.class,
                new Intent(App.getInstance(), SpecificActivity.class).putExtras(extras)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Fills the database from the test server, then searches harbours for the text "Andratx" with
     * the arguments 0 and 20 and returns the first match; get(0) throws IndexOutOfBoundsException
     * when nothing matches.
     */
    private Harbour andratx() {
        sync();
        return App.getInstance().getDataBase().getHarbours(new ArrayList<>(), "en", null, new SearchableHarbour() {
            @Override
            public String getText() {
                return "Andratx";
            }
        }, 0, 20).get(0);
    }

    /**
     * The cast throws ClassCastException if the id is not a TextView, and a missing id ends in
     * NullPointerException.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The texts of a list of rows (title: text), once its rows are laid out. */
    private static List<String> rows(SpecificActivity activity, int list) {
        RecyclerView rv = activity.findViewById(list);
        List<String> rows = new ArrayList<>();
        // Only attached child views are read, so rows scrolled out of the RecyclerView are absent,
        // and the indexes used by the tests count laid-out rows only.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            TextView title = row.findViewById(R.id.title);
            TextView obs = row.findViewById(R.id.obs);
            TextView name = row.findViewById(R.id.name);
            // A row with a name view gives just the name; any other row joins title and obs with
            // one space, so title "Phone 2:" with obs "-" gives "Phone 2: -".
            rows.add(name != null ? name.getText().toString() : title.getText() + " " + obs.getText());
        }
        return rows;
    }

    @Test
    public void aHarbourShowsItsDetailsAndATypeOpensItsServicesInTheHarbour() {
        SpecificActivity activity = open(andratx(), MainActivity.Menu.HARBOURS);
        assertEquals("Port d'Andratx", text(activity.getWindow().getDecorView(), R.id.name_place));
        assertEquals("Andratx, Illes Balears", text(activity.getWindow().getDecorView(), R.id.name_location));
        List<String> contact = rows(activity, R.id.list_1);
        // The contact rows are checked by position, so the order in which the screen adds them is
        // part of what this test fixes.
        assertEquals("Phone 1: +34 971 000 001", contact.get(1));
        assertEquals("Phone 2: -", contact.get(2));
        assertEquals("E-mail: andratx@example.com", contact.get(5));
        assertTrue(rows(activity, R.id.list_2).contains("VHF channel 9"));
        assertEquals(Arrays.asList("Repairs", "Fuel"), rows(activity, R.id.list_4));

        // Advances the looper clock by 600 ms so delayed work on the photo pager has run; with a
        // single page the indicator must be GONE.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        assertEquals("its one photo", 1, ((ViewPager) activity.findViewById(R.id.photo_container)).getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.indicator).getVisibility());

        // A one-element array lets the callback store the map, because a lambda can only capture
        // effectively final locals.
        GoogleMap[] map = new GoogleMap[1];
        ((FragmentSpecificMap) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Port d'Andratx", map[0].getMarkers().get(0).getTitle());

        ((RecyclerView) activity.findViewById(R.id.list_4)).getChildAt(0).performClick();
        Intent services = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.Menu.SERVICES_IN_HARBOUR, services.getIntExtra("from", 0));
        ListMapActivity listMap = Robolectric.buildActivity(ListMapActivity.class, services).setup().get();
        waitForBackground();
        assertEquals(Arrays.asList("Andratx Boatyard"), titles(list(listMap, MainActivity.Menu.SERVICES_IN_HARBOUR)));
    }

    @Test
    public void servicesNearAHarbourAreThoseWithinTheDistance() {
        SpecificActivity activity = open(andratx(), MainActivity.Menu.HARBOURS);
        // The first harbour menu action opens services near the harbour. The titles are compared
        // as sets, so their order on screen is not checked.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.ic_action_harbour_1));
        Intent near = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.Menu.SERVICES_NEAR_HARBOUR, near.getIntExtra("from", 0));
        ListMapActivity listMap = Robolectric.buildActivity(ListMapActivity.class, near).setup().get();
        waitForBackground();
        assertEquals(new HashSet<>(Arrays.asList("Andratx Boatyard", "Andratx Fuel")),
                new HashSet<>(titles(list(listMap, MainActivity.Menu.SERVICES_NEAR_HARBOUR))));
    }

    @Test
    public void theWeatherIsTheNearestStations() {
        SpecificActivity activity = open(andratx(), MainActivity.Menu.HARBOURS);
        // The weather comes from the server in the background, so this polls until both lists have
        // rows before reading them.
        waitFor(() -> ((RecyclerView) activity.findViewById(R.id.list_5)).getChildCount() > 0
                && ((RecyclerView) activity.findViewById(R.id.list_55)).getChildCount() > 0);
        List<String> weather = rows(activity, R.id.list_5);
        assertEquals("Temperature 24.5 ºC", weather.get(0));
        assertEquals("Humidity 64 %", weather.get(1));
        assertEquals("Rain 2 mm", weather.get(8));
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.list_55)).getAdapter().getItemCount());
        assertEquals("26 ºC", text(((RecyclerView) activity.findViewById(R.id.list_55)).getChildAt(0), R.id.t2));
        // The request must carry the harbour's coordinates as lat and lon.
        assertTrue(server.getRequests().stream().anyMatch(r -> r.startsWith("/data/2.5/weather?lat=39.544&lon=2.3855")));
    }

    @Test
    public void aServiceShowsItsOfficialAndUnofficialBrandsApart() {
        sync();
        // A SearchableService with no text is used, and the boatyard is picked by id 1; get()
        // throws if it is absent.
        Service boatyard = App.getInstance().getDataBase().getServices(new ArrayList<>(), "en", null, new SearchableService("en"), 0, 20)
                .stream().filter(s -> s.getId() == 1).findFirst().get();
        SpecificActivity activity = open(boatyard, MainActivity.Menu.SERVICES);
        assertEquals("Andratx Boatyard", text(activity.getWindow().getDecorView(), R.id.name_place));
        // list_8 is read as the text of a TextView, not as a list.
        assertEquals("Engine repairs", text(activity.getWindow().getDecorView(), R.id.list_8));
        // Each brand must sit in only one of list_6 and list_7, with one item in each, so the two
        // kinds of brand are kept apart.
        assertEquals("Volvo Penta", ((RVA_Brands) ((RecyclerView) activity.findViewById(R.id.list_6)).getAdapter()).getItems().get(0).getTitleRow());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.list_6)).getAdapter().getItemCount());
        assertEquals("Yanmar", ((RVA_Brands) ((RecyclerView) activity.findViewById(R.id.list_7)).getAdapter()).getItems().get(0).getTitleRow());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.list_7)).getAdapter().getItemCount());
    }

    @Test
    public void theContactRowsDialAndOpenAndShareTellsTheContacts() {
        SpecificActivity activity = open(andratx(), MainActivity.Menu.HARBOURS);
        RecyclerView contact = activity.findViewById(R.id.list_1);

        // Child 1 is the first phone row. The click opens a confirmation dialog, and only pressing
        // its positive button starts the dial Intent; each idle lets the posted work run.
        contact.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+34 971 000 001", dial.getDataString());

        // Child 6 is the Facebook row, which goes through the same confirmation before opening the
        // link.
        contact.getChildAt(6).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent facebook = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertEquals("https://facebook.example.com/andratx", facebook.getDataString());

        // The second harbour menu action shares the contacts; the share Intent arrives wrapped in
        // a chooser under EXTRA_INTENT.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.ic_action_harbour_2));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Port d'Andratx\nAndratx, Illes Balears\n"));
        assertTrue(text, text.contains("+34 971 000 001") && text.contains("andratx@example.com") && text.contains("www.example.com/andratx"));
    }
}
