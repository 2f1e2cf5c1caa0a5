/*
 * Keeps a local SQLite copy of the port data shipped in the app assets and runs the app's lookups
 * and sync writes against it. Construction compares a stored "dbVersion" preference with
 * DATA_BASE_VERSION and, when that value is 0 or differs, deletes the file and copies the asset
 * again. Each public method opens the helper's single connection, lets a DataBaseHelper method
 * build the SQL and return a Cursor, reads that cursor into model objects, then closes the cursor
 * and the connection. The insert methods upsert whole lists in one transaction and return the
 * newest converted update time, which insertMaxUpdatedAt stores in tables_updates for getLastDate
 * to read back.
 */
package com.lorrolio.apps.easyport.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.maps.model.VisibleRegion;
import com.lorrolio.apps.easyport.App;
import com.lorrolio.apps.easyport.R;
import com.lorrolio.apps.easyport.objects.Brand;
import com.lorrolio.apps.easyport.objects.BrandService;
import com.lorrolio.apps.easyport.objects.Contact;
import com.lorrolio.apps.easyport.objects.File;
import com.lorrolio.apps.easyport.objects.FileBrand;
import com.lorrolio.apps.easyport.objects.FileHarbour;
import com.lorrolio.apps.easyport.objects.FileService;
import com.lorrolio.apps.easyport.objects.FileTos;
import com.lorrolio.apps.easyport.objects.Harbour;
import com.lorrolio.apps.easyport.objects.Repr;
import com.lorrolio.apps.easyport.objects.SearchableBrand;
import com.lorrolio.apps.easyport.objects.SearchableHarbour;
import com.lorrolio.apps.easyport.objects.SearchableService;
import com.lorrolio.apps.easyport.objects.Service;
import com.lorrolio.apps.easyport.objects.ServiceTos;
import com.lorrolio.apps.easyport.objects.Text;
import com.lorrolio.apps.easyport.objects.Tos;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * Façade over DataBaseHelper. Each public method owns one open/close cycle of the helper's
 * connection, so any Cursor it gets from the helper must be fully read before the method closes
 * the helper.
 */
public class DataBase {

    private static final String TAG = "DataBase";

    public static final String DATA_BASE_NAME = "easyport.sqlite.db";
    /**
     * Compared with the "dbVersion" preference in checkDB. Changing this number makes the next
     * construction delete the local file and copy the asset again, which discards every row
     * written locally since the last copy.
     */
    public static int DATA_BASE_VERSION = 1018;

    /**
     * Shared by every method below. Its connection is opened and closed on each call and is not
     * held between calls.
     */
    private DataBaseHelper mDbHelper;
    private Context context;

    /**
     * Setting up the helper does not touch the file. checkDB runs right after it, so when the
     * constructor returns, the local file matches the version the preference records, unless the
     * copy failed.
     */
    public DataBase(boolean exists, Context ctx) throws IOException {
        Log.e("DataBase","init");
        context = ctx;
        mDbHelper = new DataBaseHelper(exists, ctx);
        checkDB();
    }

    //region preference

    private void checkDB() {
        // Both branches do the same copy; the first one only marks a fresh install (preference
        // still 0) in the log. Example: a stored 1017 against DATA_BASE_VERSION 1018 is not empty
        // but is new, so the file is replaced. A stored 1018 matches, so the existing file is
        // kept.
        Log.e("checkDB()","init");
        if (isEmptyDataBase()) {
            Log.e("checkDB()","empty");
            copyDataBase();
        } else if (isNewDataBase()) {
            Log.e("Agafem dades","Agafem dades");
            copyDataBase();
        }
    }

    /**
     * The delete must come first. createdatabase copies only when no file exists at the path, so
     * without the delete an outdated file would stay in place.
     */
    public void copyDataBase() {
        context.deleteDatabase(DATA_BASE_NAME);
        createDatabase();
    }

    /**
     * True when any file exists at the helper's path. It does not check that the file is a
     * readable database or that it has the current version.
     */
    public boolean exists() {
        return mDbHelper.checkDataBase();
    }

    /**
     * The preference is written only after the copy returns normally. If copying throws, the
     * IOException is swallowed and the stored version keeps its old value, so the next
     * construction tries the copy again.
     */
    public void createDatabase() {
        try {
            mDbHelper.createdatabase();
            hackDataBaseVersion();
        } catch (final IOException ioe) { }
    }

    /**
     * Any stored value other than DATA_BASE_VERSION counts as new, so lowering the constant also
     * forces a recopy. The 0 written before any copy is covered by the same test.
     */
    private boolean isNewDataBase() {
        int oldVersion = App.getPreferences().getInt("dbVersion", 0);
        Log.e("isNewDataBase()","versio: "+oldVersion);
        return oldVersion == 0 || oldVersion != DATA_BASE_VERSION;
    }

    /**
     * getInt returns the default 0 when the key has never been written, which is how a first
     * launch is told apart from an upgrade.
     */
    private boolean isEmptyDataBase() {
        int oldVersion = App.getPreferences().getInt("dbVersion", 0);
        Log.e("isEmptyDataBase()","versio: "+oldVersion);
        return oldVersion == 0;
    }

    /**
     * commit writes synchronously, so the new version is saved before checkDB returns and the copy
     * is not repeated on the next construction.
     */
    private void hackDataBaseVersion() {
        SharedPreferences.Editor prefsEditor = App.getPreferences().edit();
        prefsEditor.putInt("dbVersion", DATA_BASE_VERSION);
        prefsEditor.commit();
    }

    //endregion

    public Long getLastDate(String table){
        // Reads the updated_at that insertMaxUpdatedAt stored for this table. The value is read as
        // a long, matching the whole-second values the insert methods return.
        mDbHelper.opendatabase();

        Cursor mCursor = this.mDbHelper.getLastDate(table);
        Long d = null;
        // When tables_updates has no row for the table, the cursor is empty and null is returned,
        // so callers must handle a missing date.
        if (mCursor.moveToFirst()) {
            d = mCursor.getLong(0);
        }
        mCursor.close();

        mDbHelper.close();
        Log.e("Data " + table,d + ".");
        return d;
    }

    public int getCount(String table){
        // Counts only rows whose enabled column is 1, and returns 0 if the query gives no row. The
        // table needs both an id and an enabled column, or the query fails.
        mDbHelper.opendatabase();

        Cursor mCursor = this.mDbHelper.getCount(table);
        int d = 0;
        if (mCursor.moveToFirst()) {
            d = mCursor.getInt(0);
        }
        mCursor.close();

        mDbHelper.close();
        Log.e("Count " + table,d + ".");
        return d;
    }

    public synchronized String getBrandImage(int brand) {
        // Returns the url of the brand's default image. It returns null when no files_brands row
        // for the brand has default = 1 or when the linked file's type is not 'image'.
        mDbHelper.opendatabase();

        Cursor mCursor = this.mDbHelper.getBrandImage(brand);

        String s = null;
        if (mCursor.moveToFirst()) {
            s = mCursor.getString(0);
        }

        mCursor.close();

        mDbHelper.close();

        return s;
    }

    public synchronized String getHarbourImage(int harbour) {
        // Same default-image lookup through files_harbours. It returns null when the harbour has
        // no default image.
        mDbHelper.opendatabase();

        Cursor mCursor = this.mDbHelper.getHarbourImage(harbour);

        String s = null;
        if (mCursor.moveToFirst()) {
            s = mCursor.getString(0);
        }

        mCursor.close();

        mDbHelper.close();

        return s;
    }

    public synchronized String getBannerImage(long banner) {
        // Looks the file up by its own id rather than through a link table. It returns null when
        // that id is missing or the file's type is not 'image'.
        mDbHelper.opendatabase();

        Cursor mCursor = this.mDbHelper.getBannerImage(banner);

        String s = null;
        if (mCursor.moveToFirst()) {
            s = mCursor.getString(0);
        }

        mCursor.close();

        mDbHelper.close();

        return s;
    }

    public synchronized String getServiceImage(int service) {
        // Same default-image lookup through files_services. It returns null when the service has
        // no default image.
        mDbHelper.opendatabase();

        Cursor mCursor = this.mDbHelper.getServiceImage(service);

        String s = null;
        if (mCursor.moveToFirst()) {
            s = mCursor.getString(0);
        }

        mCursor.close();

        mDbHelper.close();

        return s;
    }

    public synchronized ArrayList<String> getHarbourImages(int harbour) {
        // Collects every image url linked to the harbour. The helper sorts by the default flag in
        // descending order, so the default image, if any, comes first. The list is empty when the
        // harbour has no images.
        ArrayList<String> arrayList = new ArrayList<>();
        mDbHelper.opendatabase();

        Cursor mCursor = this.mDbHelper.getHarbourImages(harbour);

        if (mCursor.moveToFirst()) {
            do {
                arrayList.add(mCursor.getString(0));
            } while (mCursor.moveToNext());
        }

        mCursor.close();

        mDbHelper.close();
        return arrayList;
    }

    public synchronized ArrayList<String> getServiceImages(int service) {
        // Service counterpart of getHarbourImages. The default image comes first and the list is
        // empty when the service has none.
        ArrayList<String> arrayList = new ArrayList<>();
        mDbHelper.opendatabase();

        Cursor mCursor = this.mDbHelper.getServiceImages(service);

        if (mCursor.moveToFirst()) {
            do {
                arrayList.add(mCursor.getString(0));
            } while (mCursor.moveToNext());
        }

        mCursor.close();

        mDbHelper.close();
        return arrayList;
    }

    public synchronized String getTitleString(int title, String language) {
        // language becomes the column name in texts, whose columns as written by insertTexts are
        // es, en and fr, so it must be one of those. It returns null when the text id has no row.
        mDbHelper.opendatabase();

        Cursor mCursor = this.mDbHelper.getTitleString(title, language);

        String s = null;
        if (mCursor.moveToFirst()) {
            s = mCursor.getString(0);
        }

        mCursor.close();

        mDbHelper.close();

        return s;
    }

