/*
 * At process start this Application subclass sets up Firebase and Crashlytics, settles the app
 * language, and records display metrics and device identity in static fields. It also opens the
 * database. Static getters then expose these values to the rest of the app, so they hold null or
 * zero until onCreate has run. A single Volley request queue and image loader are built lazily on
 * first use and shared by every caller that goes through getInstance.
 */
package com.lorrolio.apps.easyport;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.FirebaseApp;
import com.lorrolio.apps.easyport.objects.User;
import com.lorrolio.apps.easyport.utils.DataBase;
import com.lorrolio.apps.easyport.utils.LocaleHelper;
import com.lorrolio.apps.easyport.utils.LruBitmapCache;
import com.lorrolio.apps.easyport.utils.XML;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;

public class App extends Application {
    public static final String TAG = App.class.getSimpleName();

    private static final String PROPERTY_ID = "UA-XXXXXXXX-X";

    private static User user;
    private static XML xml;
    private DataBase db;

    private static SharedPreferences prefs;
    //Device info
    private static int actionbar_height = 0;
    private static int statusbar_height = 0;
    private static int screen_width;
    private static int screen_height;
    private static float density;
    private static boolean error;
    private static String message;
    private static String timeout;
    private static String device_name;
    private static String device_model;
    private static String device_device;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;
    private static App mInstance;

    /**
     * Returns null until onCreate has assigned mInstance.
     */
    public static synchronized App getInstance() {
        return mInstance;
    }

    public static User getUser_2() {
        return user;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else so code reached during the later setup steps can already
        // call getInstance.
        mInstance = this;
        FirebaseApp.initializeApp(App.this);
        Fabric.with(new Fabric.Builder(this).kits(new Crashlytics()).debuggable(false).build());

        user = User.getInstance();

        LocaleHelper.onCreate(this);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String device_lang = LocaleHelper.getLanguage(this);
        String prefs_lang = prefs.getString("language", null);
        Log.e("device_lang", device_lang + ".");
        Log.e("prefs_lang", prefs_lang + ".");
        SharedPreferences.Editor prefs_editor = prefs.edit();
        // Only runs when no language is saved yet (null or empty). A device language of "en"
        // stores and applies "en"; any other value, for example "fr", falls back to "es". An
        // already saved language is left untouched and no locale is applied here.
        if (TextUtils.isEmpty(prefs_lang)) {
            switch (device_lang) {
                case "en":
                    prefs_editor.putString("language", "en");
                    LocaleHelper.setLocale(this, "en");
                    break;
                default:
                    prefs_editor.putString("language", "es");
                    LocaleHelper.setLocale(this, "es");
            }
        }
        prefs_editor.apply();
        Log.e("new_lang", LocaleHelper.getLanguage(this) + ".");
        device_name = Build.MANUFACTURER;
        device_model = Build.MODEL;
        device_device = Build.DEVICE;

        //Device needed info
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displaymetrics);
        screen_width = displaymetrics.widthPixels;
        screen_height = displaymetrics.heightPixels;
        density = displaymetrics.density;
        int[] attrs = new int[] { android.R.attr.actionBarSize };
        TypedArray ta = getTheme().obtainStyledAttributes(attrs);
        // getDimension returns pixels as a float, so the cast truncates toward zero. The value is
        // 0 when the theme does not define actionBarSize.
        actionbar_height = (int) ta.getDimension(0, 0);
        ta.recycle();
        // getIdentifier returns 0 when the platform has no such dimension, so statusbar_height
        // keeps its default of 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusbar_height = getResources().getDimensionPixelSize(resourceId);
        }
        xml = new XML();
        // If the DataBase constructor throws, the exception is only logged and db stays null.
        // getDataBase then returns null, so callers must cope with that.
        try {
            db = new DataBase(false, this);
            Log.e("INSTANCIANT DB", "INSTANCIANT DB");
        } catch (IOException ex) {
            Log.e("ERROR DB", "ERROR DB");
        }
    }

    public static XML getXML() {
        return xml;
    }
    public synchronized DataBase getDataBase() {
        return db;
    }

    /*
     * Self preferences
     */
    public static SharedPreferences getPreferences() {
        return prefs;
    }
    /**
     * Stores true for kilometres under the "distance" key. apply writes asynchronously.
     */
    public static void setDistanceUnits(boolean km) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("distance", km);
        ed.apply();
    }
    public String getMessage() {
        return message;
    }
    public boolean getError() {
        return error;
    }
    /*
     * Device info methods
     */
    public static int getStatusbar_height() {
        return statusbar_height;
    }
    public static int getActionbar_height() {
        return actionbar_height;
    }
    public static int getScreen_width() {
        return screen_width;
    }
    public static int getScreen_height() {
        return screen_height;
    }
    public static float getDensity() {
        return density;
    }
    public static String getRealDeviceName() {
        // Capitalizes only the manufacturer. For example, manufacturer "mAKER", model "M1" and
        // device "m1" give "Maker M1 (m1)".
        return capitalize(device_name) + " " + device_model + " (" + device_device + ")";
    }
    public static String capitalize(String s) {
        // An empty string comes back unchanged. A null argument throws NullPointerException here.
        if (s.length() == 0) return s;
        return s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
    }

    public RequestQueue getRequestQueue() {
        // Created on first request, using the application context so the queue does not hold on to
        // any activity.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        // Called for its side effect: it guarantees mRequestQueue exists before the loader is
        // built on it.
        getRequestQueue();
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(this.mRequestQueue,
                    new LruBitmapCache());
        }
        return this.mImageLoader;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG. Such requests can then be cancelled together with
        // untagged ones through cancelPendingRequests(TAG).
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        // If the queue was never created there is nothing pending, and this check avoids building
        // a queue just to cancel on it.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }
}
