package com.lorrolio.apps.easyport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Looper;

import com.lorrolio.apps.easyport.activities.InitialActivity;
import com.lorrolio.apps.easyport.utils.DataBase;

import easyport.stub.EasyPortServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the EasyPort server stand-in on loopback with the test data and points the app's settings at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class EasyPortTest {

    /**
     * Each test gets a fresh folder, so files one test rewrites don't reach the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected EasyPortServer server;
    protected File data;

    @Before
    public void startServer() throws Exception {
        data = folder.newFolder("data");
        // /data must resolve to a directory on disk, not a resource inside a jar.
        copy(new File(EasyPortTest.class.getResource("/data").toURI()), data);
        server = new EasyPortServer(data);
        // Port 0 takes any free port, and getUrl then carries the one chosen.
        server.start(0);
        // commit, not apply, so both URLs are written before the test body reads them.
        App.getPreferences().edit()
                .putString("server_easyport", server.getUrl())
                .putString("server_weather", server.getUrl())
                .commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Copies a whole tree, replacing files already present and creating directories on the way.
     */
    private static void copy(File from, File to) throws IOException {
        for (File f : from.listFiles()) {
            File target = new File(to, f.getName());
            if (f.isDirectory()) {
                target.mkdir();
                copy(f, target);
            } else {
                Files.copy(f.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** The first column of the first row of a query on the app's database, as a string (null without rows). */
    protected static String query(String sql) {
        // Opened and closed on each call, so every query sees what the app has written so far.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(App.getInstance().getDatabasePath(DataBase.DATA_BASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        try (Cursor c = db.rawQuery(sql, null)) {
            // Every column comes back as text, so count(*) gives "14", not 14.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            db.close();
        }
    }

    /** Starts the app's first screen, which syncs the database from the server, and waits for the sync. */
    protected void sync() {
        Robolectric.buildActivity(InitialActivity.class).setup();
        waitForBackground();
    }

    /** Waits until the AsyncTasks started so far have run, then runs what they posted. */
    protected static void waitForBackground() {
        // Lets the main looper start the tasks posted so far.
        shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch latch = new CountDownLatch(1);
        // The serial executor runs tasks in order, so the latch counts down only after every task
        // queued before it.
        AsyncTask.SERIAL_EXECUTOR.execute(latch::countDown);
        try {
            if (!latch.await(60, TimeUnit.SECONDS)) fail("background work did not end");
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Runs what the finished tasks posted back to the main thread, such as onPostExecute.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (answers from the server arrive on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        // Polls every 20 ms for at most 20 seconds.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not reached");
    }
}
