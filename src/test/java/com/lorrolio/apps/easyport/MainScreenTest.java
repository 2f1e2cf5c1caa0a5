/*
 * Drives the main screen's sections through the navigation drawer, menus and dialogs under
 * Robolectric, after a sync from the test server, and checks the rows each list shows. Helpers
 * find a section's FragList by its tag, read the titles from whichever adapter it holds, pick a
 * drawer item and run a search through the search dialog. select and search both wait for the
 * background work that reloads the list, so a test can read the adapter right after. Tests cover
 * harbour order with and without a position, the map page, the list style, services, brands,
 * paging, and the other sections with back navigation.
 */
package com.lorrolio.apps.easyport;

import static com.lorrolio.apps.easyport.LocationBannerTest.grantLocation;
import static com.lorrolio.apps.easyport.LocationBannerTest.knownPosition;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.navigation.NavigationView;
import com.lorrolio.apps.easyport.activities.ListMapActivity;
import com.lorrolio.apps.easyport.activities.MainActivity;
import com.lorrolio.apps.easyport.activities.SpecificActivity;
import com.lorrolio.apps.easyport.fragments.FragList;
import com.lorrolio.apps.easyport.fragments.FragMap;
import com.lorrolio.apps.easyport.fragments.FragmentCredits;
import com.lorrolio.apps.easyport.fragments.FragmentPolitica;
import com.lorrolio.apps.easyport.fragments.FragmentURL;
import com.lorrolio.apps.easyport.objects.Harbour;
import com.lorrolio.apps.easyport.rvas.RVA_Brands;
import com.lorrolio.apps.easyport.rvas.RVA_Harbours;
import com.lorrolio.apps.easyport.rvas.RVA_Services;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends EasyPortTest {

    /** Syncs and opens the main screen, with the device in Barcelona or with no position at all. */
    static MainActivity startMain(boolean withPosition) {
        // Granted first, so Localizable never asks for permission here.
        grantLocation();
        if (withPosition) {
            // This fix becomes the newest last-known one, so getLocation2 answers with it at once.
            knownPosition(41.38, 2.18);
        } else {
            LocationManager lm = (LocationManager) App.getInstance().getSystemService(Context.LOCATION_SERVICE);
            // With GPS and network off only the passive provider stays enabled, which getLocation2
            // drops. It then calls the settings hook instead of giving a position.
            shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
            shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first section loads its rows in background tasks, so they are awaited before the
        // screen is returned.
        waitForBackground();
        return main;
    }

    /**
     * Returns the first child fragment of the given type, or fails the test naming that type.
     */
    static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The list of the section shown (a FragListMap's list page, or a FragList alone). */
    static FragList list(androidx.fragment.app.FragmentActivity activity, int section) {
        // Sections are tagged with their menu number as a string. A FragListMap holds its FragList
        // as a child fragment.
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(String.valueOf(section));
        return f instanceof FragList ? (FragList) f : child(f, FragList.class);
    }

    static RecyclerView rows(FragList list) {
        return list.requireView().findViewById(R.id.list);
    }

    static List<String> titles(FragList list) {
        List<String> titles = new ArrayList<>();
        RecyclerView.Adapter<?> adapter = rows(list).getAdapter();
        // Only these three adapters are read, so any other adapter yields an empty list.
        if (adapter instanceof RVA_Harbours) ((RVA_Harbours) adapter).getItems().forEach(h -> titles.add(h.getTitleRow()));
        if (adapter instanceof RVA_Services) ((RVA_Services) adapter).getItems().forEach(s -> titles.add(s.getTitleRow()));
        if (adapter instanceof RVA_Brands) ((RVA_Brands) adapter).getItems().forEach(b -> titles.add(b.getTitleRow()));
        return titles;
    }

    static void select(MainActivity main, int item) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The menu item is looked up in the drawer's own menu and handed straight to the
        // activity's listener.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(item));
        // Nothing is drawn here, so the closing animation can't run: the drawer ends closed at once
        drawer.closeDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The chosen section loads its rows in the background, so they are awaited before callers
        // read them.
        waitForBackground();
    }

    /** Searches the list for a text, checking the types of service with the given titles. */
    static void search(FragList list, String text, String... types) {
        // Opens the search dialog as the search item of the list's menu would.
        list.onOptionsItemSelected(new RoboMenuItem(R.id.ic_action_search));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first EditText found in the dialog's views, depth first.
        EditText input = findEditText(dialog.getWindow().getDecorView());
        input.setText(text);
        if (types.length > 0) {
            // The list of types sits beside the text field, as the second child of its parent.
            RecyclerView reprs = (RecyclerView) ((LinearLayout) input.getParent()).getChildAt(1);
            // Only the rows laid out now are visited. Each one whose title is among the given
            // types is clicked to check it.
            for (int i = 0; i < reprs.getChildCount(); i++) {
                TextView title = reprs.getChildAt(i).findViewById(R.id.title);
                if (Arrays.asList(types).contains(title.getText().toString())) reprs.getChildAt(i).performClick();
            }
        }
        // Confirming applies the filter, and the list reloads in the background.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitForBackground();
    }

    private static EditText findEditText(android.view.View view) {
        // Depth first over the children in order. Returns null when no EditText is found.
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void harboursAreListedNearestFirstMappedAndOpened() {
        sync();
        MainActivity main = startMain(true);
        FragList list = list(main, MainActivity.Menu.HARBOURS);
        // With a position, the harbours come nearest first.
        assertEquals(Arrays.asList("Marina Port Vell", "Port d'Andratx", "Calà Ratjada"), titles(list));

        // The first row opens the harbour screen with the harbour, id 3, and the section it came
        // from.
        rows(list).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SpecificActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(3, ((Harbour) open.getSerializableExtra("element")).getId());
        assertEquals(MainActivity.Menu.HARBOURS, open.getIntExtra("from", 0));

        // The map page: one marker per harbour; a marker's info window opens the harbour
        Fragment section = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(MainActivity.Menu.HARBOURS));
        ((ViewPager) section.requireView().findViewById(R.id.pager)).setCurrentItem(1);
        // Gives the pager time to switch to the map page before the map is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitForBackground();
        GoogleMap[] map = new GoogleMap[1];
        // The map arrives through a callback. It is stored in a one-element array so the lambda
        // can set it.
        child(section, FragMap.class).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        List<Marker> markers = map[0].getMarkers();
        // Compared as sets, since marker order is not checked.
        assertEquals(new HashSet<>(Arrays.asList("Marina Port Vell", "Port d'Andratx", "Calà Ratjada")),
                new HashSet<>(Arrays.asList(markers.get(0).getTitle(), markers.get(1).getTitle(), markers.get(2).getTitle())));
        Marker andratx = markers.stream().filter(m -> m.getTitle().equals("Port d'Andratx")).findFirst().get();
        map[0].clickMarker(andratx);
        // The info window shows the name, and the town with its province in brackets.
        assertEquals("Port d'Andratx", ((TextView) map[0].getInfoWindowView().findViewById(R.id.name)).getText().toString());
        assertEquals("Andratx (Illes Balears)", ((TextView) map[0].getInfoWindowView().findViewById(R.id.obs)).getText().toString());
        // Clicking the info window opens that harbour, id 1.
        map[0].clickInfoWindow(andratx);
        assertEquals(1, ((Harbour) shadowOf(main).getNextStartedActivity().getSerializableExtra("element")).getId());

        // The map menu: the nautical chart goes on and off, a map type takes it off
        FragMap fragMap = child(section, FragMap.class);
        // The chart item adds one tile overlay. Picking a map type then removes it.
        fragMap.onOptionsItemSelected(new RoboMenuItem(R.id.action_map_insti));
        assertEquals(1, map[0].getTileOverlays().size());
        fragMap.onOptionsItemSelected(new RoboMenuItem(R.id.action_google_terrain));
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, map[0].getMapType());
        assertEquals(0, map[0].getTileOverlays().size());
    }

    @Test
    public void inTheListStyleHarboursAndServicesShowTheirRows() {
        // Committed before the screen starts, so its lists are built with style 0.
        App.getPreferences().edit().putString("style", "0").commit();
        sync();
        MainActivity main = startMain(true);
        RecyclerView.ViewHolder row = rows(list(main, MainActivity.Menu.HARBOURS)).findViewHolderForAdapterPosition(0);
        assertEquals("Marina Port Vell", ((TextView) row.itemView.findViewById(R.id.name)).getText().toString());
        ((RVA_Harbours.ViewHolder1) row).mTransp2.performClick();
        // Tapping mTransp2 in the first row opens the nearest harbour, id 3.
        assertEquals(3, ((Harbour) shadowOf(main).getNextStartedActivity().getSerializableExtra("element")).getId());

        // The services section is built in the same style, with ViewHolder1 rows.
        select(main, R.id.ic_3);
        row = rows(list(main, MainActivity.Menu.SERVICES)).findViewHolderForAdapterPosition(0);
        assertTrue(row instanceof RVA_Services.ViewHolder1);
        // The first row shows the first service the adapter holds.
        assertEquals(titles(list(main, MainActivity.Menu.SERVICES)).get(0), ((TextView) row.itemView.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void withoutPositionHarboursAreByNameAndASearchIgnoresAccents() {
        sync();
        MainActivity main = startMain(false);
        FragList list = list(main, MainActivity.Menu.HARBOURS);
        // Without a position, the harbours come in order of name.
        assertEquals(Arrays.asList("Calà Ratjada", "Marina Port Vell", "Port d'Andratx"), titles(list));

        // The lower-case text without an accent still matches Calà Ratjada.
        search(list, "cala");
        assertEquals(Arrays.asList("Calà Ratjada"), titles(list(main, MainActivity.Menu.HARBOURS)));
    }

    @Test
    public void salvamentoShowsItsServicesAndCheckedTypesNarrowTheServices() {
        sync();
        MainActivity main = startMain(true);
        select(main, R.id.ic_2);
        assertEquals(main.getString(R.string.e2), ((TextView) main.findViewById(R.id.title)).getText().toString());
        // ic_2 opens a services section of its own, with one service.
        assertEquals(Arrays.asList("Barcelona Rescue"), titles(list(main, MainActivity.Menu.SERVICES_MARITIMO)));

        select(main, R.id.ic_3);
        FragList services = list(main, MainActivity.Menu.SERVICES);
        // Four services before any filter.
        assertEquals(4, titles(services).size());
        // An empty text with only the Repairs type checked keeps the services of that type, in
        // this order.
        search(services, "", "Repairs");
        assertEquals(Arrays.asList("Port Vell Workshop", "Andratx Boatyard"), titles(list(main, MainActivity.Menu.SERVICES)));
    }

    @Test
    public void aBrandOpensItsServices() {
        sync();
        MainActivity main = startMain(true);
        select(main, R.id.ic_4);
        FragList brands = list(main, MainActivity.Menu.BRANDS);
        // Brands come in order of name.
        assertEquals(Arrays.asList("Volvo Penta", "Yanmar"), titles(brands));

        // A brand opens ListMapActivity. It is then built from that same intent so its list can be
        // read.
        rows(brands).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ListMapActivity.class.getName(), open.getComponent().getClassName());
        ListMapActivity services = Robolectric.buildActivity(ListMapActivity.class, open).setup().get();
        waitForBackground();
        // Compared as sets, since this order is not checked.
        assertEquals(new HashSet<>(Arrays.asList("Andratx Boatyard", "Port Vell Workshop")),
                new HashSet<>(titles(list(services, MainActivity.Menu.SERVICES_OF_BRAND))));
    }

    @Test
    public void theEndOfTheListLoadsTheNextPage() throws Exception {
        // Writes 25 harbours to the server's data, so the list needs two pages.
        StringBuilder xml = new StringBuilder("<harbours>");
        for (int i = 1; i <= 25; i++) {
            xml.append("<harbour><id>").append(i).append("</id><title>101</title><description>0</description><lat>39.5</lat><lng>2.").append(i)
                    .append("</lng><contact>1</contact><moorings>1</moorings><province>P</province><town>T").append(i)
                    .append("</town><vhf>9</vhf><properties>0</properties><enabled>1</enabled><draft>1</draft><maximum_length>1</maximum_length>")
                    .append("<passersby_moorings>1</passersby_moorings><deleted>0</deleted><updated_at>01/03/2024 10:00:00</updated_at></harbour>");
        }
        Files.write(new File(data, "harbours.xml").toPath(), xml.append("</harbours>").toString().getBytes(StandardCharsets.UTF_8));
        sync();
        MainActivity main = startMain(true);
        FragList list = list(main, MainActivity.Menu.HARBOURS);
        // The first page holds 20 rows.
        assertEquals(20, titles(list).size());

        // Bringing the last loaded row, position 19, into view asks for the next page: 20 rows
        // plus the 5 left make 25.
        rows(list).scrollToPosition(19);
        shadowOf(Looper.getMainLooper()).idle();
        waitForBackground();
        assertEquals(25, titles(list).size());
    }

    @Test
    public void theOtherSectionsShowTheirScreensAndBackReturnsToHarbours() {
        sync();
        MainActivity main = startMain(true);
        // ic_5 starts a mail to the contact address instead of showing a section.
        select(main, R.id.ic_5);
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString().startsWith("mailto:contact%40harbour-guide.example"));
        select(main, R.id.ic_5);
        // A second tap on the same item starts the mail again.
        assertEquals("a second tap writes again", Intent.ACTION_SENDTO, shadowOf(main).getNextStartedActivity().getAction());

        // Each item is paired with its title string and with the fragment expected in the content
        // frame. ic_8 and ic_9 both use FragmentURL.
        int[][] sections = {{R.id.ic_6, R.string.e6}, {R.id.ic_7, R.string.e7}, {R.id.ic_8, R.string.e8}, {R.id.ic_9, R.string.e9}};
        Class<?>[] screens = {FragmentPolitica.class, FragmentCredits.class, FragmentURL.class, FragmentURL.class};
        for (int i = 0; i < sections.length; i++) {
            select(main, sections[i][0]);
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            assertTrue(screens[i].isInstance(shown));
            assertEquals(main.getString(sections[i][1]), ((TextView) main.findViewById(R.id.title)).getText().toString());
        }
        // Gives the WebView of the last section time to load its page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("http://dgrechid.caib.es/www/ajuda_fondeig/visor/es.html",
                shadowOf((android.webkit.WebView) main.findViewById(R.id.webview)).getLastLoadedUrl());
        // The web item opens the same page outside the app.
        main.getSupportFragmentManager().findFragmentById(R.id.content_frame).onOptionsItemSelected(new RoboMenuItem(R.id.ic_action_web_view));
        assertEquals("http://dgrechid.caib.es/www/ajuda_fondeig/visor/es.html", shadowOf(main).getNextStartedActivity().getDataString());

        // Back from another section returns to the harbours, with their title.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof com.lorrolio.apps.easyport.fragments.FragListMap);
        assertEquals(main.getString(R.string.e1), ((TextView) main.findViewById(R.id.title)).getText().toString());
        // Back on the harbours only shows a toast and does not finish the activity.
        main.onBackPressed();
        assertEquals(main.getString(R.string.back), ShadowToast.getTextOfLatestToast());
        assertTrue(!main.isFinishing());
    }
}
