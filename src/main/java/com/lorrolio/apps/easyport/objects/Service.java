/*
 * Models a service record placed at a position and tied to a harbour id. Its title, address,
 * description and contact are kept as ids and resolved through the app-wide DataBase on each call.
 * Display values such as realDistance, titleRow, subtitleRow, addressString and the Tos summaries
 * are set by callers before the object is shown in lists or, through MyServiceItem, on the map.
 * Brand lists come from a SearchableBrand filter built for this service with one of the two link
 * types. Lookups cache nothing, so the App instance and its database must exist before they are
 * called.
 */
package com.lorrolio.apps.easyport.objects;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.text.TextUtils;

import com.lorrolio.apps.easyport.App;
import com.lorrolio.apps.easyport.R;
import com.lorrolio.apps.easyport.utils.DataBase;
import com.lorrolio.apps.easyport.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

public class Service implements Serializable {

    /**
     * Fixed at 1 so that serialized instances can still be read back after compatible field
     * changes; changing it makes older serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /** brands_services.type of the brands a service officially works with */
    public static final String OFFICIAL = "official";
    /** brands_services.type of the brands a service works with unofficially */
    public static final String UNOFFICIAL = "unofficial";

    /**
     * Passed to DataBase.getBrands after 0 for both the official and the unofficial list, so
     * changing it affects both.
     */
    private static final int BRANDS_LIMIT = 100;

    private int id;
    /**
     * title, address and description are text ids. getTitleString and getDescriptionString resolve
     * title and description; address is not resolved here, and addressString is set separately by
     * callers.
     */
    private int title;
    private int address;
    private int description;
    private double lat;
    private double lng;
    private int contact;
    /**
     * Id of the harbour this service belongs to; it is only stored here.
     */
    private int harbour;
    private boolean enabled;
    private boolean deleted;
    private String updated_at;

    private String image;
    private String realDistance;
    private String titleRow;
    /**
     * Starts as "", unlike titleRow, so MyServiceItem.getSnippet returns an empty string rather
     * than null when no subtitle was set.
     */
    private String subtitleRow = "";
    private String addressString;
    /**
     * number_of_tos, ids_tos and ids_titles_tos are filled by callers; ids_tos has no getter and
     * shows only in toString.
     */
    private int number_of_tos;
    private ArrayList<String> ids_tos;
    private ArrayList<String> ids_titles_tos;

    public Service() {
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

    public int getAddress() {
        return address;
    }

    public void setAddress(int address) {
        this.address = address;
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

    public int getHarbour() {
        return harbour;
    }

    public void setHarbour(int harbour) {
        this.harbour = harbour;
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

    public String getAddressString() {
        return addressString;
    }

    public void setAddressString(String addressString) {
        this.addressString = addressString;
    }

    public int getNumber_of_tos() {
        return number_of_tos;
    }

    public void setNumber_of_tos(int number_of_tos) {
        this.number_of_tos = number_of_tos;
    }

    public void setIds_tos(ArrayList<String> ids_tos) {
        this.ids_tos = ids_tos;
    }

    public ArrayList<String> getIds_titles_tos() {
        return ids_titles_tos;
    }

    public void setIds_titles_tos(ArrayList<String> ids_titles_tos) {
        this.ids_titles_tos = ids_titles_tos;
    }

    /**
     * The service's image, or else a static map of its position of width x height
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
        return getDataBase().getServiceContact(contact);
    }

    public ArrayList<String> getImages() {
        // Keyed by the service id, separately from the single image field.
        return getDataBase().getServiceImages(id);
    }

    public String getTitleString(String lang) {
        return getDataBase().getTitleString(title, lang);
    }

    public String getDescriptionString(String lang) {
        // description is resolved with the same getTitleString lookup as title, because both are
        // text ids.
        return getDataBase().getTitleString(description, lang);
    }

    /**
     * Types of service of this service
     */
    public ArrayList<Tos> getTypesOfService() {
        DataBase db = getDataBase();
        ArrayList<Tos> toss = new ArrayList<>();
        // Unlike Harbour.getTypesOfService, this does no de-duplication: each id returned by
        // getServicesToss adds one entry, and ids with no Tos are skipped.
        for (Integer tosId : db.getServicesToss(getId())) {
            Tos tos = db.getToss(tosId);
            if (tos != null) {
                toss.add(tos);
            }
        }
        return toss;
    }

    public ArrayList<Brand> getOfficialBrands() {
        return getBrands(OFFICIAL);
    }

    public ArrayList<Brand> getUnOfficialBrands() {
        return getBrands(UNOFFICIAL);
    }

    /**
     * Brands linked to this service with the given brands_services.type
     */
    private ArrayList<Brand> getBrands(String type) {
        // text stays null, so the filter carries only this service's id and the link type. For
        // example, getOfficialBrands passes OFFICIAL and gets the brands linked to this service as
        // official.
        SearchableBrand searchableBrand = new SearchableBrand();
        searchableBrand.setService(getId());
        searchableBrand.setType(type);
        // Each call passes a new empty list, 0 and BRANDS_LIMIT.
        return getDataBase().getBrands(new ArrayList<>(), searchableBrand, 0, BRANDS_LIMIT);
    }

    public Bitmap getMapIcon() {
        // Decodes the marker drawable anew on each call; the result does not depend on this
        // service's fields.
        return BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.marker_service);
    }

    private static DataBase getDataBase() {
        return App.getInstance().getDataBase();
    }

    @Override
    public String toString() {
        // Omits realDistance, addressString and ids_titles_tos.
        return "Service{" +
                "id=" + id +
                ", title=" + title +
                ", address=" + address +
                ", description=" + description +
                ", lat=" + lat +
                ", lng=" + lng +
                ", contact=" + contact +
                ", harbour=" + harbour +
                ", enabled=" + enabled +
                ", deleted=" + deleted +
                ", updated_at='" + updated_at + '\'' +
                ", image='" + image + '\'' +
                ", titleRow='" + titleRow + '\'' +
                ", subtitleRow='" + subtitleRow + '\'' +
                ", number_of_tos=" + number_of_tos +
                ", ids_tos=" + ids_tos +
                '}';
    }
}
