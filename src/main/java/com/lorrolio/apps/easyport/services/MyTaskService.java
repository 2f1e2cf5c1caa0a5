/*
 * Schedules tasks for this service with Google Play services' GCM network manager and, when the
 * repeating task fires during the 4 o'clock hour, pulls changed records for thirteen tables from
 * App.getXML() into the local database. The static schedule and cancel helpers add or remove tasks
 * by tag. GCM later calls onRunTask, which posts to the main thread and from there starts the Sync
 * AsyncTask. Sync waits one second, then walks the tables in a fixed order: it reads each table's
 * last stored date, fetches records changed since then, deletes the ones flagged as deleted,
 * inserts the rest and records the value the insert returns. The private sync method repeats the
 * same per-table steps on whatever thread calls it.
 */
package com.lorrolio.apps.easyport.services;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.OneoffTask;
import com.google.android.gms.gcm.PeriodicTask;
import com.google.android.gms.gcm.Task;
import com.google.android.gms.gcm.TaskParams;
import com.lorrolio.apps.easyport.App;
import com.lorrolio.apps.easyport.objects.Brand;
import com.lorrolio.apps.easyport.objects.BrandService;
import com.lorrolio.apps.easyport.objects.Contact;
import com.lorrolio.apps.easyport.objects.File;
import com.lorrolio.apps.easyport.objects.FileBrand;
import com.lorrolio.apps.easyport.objects.FileHarbour;
import com.lorrolio.apps.easyport.objects.FileService;
import com.lorrolio.apps.easyport.objects.FileTos;
import com.lorrolio.apps.easyport.objects.Harbour;
import com.lorrolio.apps.easyport.objects.Service;
import com.lorrolio.apps.easyport.objects.ServiceTos;
import com.lorrolio.apps.easyport.objects.SyncPair;
import com.lorrolio.apps.easyport.objects.Text;
import com.lorrolio.apps.easyport.objects.Tos;
import com.lorrolio.apps.easyport.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

public class MyTaskService extends GcmTaskService {
    /**
     * Tag of the one-off task. onRunTask compares incoming tags with equals, so scheduling,
     * cancelling and dispatch must all use this exact string.
     */
    public static final String GCM_ONEOFF_TAG = "oneoff|[0,0]";
    /**
     * Tag that onRunTask treats as the sync trigger. Only a periodic task scheduled through
     * scheduleRepeat with exactly this tag can lead to a sync; any other tag passed there runs
     * nothing.
     */
    public static final String GCM_REPEAT_OBJECTS_TAG = "repeat_objects";
    private static final String TAG = MyTaskService.class.getSimpleName();
    /**
     * Milliseconds that Sync sleeps before its first fetch.
     */
    private static final int DELAY = 1000;


    /**
     * GCM calls this when its scheduled tasks have been cleared, as after an app or Play services
     * update. This override only defers to the parent, so tasks stay unscheduled until
     * scheduleOneOff or scheduleRepeat is called again.
     */
    @Override
    public void onInitializeTasks() {
        super.onInitializeTasks();
    }

