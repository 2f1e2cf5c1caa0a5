/*
 * Models a harbour record whose text, contact and images live elsewhere as int ids, resolved on
 * demand through the app-wide DataBase reached by App.getInstance(). The stored fields come in
 * through setters, while realDistance, titleRow and subtitleRow are display values that callers
 * fill before showing lists or map markers; MyHarbourItem reads lat, lng and both row texts. Every
 * lookup method queries the database again on each call, so nothing is cached, and the App
 * instance with its database must exist first. getTypesOfService walks every service of the
 * harbour and keeps one Tos per id.
 */
package com.lorrolio.apps.easyport.objects;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import com.lorrolio.apps.easyport.App;
import com.lorrolio.apps.easyport.R;
import com.lorrolio.apps.easyport.utils.DataBase;
import com.lorrolio.apps.easyport.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class Harbour implements Serializable {

    /**
     * Fixed at 1 so that serialized instances can still be read back after compatible field
     * changes; changing it makes older serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    /**
     * title and description are ids of text rows, not strings; getTitleString turns title into
     * text for a language.
     */
    private int title;
    private int description;
    private double lat;
    private double lng;
    /**
     * Id handed to getHarbourContact by getContactInfo; no Contact object is kept.
     */
    private int contact;
    private int moorings;
    private String province;
    private String town;
    private String vhf;
    private int properties;
    private boolean enabled;
    private boolean deleted;
    private String updated_at;
    private double draft;
    private double maximum_length;
    private int passersby_moorings;

    /**
     * Set only through setImage and read only by getDefaultImage and toString.
     */
    private String image;
    /**
     * Display values not taken from the stored record: realDistance comes from setRealDistance,
     * and titleRow and subtitleRow from their setters; all three stay null until set.
     */
    private String realDistance;
    private String titleRow;
    private String subtitleRow;

    public Harbour() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTitle() {
        return title;
    }

    public void setTitle(int title) {
        this.title = title;
    }

    public int getDescription() {
        return description;
    }

    public void setDescription(int description) {
        this.description = description;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public int getContact() {
        return contact;
    }

    public void setContact(int contact) {
        this.contact = contact;
    }

    public int getMoorings() {
        return moorings;
    }

    public void setMoorings(int moorings) {
        this.moorings = moorings;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getVhf() {
        return vhf;
    }

    public void setVhf(String vhf) {
        this.vhf = vhf;
    }

    public int getProperties() {
        return properties;
    }

    public void setProperties(int properties) {
        this.properties = properties;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public double getDraft() {
        return draft;
    }

    public void setDraft(double draft) {
        this.draft = draft;
    }

    public double getMaximum_length() {
        return maximum_length;
    }

    public void setMaximum_length(double maximum_length) {
        this.maximum_length = maximum_length;
    }

    public int getPassersby_moorings() {
        return passersby_moorings;
    }

    public void setPassersby_moorings(int passersby_moorings) {
        this.passersby_moorings = passersby_moorings;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getRealDistance() {
        return realDistance;
    }

    /**
     * Formatted distance from the given location, "" when there is no location
     */
    public void setRealDistance(Location location) {
        this.realDistance = Utils.getRealDistance(location, lat, lng);
    }

    public String getTitleRow() {
        return titleRow;
    }

    public void setTitleRow(String titleRow) {
        this.titleRow = titleRow;
    }

    public String getSubtitleRow() {
        return subtitleRow;
    }

    public void setSubtitleRow(String subtitleRow) {
        this.subtitleRow = subtitleRow;
    }

    /**
     * The harbour's image, or else a static map of its position of width x height
     */
    public String getDefaultImage(int width, int height, String mapsKey) {
        // TextUtils.isEmpty is true for both null and "", so either case falls through to a static
        // map built from lat and lng at the requested size with the given key.
        if (!TextUtils.isEmpty(image)) {
            return image;
        }
        return Utils.getStaticMap(lat, lng, width, height, mapsKey);
    }

    public String getBeautyLatLng() {
        return Utils.getBeautyLatLng(lat, lng);
    }

    public Contact getContactInfo() {
        // contact is an id, so each call runs a fresh database lookup.
        return getDataBase().getHarbourContact(contact);
    }

    public ArrayList<String> getImages() {
        // Keyed by the harbour id; the list is separate from the single image field.
        return getDataBase().getHarbourImages(id);
    }

    public String getTitleString(String lang) {
        // Resolves the title text id in lang on every call.
        return getDataBase().getTitleString(title, lang);
    }

    /**
     * Types of service offered by the services of this harbour, each once, in the order they are found
     */
    public ArrayList<Tos> getTypesOfService() {
        DataBase db = getDataBase();
        ArrayList<Tos> toss = new ArrayList<>();
        // seen holds the Tos ids already placed in toss, so an id offered by several services is
        // fetched and added once. For example, services with Tos ids [1,2] and [2,3] give Tos 1, 2
        // and 3, in that order.
        Set<Integer> seen = new HashSet<>();
        for (Service service : db.getHarbourServices(id)) {
            for (Integer tosId : db.getServicesToss(service.getId())) {
                if (seen.contains(tosId)) {
                    continue;
                }
                Tos tos = db.getToss(tosId);
                // An id is marked seen only when its Tos is found, so a missing id is looked up
                // again each time it reappears and never enters the list.
                if (tos != null) {
                    seen.add(tosId);
                    toss.add(tos);
                }
            }
        }
        Log.e("Harbour", "getTypesOfService " + id + ": " + toss.size());
        return toss;
    }

    public Bitmap getMapIcon() {
        // Decodes the marker drawable anew on each call; the result does not depend on this
        // harbour's fields.
        return BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.marker_harbour);
    }

    private static DataBase getDataBase() {
        // Shared by the lookups above, so all of them read the same app-wide database.
        return App.getInstance().getDataBase();
    }

    @Override
    public String toString() {
        // Lists the stored fields plus image and titleRow; realDistance and subtitleRow are left
        // out.
        return "Harbour{" +
                "id=" + id +
                ", title=" + title +
                ", description=" + description +
                ", lat=" + lat +
                ", lng=" + lng +
                ", contact=" + contact +
                ", moorings=" + moorings +
                ", province='" + province + '\'' +
                ", town='" + town + '\'' +
                ", vhf='" + vhf + '\'' +
                ", properties=" + properties +
                ", enabled=" + enabled +
                ", deleted=" + deleted +
                ", updated_at='" + updated_at + '\'' +
                ", draft=" + draft +
                ", maximum_length=" + maximum_length +
                ", passersby_moorings=" + passersby_moorings +
                ", image='" + image + '\'' +
                ", titleRow='" + titleRow + '\'' +
                '}';
    }
}
