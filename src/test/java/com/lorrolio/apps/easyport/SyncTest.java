/*
 * Tests how the app copies the server's tables into its SQLite database. They cover the full first
 * sync, incremental syncs that ask only for rows changed since the stored date, rows flagged
 * deleted, and tables or servers that fail. Server changes are made by editing the XML files under
 * data before the next sync. The zone field keeps the default time zone, and restoreZone puts it
 * back after every test because the repeating-task test changes it.
 */
package com.lorrolio.apps.easyport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.android.gms.gcm.TaskParams;
import com.lorrolio.apps.easyport.objects.Tos;
import com.lorrolio.apps.easyport.services.MyTaskService;
import com.lorrolio.apps.easyport.utils.Utils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

public class SyncTest extends EasyPortTest {

    /**
     * The thirteen synced tables. The repeating-task test expects exactly one server request for
     * each of them.
     */
    private static final String[] TABLES = {"brands", "brands_services", "contacts", "files", "files_brands", "files_harbours",
            "files_services", "files_toss", "harbours", "services", "services_toss", "texts", "toss"};
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Parses the date to milliseconds and divides by 1000, since tables_updates stores its dates
     * in seconds.
     */
    private static long seconds(String date) {
        return Utils.getTimestamp("dd/MM/yyyy HH:mm:ss", date) / 1000;
    }