    /**
     * GCM invokes this on a background thread. Each branch only posts work to the main looper and
     * returns at once, so GCM is always told success, whether or not a sync later runs or fails,
     * and it never retries a failed sync. Tags other than the two constants match neither branch
     * and do nothing.
     */
    @Override
    public int onRunTask(final TaskParams taskParams) {
        // The extras bundle is read and discarded; no branch uses the values that scheduleOneOff
        // attaches.
        taskParams.getExtras();
        // A handler on the main looper puts the AsyncTask creation and its execute call on the UI
        // thread, where AsyncTask expects them; onPreExecute then runs there as well.
        final Handler handler = new Handler(getMainLooper());

        Log.v(TAG, "onRunTask");
        // Tags are matched exactly, including case.
        if (taskParams.getTag().equals(GCM_ONEOFF_TAG)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The one-off task does nothing
                }
            });
        } else if (taskParams.getTag().equals(GCM_REPEAT_OBJECTS_TAG)){
            // The hour is read when the posted runnable runs on the main thread, not when GCM
            // fired the task.
            handler.post(() -> {
                Calendar mytime = Calendar.getInstance();
                // HOUR_OF_DAY runs from 0 to 23 in the device's default time zone.
                int hour = mytime.get(Calendar.HOUR_OF_DAY);

                // Only a run that lands between 04:00:00 and 04:59:59 local time starts a sync. A
                // run at 03:58 gives hour 3 and only logs; a run at 04:30 gives 4 and syncs. With
                // a 30-minute period two runs can fall inside that hour and start two syncs. A
                // period longer than an hour can miss the hour entirely on some days.
                if (hour==4) {//Al voltant de les 4
                    new Sync().execute();
                }else{
                    // The skip is logged at error level, with the current time formatted by the
                    // shared Utils formatter.
                    Log.e(TAG,"Encara no son les 4 del mati, "+ Utils.getFormatter("dd/MM/yy HH:mm:ss",mytime.getTimeInMillis()));
                }
            });
        }
        return GcmNetworkManager.RESULT_SUCCESS;
    }

    /**
     * Schedules one run tagged GCM_ONEOFF_TAG that GCM may start between 0 and 2 seconds from now,
     * once a network connection exists, charging or not. setUpdateCurrent(true) replaces a pending
     * task with the same tag instead of adding a second one. When it runs, the one-off branch of
     * onRunTask does nothing.
     */
    public static void scheduleOneOff(Context context) {
        Bundle bundle = new Bundle();
        // One string extra is attached; onRunTask reads the extras but never uses them.
        bundle.putString("some key", "some budle data");

        try {
            OneoffTask oneoffTask = new OneoffTask.Builder()
                    .setService(MyTaskService.class)
                    .setTag(GCM_ONEOFF_TAG)
                    .setExecutionWindow(0L, 2L)
                    .setRequiredNetwork(Task.NETWORK_STATE_CONNECTED)
                    .setRequiresCharging(false)
                    .setExtras(bundle)
                    .setUpdateCurrent(true)
                    .build();
            // Tasks are keyed by tag plus service class, which is why cancelOneOff needs only
            // those two values.
            GcmNetworkManager.getInstance(context).schedule(oneoffTask);
            Log.v(TAG, "oneoff task scheduled");
        }catch (Exception e){
            // A failure to build or schedule is only printed, and the caller gets no signal.
            e.printStackTrace();
        }
    }

    /**
     * Registers a repeating run of this service under the given tag. intervalTime is the period
     * and flexTime the window at the end of each period in which GCM may run it, both in seconds.
     * For example, a period of 3600 with a flex of 600 lets each run happen in the last ten
     * minutes of every hour. Only GCM_REPEAT_OBJECTS_TAG leads to a sync in onRunTask.
     */
    public static void scheduleRepeat(Context context, int flexTime, int intervalTime, String tag) {
        try {
            // The task is persisted across reboots, needs a connected network and replaces any
            // existing task with the same tag, so calling this again with new times updates the
            // schedule rather than adding a second one.
            PeriodicTask task = new PeriodicTask.Builder()
                    .setService(MyTaskService.class)
                    .setPeriod(intervalTime)
                    .setFlex(flexTime)
                    .setTag(tag)
                    .setPersisted(true)
                    .setUpdateCurrent(true)
                    .setRequiredNetwork(Task.NETWORK_STATE_CONNECTED)
                    .setRequiresCharging(false)
                    .build();
            GcmNetworkManager.getInstance(context).schedule(task);
            Log.v(TAG, tag + " repeating task scheduled");
        }catch (Exception e){
            // The failure is logged with the tag and swallowed; nothing returned shows that the
            // task was not scheduled.
            Log.e(TAG, tag + " scheduling failed");
            e.printStackTrace();
        }
    }

    /**
     * Cancels the pending one-off task using the same tag and class that scheduleOneOff
     * registered.
     */
    public static void cancelOneOff(Context context) {
        GcmNetworkManager mGcmNetworkManager;
        mGcmNetworkManager = GcmNetworkManager.getInstance(context);
        mGcmNetworkManager.cancelTask(GCM_ONEOFF_TAG, MyTaskService.class);
    }

    /**
     * Cancels the task with the given tag on this service; passing GCM_REPEAT_OBJECTS_TAG stops
     * the 4 o'clock sync. The log line is written whether or not such a task existed.
     */
    public static void cancelRepeat(Context context, String Tag) {
        GcmNetworkManager mGcmNetworkManager;
        mGcmNetworkManager = GcmNetworkManager.getInstance(context);
        mGcmNetworkManager.cancelTask(Tag, MyTaskService.class);
        Log.v(TAG, Tag + " cancelled");
    }

    /**
     * Cancels every task scheduled for this service class, one-off and periodic alike.
     */
    public static void cancelAll(Context context) {
        GcmNetworkManager mGcmNetworkManager;
        mGcmNetworkManager = GcmNetworkManager.getInstance(context);
        mGcmNetworkManager.cancelAllTasks(MyTaskService.class);
    }

    /**
     * Runs the whole table-by-table pull on the calling thread, with the same steps as
     * Sync.doInBackground but without the initial sleep. It blocks for as long as all thirteen
     * fetches and database writes take.
     */
    private void sync(){
        Long aux;
        // Holds "0" for the first table only. If converting the brands date fails, this default is
        // what getBrands receives.
        String since = "0";
        // Start time for the duration logged at the end.
        long start_time = System.currentTimeMillis();

        //BRANDS
        aux = App.getInstance().getDataBase().getLastDate("brands");
        // getLastDate yields a Long in seconds, scaled here to milliseconds for the formatter; a
        // stored 1000 becomes 1000000 ms. If it returns null, unboxing aux throws
        // NullPointerException inside this try, and since keeps "0".
        try {
            since = Utils.getFormatter("dd/MM/yyyy HH:mm:ss", aux * 1000);
        } catch (Exception e){ }


        // A null list skips the deletes, the insert and the date update for this table, so its
        // stored date stays where it was and the next run asks from the same point.
        ArrayList<Brand> brands = App.getXML().getBrands(since);
        if (brands!=null) {
            // Entries are removed through the iterator, because removing from the list inside a
            // for-each loop would throw ConcurrentModificationException.
            Iterator<Brand> brandIterator = brands.iterator();

            while (brandIterator.hasNext()) {
                Brand brand = brandIterator.next();
                if (brand.isDeleted()) {
                    // Only the brands block logs the result of deleteElement; every other table
                    // discards it.
                    Log.e("DELETE", brand.getTitleRow() + ", " +App.getInstance().getDataBase().deleteElement(brand.getId(), "brands"));
                    // Records flagged as deleted are dropped so that the insert below receives
                    // only live ones.
                    brandIterator.remove();
                }
            }
            // The insert's return value reuses aux, replacing the date read earlier.
            aux = App.getInstance().getDataBase().insertBrands(brands, "brands");
            // A non-zero return is written for this table through insertMaxUpdatedAt. On zero the
            // old value stays, and the next run sends the same since again.
            if (aux != 0)
                App.getInstance().getDataBase().insertMaxUpdatedAt("brands", aux);
        }

        //BRANDS_SERVICES
        aux = App.getInstance().getDataBase().getLastDate("brands_services");
        // since is reset for every table after the first, so a failed conversion here sends "0"
        // rather than the previous table's date.
        since = "0";
        try {
            since = Utils.getFormatter("dd/MM/yyyy HH:mm:ss", aux * 1000);
        } catch (Exception e) {
        }
        // The table name must be the same string in getLastDate, deleteElement, the insert and
        // insertMaxUpdatedAt; otherwise one table's date would be read and another's written.
        ArrayList<BrandService> brands_services = App.getXML().getBrandsServices(since);
        if (brands_services!=null) {
            Iterator<BrandService> brandServiceIterator = brands_services.iterator();

            while (brandServiceIterator.hasNext()) {
                BrandService brandService = brandServiceIterator.next();
                if (brandService.isDeleted()) {
                    App.getInstance().getDataBase().deleteElement(brandService.getId(), "brands_services");
                    brandServiceIterator.remove();
                }
            }
            aux = App.getInstance().getDataBase().insertBrandsServices(brands_services, "brands_services");
            if (aux != 0)
                App.getInstance().getDataBase().insertMaxUpdatedAt("brands_services", aux);
        }

        //CONTACTS
        aux = App.getInstance().getDataBase().getLastDate("contacts");
        since = "0";
        try {
            since = Utils.getFormatter("dd/MM/yyyy HH:mm:ss", aux * 1000);
        } catch (Exception e) {
        }

        // Contacts follow the same fetch, prune, insert and record steps, each table independent
        // of the ones before it.
        ArrayList<Contact> contacts = App.getXML().getContacts(since);
        if (contacts!=null) {
            Iterator<Contact> contactIterator = contacts.iterator();

            while (contactIterator.hasNext()) {
                Contact contact = contactIterator.next();
                if (contact.isDeleted()) {
                    App.getInstance().getDataBase().deleteElement(contact.getId(), "contacts");
                    contactIterator.remove();
                }
            }

            aux = App.getInstance().getDataBase().insertContacts(contacts, "contacts");
            if (aux != 0)
                App.getInstance().getDataBase().insertMaxUpdatedAt("contacts", aux);
        }

        //FILES
        aux = App.getInstance().getDataBase().getLastDate("files");
        since = "0";
        try {
            since = Utils.getFormatter("dd/MM/yyyy HH:mm:ss", aux * 1000);
        } catch (Exception e) {
        }

        // Files are fetched before the three files_ link tables that follow.
        ArrayList<File> files = App.getXML().getFiles(since);
        if (files!=null) {
            Iterator<File> fileIterator = files.iterator();

            while (fileIterator.hasNext()) {
                File file = fileIterator.next();
                if (file.isDeleted()) {
                    App.getInstance().getDataBase().deleteElement(file.getId(), "files");
                    fileIterator.remove();
                }
            }

            aux = App.getInstance().getDataBase().insertFiles(files, "files");
            if (aux != 0)
                App.getInstance().getDataBase().insertMaxUpdatedAt("files", aux);
        }

        //FILES_BRANDS
        aux = App.getInstance().getDataBase().getLastDate("files_brands");
        since = "0";
        try {
            since = Utils.getFormatter("dd/MM/yyyy HH:mm:ss", aux * 1000);
        } catch (Exception e) {
        }

        ArrayList<FileBrand> files_brands = App.getXML().getFilesBrands(since);
        if (files_brands!=null) {
            Iterator<FileBrand> fileBrandIterator = files_brands.iterator();

            while (fileBrandIterator.hasNext()) {
                FileBrand fileBrand = fileBrandIterator.next();
                if (fileBrand.isDeleted()) {
                    App.getInstance().getDataBase().deleteElement(fileBrand.getId(), "files_brands");
                    fileBrandIterator.remove();
                }
            }

            aux = App.getInstance().getDataBase().insertFilesBrands(files_brands, "files_brands");
            if (aux != 0)
                App.getInstance().getDataBase().insertMaxUpdatedAt("files_brands", aux);
        }
        //FILES_HARBOURS
        aux = App.getInstance().getDataBase().getLastDate("files_harbours");
        since = "0";
        try {
            since = Utils.getFormatter("dd/MM/yyyy HH:mm:ss", aux * 1000);
        } catch (Exception e) {
        }




        // The same null check applies: no list means no change to files_harbours at all.
        ArrayList<FileHarbour> files_harbours = App.getXML().getFilesHarbours(since);
        if (files_harbours!=null) {
            Iterator<FileHarbour> fileHarbourIterator = files_harbours.iterator();

            while (fileHarbourIterator.hasNext()) {
                FileHarbour fileHarbour = fileHarbourIterator.next();
                if (fileHarbour.isDeleted()) {
                    App.getInstance().getDataBase().deleteElement(fileHarbour.getId(), "files_harbours");
                    fileHarbourIterator.remove();
                }
            }

            aux = App.getInstance().getDataBase().insertFilesHarbours(files_harbours, "files_harbours");
            if (aux != 0)
                App.getInstance().getDataBase().insertMaxUpdatedAt("files_harbours", aux);
        }

        //FILES_SERVICES
        aux = App.getInstance().getDataBase().getLastDate("files_services");
        since = "0";
        try {
            since = Utils.getFormatter("dd/MM/yyyy HH:mm:ss", aux * 1000);
        } catch (Exception e) {
        }

        ArrayList<FileService> files_services = App.getXML().getFilesServices(since);
        if (files_services!=null) {
            Iterator<FileService> fileServiceIterator = files_services.iterator();

            while (fileServiceIterator.hasNext()) {
                FileService fileService = fileServiceIterator.next();
                if (fileService.isDeleted()) {
                    App.getInstance().getDataBase().deleteElement(fileService.getId(), "files_services");
                    fileServiceIterator.remove();
                }
            }

            aux = App.getInstance().getDataBase().insertFilesServices(files_services, "files_services");
            if (aux != 0)
                App.getInstance().getDataBase().insertMaxUpdatedAt("files_services", aux);
        }

        //FILES_TOSS
        aux = App.getInstance().getDataBase().getLastDate("files_toss");
        since = "0";
        try {
            since = Utils.getFormatter("dd/MM/yyyy HH:mm:ss", aux * 1000);
        } catch (Exception e) {
        }

        // The list is named files_tos, but the table string used throughout is "files_toss".
        ArrayList<FileTos> files_tos = App.getXML().getFilesToss(since);
        if (files_tos!=null) {
            Iterator<FileTos> fileTosIterator = files_tos.iterator();

            while (fileTosIterator.hasNext()) {
                FileTos fileTos = fileTosIterator.next();
                if (fileTos.isDeleted()) {
                    App.getInstance().getDataBase().deleteElement(fileTos.getId(), "files_toss");
                    fileTosIterator.remove();
                }
            }

            aux = App.getInstance().getDataBase().insertFilesToss(files_tos, "files_toss");
            if (aux != 0)
                App.getInstance().getDataBase().insertMaxUpdatedAt("files_toss", aux);
        }

        //HARBOURS
        aux = App.getInstance().getDataBase().getLastDate("harbours");
        since = "0";
        try {
            since = Utils.getFormatter("dd/MM/yyyy HH:mm:ss", aux * 1000);
        } catch (Exception e) {
        }

        // Harbours are synced after the files_harbours links that precede them in this order.
        ArrayList<Harbour> harbours = App.getXML().getHarbours(since);
        if (harbours!=null) {
            Iterator<Harbour> harbourIterator = harbours.iterator();

            while (harbourIterator.hasNext()) {
                Harbour harbour = harbourIterator.next();
                if (harbour.isDeleted()) {
                    App.getInstance().getDataBase().deleteElement(harbour.getId(), "harbours");
                    harbourIterator.remove();
                }
            }

            aux = App.getInstance().getDataBase().insertHarbours(harbours, "harbours");
            if (aux != 0)
                App.getInstance().getDataBase().insertMaxUpdatedAt("harbours", aux);
        }

        //SERVICES
        aux = App.getInstance().getDataBase().getLastDate("services");
        since = "0";
        try {
            since = Utils.getFormatter("dd/MM/yyyy HH:mm:ss", aux * 1000);
        } catch (Exception e) {
        }

        // Services likewise come after brands_services and files_services.
        ArrayList<Service> services = App.getXML().getServices(since);
        if (services!=null) {
            Iterator<Service> serviceIterator = services.iterator();

            while (serviceIterator.hasNext()) {
                Service service = serviceIterator.next();
                if (service.isDeleted()) {
                    App.getInstance().getDataBase().deleteElement(service.getId(), "services");
                    serviceIterator.remove();
                }
            }

            aux = App.getInstance().getDataBase().insertServices(services, "services");
            if (aux != 0)
                App.getInstance().getDataBase().insertMaxUpdatedAt("services", aux);
        }

        //SERVICES_TOSS
        aux = App.getInstance().getDataBase().getLastDate("services_toss");
        since = "0";
        try {
            since = Utils.getFormatter("dd/MM/yyyy HH:mm:ss", aux * 1000);
        } catch (Exception e) {
        }

        ArrayList<ServiceTos> services_toss = App.getXML().getServicesToss(since);
        if (services_toss!=null) {
            Iterator<ServiceTos> serviceTossIterator = services_toss.iterator();

            while (serviceTossIterator.hasNext()) {
                ServiceTos serviceTos = serviceTossIterator.next();
                if (serviceTos.isDeleted()) {
                    App.getInstance().getDataBase().deleteElement(serviceTos.getId(), "services_toss");
                    serviceTossIterator.remove();
                }
            }

            aux = App.getInstance().getDataBase().insertServicesToss(services_toss, "services_toss");
            if (aux != 0)
                App.getInstance().getDataBase().insertMaxUpdatedAt("services_toss", aux);
        }

        //TEXTS
        aux = App.getInstance().getDataBase().getLastDate("texts");
        since = "0";
        try {
            since = Utils.getFormatter("dd/MM/yyyy HH:mm:ss", aux * 1000);
        } catch (Exception e) {
        }

        // Texts and then toss close the sequence.
        ArrayList<Text> texts = App.getXML().getTexts(since);
        if (texts!=null) {
            Iterator<Text> textIterator = texts.iterator();

            while (textIterator.hasNext()) {
                Text text = textIterator.next();
                if (text.isDeleted()) {
                    App.getInstance().getDataBase().deleteElement(text.getId(), "texts");
                    textIterator.remove();
                }
            }

            aux = App.getInstance().getDataBase().insertTexts(texts, "texts");
            if (aux != 0)
                App.getInstance().getDataBase().insertMaxUpdatedAt("texts", aux);
        }
        //TOS
        aux = App.getInstance().getDataBase().getLastDate("toss");
        since = "0";
        try {
            since = Utils.getFormatter("dd/MM/yyyy HH:mm:ss", aux * 1000);
        } catch (Exception e) {
        }

        // Last table; after it only the duration is logged.
        ArrayList<Tos> toss = App.getXML().getToss(since);
        if (toss!=null) {
            Iterator<Tos> tosIterator = toss.iterator();

            while (tosIterator.hasNext()) {
                Tos tos = tosIterator.next();
                if (tos.isDeleted()) {
                    App.getInstance().getDataBase().deleteElement(tos.getId(), "toss");
                    tosIterator.remove();
                }
            }

            aux = App.getInstance().getDataBase().insertToss(toss, "toss");
            if (aux != 0)
                App.getInstance().getDataBase().insertMaxUpdatedAt("toss", aux);
        }

        // Duration in whole seconds by integer division; 2500 ms logs as 2.
        Log.e("SYNC COMPLETE", (System.currentTimeMillis() - start_time)/1000+"segons");
    }

    /**
     * Static, so it holds no reference to the service instance. The SyncPair arguments are ignored
     * and doInBackground returns null, so onPostExecute always receives null; the generic types do
     * not affect the work.
     */
    private static class Sync extends AsyncTask<SyncPair, Void, ArrayList<SyncPair>> {
        /**
         * Runs on the main thread before doInBackground and logs the current App.getUser_2()
         * value.
         */
        protected void onPreExecute(){
            Log.e(TAG,"PRE "+App.getUser_2().toString());
        }

        /**
         * Runs on the main thread after doInBackground finishes; syncPairs is always null here.
         */
        @Override
        protected void onPostExecute(ArrayList<SyncPair> syncPairs) {
            super.onPostExecute(syncPairs);
            Log.e(TAG,"POST "+App.getUser_2().toString());
        }

        /**
         * Runs on an AsyncTask worker thread. The tables go one after another in this order:
         * brands, brands_services, contacts, files, files_brands, files_harbours, files_services,
         * files_toss, harbours, services, services_toss, texts, toss. A null fetch for one table
         * does not stop the rest. An exception thrown by a fetch, delete or insert is not caught
         * here, so it ends the run before the later tables.
         */
        @Override
        protected ArrayList<SyncPair> doInBackground(SyncPair... params) {
            Long aux;
            String since = "0";
            // Start time for the closing duration log.
            long start_time = System.currentTimeMillis();

            // Waits DELAY, 1000 ms, before the first fetch. An interrupt only prints the trace,
            // and the sync then continues at once.
            try{Thread.sleep(DELAY);}catch (InterruptedException e){e.printStackTrace();}

            //BRANDS
            aux = App.getInstance().getDataBase().getLastDate("brands");
            // Converts the stored seconds into the dd/MM/yyyy HH:mm:ss text the fetch takes. The
            // empty catch means any conversion failure, including a null date, falls back to "0".
            try {
                since = Utils.getFormatter("dd/MM/yyyy HH:mm:ss", aux * 1000);
            } catch (Exception e){ }


            // Brands changed since the given date; a null result leaves this table untouched.
            ArrayList<Brand> brands = App.getXML().getBrands(since);
            if (brands!=null) {
                Iterator<Brand> brandIterator = brands.iterator();

                while (brandIterator.hasNext()) {
                    Brand brand = brandIterator.next();
                    if (brand.isDeleted()) {
                        // Deletion is by id, and its result is logged next to the record's title
                        // row.
                        Log.e("DELETE", brand.getTitleRow() + ", " +App.getInstance().getDataBase().deleteElement(brand.getId(), "brands"));
                        brandIterator.remove();
                    }
                }
                // Only the records left after pruning reach the insert.
                aux = App.getInstance().getDataBase().insertBrands(brands, "brands");
                // A zero return records nothing, so the next run repeats the same since for
                // brands.
                if (aux != 0)
                    App.getInstance().getDataBase().insertMaxUpdatedAt("brands", aux);
            }

            //BRANDS_SERVICES
            aux = App.getInstance().getDataBase().getLastDate("brands_services");
            // The reset keeps a failed brands_services conversion from reusing the brands date.
            since = "0";
            try {
                since = Utils.getFormatter("dd/MM/yyyy HH:mm:ss", aux * 1000);
            } catch (Exception e) {
            }
            // Brand-service links, handled independently of the brands block above.
            ArrayList<BrandService> brands_services = App.getXML().getBrandsServices(since);
            if (brands_services!=null) {
                Iterator<BrandService> brandServiceIterator = brands_services.iterator();

                while (brandServiceIterator.hasNext()) {
                    BrandService brandService = brandServiceIterator.next();
                    if (brandService.isDeleted()) {
                        App.getInstance().getDataBase().deleteElement(brandService.getId(), "brands_services");
                        brandServiceIterator.remove();
                    }
                }
                aux = App.getInstance().getDataBase().insertBrandsServices(brands_services, "brands_services");
                if (aux != 0)
                    App.getInstance().getDataBase().insertMaxUpdatedAt("brands_services", aux);
            }

            //CONTACTS
            aux = App.getInstance().getDataBase().getLastDate("contacts");
            since = "0";
            try {
                since = Utils.getFormatter("dd/MM/yyyy HH:mm:ss", aux * 1000);
            } catch (Exception e) {
            }

            // Contacts changed since their own stored date, not the brands date.
            ArrayList<Contact> contacts = App.getXML().getContacts(since);
            if (contacts!=null) {
                Iterator<Contact> contactIterator = contacts.iterator();

                while (contactIterator.hasNext()) {
                    Contact contact = contactIterator.next();
                    if (contact.isDeleted()) {
                        // A contact flagged as deleted is removed locally by id and then dropped
                        // from the list.
                        App.getInstance().getDataBase().deleteElement(contact.getId(), "contacts");
                        contactIterator.remove();
                    }
                }

                aux = App.getInstance().getDataBase().insertContacts(contacts, "contacts");
                if (aux != 0)
                    App.getInstance().getDataBase().insertMaxUpdatedAt("contacts", aux);
            }

            //FILES
            aux = App.getInstance().getDataBase().getLastDate("files");
            since = "0";
            try {
                since = Utils.getFormatter("dd/MM/yyyy HH:mm:ss", aux * 1000);
            } catch (Exception e) {
            }

            // Files are fetched before the link tables that reference them by name.
            ArrayList<File> files = App.getXML().getFiles(since);
            if (files!=null) {
                Iterator<File> fileIterator = files.iterator();

                while (fileIterator.hasNext()) {
                    File file = fileIterator.next();
                    if (file.isDeleted()) {
                        App.getInstance().getDataBase().deleteElement(file.getId(), "files");
                        fileIterator.remove();
                    }
                }

                aux = App.getInstance().getDataBase().insertFiles(files, "files");
                if (aux != 0)
                    App.getInstance().getDataBase().insertMaxUpdatedAt("files", aux);
            }

            //FILES_BRANDS
            aux = App.getInstance().getDataBase().getLastDate("files_brands");
            since = "0";
            try {
                since = Utils.getFormatter("dd/MM/yyyy HH:mm:ss", aux * 1000);
            } catch (Exception e) {
            }

            // File-brand links; their deletes and inserts target the "files_brands" table string.
            ArrayList<FileBrand> files_brands = App.getXML().getFilesBrands(since);
            if (files_brands!=null) {
                Iterator<FileBrand> fileBrandIterator = files_brands.iterator();

                while (fileBrandIterator.hasNext()) {
                    FileBrand fileBrand = fileBrandIterator.next();
                    if (fileBrand.isDeleted()) {
                        App.getInstance().getDataBase().deleteElement(fileBrand.getId(), "files_brands");
                        fileBrandIterator.remove();
                    }
                }

                aux = App.getInstance().getDataBase().insertFilesBrands(files_brands, "files_brands");
                if (aux != 0)
                    App.getInstance().getDataBase().insertMaxUpdatedAt("files_brands", aux);
            }
            //FILES_HARBOURS
            aux = App.getInstance().getDataBase().getLastDate("files_harbours");
            since = "0";
            try {
                since = Utils.getFormatter("dd/MM/yyyy HH:mm:ss", aux * 1000);
            } catch (Exception e) {
            }




            // File-harbour links, processed even if an earlier table's fetch returned null.
            ArrayList<FileHarbour> files_harbours = App.getXML().getFilesHarbours(since);
            if (files_harbours!=null) {
                Iterator<FileHarbour> fileHarbourIterator = files_harbours.iterator();

                while (fileHarbourIterator.hasNext()) {
                    FileHarbour fileHarbour = fileHarbourIterator.next();
                    if (fileHarbour.isDeleted()) {
                        App.getInstance().getDataBase().deleteElement(fileHarbour.getId(), "files_harbours");
                        fileHarbourIterator.remove();
                    }
                }

                aux = App.getInstance().getDataBase().insertFilesHarbours(files_harbours, "files_harbours");
                if (aux != 0)
                    App.getInstance().getDataBase().insertMaxUpdatedAt("files_harbours", aux);
            }

            //FILES_SERVICES
            aux = App.getInstance().getDataBase().getLastDate("files_services");
            since = "0";
            try {
                since = Utils.getFormatter("dd/MM/yyyy HH:mm:ss", aux * 1000);
            } catch (Exception e) {
            }

            // File-service links, with the same prune-then-insert order.
            ArrayList<FileService> files_services = App.getXML().getFilesServices(since);
            if (files_services!=null) {
                Iterator<FileService> fileServiceIterator = files_services.iterator();

                while (fileServiceIterator.hasNext()) {
                    FileService fileService = fileServiceIterator.next();
                    if (fileService.isDeleted()) {
                        App.getInstance().getDataBase().deleteElement(fileService.getId(), "files_services");
                        fileServiceIterator.remove();
                    }
                }

                aux = App.getInstance().getDataBase().insertFilesServices(files_services, "files_services");
                if (aux != 0)
                    App.getInstance().getDataBase().insertMaxUpdatedAt("files_services", aux);
            }

            //FILES_TOSS
            aux = App.getInstance().getDataBase().getLastDate("files_toss");
            since = "0";
            try {
                since = Utils.getFormatter("dd/MM/yyyy HH:mm:ss", aux * 1000);
            } catch (Exception e) {
            }

            // The list variable is files_tos, while the table string used is "files_toss".
            ArrayList<FileTos> files_tos = App.getXML().getFilesToss(since);
            if (files_tos!=null) {
                Iterator<FileTos> fileTosIterator = files_tos.iterator();

                while (fileTosIterator.hasNext()) {
                    FileTos fileTos = fileTosIterator.next();
                    if (fileTos.isDeleted()) {
                        App.getInstance().getDataBase().deleteElement(fileTos.getId(), "files_toss");
                        fileTosIterator.remove();
                    }
                }

                aux = App.getInstance().getDataBase().insertFilesToss(files_tos, "files_toss");
                if (aux != 0)
                    App.getInstance().getDataBase().insertMaxUpdatedAt("files_toss", aux);
            }

            //HARBOURS
            aux = App.getInstance().getDataBase().getLastDate("harbours");
            since = "0";
            try {
                since = Utils.getFormatter("dd/MM/yyyy HH:mm:ss", aux * 1000);
            } catch (Exception e) {
            }

            // Harbours changed since the harbours table's own stored date.
            ArrayList<Harbour> harbours = App.getXML().getHarbours(since);
            if (harbours!=null) {
                Iterator<Harbour> harbourIterator = harbours.iterator();

                while (harbourIterator.hasNext()) {
                    Harbour harbour = harbourIterator.next();
                    if (harbour.isDeleted()) {
                        App.getInstance().getDataBase().deleteElement(harbour.getId(), "harbours");
                        harbourIterator.remove();
                    }
                }

                aux = App.getInstance().getDataBase().insertHarbours(harbours, "harbours");
                if (aux != 0)
                    App.getInstance().getDataBase().insertMaxUpdatedAt("harbours", aux);
            }

            //SERVICES
            aux = App.getInstance().getDataBase().getLastDate("services");
            since = "0";
            try {
                since = Utils.getFormatter("dd/MM/yyyy HH:mm:ss", aux * 1000);
            } catch (Exception e) {
            }

            // Services are inserted after the brands_services and files_services links earlier in
            // the run.
            ArrayList<Service> services = App.getXML().getServices(since);
            if (services!=null) {
                Iterator<Service> serviceIterator = services.iterator();

                while (serviceIterator.hasNext()) {
                    Service service = serviceIterator.next();
                    if (service.isDeleted()) {
                        App.getInstance().getDataBase().deleteElement(service.getId(), "services");
                        serviceIterator.remove();
                    }
                }

                aux = App.getInstance().getDataBase().insertServices(services, "services");
                if (aux != 0)
                    App.getInstance().getDataBase().insertMaxUpdatedAt("services", aux);
            }

            //SERVICES_TOSS
            aux = App.getInstance().getDataBase().getLastDate("services_toss");
            since = "0";
            try {
                since = Utils.getFormatter("dd/MM/yyyy HH:mm:ss", aux * 1000);
            } catch (Exception e) {
            }

            // Service links, pruned of deleted entries before insertServicesToss.
            ArrayList<ServiceTos> services_toss = App.getXML().getServicesToss(since);
            if (services_toss!=null) {
                Iterator<ServiceTos> serviceTossIterator = services_toss.iterator();

                while (serviceTossIterator.hasNext()) {
                    ServiceTos serviceTos = serviceTossIterator.next();
                    if (serviceTos.isDeleted()) {
                        App.getInstance().getDataBase().deleteElement(serviceTos.getId(), "services_toss");
                        serviceTossIterator.remove();
                    }
                }

                aux = App.getInstance().getDataBase().insertServicesToss(services_toss, "services_toss");
                if (aux != 0)
                    App.getInstance().getDataBase().insertMaxUpdatedAt("services_toss", aux);
            }

            //TEXTS
            aux = App.getInstance().getDataBase().getLastDate("texts");
            since = "0";
            try {
                since = Utils.getFormatter("dd/MM/yyyy HH:mm:ss", aux * 1000);
            } catch (Exception e) {
            }

            // Texts changed since their stored date; deleted ones are removed by id.
            ArrayList<Text> texts = App.getXML().getTexts(since);
            if (texts!=null) {
                Iterator<Text> textIterator = texts.iterator();

                while (textIterator.hasNext()) {
                    Text text = textIterator.next();
                    if (text.isDeleted()) {
                        App.getInstance().getDataBase().deleteElement(text.getId(), "texts");
                        textIterator.remove();
                    }
                }

                aux = App.getInstance().getDataBase().insertTexts(texts, "texts");
                if (aux != 0)
                    App.getInstance().getDataBase().insertMaxUpdatedAt("texts", aux);
            }
            //TOS
            aux = App.getInstance().getDataBase().getLastDate("toss");
            since = "0";
            try {
                since = Utils.getFormatter("dd/MM/yyyy HH:mm:ss", aux * 1000);
            } catch (Exception e) {
            }

            // Last table; when it finishes, only the duration remains to be logged.
            ArrayList<Tos> toss = App.getXML().getToss(since);
            if (toss!=null) {
                Iterator<Tos> tosIterator = toss.iterator();

                while (tosIterator.hasNext()) {
                    Tos tos = tosIterator.next();
                    if (tos.isDeleted()) {
                        App.getInstance().getDataBase().deleteElement(tos.getId(), "toss");
                        tosIterator.remove();
                    }
                }

                aux = App.getInstance().getDataBase().insertToss(toss, "toss");
                if (aux != 0)
                    App.getInstance().getDataBase().insertMaxUpdatedAt("toss", aux);
            }

            // Whole seconds by integer division; a 999 ms run logs as 0.
            Log.e("SYNC COMPLETE", (System.currentTimeMillis() - start_time)/1000+"segons");
            // Returns null, so onPostExecute receives nothing to act on.
            return null;
        }
    }
}
