/*
 * Obtains one device position per getLocation2 call through the framework LocationManager and
 * passes the outcome to abstract hooks that subclasses implement. getLocation2 first makes sure a
 * location permission is held. If none is, it asks for one and resumes from
 * onRequestPermissionsResult. Otherwise it takes the newest last-known fix among the enabled
 * providers other than passive, falls back to the remembered position, and else waits for a single
 * update. mCurrentLocation is shared by that lookup, the listener and the saved-state bundle, so a
 * restored position can answer before any provider does. locationManager is set only in onCreate,
 * so getLocation2 must run after it.
 */
package com.lorrolio.apps.easyport.activities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that finds the user's position with the framework's LocationManager.
 * Each getLocation2() ends in exactly one of the when_* hooks, unless the activity is destroyed first.
 */
public abstract class Localizable extends AppCompatActivity {

    private static final String TAG = "Localizable";
    /**
     * Request code that onRequestPermissionsResult matches; answers carrying any other code are
     * left alone.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 1973;
    /**
     * Bundle key written by onSaveInstanceState and read by updateValuesFromBundle.
     */
    private static final String KEY_LOCATION = "location";

    private LocationManager locationManager;
    /**
     * Set by buildGoogleApiClient and never cleared, so every later onStart posts when_CONNECTED
     * again.
     */
    private boolean clientBuilt = false;
    /**
     * Last position handed to a hook or restored from a bundle; used when no provider has a
     * last-known fix.
     */
    private Location mCurrentLocation;
    /**
     * Listener of the pending single update, kept so onDestroy can remove it.
     */
    private LocationListener waitingListener;

    /**
     * Called when no enabled provider other than passive exists.
     */
    abstract void when_SETTINGS_CHANGE_UNAVAILABLE();

    /**
     * Called when the awaited provider is disabled before its fix arrives.
     */
    abstract void when_RESULT_CANCELED();

    /**
     * Called when the permission answer grants nothing, an empty answer included.
     */
    abstract void when_NOT_GRANTED();

    /**
     * Called with the first fix that arrives while waiting.
     */
    abstract void when_LOCATION_CHANGED(Location location);

    abstract void when_CONNECTED();

    /**
     * Called at once with the newest last-known fix or, failing that, the remembered one.
     */
    abstract void when_LAST_KNOW_LOCATION(Location location);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Prepares the access to the location; once the activity starts, the connection is reported with when_CONNECTED().
     */
    void buildGoogleApiClient() {
        clientBuilt = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (clientBuilt) {
            // Posted instead of called, so the hook runs on a later turn of the main loop, after
            // onStart has returned.
            new Handler(Looper.getMainLooper()).post(this::when_CONNECTED);
        }
    }

    void getLocation2() {
        // Either permission is enough. Only when both are missing is the request sent and this
        // call ended.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_PERMISSION);
            return;
        }
        // Copied so the removal below changes only this local list.
        List<String> providers = new ArrayList<>(locationManager.getProviders(true));
        providers.remove(LocationManager.PASSIVE_PROVIDER);
        // A passive provider alone counts as none.
        if (providers.isEmpty()) {
            when_SETTINGS_CHANGE_UNAVAILABLE();
            return;
        }
        Location last = null;
        for (String provider : providers) {
            Location l = locationManager.getLastKnownLocation(provider);
            // Keeps the newest fix by time: a GPS fix at 1000 and a network fix at 1500 leave the
            // network one. On a tie, the provider listed first stays.
            if (l != null && (last == null || l.getTime() > last.getTime())) {
                last = l;
            }
        }
        if (last == null) {
            last = mCurrentLocation;
        }
        if (last != null) {
            mCurrentLocation = last;
            when_LAST_KNOW_LOCATION(last);
            return;
        }
        // No position known yet: wait for the next fix, answering once
        waitingListener = new LocationListener() {
            // Makes sure only one hook runs if both a fix and a disabling arrive.
            private boolean answered = false;

            @Override
            public void onLocationChanged(@NonNull Location location) {
                if (!answered) {
                    answered = true;
                    mCurrentLocation = location;
                    when_LOCATION_CHANGED(location);
                }
            }

            @Override
            public void onProviderDisabled(@NonNull String provider) {
                // Ends the request here. A delivered single update ends by itself.
                locationManager.removeUpdates(this);
                if (!answered) {
                    answered = true;
                    when_RESULT_CANCELED();
                }
            }
        };
        // Only the first provider in list order is awaited, so only its disabling cancels. The
        // callbacks, and so the hooks, run on the main looper.
        locationManager.requestSingleUpdate(providers.get(0), waitingListener, Looper.getMainLooper());
    }

    @Override
    protected void onDestroy() {
        // A fix still awaited would call the hooks of a destroyed activity
        if (waitingListener != null) {
            locationManager.removeUpdates(waitingListener);
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_LOCATION_PERMISSION) {
            return;
        }
        // One granted entry is enough: coarse granted with fine denied still resumes getLocation2.
        // An empty array falls through to when_NOT_GRANTED.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_GRANTED) {
                getLocation2();
                return;
            }
        }
        Log.e(TAG, "location permission not granted");
        when_NOT_GRANTED();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Stores null when no position is known. The key is then present, and a restore sets the
        // field to null.
        savedInstanceState.putParcelable(KEY_LOCATION, mCurrentLocation);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Restores the position saved by onSaveInstanceState.
     */
    protected void updateValuesFromBundle(Bundle savedInstanceState) {
        // Subclasses must call this themselves. A null bundle, as on a first start, leaves the
        // field unchanged.
        if (savedInstanceState != null && savedInstanceState.keySet().contains(KEY_LOCATION)) {
            mCurrentLocation = savedInstanceState.getParcelable(KEY_LOCATION);
        }
    }
}