    public synchronized ArrayList<Integer> getServicesToss(int service) {
        // Lists the tos ids linked to the service through services_toss, in the order SQLite
        // returns them. The list is empty when there are no links.
        ArrayList<Integer> arrayList = new ArrayList<>();
        mDbHelper.opendatabase();

        Cursor mCursor = this.mDbHelper.getServicesToss(service);

        // getColumnIndex returns -1 for a missing column, so the "tos" name must match the
        // selected column exactly.
        final int colIdTos = mCursor.getColumnIndex("tos");

        if (mCursor.moveToFirst()) {
            do {
                arrayList.add(mCursor.getInt(colIdTos));
            } while (mCursor.moveToNext());
        }

        mCursor.close();

        mDbHelper.close();
        return arrayList;
    }

    public synchronized Tos getToss(int tos) {
        // Builds a Tos with only id and title set, where title is a text id and not the display
        // string. It returns null when no tos has that id.
        mDbHelper.opendatabase();

        Cursor mCursor = this.mDbHelper.getToss(tos);

        final int colId = mCursor.getColumnIndex("id");
        final int colTitle = mCursor.getColumnIndex("title");

        Tos m = null;
        if (mCursor.moveToFirst()) {
            m = new Tos();
            m.setId(mCursor.getInt(colId));
            m.setTitle(mCursor.getInt(colTitle));
        }

        mCursor.close();

        mDbHelper.close();

        return m;
    }

    public synchronized ArrayList<Tos> getAllTos(ArrayList<Tos> arrayList, String idiom) {
        // Appends to the list the caller passes and returns that same list, so reused lists keep
        // their earlier entries. Only ids are filled. The order comes from the helper, which sorts
        // by each title's text in the idiom column.
        long t = System.currentTimeMillis();

        mDbHelper.opendatabase();

        Cursor mCursor = this.mDbHelper.getAllTos(idiom);

        final int colId = mCursor.getColumnIndex("id");

        if (mCursor != null && mCursor.moveToFirst()) {
            do {
                Tos m = new Tos();
                m.setId(mCursor.getInt(colId));
                arrayList.add(m);
            } while (mCursor.moveToNext());
        } else {
            Log.e("getAllTos","RE D RE");
        }
        mCursor.close();

        Log.e("getAllTos", (System.currentTimeMillis() - t) + "milis");
        mDbHelper.close();
        return arrayList;
    }

    public synchronized ArrayList<Tos> getHarbourTos(ArrayList<Tos> arrayList, int harbour) {
        // Appends each enabled tos offered by at least one enabled service of the harbour. The
        // helper groups by tos id, so a tos shared by several services is added once. Both id and
        // title (a text id) are set.
        long t = System.currentTimeMillis();

        mDbHelper.opendatabase();

        Cursor mCursor = this.mDbHelper.getHarbourTos(harbour);

        final int colId = mCursor.getColumnIndex("id");
        final int colTitle = mCursor.getColumnIndex("title");

        if (mCursor != null && mCursor.moveToFirst()) {
            do {
                Tos m = new Tos();
                m.setId(mCursor.getInt(colId));
                m.setTitle(mCursor.getInt(colTitle));
                arrayList.add(m);
            } while (mCursor.moveToNext());
        } else {
            Log.e("getHarbourTos","RE D RE");
        }
        mCursor.close();
        Log.e("getHarbourTos", (System.currentTimeMillis() - t) + "milis");
        mDbHelper.close();
        return arrayList;
    }

    public synchronized String getDefaultTosImage(int tos) {
        // Reads the url column from the full file row of the tos's default image. It returns null
        // when the tos has none.
        mDbHelper.opendatabase();

        Cursor mCursor = this.mDbHelper.getDefaultTosImage(tos);

        final int colImage = mCursor.getColumnIndex("url");

        String s = null;
        if (mCursor.moveToFirst()) {
            s = mCursor.getString(colImage);
        }

        mCursor.close();

        mDbHelper.close();

        return s;
    }

    public synchronized String getTitleStringTos(int title, String language) {
        // Resolves a tos title to its string in one query. A tos whose text row is missing still
        // yields a row with a null title_string because of the LEFT JOIN, and an unknown tos id
        // yields no row. Both cases return null here.
        mDbHelper.opendatabase();

        Cursor mCursor = this.mDbHelper.getTitleStringTos(title, language);

        final int colTitleString = mCursor.getColumnIndex("title_string");

        String s = null;
        if (mCursor.moveToFirst()) {
            s = mCursor.getString(colTitleString);
        }

        mCursor.close();

        mDbHelper.close();

        return s;
    }

    public synchronized Contact getHarbourContact(int contact) {
        // Always returns a Contact and never null. When no contacts row has the id, the object
        // keeps whatever its constructor set. Each string column is trimmed before it is stored.
        Contact m = new Contact();

        mDbHelper.opendatabase();

        Cursor mCursor = this.mDbHelper.getContact(contact);

        final int colId = mCursor.getColumnIndex("id");
        final int colTelf1 = mCursor.getColumnIndex("telf1");
        final int colTelf2 = mCursor.getColumnIndex("telf2");
        final int colFax = mCursor.getColumnIndex("fax");
        final int colEmail = mCursor.getColumnIndex("email");
        final int colWeb = mCursor.getColumnIndex("web");
        final int colFacebook = mCursor.getColumnIndex("facebook");
        final int colTwitter = mCursor.getColumnIndex("twitter");

        if (mCursor.moveToFirst()) {
            m.setId(mCursor.getInt(colId));
            m.setTelf1(mCursor.getString(colTelf1).trim());
            m.setTelf2(mCursor.getString(colTelf2).trim());
            m.setFax(mCursor.getString(colFax).trim());
            m.setEmail(mCursor.getString(colEmail).trim());
            m.setWeb(mCursor.getString(colWeb).trim());
            m.setFacebook(mCursor.getString(colFacebook).trim());
            m.setTwitter(mCursor.getString(colTwitter).trim());
        }

        mCursor.close();

        mDbHelper.close();
        Log.e("Contact", m.toString());
        return m;
    }

    public synchronized Contact getServiceContact(int contact) {
        // Same lookup and trimming as getHarbourContact, against the same contacts table through
        // the same helper query.
        Contact m = new Contact();

        mDbHelper.opendatabase();

        Cursor mCursor = this.mDbHelper.getContact(contact);

        final int colId = mCursor.getColumnIndex("id");
        final int colTelf1 = mCursor.getColumnIndex("telf1");
        final int colTelf2 = mCursor.getColumnIndex("telf2");
        final int colFax = mCursor.getColumnIndex("fax");
        final int colEmail = mCursor.getColumnIndex("email");
        final int colWeb = mCursor.getColumnIndex("web");
        final int colFacebook = mCursor.getColumnIndex("facebook");
        final int colTwitter = mCursor.getColumnIndex("twitter");

        if (mCursor.moveToFirst()) {
            m.setId(mCursor.getInt(colId));
            m.setTelf1(mCursor.getString(colTelf1).trim());
            m.setTelf2(mCursor.getString(colTelf2).trim());
            m.setFax(mCursor.getString(colFax).trim());
            m.setEmail(mCursor.getString(colEmail).trim());
            m.setWeb(mCursor.getString(colWeb).trim());
            m.setFacebook(mCursor.getString(colFacebook).trim());
            m.setTwitter(mCursor.getString(colTwitter).trim());
        }

        mCursor.close();

        mDbHelper.close();
        Log.e("Contact", m.toString());
        return m;
    }

    public synchronized ArrayList<Service> getHarbourServices(int harbour){
        // Lists the enabled services of a harbour with only id and title (a text id) filled. The
        // list is empty when the harbour has none.
        ArrayList<Service> serviceList = new ArrayList<>();

        mDbHelper.opendatabase();

        Cursor mCursor = this.mDbHelper.getHarbourServices(harbour);

        final int colId = mCursor.getColumnIndex("id");
        final int colTitle = mCursor.getColumnIndex("title");

        if (mCursor.moveToFirst()) {
            do {
                Service m = new Service();

                m.setId(mCursor.getInt(colId));
                m.setTitle(mCursor.getInt(colTitle));

                serviceList.add(m);
            } while (mCursor.moveToNext());
        }

        mCursor.close();
        mDbHelper.close();
        return serviceList;
    }

    public synchronized ArrayList<Brand> getBrands(ArrayList<Brand> brandList, SearchableBrand searchableBrand, int page, int limit) {
        // page is a row offset and limit is a row count. They are passed to SQLite's LIMIT offset,
        // count after the helper adds one to the count. Example: page 40 and limit 20 read up to
        // 21 rows, starting at the 41st.
        long t = System.currentTimeMillis();

        mDbHelper.opendatabase();

        Cursor mCursor = this.mDbHelper.getBrands(searchableBrand,page, limit);

        final int colId = mCursor.getColumnIndex("id");
        final int colTitleRows = mCursor.getColumnIndex("title_string");

        if (mCursor != null && mCursor.moveToFirst()) {
            do {
                Brand m = new Brand();

                m.setId(mCursor.getInt(colId));
                // Brand titles are read as plain strings, not text ids, because insertBrands
                // writes the display string into the title column.
                m.setTitleRow(mCursor.getString(colTitleRows));

                brandList.add(m);
            } while (mCursor.moveToNext());
        }
        mCursor.close();

        Log.e("getBrands", (System.currentTimeMillis() - t) + "milis");
        mDbHelper.close();
        return brandList;
    }

