/*
 * Collects the criteria of a service search, with one Repr per Tos built at construction from the
 * app-wide DataBase. Because the constructor reads the database, the App instance and its database
 * must be ready first, and each new instance queries it again. Callers toggle entries of the live
 * list from getReprs and reset all of them with setToFalse.
 */
package com.lorrolio.apps.easyport.objects;

import android.util.Log;

import com.lorrolio.apps.easyport.App;

import java.util.ArrayList;

/**
 * Filters of the service search; 0 (or "0" for the distance) means no filter
 */
public class SearchableService {

    private String text;
    private int tipus;
    private int harbour_id;
    private int brand;
    /**
     * Starts as "0", while the int filters start at 0 by Java defaults and text starts null.
     */
    private String max_distance = "0";
    private final ArrayList<Repr> reprs = new ArrayList<>();

    /**
     * One unchecked filter per type of service, titled in the given language
     */
    public SearchableService(String language) {
        for (Tos tos : App.getInstance().getDataBase().getAllTos(new ArrayList<>(), language)) {
            // The title and image are resolved once here, so showing the filters in another
            // language needs a new instance.
            reprs.add(new Repr(tos.getId(), tos.getTitleString(language), tos.getDefaultImage()));
        }
        Log.e("SearchableService", "reprs: " + reprs.size());
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTipus() {
        return tipus;
    }

    public void setTipus(int tipus) {
        this.tipus = tipus;
    }

    public int getHarbour_id() {
        return harbour_id;
    }

    public void setHarbour_id(int harbour_id) {
        this.harbour_id = harbour_id;
    }

    public int getBrand() {
        return brand;
    }

    public void setBrand(int brand) {
        this.brand = brand;
    }

    public String getMax_distance() {
        return max_distance;
    }

    public void setMax_distance(String max_distance) {
        this.max_distance = max_distance;
    }

    public ArrayList<Repr> getReprs() {
        // Returns the list itself, so the checks that callers set are the ones setToFalse later
        // clears.
        return reprs;
    }

    /**
     * Unchecks every type of service filter
     */
    public void setToFalse() {
        for (Repr r : reprs) {
            r.setChecked(false);
        }
    }
}