    /**
     * Asserting that the text is present makes an outdated edit fail at once instead of silently
     * replacing nothing; replace changes every occurrence.
     */
    private void edit(String file, String from, String to) throws Exception {
        File f = new File(data, file);
        String xml = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        assertTrue(xml.contains(from));
        Files.write(f.toPath(), xml.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void firstSyncFillsEveryTableAndTheNextAsksOnlyForWhatChanged() throws Exception {
        sync();
        for (String table : TABLES) {
            // files_services is the one table exempt from the non-empty check.
            if (!table.equals("files_services")) {
                assertTrue(table, Integer.parseInt(query("SELECT count(*) FROM " + table)) > 0);
            }
        }
        assertEquals("3", query("SELECT count(*) FROM harbours"));
        assertNull("a row flagged deleted is not stored", query("SELECT id FROM harbours WHERE id = 4"));
        assertEquals("the newest date of the rows kept", String.valueOf(seconds("03/03/2024 10:00:00")),
                query("SELECT updated_at FROM tables_updates WHERE table_name = 'harbours'"));
        assertEquals("10", query("SELECT tos FROM files_toss WHERE id = 1"));

        // The server changes harbour 2, adds harbour 5 and deletes service 2; the app's copy of harbour 1 is changed locally
        edit("harbours.xml", "<town>Capdepera</town><vhf>9</vhf><properties>0</properties><enabled>1</enabled><draft>3.0</draft><maximum_length>40.0</maximum_length><passersby_moorings>50</passersby_moorings><deleted>0</deleted><updated_at>02/03/2024 10:00:00</updated_at>",
                "<town>Cala Ratjada</town><vhf>9</vhf><properties>0</properties><enabled>1</enabled><draft>3.0</draft><maximum_length>40.0</maximum_length><passersby_moorings>50</passersby_moorings><deleted>0</deleted><updated_at>05/03/2024 10:00:00</updated_at></harbour>"
                        + "<harbour><id>5</id><title>103</title><description>0</description><lat>39.0</lat><lng>1.4</lng><contact>0</contact><moorings>1</moorings><province>Illes Balears</province><town>Eivissa</town><vhf>9</vhf><properties>0</properties><enabled>1</enabled><draft>2.0</draft><maximum_length>20.0</maximum_length><passersby_moorings>5</passersby_moorings><deleted>0</deleted><updated_at>06/03/2024 10:00:00</updated_at>");
        edit("services.xml", "<contact>12</contact><harbour>1</harbour><enabled>1</enabled><deleted>0</deleted><updated_at>01/03/2024 10:00:00</updated_at>",
                "<contact>12</contact><harbour>1</harbour><enabled>1</enabled><deleted>1</deleted><updated_at>07/03/2024 10:00:00</updated_at>");
        // A local edit that the next sync must leave alone, because harbour 1 has not changed on
        // the server.
        query("UPDATE harbours SET town = 'Local' WHERE id = 1");
        // Cleared so the assertions below see only the requests of the second sync.
        server.getRequests().clear();

        sync();
        // The since parameter is each table's stored newest date, formatted back to the server's
        // date format.
        assertTrue(server.getRequests().contains("/getHarbours?since=03/03/2024 10:00:00"));
        assertTrue(server.getRequests().contains("/getServices?since=01/03/2024 10:00:00"));
        assertEquals("Cala Ratjada", query("SELECT town FROM harbours WHERE id = 2"));
        assertEquals("Eivissa", query("SELECT town FROM harbours WHERE id = 5"));
        assertEquals("only changed rows come", "Local", query("SELECT town FROM harbours WHERE id = 1"));
        assertNull(query("SELECT id FROM services WHERE id = 2"));
        assertEquals(String.valueOf(seconds("06/03/2024 10:00:00")), query("SELECT updated_at FROM tables_updates WHERE table_name = 'harbours'"));
    }

    /** A time zone in which it is now half past the given hour. */
    private static TimeZone zoneAt(int hour) {
        long day = 24 * 3600000L;
        // The offset is the target time of day minus the current UTC time of day, taken modulo one
        // day into [0, day). With UTC 22:00 and hour 4 it is (16.2e6 − 79.2e6) mod 86.4e6 = 23.4e6
        // ms, that is 6 h 30 min, and the zone is GMT+06:30.
        long offset = ((hour * 3600000L + 1800000L - System.currentTimeMillis() % day) % day + day) % day;
        // Offsets over twelve hours are turned into negative ones, because that is the range real
        // zones use.
        if (offset > day / 2) offset -= day;
        return TimeZone.getTimeZone(String.format("GMT%+03d:%02d", offset / 3600000L, Math.abs(offset / 60000L % 60)));
    }

    @Test
    public void aTableThatFailsToSaveKeepsNoSyncDate() throws Exception {
        // Removing one harbour's town makes the harbours table fail to save, and the services
        // table must still sync in full.
        edit("harbours.xml", "<town>Barcelona</town>", "");
        sync();
        assertEquals("0", query("SELECT count(*) FROM harbours"));
        assertNull(query("SELECT updated_at FROM tables_updates WHERE table_name = 'harbours'"));
        assertEquals("4", query("SELECT count(*) FROM services"));
    }

    @Test
    public void theTypesOfServiceOfAHarbourAreThoseOfItsServices() {
        sync();
        // The types are gathered from harbour 1's services and are expected in ascending id order.
        List<Tos> toss = App.getInstance().getDataBase().getHarbourTos(new ArrayList<>(), 1);
        assertEquals(2, toss.size());
        assertEquals(Arrays.asList(10, 20), Arrays.asList(toss.get(0).getId(), toss.get(1).getId()));
        assertEquals(320, toss.get(1).getTitle());
    }

    @Test
    public void theRepeatingTaskSyncsAtFourOnly() {
        MyTaskService service = Robolectric.setupService(MyTaskService.class);
        // At 10:30 local time the task must send no request; at 4:30 it must sync every table.
        TimeZone.setDefault(zoneAt(10));
        service.onRunTask(new TaskParams(MyTaskService.GCM_REPEAT_OBJECTS_TAG, new Bundle()));
        waitForBackground();
        assertTrue(server.getRequests().isEmpty());

        TimeZone.setDefault(zoneAt(4));
        service.onRunTask(new TaskParams(MyTaskService.GCM_REPEAT_OBJECTS_TAG, new Bundle()));
        waitForBackground();
        assertEquals(TABLES.length, server.getRequests().size());
        assertEquals("3", query("SELECT count(*) FROM harbours"));
    }

    @Test
    public void withTheServerDownASyncLeavesTheDatabaseAsItWas() {
        sync();
        // Snapshots of the rows and sync dates, compared after a sync made while the server is
        // stopped.
        String harbours = query("SELECT group_concat(id || town) FROM harbours");
        String dates = query("SELECT group_concat(table_name || updated_at) FROM tables_updates");
        server.stop();

        sync();
        assertEquals(harbours, query("SELECT group_concat(id || town) FROM harbours"));
        assertEquals(dates, query("SELECT group_concat(table_name || updated_at) FROM tables_updates"));
        // The first sync must have stored dates, so the comparison above checks real data.
        assertFalse(dates.isEmpty());
    }

    @Test
    public void aTableTheServerCantServeIsLeftEmptyAndTheOthersSync() {
        // Without brands.xml the server cannot serve brands, so that table stays empty with no
        // sync date while the others still sync.
        new File(data, "brands.xml").delete();
        sync();
        assertEquals("0", query("SELECT count(*) FROM brands"));
        assertNull(query("SELECT updated_at FROM tables_updates WHERE table_name = 'brands'"));
        assertEquals("3", query("SELECT count(*) FROM harbours"));
    }
}