    public synchronized ArrayList<Service> getServices(ArrayList<Service> serviceList, String idiom, Location myLocation, SearchableService searchableService, int page, int limit) {
        // Fills Service objects from a query grouped by service, with the same offset/count paging
        // as getBrands. Title and address come back both as text ids and as strings resolved in
        // idiom. The tos ids and tos title ids come back as comma-joined strings that are split
        // below.
        long t = System.currentTimeMillis();

        mDbHelper.opendatabase();

        Cursor mCursor = this.mDbHelper.getServices(idiom, myLocation, searchableService, page, limit);

        final int colId = mCursor.getColumnIndex("id");
        final int colLat = mCursor.getColumnIndex("lat");
        final int colLng = mCursor.getColumnIndex("lng");
        final int colTitle = mCursor.getColumnIndex("title");
        final int colAddress = mCursor.getColumnIndex("address");
        final int colDescription = mCursor.getColumnIndex("description");
        final int colHarbour = mCursor.getColumnIndex("harbour");
        final int colContact = mCursor.getColumnIndex("contact");
        final int colDistance = mCursor.getColumnIndex("distance");
        final int colNumberToss = mCursor.getColumnIndex("num_tos");
        final int colIdsToss = mCursor.getColumnIndex("ids_tos");
        final int colTitlesToss = mCursor.getColumnIndex("ids_titles_tos");
        final int colTitleRows = mCursor.getColumnIndex("title_string");
        final int colAddressRows = mCursor.getColumnIndex("address_string");

        if (mCursor != null && mCursor.moveToFirst()) {
            do {
                Service m = new Service();
                m.setId(mCursor.getInt(colId));
                m.setLat(mCursor.getDouble(colLat));
                m.setLng(mCursor.getDouble(colLng));
                m.setTitle(mCursor.getInt(colTitle));
                m.setDescription(mCursor.getInt(colDescription));
                m.setAddress(mCursor.getInt(colAddress));
                m.setContact(mCursor.getInt(colContact));
                m.setRealDistance(myLocation);
                m.setTitleRow(mCursor.getString(colTitleRows));
                m.setAddressString(mCursor.getString(colAddressRows));
                m.setNumber_of_tos(mCursor.getInt(colNumberToss));
                ArrayList<String> ids = new ArrayList<>();
                ArrayList<String> titles = new ArrayList<>();

                // group_concat gives NULL when a service has no tos link, so this check keeps the
                // list empty instead of splitting a null. Example: "4,9" becomes ["4","9"].
                if (!TextUtils.isEmpty(mCursor.getString(colIdsToss)))
                    Collections.addAll(ids, mCursor.getString(colIdsToss).split(","));
                m.setIds_tos(ids);
                if (!TextUtils.isEmpty(mCursor.getString(colTitlesToss)))
                    Collections.addAll(titles, mCursor.getString(colTitlesToss).split(","));
                m.setIds_titles_tos(titles);

                // More than one tos gets the shared "varios" string. Otherwise the first title id
                // is resolved through the app's DataBase in the current locale's language. With no
                // tos at all, get(0) throws, the catch swallows the exception and the subtitle
                // stays unset.
                if (m.getNumber_of_tos() > 1){
                    m.setSubtitleRow(App.getInstance().getString(R.string.varios));
                }else{
                    try {
                        m.setSubtitleRow(App.getInstance().getDataBase().getTitleString(Integer.valueOf(m.getIds_titles_tos().get(0)), LocaleHelper.getLanguage(App.getInstance())));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                serviceList.add(m);
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        Log.e("getServices", (System.currentTimeMillis() - t) + "milis");
        mDbHelper.close();
        return serviceList;
    }

    public synchronized ArrayList<Harbour> getHarbours(ArrayList<Harbour> harbourList, String idiom, Location myLocation, SearchableHarbour searchableHarbour, int page, int limit) {
        // Same offset/count paging as getBrands. With a location, rows come sorted by the squared
        // distance from it; without one, they are sorted by title.
        long t = System.currentTimeMillis();

        mDbHelper.opendatabase();
        Log.e("DATABASE","ArrayList<Harbour> getHarbours");
        Cursor mCursor = this.mDbHelper.getHarbours(idiom, myLocation, searchableHarbour, page, limit);

        final int colId = mCursor.getColumnIndex("id");
        final int colLat = mCursor.getColumnIndex("lat");
        final int colLng = mCursor.getColumnIndex("lng");
        final int colTitle = mCursor.getColumnIndex("title");
        final int colDescription = mCursor.getColumnIndex("description");
        final int colContact = mCursor.getColumnIndex("contact");
        final int colMoorings = mCursor.getColumnIndex("moorings");
        final int colProvince = mCursor.getColumnIndex("province");
        final int colTown = mCursor.getColumnIndex("town");
        final int colVhf = mCursor.getColumnIndex("vhf");
        final int colProperties = mCursor.getColumnIndex("properties");
        final int colDraft = mCursor.getColumnIndex("draft");
        final int colMaximum_length = mCursor.getColumnIndex("maximum_length");
        final int colPassersby_moorings = mCursor.getColumnIndex("passersby_moorings");
        final int colTitleRows = mCursor.getColumnIndex("title_string");

        if (mCursor != null && mCursor.moveToFirst()) {
            do {
                Harbour m = new Harbour();
                m.setId(mCursor.getInt(colId));
                m.setLat(mCursor.getDouble(colLat));
                m.setLng(mCursor.getDouble(colLng));
                m.setTitle(mCursor.getInt(colTitle));
                m.setDescription(mCursor.getInt(colDescription));
                m.setContact(mCursor.getInt(colContact));
                m.setMoorings(mCursor.getInt(colMoorings));
                m.setProvince(mCursor.getString(colProvince));
                m.setTown(mCursor.getString(colTown));
                m.setVhf(mCursor.getString(colVhf));
                m.setProperties(mCursor.getInt(colProperties));
                m.setDraft(mCursor.getDouble(colDraft));
                m.setMaximum_length(mCursor.getDouble(colMaximum_length));
                m.setPassersby_moorings(mCursor.getInt(colPassersby_moorings));
                m.setRealDistance(myLocation);
                m.setTitleRow(mCursor.getString(colTitleRows));
                // The subtitle reads as town followed by province in parentheses. For example,
                // town "A" in province "B" gives "A (B)".
                m.setSubtitleRow(String.format(Locale.getDefault(), "%s (%s)", m.getTown(), m.getProvince()));
                harbourList.add(m);
            } while (mCursor.moveToNext());
        } else {
            Log.e("HARBOURS","RE D RE");
        }
        mCursor.close();

        Log.e("getHarbours", (System.currentTimeMillis() - t) + "milis");
        mDbHelper.close();
        return harbourList;
    }

    public synchronized void insertMaxUpdatedAt(String table, Long updated) {
        // Records the newest update time stored for a table, which getLastDate reads back. The new
        // row replaces an earlier one only when it collides with a unique key in tables_updates.
        // Errors are printed, and finally still closes the connection.
        Log.e(table, updated + " ");
        mDbHelper.opendatabase();
        String query = "INSERT OR REPLACE INTO `tables_updates` (table_name, updated_at) VALUES (?,?)";
        try {
            SQLiteStatement myStatement = mDbHelper.getDataBase().compileStatement(query);
            mDbHelper.beginTransaction();
            myStatement.bindString(1, table);
            myStatement.bindLong(2, updated);
            myStatement.executeInsert();
            myStatement.clearBindings();
            myStatement.close();
            mDbHelper.setTransactionSuccessful();
            mDbHelper.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.mDbHelper.close();
        }
    }

    public synchronized Long insertBrands(ArrayList<Brand> brands, String table) {
        // Upserts each brand by id and returns the largest converted updated_at. An empty list
        // returns 0. Any exception also returns 0: setTransactionSuccessful was not reached, so
        // the helper's close ends the transaction and the whole batch is rolled back.
        long milis = System.currentTimeMillis();
        Long lastUpdated = 0l;
        mDbHelper.opendatabase();

        // The table name is placed into the SQL text, so the target table must have these four
        // columns.
        String query = "INSERT OR REPLACE INTO " + table + " (id, title, enabled, updated_at) VALUES (?,?,?,?)";
        try {
            SQLiteStatement myStatement = mDbHelper.getDataBase().compileStatement(query);
            mDbHelper.beginTransaction();

            for (Brand b : brands) {
                // Replaces the brand's own "dd/MM/yyyy HH:mm:ss" updated_at with
                // Utils.getTimestamp's result divided by 1000. The caller's objects therefore hold
                // the converted string after this call.
                b.setUpdated_at(String.valueOf(Utils.getTimestamp("dd/MM/yyyy HH:mm:ss", b.getUpdated_at()) / 1000));

                myStatement.bindLong(1, b.getId());
                myStatement.bindString(2, b.getTitleRow());
                myStatement.bindLong(3, b.isEnabled() ? 1 : 0);
                myStatement.bindString(4, b.getUpdated_at());

                myStatement.executeInsert();
                myStatement.clearBindings();
                Log.e("DataBase", b.toString());

                // Keeps a running maximum over the batch. Example: converted values 1500000000,
                // then 1600000000, then 1550000000 leave 1600000000.
                Long last = Long.parseLong(b.getUpdated_at());
                if (last > lastUpdated) {
                    lastUpdated = Long.parseLong(b.getUpdated_at());
                }
            }

            myStatement.close();
            mDbHelper.setTransactionSuccessful();
            mDbHelper.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            lastUpdated = 0l;
        } finally {
            mDbHelper.close();
        }
        Log.e("insertBrands", (System.currentTimeMillis() - milis) + "milis");
        return lastUpdated;
    }

    public synchronized Long insertBrandsServices(ArrayList<BrandService> brandsServices, String table) {
        // Same upsert-and-maximum pattern as insertBrands, for brand/service link rows. type is
        // stored as text, and getBrands matches it together with the service id.
        long milis = System.currentTimeMillis();
        Long lastUpdated = 0l;
        mDbHelper.opendatabase();

        String query = "INSERT OR REPLACE INTO " + table + " (id, brand, service, type, updated_at) VALUES (?,?,?,?,?)";
        try {
            SQLiteStatement myStatement = mDbHelper.getDataBase().compileStatement(query);
            mDbHelper.beginTransaction();

            for (BrandService b : brandsServices) {
                b.setUpdated_at(String.valueOf(Utils.getTimestamp("dd/MM/yyyy HH:mm:ss", b.getUpdated_at()) / 1000));

                myStatement.bindLong(1, b.getId());
                myStatement.bindLong(2, b.getBrand());
                myStatement.bindLong(3, b.getService());
                myStatement.bindString(4, b.getType());
                myStatement.bindString(5, b.getUpdated_at());

                myStatement.executeInsert();
                myStatement.clearBindings();
                Log.e("DataBase", b.toString());

                Long last = Long.parseLong(b.getUpdated_at());
                if (last > lastUpdated) {
                    lastUpdated = Long.parseLong(b.getUpdated_at());
                }
            }

            myStatement.close();
            mDbHelper.setTransactionSuccessful();
            mDbHelper.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            lastUpdated = 0l;
        } finally {
            mDbHelper.close();
        }
        Log.e("insertBrandsServices", (System.currentTimeMillis() - milis) + "milis");
        return lastUpdated;
    }

    public synchronized Long insertContacts(ArrayList<Contact> contacts, String table) {
        // Same pattern for contacts. Every string field goes through bindString, which throws on
        // null, so one contact with a missing field rolls the whole batch back and returns 0.
        long milis = System.currentTimeMillis();
        Long lastUpdated = 0l;
        mDbHelper.opendatabase();

        String query = "INSERT OR REPLACE INTO " + table +
                " (id, telf1, telf2, fax, email, web, facebook, twitter, updated_at) VALUES (?,?,?,?,?,?,?,?,?)";

        try {
            SQLiteStatement myStatement = mDbHelper.getDataBase().compileStatement(query);
            mDbHelper.beginTransaction();

            for (Contact c : contacts) {
                c.setUpdated_at(String.valueOf(Utils.getTimestamp("dd/MM/yyyy HH:mm:ss", c.getUpdated_at()) / 1000));

                myStatement.bindLong(1, c.getId());
                myStatement.bindString(2, c.getTelf1());
                myStatement.bindString(3, c.getTelf2());
                myStatement.bindString(4, c.getFax());
                myStatement.bindString(5, c.getEmail());
                myStatement.bindString(6, c.getWeb());
                myStatement.bindString(7, c.getFacebook());
                myStatement.bindString(8, c.getTwitter());
                myStatement.bindString(9, c.getUpdated_at());

                myStatement.executeInsert();
                myStatement.clearBindings();
                Log.e("DataBase", c.toString());

                Long last = Long.parseLong(c.getUpdated_at());
                if (last > lastUpdated) {
                    lastUpdated = Long.parseLong(c.getUpdated_at());
                }
            }

            myStatement.close();
            mDbHelper.setTransactionSuccessful();
            mDbHelper.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            lastUpdated = 0l;
        } finally {
            mDbHelper.close();
        }
        Log.e("insertContacts", (System.currentTimeMillis() - milis) + "milis");
        return lastUpdated;
    }

    public synchronized Long insertFiles(ArrayList<File> files, String table) {
        // Files keep their type as text. The image lookups match only rows whose type is 'image',
        // and the enabled flag is stored as 1 or 0.
        long milis = System.currentTimeMillis();
        Long lastUpdated = 0l;
        mDbHelper.opendatabase();

        String query = "INSERT OR REPLACE INTO " + table + " (id, url, type, enabled, updated_at) VALUES (?,?,?,?,?)";

        try {
            SQLiteStatement myStatement = mDbHelper.getDataBase().compileStatement(query);
            mDbHelper.beginTransaction();

            for (File f : files) {
                f.setUpdated_at(String.valueOf(Utils.getTimestamp("dd/MM/yyyy HH:mm:ss", f.getUpdated_at()) / 1000));

                myStatement.bindLong(1, f.getId());
                myStatement.bindString(2, f.getUrl());
                myStatement.bindString(3, f.getType());
                myStatement.bindLong(4, f.isEnabled() ? 1 : 0);
                myStatement.bindString(5, f.getUpdated_at());

                myStatement.executeInsert();
                myStatement.clearBindings();
                Log.e("DataBase", f.toString());

                Long last = Long.parseLong(f.getUpdated_at());
                if (last > lastUpdated) {
                    lastUpdated = Long.parseLong(f.getUpdated_at());
                }
            }

            myStatement.close();
            mDbHelper.setTransactionSuccessful();
            mDbHelper.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            lastUpdated = 0l;
        } finally {
            mDbHelper.close();
        }
        Log.e("insertFiles", (System.currentTimeMillis() - milis) + "milis");
        return lastUpdated;
    }

    public synchronized Long insertFilesBrands(ArrayList<FileBrand> fileBrands, String table) {
        // Links files to brands. The default flag stored here as 1 or 0 is what getBrandImage
        // filters on. `default` is backquoted because it is an SQL keyword.
        long milis = System.currentTimeMillis();
        Long lastUpdated = 0l;
        mDbHelper.opendatabase();

        String query = "INSERT OR REPLACE INTO " + table + " (id, `default`, brand, file, updated_at) VALUES (?,?,?,?,?)";

        try {
            SQLiteStatement myStatement = mDbHelper.getDataBase().compileStatement(query);
            mDbHelper.beginTransaction();

            for (FileBrand b : fileBrands) {
                b.setUpdated_at(String.valueOf(Utils.getTimestamp("dd/MM/yyyy HH:mm:ss", b.getUpdated_at()) / 1000));

                myStatement.bindLong(1, b.getId());
                myStatement.bindLong(2, b.isDefaultt() ? 1 : 0);
                myStatement.bindLong(3, b.getBrand());
                myStatement.bindLong(4, b.getFile());
                myStatement.bindString(5, b.getUpdated_at());

                myStatement.executeInsert();
                myStatement.clearBindings();
                Log.e("DataBase", b.toString());

                Long last = Long.parseLong(b.getUpdated_at());
                if (last > lastUpdated) {
                    lastUpdated = Long.parseLong(b.getUpdated_at());
                }
            }

            myStatement.close();
            mDbHelper.setTransactionSuccessful();
            mDbHelper.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            lastUpdated = 0l;
        } finally {
            mDbHelper.close();
        }
        Log.e("insertFilesBrands", (System.currentTimeMillis() - milis) + "milis");
        return lastUpdated;
    }

    public synchronized Long insertFilesHarbours(ArrayList<FileHarbour> fileHarbours, String table) {
        // Links files to harbours. default = 1 marks the row getHarbourImage picks, and
        // getHarbourImages lists those rows first.
        long milis = System.currentTimeMillis();
        Long lastUpdated = 0l;
        mDbHelper.opendatabase();

        String query = "INSERT OR REPLACE INTO " + table + " (id, `default`, harbour, file, updated_at) VALUES (?,?,?,?,?)";

        try {
            SQLiteStatement myStatement = mDbHelper.getDataBase().compileStatement(query);
            mDbHelper.beginTransaction();

            for (FileHarbour fh : fileHarbours) {
                fh.setUpdated_at(String.valueOf(Utils.getTimestamp("dd/MM/yyyy HH:mm:ss", fh.getUpdated_at()) / 1000));

                myStatement.bindLong(1, fh.getId());
                myStatement.bindLong(2, fh.isDefaultt() ? 1 : 0);
                myStatement.bindLong(3, fh.getHarbour());
                myStatement.bindLong(4, fh.getFile());
                myStatement.bindString(5, fh.getUpdated_at());

                myStatement.executeInsert();
                myStatement.clearBindings();
                Log.e("DataBase", fh.toString());

                Long last = Long.parseLong(fh.getUpdated_at());
                if (last > lastUpdated) {
                    lastUpdated = Long.parseLong(fh.getUpdated_at());
                }
            }

            myStatement.close();
            mDbHelper.setTransactionSuccessful();
            mDbHelper.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            lastUpdated = 0l;
        } finally {
            mDbHelper.close();
        }
        Log.e("insertFilesHarbours", (System.currentTimeMillis() - milis) + "milis");
        return lastUpdated;
    }

    public synchronized Long insertFilesServices(ArrayList<FileService> fileServices, String table) {
        // Links files to services. default = 1 marks the row getServiceImage picks, and
        // getServiceImages lists those rows first.
        long milis = System.currentTimeMillis();
        Long lastUpdated = 0l;
        mDbHelper.opendatabase();

        String query = "INSERT OR REPLACE INTO " + table + " (id, `default`, service, file, updated_at) VALUES (?,?,?,?,?)";

        try {
            SQLiteStatement myStatement = mDbHelper.getDataBase().compileStatement(query);
            mDbHelper.beginTransaction();

            for (FileService fs : fileServices) {
                fs.setUpdated_at(String.valueOf(Utils.getTimestamp("dd/MM/yyyy HH:mm:ss", fs.getUpdated_at()) / 1000));

                myStatement.bindLong(1, fs.getId());
                myStatement.bindLong(2, fs.isDefaultt() ? 1 : 0);
                myStatement.bindLong(3, fs.getService());
                myStatement.bindLong(4, fs.getFile());
                myStatement.bindString(5, fs.getUpdated_at());

                myStatement.executeInsert();
                myStatement.clearBindings();
                Log.e("DataBase", fs.toString());

                Long last = Long.parseLong(fs.getUpdated_at());
                if (last > lastUpdated) {
                    lastUpdated = Long.parseLong(fs.getUpdated_at());
                }
            }

            myStatement.close();
            mDbHelper.setTransactionSuccessful();
            mDbHelper.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            lastUpdated = 0l;
        } finally {
            mDbHelper.close();
        }
        Log.e("insertFilesServices", (System.currentTimeMillis() - milis) + "milis");
        return lastUpdated;
    }

    public synchronized Long insertFilesToss(ArrayList<FileTos> filesTos, String table) {
        // Links files to toss. getDefaultTosImage reads the row flagged default = 1.
        long milis = System.currentTimeMillis();
        Long lastUpdated = 0l;
        mDbHelper.opendatabase();

        String query = "INSERT OR REPLACE INTO " + table + " (id, `default`, tos, file, updated_at) VALUES (?,?,?,?,?)";

        try {
            SQLiteStatement myStatement = mDbHelper.getDataBase().compileStatement(query);
            mDbHelper.beginTransaction();

            for (FileTos ft : filesTos) {
                ft.setUpdated_at(String.valueOf(Utils.getTimestamp("dd/MM/yyyy HH:mm:ss", ft.getUpdated_at()) / 1000));

                myStatement.bindLong(1, ft.getId());
                myStatement.bindLong(2, ft.isDefaultt() ? 1 : 0);
                myStatement.bindLong(3, ft.getTos());
                myStatement.bindLong(4, ft.getFile());
                myStatement.bindString(5, ft.getUpdated_at());

                myStatement.executeInsert();
                myStatement.clearBindings();
                Log.e("DataBase", ft.toString());

                Long last = Long.parseLong(ft.getUpdated_at());
                if (last > lastUpdated) {
                    lastUpdated = Long.parseLong(ft.getUpdated_at());
                }
            }

            myStatement.close();
            mDbHelper.setTransactionSuccessful();
            mDbHelper.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            lastUpdated = 0l;
        } finally {
            mDbHelper.close();
        }
        Log.e("insertFilesToss", (System.currentTimeMillis() - milis) + "milis");
        return lastUpdated;
    }

    public synchronized Long insertHarbours(ArrayList<Harbour> harbours, String table) {
        // Harbours keep title and description as text ids, which are resolved through texts at
        // read time. Province and town are plain strings that getHarbours searches directly.
        long milis = System.currentTimeMillis();
        Long lastUpdated = 0l;
        mDbHelper.opendatabase();

        String query = "INSERT OR REPLACE INTO " + table +
                " (id, lat, lng, title, description, contact, moorings, province, town, vhf, properties, enabled, updated_at, draft, maximum_length, passersby_moorings) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        try {
            SQLiteStatement myStatement = mDbHelper.getDataBase().compileStatement(query);
            mDbHelper.beginTransaction();

            for (Harbour h : harbours) {
                h.setUpdated_at(String.valueOf(Utils.getTimestamp("dd/MM/yyyy HH:mm:ss", h.getUpdated_at()) / 1000));

                myStatement.bindLong(1, h.getId());
                myStatement.bindDouble(2, h.getLat());
                myStatement.bindDouble(3, h.getLng());
                myStatement.bindLong(4, h.getTitle());
                myStatement.bindLong(5, h.getDescription());
                myStatement.bindLong(6, h.getContact());
                myStatement.bindLong(7, h.getMoorings());
                myStatement.bindString(8, h.getProvince());
                myStatement.bindString(9, h.getTown());
                // vhf is the one optional string: empty or null is stored as NULL. Province and
                // town go through bindString, which throws on null and so rolls back the batch.
                if (TextUtils.isEmpty(h.getVhf())) {
                    myStatement.bindNull(10);
                } else {
                    myStatement.bindString(10, h.getVhf());
                }
                myStatement.bindLong(11, h.getProperties());
                myStatement.bindLong(12, h.isEnabled() ? 1 : 0);
                myStatement.bindString(13, h.getUpdated_at());
                myStatement.bindDouble(14, h.getDraft());
                myStatement.bindDouble(15, h.getMaximum_length());
                myStatement.bindLong(16, h.getPassersby_moorings());

                myStatement.executeInsert();
                myStatement.clearBindings();
                Log.e("DataBase", h.toString());

                Long last = Long.parseLong(h.getUpdated_at());
                if (last > lastUpdated) {
                    lastUpdated = Long.parseLong(h.getUpdated_at());
                }
            }

            myStatement.close();
            mDbHelper.setTransactionSuccessful();
            mDbHelper.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            lastUpdated = 0l;
        } finally {
            mDbHelper.close();
        }
        Log.e("insertHarbours", (System.currentTimeMillis() - milis) + "milis");
        return lastUpdated;
    }

    public synchronized Long insertServices(ArrayList<Service> services, String table) {
        // Services keep title, description and address as text ids. getServices joins title and
        // address back to texts in the requested language.
        long milis = System.currentTimeMillis();
        Long lastUpdated = 0l;
        mDbHelper.opendatabase();

        String query = "INSERT OR REPLACE INTO " + table +
                " (id, lat, lng, title, description, address, contact, harbour, enabled, updated_at) VALUES (?,?,?,?,?,?,?,?,?,?)";

        try {
            SQLiteStatement myStatement = mDbHelper.getDataBase().compileStatement(query);
            mDbHelper.beginTransaction();

            for (Service s : services) {
                s.setUpdated_at(String.valueOf(Utils.getTimestamp("dd/MM/yyyy HH:mm:ss", s.getUpdated_at()) / 1000));

                myStatement.bindLong(1, s.getId());
                myStatement.bindDouble(2, s.getLat());
                myStatement.bindDouble(3, s.getLng());
                myStatement.bindLong(4, s.getTitle());
                myStatement.bindLong(5, s.getDescription());
                myStatement.bindLong(6, s.getAddress());
                myStatement.bindLong(7, s.getContact());
                myStatement.bindLong(8, s.getHarbour());
                myStatement.bindLong(9, s.isEnabled() ? 1 : 0);
                myStatement.bindString(10, s.getUpdated_at());

                myStatement.executeInsert();
                myStatement.clearBindings();
                Log.e("DataBase", s.toString());

                Long last = Long.parseLong(s.getUpdated_at());
                if (last > lastUpdated) {
                    lastUpdated = Long.parseLong(s.getUpdated_at());
                }
            }

            myStatement.close();
            mDbHelper.setTransactionSuccessful();
            mDbHelper.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            lastUpdated = 0l;
        } finally {
            mDbHelper.close();
        }
        Log.e("insertServices", (System.currentTimeMillis() - milis) + "milis");
        return lastUpdated;
    }

    public synchronized Long insertServicesToss(ArrayList<ServiceTos> serviceTosList, String table) {
        // Each row links one service to one tos. These rows drive num_tos and the tos filter in
        // getServices, as well as the harbour tos list.
        long milis = System.currentTimeMillis();
        Long lastUpdated = 0l;
        mDbHelper.opendatabase();

        String query = "INSERT OR REPLACE INTO " + table + " (id, service, tos, updated_at) VALUES (?,?,?,?)";
        try {
            SQLiteStatement myStatement = mDbHelper.getDataBase().compileStatement(query);
            mDbHelper.beginTransaction();

            for (ServiceTos st : serviceTosList) {
                st.setUpdated_at(String.valueOf(Utils.getTimestamp("dd/MM/yyyy HH:mm:ss", st.getUpdated_at()) / 1000));

                myStatement.bindLong(1, st.getId());
                myStatement.bindLong(2, st.getService());
                myStatement.bindLong(3, st.getTos());
                myStatement.bindString(4, st.getUpdated_at());

                myStatement.executeInsert();
                myStatement.clearBindings();
                Log.e("DataBase", st.toString());

                Long last = Long.parseLong(st.getUpdated_at());
                if (last > lastUpdated) {
                    lastUpdated = Long.parseLong(st.getUpdated_at());
                }
            }

            myStatement.close();
            mDbHelper.setTransactionSuccessful();
            mDbHelper.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            lastUpdated = 0l;
        } finally {
            mDbHelper.close();
        }
        Log.e("insertServicesToss", (System.currentTimeMillis() - milis) + "milis");
        return lastUpdated;
    }

    public synchronized Long insertTexts(ArrayList<Text> textsList, String table) {
        // Texts carry one column per language: es, en and fr, which are the names the read queries
        // select by idiom. The converted updated_at is not part of the statement, but it still
        // sets the returned maximum.
        long milis = System.currentTimeMillis();
        Long lastUpdated = 0l;
        mDbHelper.opendatabase();

        String query = "INSERT OR REPLACE INTO " + table + " (id, es, en, fr) VALUES (?,?,?,?)";

        try {
            SQLiteStatement myStatement = mDbHelper.getDataBase().compileStatement(query);
            mDbHelper.beginTransaction();

            for (Text t : textsList) {
                t.setUpdated_at(String.valueOf(Utils.getTimestamp("dd/MM/yyyy HH:mm:ss", t.getUpdated_at()) / 1000));

                myStatement.bindLong(1, t.getId());
                myStatement.bindString(2, t.getEs());
                myStatement.bindString(3, t.getEn());
                myStatement.bindString(4, t.getFr());

                myStatement.executeInsert();
                myStatement.clearBindings();
                Log.e("DataBase", t.toString());

                Long last = Long.parseLong(t.getUpdated_at());
                if (last > lastUpdated) {
                    lastUpdated = Long.parseLong(t.getUpdated_at());
                }
            }

            myStatement.close();
            mDbHelper.setTransactionSuccessful();
            mDbHelper.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            lastUpdated = 0l;
        } finally {
            mDbHelper.close();
        }
        Log.e("insertTexts", (System.currentTimeMillis() - milis) + "milis");
        return lastUpdated;
    }

    public synchronized Long insertToss(ArrayList<Tos> tosList, String table) {
        // The tos title is bound as a long, a text id like the harbour and service titles.
        long milis = System.currentTimeMillis();
        Long lastUpdated = 0l;
        mDbHelper.opendatabase();

        String query = "INSERT OR REPLACE INTO " + table + " (id, title, enabled, updated_at) VALUES (?,?,?,?)";

        try {
            SQLiteStatement myStatement = mDbHelper.getDataBase().compileStatement(query);
            mDbHelper.beginTransaction();

            for (Tos t : tosList) {
                t.setUpdated_at(String.valueOf(Utils.getTimestamp("dd/MM/yyyy HH:mm:ss", t.getUpdated_at()) / 1000));

                myStatement.bindLong(1, t.getId());
                myStatement.bindLong(2, t.getTitle());
                myStatement.bindLong(3, t.isEnabled() ? 1 : 0);
                myStatement.bindString(4, t.getUpdated_at());

                myStatement.executeInsert();
                myStatement.clearBindings();
                Log.e("DataBase", t.toString());

                Long last = Long.parseLong(t.getUpdated_at());
                if (last > lastUpdated) {
                    lastUpdated = Long.parseLong(t.getUpdated_at());
                }
            }

            myStatement.close();
            mDbHelper.setTransactionSuccessful();
            mDbHelper.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            lastUpdated = 0l;
        } finally {
            mDbHelper.close();
        }
        Log.e("insertToss", (System.currentTimeMillis() - milis) + "milis");
        return lastUpdated;
    }

    public synchronized long insertFavorite(int element,String table) {
        // Returns executeInsert's rowid, or -1 in two cases: the start value is kept if anything
        // throws, and executeInsert itself returns -1 when the insert fails. The table needs an
        // nid column, and replacing on a duplicate nid depends on a unique key in that table.
        long milis = System.currentTimeMillis();
        long lastUpdated = -1;

        mDbHelper.opendatabase();

        SQLiteStatement myStatement = null;
        String query ="INSERT OR REPLACE INTO "+ table +" (nid) VALUES (?)";
        try {
            myStatement = mDbHelper.getDataBase().compileStatement(query);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            mDbHelper.beginTransaction();
            myStatement.bindLong(1, element);

            lastUpdated = myStatement.executeInsert();
            myStatement.clearBindings();
            myStatement.close();

            mDbHelper.setTransactionSuccessful();
            mDbHelper.endTransaction();

            mDbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        long milis1 = System.currentTimeMillis();
        Log.e("Insertar favorite de " + element, (milis1 - milis) + "milis");
        return lastUpdated;
    }

    public synchronized int deleteElement(int nid, String table) {
        // Deletes by the id column and returns the number of rows removed, which is 0 when none
        // matched.
        this.mDbHelper.opendatabase();
        int filas = mDbHelper.deleteElement(nid, table);
        this.mDbHelper.close();
        return filas;
    }

    public synchronized int deleteFavorites(String table) {
        // A null where clause makes SQLiteDatabase.delete remove every row of the table and return
        // how many it removed.
        this.mDbHelper.opendatabase();
        int filas = this.mDbHelper.deleteFavorites(table);
        this.mDbHelper.close();
        return filas;
    }

    public synchronized int deleteFavorite(int nid, String table) {
        // Deletes by the nid column rather than id, which matches the column insertFavorite
        // writes.
        this.mDbHelper.opendatabase();
        int filas = this.mDbHelper.deleteFavorite(nid, table);
        this.mDbHelper.close();
        return filas;
    }

    public boolean isFavorite(int nid, String table){
        // True when at least one row of the table has this nid. The lookup binds nid as an
        // argument.
        this.mDbHelper.opendatabase();
        boolean isFavorite = this.mDbHelper.isFavorite(nid, table);
        this.mDbHelper.close();
        return isFavorite;
    }

    /**
     * Holds the path of the single database file and the connection opened on it. The version is
     * fixed at 1 and onCreate and onUpgrade are empty, so the helper never builds or migrates a
     * schema itself. The schema comes entirely from the asset copy, and replacement is driven by
     * DataBase through the preference.
     */
    public static class DataBaseHelper extends SQLiteOpenHelper {

        //The Android's default system path of your application database.
        private static String DB_PATH;

        /**
         * Must equal DataBase.DATA_BASE_NAME, because copyDataBase deletes the file under that
         * name while this name is used for the path and the asset.
         */
        private static String DB_NAME = "easyport.sqlite.db";

        /**
         * Replaced on each opendatabase call. Every query and transaction method uses the
         * connection opened last, so opendatabase must run before any of them.
         */
        private SQLiteDatabase myDataBase;

        private Context context;

        /**
         * Unlike the other constructor, this one copies the asset immediately when no file exists
         * at the path.
         */
        public DataBaseHelper(Context context) throws IOException {
            super(context, DB_NAME, null, 1);
            this.context = context;
            // DB_PATH is static, so each construction overwrites it for every helper instance. All
            // instances resolve the same name to the same path.
            DB_PATH = context.getDatabasePath(DB_NAME).getAbsolutePath();
            boolean dbExist = checkDataBase();
            if (!dbExist) {
                createdatabase();//creating sqllite application database
            }
        }

        //Constructor
        public DataBaseHelper(boolean isExternal, Context context) throws IOException {
            // Only records the path. Nothing is created or copied until createdatabase is called.
            super(context, DB_NAME, null, 1);
            this.context = context;
            DB_PATH = context.getDatabasePath(DB_NAME).getAbsolutePath();
        }

        //region Begin, EndTransaction, SetTransaction
        public void beginTransaction() {
            // These three methods delegate to the connection from the last opendatabase call and
            // fail if no connection was opened.
            this.myDataBase.beginTransaction();
        }

        public void endTransaction() {
            this.myDataBase.endTransaction();
        }

        public void setTransactionSuccessful() {
            this.myDataBase.setTransactionSuccessful();
        }

        public SQLiteDatabase getDataBase() {
            return this.myDataBase;
        }
        //endregion

        //Check database already exist or not
        public boolean checkDataBase() {
            // Only tests that a file exists at DB_PATH. An empty or partly copied file still
            // counts as present.
            boolean checkdb = false;
            try {
                String myPath = DB_PATH;
                java.io.File dbfile = new java.io.File(myPath);
                checkdb = dbfile.exists();
            } catch (SQLiteException e) {
                System.out.println("Database doesn't exist");
            }
            return checkdb;
        }

        public void createdatabase() throws IOException {
            //If database not exists copy it from the assets
            if (!DataBaseHelper.this.checkDataBase()) {
                // Opening through SQLiteOpenHelper creates the databases directory and an empty
                // file at the path. The FileOutputStream below needs that directory to exist, and
                // the copy then overwrites the empty file.
                this.getReadableDatabase().close();
                try {
                    Log.e("DataBase","Copy");
                    //Copy the database from assests
                    copydatabase();
                    Log.e("DataBase","created");
                } catch (IOException e) {
                    Log.e("DataBase","Error");
                    throw e;
                }
            } else {
                Log.e("DataBase","exists");
            }
        }

        //Copy the database from assets
        private void copydatabase() throws IOException {
            // Streams the asset in 1024-byte chunks. read returns -1 at the end of the stream,
            // which stops the loop.
            InputStream myinput = this.context.getAssets().open(DB_NAME);
            Log.e("DataBase","Copiem de "+myinput.toString());
            //Open the empty db as the output stream
            OutputStream myOutput = new FileOutputStream(DB_PATH);
            //transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myinput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            //Close the streams
            myOutput.flush();
            myOutput.close();
            myinput.close();
        }

        /**
         * Opens the file directly rather than through getReadableDatabase, so SQLiteOpenHelper's
         * version handling is bypassed. No read-only flag is passed, so the connection can write.
         * NO_LOCALIZED_COLLATORS skips the localized-collator setup.
         */
        public void opendatabase() throws SQLException {
            //Open the database
            myDataBase = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        }

        @Override
        public synchronized void close() {
            // A transaction left open by a failed insert is rolled back, else its connection keeps the database locked
            if (myDataBase != null && myDataBase.isOpen() && myDataBase.inTransaction())
                myDataBase.endTransaction();
            if (myDataBase != null)
                myDataBase.close();
            // super.close also closes any connection SQLiteOpenHelper itself opened, such as the
            // one from getReadableDatabase.
            super.close();
        }

        /**
         * Left empty. A file created by getReadableDatabase has no tables until copydatabase
         * overwrites it with the asset.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        /**
         * Left empty. Outdated data is replaced by DataBase.checkDB through the preference, not
         * here.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        public synchronized Cursor getBrandImage(int brand) {
            // LIMIT 1 keeps a single url when several files of the brand are flagged default.
            String query = "SELECT f.`url` FROM `files` f INNER JOIN `files_brands` fb ON (f.id = fb.file)" +
                    " WHERE f.type = 'image'" +
                    " AND fb.brand = '" + brand + "'" +
                    " AND fb.`default` = 1" +
                    " LIMIT 1";
            Cursor mCursor = myDataBase.rawQuery(query, null);

            return mCursor;
        }

        public synchronized Cursor getHarbourImage(int harbour) {
            String query = "SELECT f.`url` FROM `files` f INNER JOIN `files_harbours` fb ON (f.id = fb.file)" +
                    " WHERE f.type = 'image'" +
                    " AND fb.harbour = '" + harbour + "'" +
                    " AND fb.`default` = 1" +
                    " LIMIT 1";
            Cursor mCursor = myDataBase.rawQuery(query, null);

            return mCursor;
        }

        public synchronized Cursor getBannerImage(long id) {
            // Matches the file id directly, with no link table and no default flag.
            String query = "SELECT f.`url` FROM `files` f " +
                    " WHERE f.type = 'image'" +
                    " AND f.id = '" + id + "'" +
                    " LIMIT 1";
            Cursor mCursor = myDataBase.rawQuery(query, null);

            return mCursor;
        }

        public synchronized Cursor getServiceImage(int service) {
            String query = "SELECT f.`url` FROM `files` f INNER JOIN `files_services` fb ON (f.id = fb.file)" +
                    " WHERE f.type = 'image'" +
                    " AND fb.service = '" + service + "'" +
                    " AND fb.`default` = 1" +
                    " LIMIT 1";
            Cursor mCursor = myDataBase.rawQuery(query, null);

            return mCursor;
        }

        public synchronized Cursor getHarbourImages(int harbour) {
            // ORDER BY default DESC puts rows flagged 1 before rows flagged 0. Ties keep whatever
            // order SQLite produces.
            String query = "SELECT f.`url` FROM `files` f INNER JOIN `files_harbours` fb ON (f.id = fb.file)" +
                    " WHERE f.type = 'image'" +
                    " AND fb.harbour = '" + harbour + "'" +
                    " ORDER BY fb.`default` DESC";
            Log.e("getHarbourImage", query);
            Cursor mCursor = myDataBase.rawQuery(query, null);

            return mCursor;
        }

        public synchronized Cursor getServiceImages(int service) {
            String query = "SELECT f.`url` FROM `files` f INNER JOIN `files_services` fb ON (f.id = fb.file)" +
                    " WHERE f.type = 'image'" +
                    " AND fb.service = '" + service + "'" +
                    " ORDER BY fb.`default` DESC";
            Log.e("getServiceImages", query);
            Cursor mCursor = myDataBase.rawQuery(query, null);

            return mCursor;
        }

        public synchronized Cursor getTitleString(int title, String idiom) {
            // The column name comes from idiom wrapped in backquotes, so only existing language
            // columns give a valid query.
            String query = "SELECT `" + idiom + "`" +
                    " FROM `texts`" +
                    " WHERE `id` = '" + title + "'" +
                    " LIMIT 1";
            Cursor mCursor = myDataBase.rawQuery(query, null);

            return mCursor;
        }

        public synchronized Cursor getServicesToss(int service) {
            String query = "SELECT `tos` FROM `services_toss`" +
                    " WHERE `service` = '" + service + "'";
            Log.e("getServicesToss", query);
            Cursor mCursor = myDataBase.rawQuery(query, null);

            return mCursor;
        }

        public synchronized Cursor getToss(int tos) {
            // SELECT * returns the id and title columns that getToss reads by name.
            String query = "SELECT * FROM `toss`" +
                    " WHERE `id` = '" + tos + "'" +
                    " LIMIT 1";

            Log.e("getToss", query);
            Cursor mCursor = myDataBase.rawQuery(query, null);

            return mCursor;
        }

        public synchronized Cursor getDefaultTosImage(int tos) {
            // Selects whole file rows; getDefaultTosImage reads only url from them.
            String query = "SELECT f.* FROM `files` f INNER JOIN `files_toss` fb ON\n" +
                    "(f.id==fb.file) WHERE f.type='image' AND fb.tos='" + tos + "' AND fb.`default`=1\n" +
                    "LIMIT 1";
            Cursor mCursor = myDataBase.rawQuery(query, null);

            return mCursor;
        }

        public synchronized Cursor getTitleStringTos(int title, String idiom) {
            // title_string is the alias that getTitleStringTos looks up by column name.
            String query = "SELECT t1.`" + idiom + "` AS title_string FROM `toss` t" +
                    " LEFT JOIN `texts` t1 ON (t.`title` = t1.`id`)" +
                    " WHERE (" + String.format(Locale.getDefault(), "t.`id` = %d", title) + ")" +
                    " LIMIT 1";
            Cursor mCursor = myDataBase.rawQuery(query, null);

            return mCursor;
        }

        public synchronized Cursor getContact(int contact) {
            String query = "SELECT * FROM `contacts`" +
                    " WHERE `id` = '" + contact + "'" +
                    " LIMIT 1";
            Cursor mCursor = myDataBase.rawQuery(query, null);

            return mCursor;
        }

        public synchronized Cursor getHarbourServices(int harbour) {
            // Selects only id and title, the two columns getHarbourServices reads.
            String query = "SELECT `services`.`id`, `services`.`title`" +
                    " FROM `services`" +
                    " WHERE `services`.`harbour` = '" + harbour + "'" +
                    " AND `services`.`enabled` = '1'";
            Log.e("getHarbourServices", query);
            Cursor mCursor = myDataBase.rawQuery(query, null);

            return mCursor;
        }

        public synchronized Cursor getHarbourTos(int harbour) {
            // A tos reaches the harbour through any enabled service there. GROUP BY t.id collapses
            // one row per service into one row per tos. Example: two services that both offer tos
            // 5 give a single tos 5.
            String query = "SELECT t.* " +
                    " FROM `toss` t" +
                    " INNER JOIN `services_toss` st ON (st.tos=t.id)" +
                    " INNER JOIN `services` h ON (h.id=st.service)" +
                    " WHERE t.enabled=1 AND h.enabled=1 AND h.harbour= '" + harbour + "'" +
                    " GROUP BY t.id";
            Log.e("getHarbourServices", query);
            Cursor mCursor = myDataBase.rawQuery(query, null);

            return mCursor;
        }

        public synchronized Cursor getAllTos(String idiom) {
            // Sorted by the tos title in the idiom column. Thanks to the LEFT JOIN, a tos without
            // a text row still appears, with a NULL sort key, which SQLite places first in
            // ascending order.
            Log.e("DataBase", idiom + " _________________");
            String query = "SELECT t.* " +
                    " FROM `toss` t" +
                    " LEFT JOIN texts t1 ON (t1.id = t.title)" +
                    " WHERE enabled=1" +
                    " ORDER BY t1." + idiom + " ASC";
            Log.e("getAllTos", query);
            Cursor mCursor = myDataBase.rawQuery(query, null);
            return mCursor;
        }

        public synchronized Cursor getLastDate(String table) {
            // Reads the single stored update time for the table. The value is written by
            // insertMaxUpdatedAt.
            String query = "SELECT updated_at FROM `tables_updates`" +
                    " WHERE `table_name` = '" + table + "'" +
                    " LIMIT 1";
            Cursor mCursor = myDataBase.rawQuery(query, null);

            return mCursor;
        }

        public synchronized Cursor getCount(String table) {
            // Aliased as total, but DataBase.getCount reads the column by position 0.
            String query = "SELECT COUNT(id) as total FROM `" + table + "`" +
                    " WHERE `enabled` = '1'";
            Cursor mCursor = myDataBase.rawQuery(query, null);

            return mCursor;
        }

        private synchronized int deleteElement(int nid, String table) {
            return myDataBase.delete(table,
                    "id=?",
                    new String[]{String.valueOf(nid)});
        }

        private synchronized int deleteFavorites(String table) {
            return myDataBase.delete(table, null, null);
        }

        private synchronized int deleteFavorite(int nid, String table) {
            return myDataBase.delete(table,
                    "nid=?",
                    new String[]{String.valueOf(nid)});
        }

        private synchronized boolean isFavorite(int nid, String table) {
            boolean finded = false;
            String sql = "SELECT nid FROM " + table + " WHERE nid = ?";
            Cursor c = myDataBase.rawQuery(sql, new String[]{String.valueOf(nid)});
            if(c.moveToFirst()) {
                finded = true;
                c.close();
            }
            c.close();
            return finded;
        }

        /**
         * Builds one of two queries. With a service id, brands are joined to brands_services and
         * kept only where a link has that service and type. Without one, every enabled brand is
         * returned. A text filter, when given, applies in both cases.
         */
        public synchronized Cursor getBrands(SearchableBrand brand, int page, int limit) {
            // Asks for one row past the requested count: a limit of 20 becomes 21 in the LIMIT
            // clause.
            limit++;
            String where = "b.`enabled` = '1'";
            String[] args = null;

            //Filter by text
            if (brand != null) {

                if (!TextUtils.isEmpty(brand.getText())) {
                    where = String.format(Locale.getDefault(), "%s" +
                                    " AND (" + getReplaceString("title_string") + " LIKE ?)",
                            where
                    );
                    // Wraps the text as %text% so it matches anywhere in the title. Accented
                    // letters in the column are folded by getReplaceString, so a column value
                    // "Cañón" becomes "Canon" and matches the text "canon", since LIKE ignores
                    // ASCII case.
                    args = new String[]{"%" + brand.getText() + "%"};
                }

                // The bs conditions sit in WHERE, so brands with no matching link row drop out.
                // The LEFT JOIN therefore acts as an inner join here.
                if (brand.getService() != 0) {
                    String query;
                    query = "SELECT b.*, b.`title` AS title_string" +
                            " FROM `brands` b" +
                            " LEFT JOIN `brands_services` bs ON (bs.`brand` = b.`id`)" +
                            " WHERE (" +
                            String.format(Locale.getDefault(),
                                    "%s AND (bs.`service` = %d AND bs.`type`= '%s')",
                                    where, brand.getService(), brand.getType()) +
                            ") ORDER BY title_string ASC" +
                            " LIMIT " + page + ", " + limit;

                    Log.e("getBrands", query);
                    Cursor mCursor = myDataBase.rawQuery(query, args);

                    return mCursor;
                }
            }

            String query;
            query = "SELECT b.*, b.`title` AS title_string" +
                    " FROM `brands` b" +
                    " WHERE (" + where + ") ORDER BY title_string ASC" +
                    " LIMIT " + page + ", " + limit;

            Log.e("getBrands", query);
            Cursor mCursor = myDataBase.rawQuery(query, args);

            return mCursor;
        }

        //region getServices
        public synchronized Cursor getServices(String idiom, Location location, SearchableService searchableService, int page, int limit) {
            // Assembles the WHERE clause from the enabled check plus each filter that is set, then
            // picks one of two queries. The st, bs, t and distance conditions refer to joined
            // tables or to the distance alias, so they only work inside the full query below. A
            // zero id or a "0" distance turns that filter off.
            limit++;
            String where = "s.`enabled` = '1'";
            String[] args = null;

            //Filter by text
            if (searchableService != null) {

                if (!TextUtils.isEmpty(searchableService.getText())) {
                    where = String.format(Locale.getDefault(), "%s" +
                                    " AND (" + getReplaceString("title_string") +
                                    " LIKE ? OR " + getReplaceString("address_string") + " LIKE ?)",
                            where
                    );
                    // There are two placeholders, one for title and one for address, and both are
                    // bound to the same %text% pattern.
                    args = new String[]{"%" + searchableService.getText() + "%", "%" + searchableService.getText() + "%"};
                }

                if (searchableService.getTipus() != 0) {
                    where = String.format(Locale.getDefault(), "%s AND (st.`tos` = %d)",
                            where, searchableService.getTipus()
                    );
                }

                if (searchableService.getHarbour_id() != 0) {
                    where = String.format(Locale.getDefault(), "%s AND (s.`harbour` = %d)",
                            where, searchableService.getHarbour_id()
                    );
                }

                if (searchableService.getBrand() != 0) {
                    where = String.format(Locale.getDefault(), "%s AND (bs.`brand` = %d)",
                            where, searchableService.getBrand()
                    );
                }

                // The value is inserted as written and compared with the squared-degree distance
                // expression. Without a location, distance is 0, so any positive bound keeps every
                // row.
                if (!searchableService.getMax_distance().equals("0")) {
                    Log.e("distance", searchableService.getMax_distance() + ".");
                    where = String.format(Locale.getDefault(), "%s AND (distance < %s)", where, searchableService.getMax_distance());
                }

                //Filter by repair service
                if (searchableService.getReprs().size() > 0) {
                    // Only checked repair types count. If none are checked, the filter is left out
                    // rather than matching nothing.
                    ArrayList<Repr> only_checked = new ArrayList<>();
                    for (Repr r : searchableService.getReprs()) {
                        if (r.isChecked())
                            only_checked.add(r);
                    }

                    if (only_checked.size() > 0) {

                        // Builds "id1,id2," and then drops the last comma. Example: ids 3 and 7
                        // give "3,7", so the clause becomes t.id IN(3,7).
                        String ids = "";
                        for (Repr r : only_checked) {
                            Log.e("Repr", r.getTitleString() + ": " + r.isChecked());
                            ids += r.getId() + ",";
                        }
                        where = String.format(Locale.getDefault(), "%s AND (t.`id` IN(%s))",
                                where, ids.substring(0, ids.length() - 1)
                        );
                    }
                }
            }

            String query;
            if (location != null) {
                // Squared equirectangular distance, longitude scaled by cos²(latitude)
                double cos = Math.pow(Math.cos(Math.toRadians(location.getLatitude())), 2);
                // Gives one row per service after GROUP BY. The joins multiply rows: a service
                // with 2 tos and 3 brand links yields 6 joined rows, yet COUNT(DISTINCT st.id)
                // still gives num_tos 2, and the DISTINCT group_concats list each tos once.
                // Distance example at latitude 41: cos² is about 0.57, so a service 1° north
                // scores 1 and one 1° east scores about 0.57.
                query = "SELECT s.*" +
                        ", COUNT(DISTINCT st.`id`) AS num_tos" +
                        ", group_concat(DISTINCT st.`tos`) AS ids_tos" +
                        ", group_concat(DISTINCT t.`title`) AS ids_titles_tos" +
                        ", ((("+location.getLatitude()+" - lat) * ( "+location.getLatitude()+" - lat)) + (( "+location.getLongitude()+"- lng) * ( "+location.getLongitude()+"- lng)) * "+cos+") as distance, " +
                        "t1.`" + idiom + "` AS title_string," +
                        " t3.`" + idiom + "` AS address_string" +
                        " FROM `services` s" +
                        " LEFT JOIN `texts` t1 ON (s.`title` = t1.`id`)" +
                        " LEFT JOIN `texts` t3 ON (s.`address` = t3.`id`)" +
                        " LEFT JOIN `services_toss` st ON (st.`service` = s.`id`)" +
                        " LEFT JOIN `toss` t ON (t.`id` = st.`tos`)" +
                        " LEFT JOIN `brands_services` bs ON (bs.`service` = s.`id`)" +
                        " WHERE (" + where + ") GROUP BY s.`id` ORDER BY distance ASC" +
                        " LIMIT " + page + ", " + limit;
            } else {
                // Distance is the constant 0 here, so ORDER BY distance gives no particular order
                // among the grouped rows.
                query = "SELECT s.*" +
                        ", COUNT(DISTINCT st.`id`) AS num_tos" +
                        ", group_concat(DISTINCT st.`tos`) AS ids_tos" +
                        ", group_concat(DISTINCT t.`title`) AS ids_titles_tos" +
                        ", 0 as distance, " +
                        "t1.`" + idiom + "` AS title_string," +
                        " t3.`" + idiom + "` AS address_string" +
                        " FROM `services` s" +
                        " LEFT JOIN `texts` t1 ON (s.`title` = t1.`id`)" +
                        " LEFT JOIN `texts` t3 ON (s.`address` = t3.`id`)" +
                        " LEFT JOIN `services_toss` st ON (st.`service` = s.`id`)" +
                        " LEFT JOIN `toss` t ON (t.`id` = st.`tos`)" +
                        " LEFT JOIN `brands_services` bs ON (bs.`service` = s.`id`)" +
                        " WHERE (" + where + ") GROUP BY s.`id` ORDER BY distance ASC" +
                        " LIMIT " + page + ", " + limit;
            }
            Log.e("getServices", query);
            Cursor mCursor = myDataBase.rawQuery(query, args);
            return mCursor;
        }

        /**
         * Wraps the column expression in 24 nested REPLACE calls. They map the ten accented
         * uppercase vowels to plain uppercase, the ten accented lowercase vowels to plain
         * lowercase, and Ñ, ñ, Ç and ç to lowercase n or c. Only the column side is folded; the
         * bound search pattern is used as typed.
         */
        private String getReplaceString(String row) {
            //To uppercase with no tilde
            return "REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(" +
                    "REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(" +
                    "REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(" + row + ", 'À', 'A'), 'Á', 'A'), 'È', 'E'), 'É', 'E'), 'Ó', 'O'),'Ò', 'O'), 'Í', 'I'), 'Ì', 'I'), 'Ù', 'U'), 'Ú', 'U'), " +
                    //To lowercase with no tilde
                    "'à', 'a'), 'á', 'a'), 'è', 'e'), 'é', 'e'), 'ì', 'i'), 'í', 'i'), 'ò', 'o'), 'ó', 'o'), 'ù', 'u'), 'ú', 'u'), " +
                    //ñ and ç
                    "'Ñ', 'n'), 'ñ', 'n'), 'Ç', 'c'), 'ç', 'c')";
        }
        //endregion

        public synchronized Cursor getHarbours(String idiom, Location location, SearchableHarbour searchableHarbour, int page, int limit) {
            // Adds one to limit, the same extra-row paging as getBrands and getServices.
            limit++;
            String where = "h.`enabled` = '1'";
            String[] args = null;

            //Filter by text
            if (searchableHarbour != null) {
                if (!TextUtils.isEmpty(searchableHarbour.getText())) {
                    where = String.format(Locale.getDefault(), "%s" +
                                    " AND (" + getReplaceString("title_string") +
                                    " LIKE ? OR " + getReplaceString("h.`town`") +
                                    " LIKE ? OR " + getReplaceString("h.`province`") + " LIKE ?)",
                            where
                    );
                    // One pattern is bound three times, once each for title, town and province,
                    // and each of those columns is folded by getReplaceString.
                    String pattern = "%" + searchableHarbour.getText() + "%";
                    args = new String[]{pattern, pattern, pattern};
                }
            }

            String query;
            if (location != null) {
                // Squared equirectangular distance, longitude scaled by cos²(latitude)
                double cos = Math.pow(Math.cos(Math.toRadians(location.getLatitude())), 2);
                // Nearest harbour first, using the same squared-degree distance as getServices.
                query = "SELECT h.*, " +
                        "((("+location.getLatitude()+" - lat) * ( "+location.getLatitude()+" - lat)) + (( "+location.getLongitude()+"- lng) * ( "+location.getLongitude()+"- lng)) * "+cos+") as distance, " +
                        "t1.`" + idiom + "` AS title_string" +
                        " FROM `harbours` h" +
                        " LEFT JOIN `texts` t1 ON (h.`title` = t1.`id`)" +
                        " WHERE (" + where + ") ORDER BY distance ASC" +
                        " LIMIT " + page + ", " + limit;
            } else {
                // Without a location, rows are sorted by the title in the idiom column, and
                // distance is the constant 0.
                query = "SELECT h.*, " +
                        "0 as distance, " +
                        "t1.`" + idiom + "` AS title_string" +
                        " FROM `harbours` h" +
                        " LEFT JOIN `texts` t1 ON (h.`title` = t1.`id`)" +
                        " WHERE (" + where + ") ORDER BY title_string ASC" +
                        " LIMIT " + page + ", " + limit;
            }
            Log.e("getHarbours", query);
            Cursor mCursor = myDataBase.rawQuery(query, args);
            return mCursor;
        }

        /**
         * Returns at most 20 enabled harbours inside the map's visible bounds. They come nearest
         * first when a latitude is given, otherwise sorted by province and then town. A latitude
         * of exactly 0 is treated as no location.
         */
        public synchronized Cursor getHarboursMap(VisibleRegion visibleRegion, Double lat, Double lng) {

            String query;
            if (lat != null && lat != 0) {
                // cos² of the latitude scales the longitude difference. At latitude 60, cos is 0.5
                // and cos² is 0.25, so 1° of longitude weighs a quarter of 1° of latitude in the
                // sum.
                double cos = Math.pow(Math.cos(Math.toRadians(lat)), 2);
                query = "SELECT *, " +
                        "((("+lat+" - lat) * ( "+lat+" - lat)) + (( "+lng+"- lng) * ( "+lng+"- lng)) * "+cos+") as distance " +
                        "FROM `harbours`" +
                        " WHERE ((`harbours`.`enabled` = '1')" +
                        " AND (lat<=" + visibleRegion.latLngBounds.northeast.latitude +
                        " AND lat>=" + visibleRegion.latLngBounds.southwest.latitude +
                        " AND lng<=" + visibleRegion.latLngBounds.northeast.longitude +
                        " AND lng>=" + visibleRegion.latLngBounds.southwest.longitude + "))" +
                        " ORDER BY distance ASC" +
                        " LIMIT 20";

            } else {
                // Without coordinates, the same bounding-box filter applies and only the ordering
                // changes.
                query = "SELECT *, " +
                        "0 as distance " +
                        "FROM `harbours`" +
                        " WHERE ((`harbours`.`enabled` = '1')" +
                        " AND (lat<=" + visibleRegion.latLngBounds.northeast.latitude +
                        " AND lat>=" + visibleRegion.latLngBounds.southwest.latitude +
                        " AND lng<=" + visibleRegion.latLngBounds.northeast.longitude +
                        " AND lng>=" + visibleRegion.latLngBounds.southwest.longitude + "))" +
                        " ORDER BY `harbours`.`province` ASC, `harbours`.`town` ASC" +
                        " LIMIT 20";
            }
            Log.e("getHarboursMap",query);
            // Like every helper query, this one runs on the connection from the last opendatabase
            // call.
            Cursor mCursor = myDataBase.rawQuery(query, null);

            return mCursor;
        }
    }
}
