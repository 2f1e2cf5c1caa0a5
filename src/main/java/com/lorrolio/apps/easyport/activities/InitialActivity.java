/*
 * Shows a splash screen that pulls remote changes for thirteen local tables in the background,
 * then waits for a tap before moving on. onCreate starts the static Sync task, schedules a
 * repeating MyTaskService job and puts a click listener on the root layout. A tap runs
 * checkPlayServices; on success it feeds onActivityResult, which sets can_access and calls
 * checkVersion. checkVersion either launches an immediate in-app update or calls startApp, which
 * opens AdvertiserActivity when online and MainActivity otherwise. onResume animates the logo and
 * resumes an update already in progress, while dialog id 0 can rerun Sync or call startApp.
 */
package com.lorrolio.apps.easyport.activities;

import android.animation.Animator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.appolica.flubber.Flubber;
import com.codemybrainsout.ratingdialog.RatingDialog;
import com.flaviofaria.kenburnsview.KenBurnsView;
import com.flaviofaria.kenburnsview.Transition;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorrolio.apps.easyport.App;
import com.lorrolio.apps.easyport.R;
import com.lorrolio.apps.easyport.fragments.FragmentDialog;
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
import com.lorrolio.apps.easyport.services.MyTaskService;
import com.lorrolio.apps.easyport.utils.Connectivity;
import com.lorrolio.apps.easyport.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Receives FragmentDialog callbacks, each carrying an idDialog; only id 0 is acted on here.
 */
public class InitialActivity extends AppCompatActivity implements FragmentDialog.OnFragmentDialogInteractionListener {

    private static final String TAG = "InitialActivity";
    /**
     * Request code for the Play services check, also passed by checkPlayServices in its direct
     * call to onActivityResult, so one branch handles both the already-available case and the case
     * resolved through the error dialog.
     */
    private static final int REQUEST_GOOGLE_PLAY_SERVICES = 1972;
    /**
     * Static, so one instance is shared by every instance of this activity; onCreate assigns it
     * before using it.
     */
    private static FirebaseAnalytics analytics;
    private RelativeLayout all;
    /**
     * Becomes true only in onActivityResult after Play services report OK, and is cleared by
     * checkPlayServices on any failure. onDialogPositiveClick reruns Sync only while it is true.
     */
    private boolean can_access;
    private Animation fadeIn = null, fadeOut = null;
    /**
     * Created in onCreate, so the show and hide helpers below must not run before it.
     */
    ProgressDialog progressDialog;
    private TextView title;
    private ImageView image;
    /**
     * Created in onCreate; checkVersion and onResume both query update state through it, and
     * onResume always runs after onCreate.
     */
    private AppUpdateManager appUpdateManager;

    /**
     * Starts the first sync at once so it runs while the splash is visible. It then sets up the
     * progress dialog, analytics and the update manager, and schedules the periodic job. Nothing
     * else happens until the user taps the root layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_initial);
        View decorView = getWindow().getDecorView();
        // Lets the layout extend under the status bar while keeping insets stable, so the
        // full-bleed image fills the screen.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // AsyncTask.execute uses its default serial executor, so a later Sync, for example from
        // dialog 0, queues behind this one rather than running alongside it.
        new Sync(InitialActivity.this).execute();

            progressDialog = new ProgressDialog(this);
            analytics = FirebaseAnalytics.getInstance(this);

        appUpdateManager = AppUpdateManagerFactory.create(this);
        analytics.setCurrentScreen(this, Utils.HIT.INICIO, null);
        // Registers the repeating background job under GCM_REPEAT_OBJECTS_TAG each time the
        // activity is created.
        MyTaskService.scheduleRepeat(this, 10, 3300, MyTaskService.GCM_REPEAT_OBJECTS_TAG);

        final TextView myVersion = findViewById(R.id.version);
        // The version label is a fixed literal, not read from the package info, so it must be
        // edited by hand.
        myVersion.setText("1.0.23");
        final KenBurnsView mKenBurns = findViewById(R.id.splash_image);

        mKenBurns.setTransitionListener(new KenBurnsView.TransitionListener() {
            @Override public void onTransitionStart(Transition transition) {
            }

            @Override public void onTransitionEnd(Transition transition) {

            }
        });

        all = findViewById(R.id.all);
        // Access starts closed; only a tap that passes the Play services check opens it.
        can_access = false;
        // Every tap reruns the check, so a user who fixed Play services through the error dialog
        // or settings can tap again to continue.
        all.setOnClickListener(v -> {
            checkPlayServices();
        });
        all.requestFocus();

    }

    /**
     * Asks the update manager for update info asynchronously, so the outcome arrives on the
     * listeners rather than as a return value. An available immediate update starts the update
     * flow with request code 2020. Every other outcome calls startApp: no update, update type not
     * allowed, a failure to send the intent, or a failure to fetch the info.
     */
    public void checkVersion() {
        Log.e(TAG,"checkVersion");
        com.google.android.play.core.tasks.Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                Log.e(TAG,appUpdateInfo.toString());
                // Both conditions are needed, because an update can be available without being
                // allowed as IMMEDIATE; in that case the app simply starts.
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                        && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    try {
                        // When the flow launches, startApp is not called from here; the result
                        // comes back to onActivityResult under 2020.
                        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, InitialActivity.this,2020);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                        startApp();
                    }
                }
                else
                    startApp();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.e(TAG, "onFailure: onResume"+e.getMessage());
                startApp();
            }
        });
    }

    /**
     * Dispatches on request code. The Play services branch is also entered from checkPlayServices
     * with a null intent, so it must not read imageReturnedIntent. Unknown codes go to the
     * superclass so fragment results still arrive.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent imageReturnedIntent) {
        switch (requestCode) {
            case REQUEST_GOOGLE_PLAY_SERVICES:
                // A non-OK result does nothing further, so the user has to tap again.
                if (resultCode == RESULT_OK){
                    Log.e("onActivityResult","OK");
                    can_access = true;
                    checkVersion();
                }
                break;
            case 2020:
                // Only a non-OK result is logged; neither outcome starts the app from this branch.
                if (resultCode != RESULT_OK) {
                    Log.e(TAG, "Update flow failed! Result code: " + resultCode);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        }
    }

    /**
     * On SUCCESS it routes through onActivityResult as if a resolution dialog had returned OK,
     * keeping a single path to checkVersion. For a user-resolvable error it shows the platform
     * error dialog, whose result later arrives under REQUEST_GOOGLE_PLAY_SERVICES. Every failure
     * path clears can_access and toasts the error text.
     */
    private void checkPlayServices() {
        final GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        final int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result == ConnectionResult.SUCCESS) {
            onActivityResult(REQUEST_GOOGLE_PLAY_SERVICES, RESULT_OK,null);
            return;
        }
        if (googleAPI.isUserResolvableError(result)) {
            // showErrorDialogFragment returns false when no dialog could be shown; control then
            // falls through to the identical clear-and-toast lines below.
            if (googleAPI.showErrorDialogFragment(this, result, REQUEST_GOOGLE_PLAY_SERVICES)) {
                can_access = false;
                Toast.makeText(this, googleAPI.getErrorString(result),Toast.LENGTH_LONG).show();
                return;
            }
        }
        can_access = false;
        Toast.makeText(this, googleAPI.getErrorString(result),Toast.LENGTH_LONG).show();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume(){
        super.onResume();
        // On every resume the logo zooms out over 1000 ms after a 100 ms delay, then zooms back in
        // over 200 ms, so the effect replays when returning from another screen or the update
        // flow.
        Flubber.with()
                .animation(Flubber.AnimationPreset.ZOOM_OUT)
                .interpolator(Flubber.Curve.BZR_EASE_IN)
                .duration(1000)
                .autoStart(true) // Immediately run the animation, without waiting for a startCommand() call.
                .delay(100)
                .listener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Started from onAnimationEnd so the zoom-in begins only once the zoom-out
                        // completes, on the same logo view.
                        Flubber.with()
                                .animation(Flubber.AnimationPreset.ZOOM_IN)
                                .interpolator(Flubber.Curve.BZR_EASE_IN)
                                .duration(200)
                                .autoStart(true) // Immediately run the animation, without waiting for a startCommand() call.
                                .delay(0)
                                .createFor(findViewById(R.id.logo));
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                }) // Provide a custom animator listener
                .createFor(findViewById(R.id.logo));
        // Resumes an immediate update that is still running when the activity comes back to the
        // foreground. Other availability states are ignored here because checkVersion handles them
        // after the tap.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                // If an in-app update is already running, resume the update.
                try {
                    // Uses the same request code 2020, so the result lands in the same
                    // onActivityResult branch as a fresh update.
                    appUpdateManager.startUpdateFlowForResult(
                            appUpdateInfo,
                            AppUpdateType.IMMEDIATE,
                            InitialActivity.this,
                            2020);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.e(TAG, "onFailure: onResume"+e.getMessage());
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * Reconfigures the single shared dialog on each call as a spinner with the given message.
     * Because it is not cancelable, back cannot close it, and only hideProgressDialogWithTitle
     * does.
     */
    public void showProgressDialogWithTitle(String substringTitle) {
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(substringTitle);
        progressDialog.show();
    }

    public void hideProgressDialogWithTitle() {
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.dismiss();
    }

    /**
     * Shows a non-cancelable FragmentDialog tagged with the string form of idDialog, so id 0 gets
     * the tag "0". The on*Click callbacks below switch on the idDialog they are given.
     */
    public void showMyDialog(int idDialog,String title,String content,boolean fullscreen,ArrayList<String> options,String ok,String cancel){
        FragmentDialog fargmentDialog = FragmentDialog.newInstance(idDialog, title,content,fullscreen,options,ok,cancel);
        fargmentDialog.setCancelable(false);
        fargmentDialog.show(getSupportFragmentManager(),String.valueOf(idDialog));
    }

    @Override
    public void onDialogItemClick(int idDialog, int position) {}

    @Override
    public void onDialogInputClick(int idDialog, String text, String action) {}

    @Override
    public void onDialogNeutralClick(int idDialog) {}

    /**
     * For dialog 0, reruns Sync only when can_access is set and the device is online; offline it
     * only logs. Other ids are ignored.
     */
    @Override
    public void onDialogPositiveClick(int idDialog) {
        switch(idDialog){
            case 0:
                if (can_access){
                    if (Connectivity.isConnected(InitialActivity.this)) {
                        Log.e(TAG, "Connected");
                        new Sync(InitialActivity.this).execute();
                    } else{
                        Log.e(TAG,"Not Connected");
                    }
                }
                break;
        }
    }

    /**
     * Dialog 0's negative button skips any resync and goes straight to startApp; other ids are
     * ignored.
     */
    @Override
    public void onDialogNegativeClick(int idDialog) {
        switch(idDialog){
            case 0:
                startApp();
                break;
        }
    }

    /**
     * Picks the next screen from connectivity at the moment of the call: AdvertiserActivity when
     * online, MainActivity when offline. finish() in both branches removes the splash from the
     * back stack, so pressing back on the next screen does not return here.
     */
    private void startApp(){
        if(Connectivity.isConnected(InitialActivity.this)) {
            startActivity(new Intent(InitialActivity.this, AdvertiserActivity.class));
            finish();
        } else {
            startActivity(new Intent(InitialActivity.this, MainActivity.class));
            finish();
        }
    }

    /**
     * Builds a rating dialog from string and colour resources and the store listing for this
     * package, then shows it at once; session(5) is passed to the library as it stands.
     */
    private void showRatting(){
        new RatingDialog.Builder(InitialActivity.this)
                .session(5)
                .title(getString(R.string.rating_stars))
                .titleTextColor(R.color.black)
                .positiveButtonText(getString(R.string.rating_positive))
                .negativeButtonText(getString(R.string.rating_negative))
                .positiveButtonTextColor(R.color.colorPrimary)
                .negativeButtonTextColor(R.color.colorPrimaryDark)
                .ratingBarColor(R.color.colorBlue)
                .playstoreUrl("https://play.google.com/store/apps/details?id=com.lorrolio.apps.easyport")
                .build()
                .show();
    }

    /**
     * Pulls remote changes into the local database for thirteen tables in a fixed order. Each
     * table goes through the same steps: read its stored date, format it, fetch rows from
     * App.getXML(), delete flagged rows locally and from the list, insert the rest, and store the
     * insert's returned date so the next run sends a later timestamp. Being static, it holds no
     * hidden reference to the activity.
     */
    private static class Sync extends AsyncTask<SyncPair,Void, ArrayList<SyncPair>> {
        /**
         * Weak, so the running task never keeps a destroyed activity in memory.
         */
        WeakReference<Activity> activity_reference;
        private Sync(Activity a) {
            this.activity_reference = new WeakReference<>(a);
        }

        protected void onPreExecute() {
            Log.e(TAG,"Starting Sync...");
        }
        /**
         * Receives the null result from doInBackground; it only logs and touches neither the
         * activity nor the UI.
         */
        protected void onPostExecute(ArrayList<SyncPair> pairs) {
            super.onPostExecute(pairs);
            Log.e(TAG,"Finishing Sync...");
        }
        @Override
        protected ArrayList<SyncPair> doInBackground(SyncPair... lists) {
            // Sent as-is when a table has no usable stored date. It is reset to "0" before every
            // table, so a date formatted for one table never carries over to the next.
            String fetch_updated_time = "0";

            long time = System.currentTimeMillis();
            //Brands_____________________________________________________________________________
            Long last_date = App.getInstance().getDataBase().getLastDate("brands");
            // The stored value is multiplied by 1000L before formatting, so 1,000 becomes
            // 1,000,000. Any exception here, including unboxing a null last_date, is swallowed and
            // leaves "0".
            try{
                fetch_updated_time = Utils.getFormatter("dd/MM/yyyy HH:mm:ss",last_date*1000L);
            }catch(Exception ignored){}
            // A null list skips the whole table and leaves its stored date untouched, so the same
            // timestamp is sent again on the next run.
            ArrayList<Brand> brands_list = App.getXML().getBrands(fetch_updated_time);

            if (brands_list != null) {
                // Iterator.remove is used because removing inside a for-each loop over an
                // ArrayList throws ConcurrentModificationException. Deleted rows must leave the
                // list, or the insert below would write them back.
                Iterator<Brand> it = brands_list.iterator();
                while (it.hasNext()) {
                    Brand brand = it.next();
                    if (brand.isDeleted()) {
                        // Only the brands block logs each deletion, with the row title and
                        // deleteElement's return value.
                        Log.e("DELETE", brand.getTitleRow()+", "+App.getInstance().getDataBase().deleteElement(brand.getId(), "brands"));
                        it.remove();
                    }
                }
                // The insert's return value becomes the table's new stored date unless it is 0, in
                // which case the previous date stays. Rows removed above are not part of this
                // call.
                Long max_date = App.getInstance().getDataBase().insertBrands(brands_list, "brands");
                if (max_date != 0) App.getInstance().getDataBase().insertMaxUpdatedAt("brands", max_date);
            }

            fetch_updated_time = "0";
            // Same steps for brands_services; unlike brands, deletions are not logged.
            last_date = App.getInstance().getDataBase().getLastDate("brands_services");
            try{
                fetch_updated_time = Utils.getFormatter("dd/MM/yyyy HH:mm:ss",last_date*1000L);
            }catch(Exception ignored){}
            ArrayList<BrandService> brands_services_list= App.getXML().getBrandsServices(fetch_updated_time);
            if (brands_services_list != null) {
                Iterator<BrandService> it = brands_services_list.iterator();
                while (it.hasNext()) {
                    BrandService brandService = it.next();
                    if (brandService.isDeleted()) {
                        App.getInstance().getDataBase().deleteElement(brandService.getId(), "brands_services");
                        it.remove();
                    }
                }
                Long max_date = App.getInstance().getDataBase().insertBrandsServices(brands_services_list, "brands_services");
                if (max_date != 0) App.getInstance().getDataBase().insertMaxUpdatedAt("brands_services", max_date);
            }
            // Each remaining block repeats the pattern for one table, using the same table key in
            // getLastDate, deleteElement, the insert and insertMaxUpdatedAt. When adding or
            // editing a block, all four keys must match, or the stored date will belong to a
            // different table than the rows written.
            fetch_updated_time = "0";
            last_date = App.getInstance().getDataBase().getLastDate("contacts");
            try{
                fetch_updated_time = Utils.getFormatter("dd/MM/yyyy HH:mm:ss",last_date*1000L);
            }catch(Exception ignored){}
            ArrayList<Contact> contact_list = App.getXML().getContacts(fetch_updated_time);
            if (contact_list != null) {
                Iterator<Contact> it = contact_list.iterator();
                while (it.hasNext()) {
                    Contact contact = it.next();
                    if (contact.isDeleted()) {
                        App.getInstance().getDataBase().deleteElement(contact.getId(), "contacts");
                        it.remove();
                    }
                }
                Long max_date = App.getInstance().getDataBase().insertContacts(contact_list,"contacts");
                if (max_date != 0) App.getInstance().getDataBase().insertMaxUpdatedAt("contacts", max_date);
            }

            fetch_updated_time = "0";
            last_date = App.getInstance().getDataBase().getLastDate("files");
            try{
                fetch_updated_time = Utils.getFormatter("dd/MM/yyyy HH:mm:ss",last_date*1000L);
            }catch(Exception ignored){}
            ArrayList<File> files_list = App.getXML().getFiles(fetch_updated_time);
            if (files_list != null) {
                Iterator<File> it = files_list.iterator();
                while (it.hasNext()) {
                    File file = it.next();
                    if (file.isDeleted()) {
                        App.getInstance().getDataBase().deleteElement(file.getId(), "files");
                        it.remove();
                    }
                }
                Long max_date = App.getInstance().getDataBase().insertFiles(files_list,"files");
                if (max_date != 0) App.getInstance().getDataBase().insertMaxUpdatedAt("files", max_date);
            }

            fetch_updated_time = "0";
            last_date = App.getInstance().getDataBase().getLastDate("files_brands");
            try{
                fetch_updated_time = Utils.getFormatter("dd/MM/yyyy HH:mm:ss",last_date*1000L);
            }catch(Exception ignored){}
            ArrayList<FileBrand> files_brands_list = App.getXML().getFilesBrands(fetch_updated_time);
            if (files_brands_list != null) {
                Iterator<FileBrand> it = files_brands_list.iterator();
                while (it.hasNext()) {
                    FileBrand f = it.next();
                    if (f.isDeleted()) {
                        App.getInstance().getDataBase().deleteElement(f.getId(), "files_brands");
                        it.remove();
                    }
                }
                Long max_date = App.getInstance().getDataBase().insertFilesBrands(files_brands_list, "files_brands");
                if (max_date != 0) App.getInstance().getDataBase().insertMaxUpdatedAt("files_brands", max_date);
            }

            fetch_updated_time = "0";
            last_date = App.getInstance().getDataBase().getLastDate("files_harbours");
            try{
                fetch_updated_time = Utils.getFormatter("dd/MM/yyyy HH:mm:ss",last_date*1000L);
            }catch(Exception ignored){}
            ArrayList<FileHarbour> files_harbours_list = App.getXML().getFilesHarbours(fetch_updated_time);
            if (files_harbours_list != null) {
                Iterator<FileHarbour> it = files_harbours_list.iterator();
                while (it.hasNext()) {
                    FileHarbour fileHarbour = it.next();
                    if (fileHarbour.isDeleted()) {
                        App.getInstance().getDataBase().deleteElement(fileHarbour.getId(), "files_harbours");
                        it.remove();
                    }
                }
                Long max_date = App.getInstance().getDataBase().insertFilesHarbours(files_harbours_list, "files_harbours");
                if (max_date != 0) App.getInstance().getDataBase().insertMaxUpdatedAt("files_harbours", max_date);
            }

            fetch_updated_time = "0";
            last_date = App.getInstance().getDataBase().getLastDate("files_services");
            try{
                fetch_updated_time = Utils.getFormatter("dd/MM/yyyy HH:mm:ss",last_date*1000L);
            }catch(Exception ignored){}
            ArrayList<FileService> files_services_list = App.getXML().getFilesServices(fetch_updated_time);
            if (files_services_list != null) {
                Iterator<FileService> it = files_services_list.iterator();
                while (it.hasNext()) {
                    FileService fileService = it.next();
                    if (fileService.isDeleted()) {
                        App.getInstance().getDataBase().deleteElement(fileService.getId(), "files_services");
                        it.remove();
                    }
                }
                Long max_date = App.getInstance().getDataBase().insertFilesServices(files_services_list, "files_services");
                if (max_date != 0) App.getInstance().getDataBase().insertMaxUpdatedAt("files_services", max_date);
            }
            fetch_updated_time = "0";
            last_date = App.getInstance().getDataBase().getLastDate("files_toss");
            try{
                fetch_updated_time = Utils.getFormatter("dd/MM/yyyy HH:mm:ss",last_date*1000L);
            }catch(Exception ignored){}
            ArrayList<FileTos> files_toss_list = App.getXML().getFilesToss(fetch_updated_time);
            if (files_toss_list != null) {
                Iterator<FileTos> it = files_toss_list.iterator();
                while (it.hasNext()) {
                    FileTos fileTos = it.next();
                    if (fileTos.isDeleted()) {
                        App.getInstance().getDataBase().deleteElement(fileTos.getId(), "files_toss");
                        it.remove();
                    }
                }
                Long max_date = App.getInstance().getDataBase().insertFilesToss(files_toss_list, "files_toss");
                if (max_date != 0) App.getInstance().getDataBase().insertMaxUpdatedAt("files_toss", max_date);
            }

            fetch_updated_time = "0";
            last_date = App.getInstance().getDataBase().getLastDate("harbours");
            try{
                fetch_updated_time = Utils.getFormatter("dd/MM/yyyy HH:mm:ss",last_date*1000L);
            }catch(Exception ignored){}
            ArrayList<Harbour> harbours_list = App.getXML().getHarbours(fetch_updated_time);
            if (harbours_list != null){
                Iterator<Harbour> it = harbours_list.iterator();
                while (it.hasNext()) {
                    Harbour harbour = it.next();
                    if (harbour.isDeleted()) {
                        App.getInstance().getDataBase().deleteElement(harbour.getId(), "harbours");
                        it.remove();
                    }
                }
                Long max_date = App.getInstance().getDataBase().insertHarbours(harbours_list, "harbours");
                if (max_date != 0) App.getInstance().getDataBase().insertMaxUpdatedAt("harbours", max_date);
            }

            fetch_updated_time = "0";
            last_date = App.getInstance().getDataBase().getLastDate("services");
            try{
                fetch_updated_time = Utils.getFormatter("dd/MM/yyyy HH:mm:ss",last_date*1000L);
            }catch(Exception ignored){}
            ArrayList<Service> services_list = App.getXML().getServices(fetch_updated_time);
            if (services_list != null) {
                Iterator<Service> it = services_list.iterator();
                while (it.hasNext()) {
                    Service service = it.next();
                    if (service.isDeleted()) {
                        App.getInstance().getDataBase().deleteElement(service.getId(), "services");
                        it.remove();
                    }
                }
                Long max_date = App.getInstance().getDataBase().insertServices(services_list, "services");
                if (max_date != 0) App.getInstance().getDataBase().insertMaxUpdatedAt("services", max_date);
            }

            fetch_updated_time = "0";
            last_date = App.getInstance().getDataBase().getLastDate("services_toss");
            try{
                fetch_updated_time = Utils.getFormatter("dd/MM/yyyy HH:mm:ss",last_date*1000L);
            }catch(Exception ignored){}
            ArrayList<ServiceTos> services_toss = App.getXML().getServicesToss(fetch_updated_time);
            if (services_toss != null) {
                Iterator<ServiceTos> it = services_toss.iterator();
                while (it.hasNext()) {
                    ServiceTos serviceTos = it.next();
                    if (serviceTos.isDeleted()) {
                        App.getInstance().getDataBase().deleteElement(serviceTos.getId(), "services_toss");
                        it.remove();
                    }
                }
                Long max_date = App.getInstance().getDataBase().insertServicesToss(services_toss, "services_toss");
                if (max_date != 0) App.getInstance().getDataBase().insertMaxUpdatedAt("services_toss", max_date);
            }

            fetch_updated_time = "0";
            last_date = App.getInstance().getDataBase().getLastDate("texts");
            try{
                fetch_updated_time = Utils.getFormatter("dd/MM/yyyy HH:mm:ss",last_date*1000L);
            }catch(Exception ignored){}
            ArrayList<Text> texts_list = App.getXML().getTexts(fetch_updated_time);
            if (texts_list != null) {
                Iterator<Text> it = texts_list.iterator();
                while (it.hasNext()) {
                    Text text = it.next();
                    if (text.isDeleted()) {
                        App.getInstance().getDataBase().deleteElement(text.getId(), "texts");
                        it.remove();
                    }
                }
                Long max_date = App.getInstance().getDataBase().insertTexts(texts_list, "texts");
                if (max_date != 0) App.getInstance().getDataBase().insertMaxUpdatedAt("texts", max_date);
            }

            fetch_updated_time = "0";
            last_date = App.getInstance().getDataBase().getLastDate("toss");
            try{
                fetch_updated_time = Utils.getFormatter("dd/MM/yyyy HH:mm:ss",last_date*1000L);
            }catch(Exception ignored){}
            ArrayList<Tos> toss_list = App.getXML().getToss(fetch_updated_time);
            if (toss_list != null) {
                Iterator<Tos> it = toss_list.iterator();
                while (it.hasNext()) {
                    Tos tos = it.next();
                    if (tos.isDeleted()) {
                        App.getInstance().getDataBase().deleteElement(tos.getId(), "toss");
                        it.remove();
                    }
                }
                Long max_date = App.getInstance().getDataBase().insertToss(toss_list, "toss");
                if (max_date != 0) App.getInstance().getDataBase().insertMaxUpdatedAt("toss", max_date);
            }
            // Logs whole seconds only; integer division truncates, so 2,500 ms logs 2.
            Log.e("SYNC COMPLETE",(System.currentTimeMillis()-time)/1000+"segons");

            // onPostExecute never reads this result, so null is enough.
            return null;
        }
    }

}
