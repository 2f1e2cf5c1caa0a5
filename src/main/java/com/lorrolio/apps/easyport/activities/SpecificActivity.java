/*
 * Shows the detail page for one harbour or one service, chosen by the "from" menu constant and the
 * serialized "element" in the launching intent's extras. onCreate reads the element into static
 * fields and copies its contact, coordinates and images into instance fields. It then fills or
 * hides each section: header stats, contact rows, technical rows, service types, weather and
 * forecast (harbours only), description and brands (services only), and the photo pager. Contact
 * rows, toolbar icons and menu items open a FragmentDialog with a numeric id, and
 * onDialogPositiveClick switches on that id to share, navigate, dial, browse or mail using the
 * copied fields. buildGoogleApiClient, called at the end of onCreate, starts the inherited
 * location flow; its when_ hooks and onResume call showBanner, which loads an advertiser image
 * into the banner.
 */
package com.lorrolio.apps.easyport.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.flaviofaria.kenburnsview.KenBurnsView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorrolio.apps.easyport.App;
import com.lorrolio.apps.easyport.R;
import com.lorrolio.apps.easyport.fragments.FragmentDialog;
import com.lorrolio.apps.easyport.fragments.FragmentSpecificMap;
import com.lorrolio.apps.easyport.objects.Advertiser;
import com.lorrolio.apps.easyport.objects.Brand;
import com.lorrolio.apps.easyport.objects.Contact;
import com.lorrolio.apps.easyport.objects.Harbour;
import com.lorrolio.apps.easyport.objects.InfoForecast;
import com.lorrolio.apps.easyport.objects.InfoWeather;
import com.lorrolio.apps.easyport.objects.Service;
import com.lorrolio.apps.easyport.objects.Tos;
import com.lorrolio.apps.easyport.objects.TripleInfo;
import com.lorrolio.apps.easyport.rvas.RVA_Brands;
import com.lorrolio.apps.easyport.rvas.RVA_Forecast;
import com.lorrolio.apps.easyport.rvas.RVA_ServiceHarbour;
import com.lorrolio.apps.easyport.rvas.RVA_Triple;
import com.lorrolio.apps.easyport.utils.CoordinatedLinearLayout;
import com.lorrolio.apps.easyport.utils.DividerDecoration;
import com.lorrolio.apps.easyport.utils.DividerGridDecoration;
import com.lorrolio.apps.easyport.utils.LocaleHelper;
import com.lorrolio.apps.easyport.utils.Utils;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SpecificActivity extends
        Localizable implements RVA_Triple.OnTripleFragmentInteractionListener,
        FragmentDialog.OnFragmentDialogInteractionListener,
        RVA_ServiceHarbour.OnServiceFragmentInteractionListener {


    private static final String TAG = "SpecificActivity";
    /**
     * Static, so one instance is shared by every SpecificActivity; each onCreate reassigns it
     * before reporting the current screen.
     */
    private static FirebaseAnalytics analytics;
    /**
     * Menu constant from the extras that every switch in this class branches on; Bundle.getInt
     * gives 0 when the key is absent.
     */
    private int from;
    /**
     * Static, so it outlives this instance: onCreate assigns only the field matching "from", and
     * the other one keeps whatever an earlier instance stored.
     */
    private static Harbour element_harbour;
    private static Service element_service;
    /**
     * Both listener fields point back to this activity (set in onCreate) and are handed to the
     * adapters; onDestroy sets them to null.
     */
    private RVA_ServiceHarbour.OnServiceFragmentInteractionListener mListenerServices;
    private RVA_Triple.OnTripleFragmentInteractionListener mListenerTriple;
    /**
     * Contact of the shown element, read by the icon listeners, row clicks, the share text and the
     * dial, web and mail intents; it is null only when "from" matches no known case.
     */
    private Contact c;
    private ImageView banner;

    private ImagePagerAdapter adapter_gallery;
    /**
     * Gallery URLs taken from the element; when the list is empty onCreate adds defaultImage to
     * this same list before building the pager adapter.
     */
    private ArrayList<String> images;
    private String defaultImage;
    /**
     * Coordinates of the shown element, used for the navigation intent; beautyLatLng is the
     * element's display text for them, used in the contact list and share text.
     */
    private Double lat, lng;
    private String beautyLatLng;

    /**
     * Passed as the APPID query value of the current-weather request; FORECAST_KEY_API plays the
     * same role for the forecast request.
     */
    private static final String WEATHER_KEY_API = "YOUR_OPENWEATHERMAP_API_KEY";
    /**
     * Format slots are, in order, the server base URL from settings, latitude, longitude and the
     * key; units=metric makes temperatures Celsius and wind speed metres per second.
     */
    private static final String URL_API_WEATHER = "%s/data/2.5/weather?lat=%s&lon=%s&APPID=%s&lang=es&mode=json&units=metric";
    private static final String FORECAST_KEY_API = "YOUR_OPENWEATHERMAP_API_KEY";
    private static final String URL_API_FORECAST = "%s/data/2.5/forecast?lat=%s&lon=%s&APPID=%s&lang=es&mode=json&units=metric";
    /**
     * Kept as fields because the weather and forecast callbacks and the menu refresh set their
     * adapters after onCreate has returned.
     */
    RecyclerView rv_5, rv_55;

    /**
     * Builds the whole page in one pass: each section switches on "from", harbour cases and the
     * five service cases filling or hiding different views. Sections that depend on the network
     * (weather, forecast, banner) get their adapters later from callbacks.
     */
    @Override
    protected void onCreate(Bundle inState) {
        super.onCreate(inState);
        setContentView(R.layout.activity_harbour);

        // Lets the layout draw behind the status bar while keeping insets stable, so the header
        // image can reach the top edge.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        analytics = FirebaseAnalytics.getInstance(this);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView tvTitle = findViewById(R.id.title);
        banner = findViewById(R.id.banner);

        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_back);
            toolbar.setContentInsetStartWithNavigation(0);
        }

        final Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            // The value picked here decides which of element_harbour or element_service the rest
            // of the class reads.
            from = mBundle.getInt("from");
            switch (from) {
                case MainActivity.Menu.HARBOURS:
                    element_harbour = (Harbour) mBundle.getSerializable("element");
                    tvTitle.setText(getString(R.string.harbour_info));
                    analytics.setCurrentScreen(SpecificActivity.this, Utils.HIT.INFO_PUERTO, null);
                    // Records the visit on a background thread, with the "lat" and "lng" extras
                    // rather than the harbour's own coordinates.
                    new Thread(() -> {
                        App.getXML().setVisit("harbour", mBundle.getDouble("lat"), mBundle.getDouble("lng"), element_harbour.getId());
                    }).start();
                    break;
                case MainActivity.Menu.SERVICES_MARITIMO:
                case MainActivity.Menu.SERVICES:
                case MainActivity.Menu.SERVICES_NEAR_HARBOUR:
                case MainActivity.Menu.SERVICES_OF_BRAND:
                case MainActivity.Menu.SERVICES_IN_HARBOUR:
                    element_service = (Service) mBundle.getSerializable("element");
                    tvTitle.setText(getString(R.string.service_info));
                    analytics.setCurrentScreen(SpecificActivity.this, Utils.HIT.INFO_SERVICIO, null);
                    // Same visit record as for harbours, tagged "service" and keyed by the service
                    // id.
                    new Thread(() -> {
                        App.getXML().setVisit("service", mBundle.getDouble("lat"), mBundle.getDouble("lng"), element_service.getId());
                    }).start();
                    break;
            }
        } else {
            // With no extras the activity is finished; finish() only schedules closing, so the
            // rest of onCreate still runs.
            finish();
        }

        TextView name_place = findViewById(R.id.name_place);
        TextView name_location = findViewById(R.id.name_location);
        ImageView tlf = findViewById(R.id.tlf);
        ImageView mail = findViewById(R.id.mail);

        TextView top_1 = findViewById(R.id.top_1);
        TextView top_2 = findViewById(R.id.top_2);
        TextView top_3 = findViewById(R.id.top_3);

        // Header text: harbours show town and province, services show their address string.
        switch (from) {
            case MainActivity.Menu.HARBOURS:
                name_place.setText(element_harbour.getTitleRow());
                name_location.setText(String.format(Locale.getDefault(), "%s, %s", element_harbour.getTown(), element_harbour.getProvince()));
                break;
            case MainActivity.Menu.SERVICES_MARITIMO:
            case MainActivity.Menu.SERVICES:
            case MainActivity.Menu.SERVICES_NEAR_HARBOUR:
            case MainActivity.Menu.SERVICES_OF_BRAND:
            case MainActivity.Menu.SERVICES_IN_HARBOUR:
                // Services hide view c and also switch its CoordinatedLinearLayout off, so the
                // hidden block is no longer treated as active.
                findViewById(R.id.c).setVisibility(View.GONE);
                ((CoordinatedLinearLayout) findViewById(R.id.c)).setActive(false);

                name_place.setText(element_service.getTitleRow());
                name_location.setText(element_service.getAddressString());
                break;
        }

        RecyclerView list_1 = findViewById(R.id.list_1);
        RecyclerView list_2 = findViewById(R.id.list_2);
        RecyclerView list_4 = findViewById(R.id.list_4);
        rv_5 = findViewById(R.id.list_5);
        rv_55 = findViewById(R.id.list_55);
        RecyclerView list_6 = findViewById(R.id.list_6);
        RecyclerView list_7 = findViewById(R.id.list_7);
        TextView list_8 = findViewById(R.id.list_8);

        // Let the outer scroll view handle the scrolling of the lists
        list_1.setNestedScrollingEnabled(false);
        list_2.setNestedScrollingEnabled(false);
        list_4.setNestedScrollingEnabled(false);
        rv_5.setNestedScrollingEnabled(false);
        list_6.setNestedScrollingEnabled(false);
        list_7.setNestedScrollingEnabled(false);

        // Every list except list_4 gets a vertical linear layout here; list_4, list_6 and list_7
        // are given three-column grids further down when they have items.
        list_1.setLayoutManager(new LinearLayoutManager(this));
        list_2.setLayoutManager(new LinearLayoutManager(this));
        rv_5.setLayoutManager(new LinearLayoutManager(this));
        rv_55.setLayoutManager(new LinearLayoutManager(this));
        list_6.setLayoutManager(new LinearLayoutManager(this));
        list_7.setLayoutManager(new LinearLayoutManager(this));

        rv_55.setLayoutManager(new LinearLayoutManager(this));

        list_1.addItemDecoration(new DividerDecoration(this, R.drawable.line_divider_2));
        list_2.addItemDecoration(new DividerDecoration(this, R.drawable.line_divider_2));
        list_4.addItemDecoration(new DividerGridDecoration(2, 3));
        rv_5.addItemDecoration(new DividerDecoration(this, R.drawable.line_divider_2));
        rv_55.addItemDecoration(new DividerDecoration(this, R.drawable.line_divider_2));
        list_6.addItemDecoration(new DividerGridDecoration(2, 3));
        list_7.addItemDecoration(new DividerGridDecoration(2, 3));

        // The activity itself handles contact-row clicks and service-type clicks; the fields let
        // onDestroy drop these references.
        mListenerServices = this;
        mListenerTriple = this;

        RelativeLayout title_2 = findViewById(R.id.cap_list_2);
        RelativeLayout title_5 = findViewById(R.id.cap_list_5);
        RelativeLayout title_55 = findViewById(R.id.cap_list_55);
        RelativeLayout title_8 = findViewById(R.id.cap_list_8);

        TextView title_3 = findViewById(R.id.title_list_3);
        TextView title_4 = findViewById(R.id.title_list_4);

        // Section 8 is the free-text description: always hidden for harbours, and for services
        // shown only when the description in the current app language is non-empty.
        switch (from) {
            case MainActivity.Menu.HARBOURS:
                title_8.setVisibility(View.GONE);
                list_8.setVisibility(View.GONE);
                break;
            case MainActivity.Menu.SERVICES_MARITIMO:
            case MainActivity.Menu.SERVICES:
            case MainActivity.Menu.SERVICES_NEAR_HARBOUR:
            case MainActivity.Menu.SERVICES_OF_BRAND:
            case MainActivity.Menu.SERVICES_IN_HARBOUR:
                // TextUtils.isEmpty treats both null and "" as empty, so a missing translation
                // hides the section instead of showing a blank block.
                if (TextUtils.isEmpty(element_service.getDescriptionString(LocaleHelper.getLanguage(this)))) {
                    title_8.setVisibility(View.GONE);
                    list_8.setVisibility(View.GONE);
                } else {
                    list_8.setText(element_service.getDescriptionString(LocaleHelper.getLanguage(this)));

                    title_8.setVisibility(View.VISIBLE);
                    list_8.setVisibility(View.VISIBLE);
                }
                break;
        }

        final ViewPager photo_container;
        final CirclePageIndicator indicator;

        // Top strip for harbours shows moorings, VHF channel and draft; services instead retitle
        // sections 3 and 4 and hide the headers of sections 2, 5 and 55.
        switch (from) {
            case MainActivity.Menu.HARBOURS:
                top_1.setText(String.valueOf(element_harbour.getMoorings()));
                top_2.setText(String.valueOf(element_harbour.getVhf()));
                // The draft number is formatted through the R.string.draft resource, which
                // supplies the unit text.
                top_3.setText(String.format(Locale.getDefault(), getString(R.string.draft), element_harbour.getDraft()));
                break;
            case MainActivity.Menu.SERVICES_MARITIMO:
            case MainActivity.Menu.SERVICES:
            case MainActivity.Menu.SERVICES_NEAR_HARBOUR:
            case MainActivity.Menu.SERVICES_OF_BRAND:
            case MainActivity.Menu.SERVICES_IN_HARBOUR:
                title_3.setText(getString(R.string.service_location_info));
                title_4.setText(getString(R.string.service_service_info));

                title_2.setVisibility(View.GONE);
                title_5.setVisibility(View.GONE);
                title_55.setVisibility(View.GONE);
                break;
        }

        // Copies the shared fields from whichever element is shown, so later methods need not
        // branch on "from" again.
        switch (from) {
            case MainActivity.Menu.HARBOURS:
                c = element_harbour.getContactInfo();
                lat = element_harbour.getLat();
                lng = element_harbour.getLng();
                beautyLatLng = element_harbour.getBeautyLatLng();
                images = element_harbour.getImages();
                // The fallback image is requested at screen width by the R.dimen.photo pixel
                // height, with the map key from Utils.
                defaultImage = element_harbour.getDefaultImage(App.getScreen_width(), getResources().getDimensionPixelOffset(R.dimen.photo), Utils.getApiMapKey(this));
                break;
            case MainActivity.Menu.SERVICES_MARITIMO:
            case MainActivity.Menu.SERVICES:
            case MainActivity.Menu.SERVICES_NEAR_HARBOUR:
            case MainActivity.Menu.SERVICES_OF_BRAND:
            case MainActivity.Menu.SERVICES_IN_HARBOUR:
                c = element_service.getContactInfo();
                lat = element_service.getLat();
                lng = element_service.getLng();
                beautyLatLng = element_service.getBeautyLatLng();
                images = element_service.getImages();
                defaultImage = element_service.getDefaultImage(App.getScreen_width(), getResources().getDimensionPixelOffset(R.dimen.photo), Utils.getApiMapKey(this));
                break;
            default:
                c = null;
        }

        // Contact-dependent UI is built only when c is set; with c null the phone and mail icons
        // keep their default look and get no listener.
        if (c != null) {

            // A value of "-" marks a missing field; with both phones missing the icon is greyed
            // out and gets no click listener.
            if (c.getTelf1String().equals("-") && c.getTelf2String().equals("-")) {
                tlf.setColorFilter(ContextCompat.getColor(this, R.color.transparent_gray_icons), android.graphics.PorterDuff.Mode.SRC_IN);
            } else {
                tlf.setOnClickListener(v -> {
                    // Phone 1 wins when present; the dialog id (501 or 502) tells
                    // onDialogPositiveClick which number to dial, e.g. phone 1 "-" and phone 2 set
                    // gives id 502.
                    if (!c.getTelf1String().equals("-")) {
                        showMyDialog(501, getString(R.string.dialog_phone_title), getString(R.string.dialog_phone_text), false, null, c.getTelf1String(), getString(R.string.ko));
                    } else {
                        showMyDialog(502, getString(R.string.dialog_phone_title), getString(R.string.dialog_phone_text), false, null, c.getTelf2String(), getString(R.string.ko));
                    }
                });
            }

            // Same "-" rule as the phones: no address greys the icon; otherwise a tap opens the
            // mail dialog with id 505.
            if (c.getEmailString().equals("-")) {
                mail.setColorFilter(ContextCompat.getColor(this, R.color.transparent_gray_icons), android.graphics.PorterDuff.Mode.SRC_IN);
            } else {
                mail.setOnClickListener(v -> {
                    if (!c.getEmailString().equals("-")) {
                        showMyDialog(505, getString(R.string.dialog_mail_title), getString(R.string.dialog_mail_text), false, null, c.getEmailString(), getString(R.string.ko));
                    }
                });
            }


            // Row order is significant: onTripleFragmentInteraction maps positions 0 to 7 to
            // location, phone 1, phone 2, fax, web, mail, Facebook and Twitter, so reordering here
            // needs the same change there.
            ArrayList<TripleInfo> list_info_1 = new ArrayList<>();
            list_info_1.add(new TripleInfo(R.drawable.ic_location, R.string.general_info_1, beautyLatLng, TYPE.GENERAL_INFO));
            list_info_1.add(new TripleInfo(R.drawable.ic_phone, R.string.general_info_2, c.getTelf1String(), TYPE.GENERAL_INFO));
            list_info_1.add(new TripleInfo(R.drawable.ic_phone, R.string.general_info_3, c.getTelf2String(), TYPE.GENERAL_INFO));
            list_info_1.add(new TripleInfo(R.drawable.ic_fax, R.string.general_info_4, c.getFaxString(), TYPE.GENERAL_INFO));
            list_info_1.add(new TripleInfo(R.drawable.ic_web, R.string.general_info_5, c.getWebString(), TYPE.GENERAL_INFO));
            list_info_1.add(new TripleInfo(R.drawable.ic_correo, R.string.general_info_6, c.getEmailString(), TYPE.GENERAL_INFO));
            list_info_1.add(new TripleInfo(R.drawable.ic_facebook, R.string.general_info_7, c.getFacebookString(), TYPE.GENERAL_INFO));
            list_info_1.add(new TripleInfo(R.drawable.ic_twitter, R.string.general_info_8, c.getTwitterString(), TYPE.GENERAL_INFO));

            // Rows are tagged GENERAL_INFO so the click handler can tell them apart from technical
            // and weather rows, which use the same adapter class.
            list_1.setAdapter(new RVA_Triple(list_info_1, mListenerTriple));
        }

        /** TECHNICAL INFO **/
        ArrayList<TripleInfo> list_info_2 = new ArrayList<>();
        // Technical rows exist only for harbours and get no click listener; every other case hides
        // list_2.
        switch (from) {
            case MainActivity.Menu.HARBOURS:
                list_info_2.add(new TripleInfo(R.drawable.ic_vhf, R.string.technical_info_1, element_harbour.getVhf(), TYPE.TECHNICAL_INFO));
                list_info_2.add(new TripleInfo(R.drawable.ic_calado, R.string.technical_info_2, String.format(Locale.getDefault(), getString(R.string.draft), element_harbour.getDraft()), TYPE.TECHNICAL_INFO));
                // Maximum length reuses the draft format resource, so it is shown with the same
                // unit text as the draft.
                list_info_2.add(new TripleInfo(R.drawable.ic_eslora, R.string.technical_info_3, String.format(Locale.getDefault(), getString(R.string.draft), element_harbour.getMaximum_length()), TYPE.TECHNICAL_INFO));
                list_info_2.add(new TripleInfo(R.drawable.ic_moorings, R.string.technical_info_4, String.valueOf(element_harbour.getMoorings()), TYPE.TECHNICAL_INFO));
                list_info_2.add(new TripleInfo(R.drawable.ic_moorings, R.string.technical_info_5, String.valueOf(element_harbour.getPassersby_moorings()), TYPE.TECHNICAL_INFO));
                list_2.setAdapter(new RVA_Triple(list_info_2, null));
                break;
            default:
                list_2.setVisibility(View.GONE);
                break;
        }

        /** SERVICE TYPES **/
        switch (from) {
            // Service types are shown for both harbours and services in a three-column grid; a
            // null or empty list hides the list and its caption.
            case MainActivity.Menu.HARBOURS:
                ArrayList<Tos> arr_tos = element_harbour.getTypesOfService();
                if (arr_tos != null && arr_tos.size() > 0) {
                    // The lookup returns 1 for every position, so each item fills exactly one of
                    // the three columns.
                    GridLayoutManager manager = new GridLayoutManager(this, 3);
                    manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            return 1;
                        }
                    });
                    list_4.setLayoutManager(manager);
                    // Clicks on these cells reach onServiceFragmentInteraction, which only acts
                    // for harbours.
                    list_4.setAdapter(new RVA_ServiceHarbour(arr_tos, mListenerServices));
                } else {
                    list_4.setVisibility(View.GONE);
                    findViewById(R.id.cap_list_4).setVisibility(View.GONE);
                }
                break;
            case MainActivity.Menu.SERVICES_MARITIMO:
            case MainActivity.Menu.SERVICES:
            case MainActivity.Menu.SERVICES_NEAR_HARBOUR:
            case MainActivity.Menu.SERVICES_OF_BRAND:
            case MainActivity.Menu.SERVICES_IN_HARBOUR:
                arr_tos = element_service.getTypesOfService();
                if (arr_tos != null && arr_tos.size() > 0) {
                    GridLayoutManager manager = new GridLayoutManager(this, 3);
                    manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            return 1;
                        }
                    });
                    list_4.setLayoutManager(manager);
                    list_4.setAdapter(new RVA_ServiceHarbour(arr_tos, mListenerServices));
                } else {
                    list_4.setVisibility(View.GONE);
                    findViewById(R.id.cap_list_4).setVisibility(View.GONE);
                }
                break;
            // Any unknown "from" hides the service-type section outright.
            default:
                list_4.setVisibility(View.GONE);
                findViewById(R.id.cap_list_4).setVisibility(View.GONE);
                break;
        }

        /** METEO INFO **/
        switch (from) {
            // Weather and forecast are requested only for harbours; each callback runs only after
            // a successful parse, and a failed request leaves rv_5 or rv_55 without an adapter.
            case MainActivity.Menu.HARBOURS:
                getWeather((success, error, info) -> {
                    ArrayList<TripleInfo> list_meteo_info = new ArrayList<>();
                    SimpleDateFormat dfTime = new SimpleDateFormat("HH:mm", Locale.getDefault());
                    // Each value is shown with its unit appended; wind speed is multiplied by 1.94
                    // before formatting, e.g. 5.0 m/s gives "9.70 Kn".
                    list_meteo_info.add(new TripleInfo(R.drawable.ic_temperature, R.string.meteo_info_1, String.format(Locale.getDefault(), "%s %s", String.valueOf(info.getTemp()), "ºC"), TYPE.METEO_INFO));
                    list_meteo_info.add(new TripleInfo(R.drawable.ic_humidity, R.string.meteo_info_2, String.format(Locale.getDefault(), "%s %s", String.valueOf(info.getHumidity()), "%"), TYPE.METEO_INFO));
                    list_meteo_info.add(new TripleInfo(R.drawable.ic_pressure, R.string.meteo_info_3, String.format(Locale.getDefault(), "%s %s", String.valueOf(info.getPressure()), "hPa"), TYPE.METEO_INFO));
                    // Wind speed converted from m/s to knots
                    list_meteo_info.add(new TripleInfo(R.drawable.ic_wind_speed, R.string.meteo_info_4, String.format(Locale.getDefault(), "%.2f %s", info.getWind_speed() * 1.94, "Kn"), TYPE.METEO_INFO));
                    list_meteo_info.add(new TripleInfo(R.drawable.ic_wind_deg, R.string.meteo_info_5, String.format(Locale.getDefault(), "%s %s", String.valueOf(info.getDeg()), "º"), TYPE.METEO_INFO));
                    // The service sends seconds since the epoch; multiplying by 1000L turns them
                    // into milliseconds as a long, which SimpleDateFormat shows as HH:mm in the
                    // device time zone.
                    list_meteo_info.add(new TripleInfo(R.drawable.ic_sunrise, R.string.meteo_info_6, String.format(Locale.getDefault(), "%s %s", dfTime.format(info.getSunrise() * 1000L), "h"), TYPE.METEO_INFO));
                    list_meteo_info.add(new TripleInfo(R.drawable.ic_sunset, R.string.meteo_info_7, String.format(Locale.getDefault(), "%s %s", dfTime.format(info.getSunset() * 1000L), "h"), TYPE.METEO_INFO));
                    list_meteo_info.add(new TripleInfo(R.drawable.ic_clouds, R.string.meteo_info_8, String.format(Locale.getDefault(), "%s %s", String.valueOf(info.getClouds()), "%"), TYPE.METEO_INFO));
                    // Rain stays 0 unless the response had a "rain" object, because getWeather
                    // only sets it in that case.
                    list_meteo_info.add(new TripleInfo(R.drawable.ic_rain, R.string.meteo_info_9, String.format(Locale.getDefault(), "%s %s", String.valueOf(info.getRain()), "mm"), TYPE.METEO_INFO));
                    list_meteo_info.add(new TripleInfo(R.drawable.ic_last_update, R.string.meteo_info_10, String.format(Locale.getDefault(), "%s %s", dfTime.format(info.getDt() * 1000L), "h"), TYPE.METEO_INFO));
                    rv_5.setAdapter(new RVA_Triple(list_meteo_info, null));
                }, element_harbour.getLat(), element_harbour.getLng(), WEATHER_KEY_API);


                // The forecast list is passed to its adapter as parsed; an empty list yields an
                // adapter with no rows.
                getForecast((success, error, info) -> {
                    rv_55.setAdapter(new RVA_Forecast(info, null));
                }, element_harbour.getLat(), element_harbour.getLng(), FORECAST_KEY_API);
                break;
            default:
                // Only rv_5 is hidden here; rv_55 keeps its visibility but never receives an
                // adapter for non-harbour cases.
                rv_5.setVisibility(View.GONE);
                break;
        }

        /** BRANDS **/
        switch (from) {
            // Listing default first does not change Java switch matching, so harbours and unknown
            // cases land here and hide both brand sections.
            default:
                list_6.setVisibility(View.GONE);
                findViewById(R.id.cap_list_6).setVisibility(View.GONE);
                list_7.setVisibility(View.GONE);
                findViewById(R.id.cap_list_7).setVisibility(View.GONE);
                break;
            case MainActivity.Menu.SERVICES_MARITIMO:
            case MainActivity.Menu.SERVICES:
            case MainActivity.Menu.SERVICES_NEAR_HARBOUR:
            case MainActivity.Menu.SERVICES_OF_BRAND:
            case MainActivity.Menu.SERVICES_IN_HARBOUR:
                /* OFFICIAL */
                ArrayList<Brand> brands = element_service.getOfficialBrands();
                // Each brand's image comes from the local database by brand id, and is set before
                // the adapter is built so the grid can show it at once.
                for (Brand b : brands) {
                    b.setImage(App.getInstance().getDataBase().getBrandImage(b.getId()));
                }

                // Official brands fill list_6 in three columns; with none, the list and its
                // caption are hidden.
                if (brands != null && brands.size() > 0) {
                    GridLayoutManager manager = new GridLayoutManager(SpecificActivity.this, 3);
                    manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            return 1;
                        }
                    });
                    list_6.setLayoutManager(manager);
                    list_6.setAdapter(new RVA_Brands(brands, null));
                } else {
                    list_6.setVisibility(View.GONE);
                    findViewById(R.id.cap_list_6).setVisibility(View.GONE);
                }

                /* NO OFICIAL */
                brands = element_service.getUnOfficialBrands();
                // The unofficial brands go through the same image lookup and grid as the official
                // ones, in list_7.
                for (Brand b : brands) {
                    b.setImage(App.getInstance().getDataBase().getBrandImage(b.getId()));
                }

                if (brands != null && brands.size() > 0) {
                    GridLayoutManager manager = new GridLayoutManager(SpecificActivity.this, 3);
                    manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            return 1;
                        }
                    });
                    list_7.setLayoutManager(manager);
                    list_7.setAdapter(new RVA_Brands(brands, null));
                } else {
                    list_7.setVisibility(View.GONE);
                    findViewById(R.id.cap_list_7).setVisibility(View.GONE);
                }
                break;
        }


        photo_container = findViewById(R.id.photo_container);
        // Keeps two pages on each side of the current one alive, so swiping to a nearby photo need
        // not reload it.
        photo_container.setOffscreenPageLimit(2);

        indicator = findViewById(R.id.indicator);

        // The indicator dots appear only with two or more photos; with no photos the single
        // fallback image is shown and the dots are hidden.
        if (images.size() > 0) {
            adapter_gallery = new ImagePagerAdapter(images);
            if (adapter_gallery.getCount() < 2) {
                indicator.setVisibility(View.GONE);
            }
        } else {
            images.add(defaultImage);
            adapter_gallery = new SpecificActivity.ImagePagerAdapter(images);
            indicator.setVisibility(View.GONE);
        }
        // Adapter and indicator are attached together 500 ms later on the main thread; the
        // indicator needs the pager's adapter already set.
        new Handler().postDelayed(() -> {
            photo_container.setAdapter(adapter_gallery);
            indicator.setViewPager(photo_container);
        }, 500);


        // Starts the inherited location flow; its results come back through the when_ overrides
        // below, which lead to showBanner.
        buildGoogleApiClient();

    }


    /**
     * Drops the self-references held in the listener fields as the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        mListenerServices = null;
        mListenerTriple = null;
        super.onDestroy();
    }


    @Override
    public void onSaveInstanceState(Bundle saveMyInstance) {
        super.onSaveInstanceState(saveMyInstance);
    }


    /** REQUEST LOCATION METHODS **/
    @Override
    void when_SETTINGS_CHANGE_UNAVAILABLE() {
        showBanner(null);
    }


    @Override
    void when_RESULT_CANCELED() {
        showBanner(null);
    }


    @Override
    void when_NOT_GRANTED() {
        showBanner(null);
    }


    /**
     * A fresh fix or the last known location is passed on to the banner request.
     */
    @Override
    void when_LOCATION_CHANGED(Location location) {
        showBanner(location);
    }


    /**
     * On connection a location is requested with getLocation2 instead of loading the banner
     * directly.
     */
    @Override
    void when_CONNECTED() {
        getLocation2();
    }


    @Override
    void when_LAST_KNOW_LOCATION(Location location) {
        showBanner(location);
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }


    /**
     * Picks the menu by element kind; an unknown "from" inflates nothing but still returns true.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        switch (from) {
            case MainActivity.Menu.HARBOURS:
                getMenuInflater().inflate(R.menu.menu_harbour, menu);
                break;
            case MainActivity.Menu.SERVICES_MARITIMO:
            case MainActivity.Menu.SERVICES:
            case MainActivity.Menu.SERVICES_NEAR_HARBOUR:
            case MainActivity.Menu.SERVICES_OF_BRAND:
            case MainActivity.Menu.SERVICES_IN_HARBOUR:
                getMenuInflater().inflate(R.menu.menu_service, menu);
                break;
        }
        return true;
    }


    /**
     * Share items go straight to onDialogPositiveClick(2) with no confirmation, while directions
     * first show a confirm dialog with id 3, whose positive button reaches the same switch.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Bundle mBundle;
        Intent intent;
        switch (item.getItemId()) {
            case R.id.ic_action_service_1:
                onDialogPositiveClick(2);
                return true;
            case R.id.ic_action_service_2:
                showMyDialog(3, getString(R.string.title_directions), getString(R.string.text_directions), false, null, getString(R.string.ok_directions), getString(R.string.ko_directions));
                return true;
            case R.id.ic_action_harbour_1:
                // Opens the list and map screen for services near this harbour, passing the
                // harbour and SERVICES_NEAR_HARBOUR as the new "from".
                mBundle = new Bundle();
                mBundle.putSerializable("element", element_harbour);
                mBundle.putInt("from", MainActivity.Menu.SERVICES_NEAR_HARBOUR);
                intent = new Intent(this, ListMapActivity.class);
                intent.putExtras(mBundle);
                startActivity(intent);
                return true;
            case R.id.ic_action_harbour_2:
                onDialogPositiveClick(2);
                return true;
            case R.id.ic_action_harbour_3:
                showMyDialog(3, getString(R.string.title_directions), getString(R.string.text_directions), false, null, getString(R.string.ok_directions), getString(R.string.ko_directions));
                return true;
            case R.id.ic_action_harbour_4:
                // Refreshes rv_5 with a new weather request; unlike the onCreate list, wind speed
                // here is shown as received with the m/s unit.
                getWeather((success, error, info) -> {
                    ArrayList<TripleInfo> list_meteo_info = new ArrayList<>();
                    SimpleDateFormat dfTime = new SimpleDateFormat("HH:mm", Locale.getDefault());
                    list_meteo_info.add(new TripleInfo(R.drawable.ic_temperature, R.string.meteo_info_1, String.format(Locale.getDefault(), "%s %s", String.valueOf(info.getTemp()), "ºC"), TYPE.METEO_INFO));
                    list_meteo_info.add(new TripleInfo(R.drawable.ic_humidity, R.string.meteo_info_2, String.format(Locale.getDefault(), "%s %s", String.valueOf(info.getHumidity()), "%"), TYPE.METEO_INFO));
                    list_meteo_info.add(new TripleInfo(R.drawable.ic_pressure, R.string.meteo_info_3, String.format(Locale.getDefault(), "%s %s", String.valueOf(info.getPressure()), "hPa"), TYPE.METEO_INFO));
                    list_meteo_info.add(new TripleInfo(R.drawable.ic_wind_speed, R.string.meteo_info_4, String.format(Locale.getDefault(), "%s %s", String.valueOf(info.getWind_speed()), "m/s"), TYPE.METEO_INFO));
                    list_meteo_info.add(new TripleInfo(R.drawable.ic_wind_deg, R.string.meteo_info_5, String.format(Locale.getDefault(), "%s %s", String.valueOf(info.getDeg()), "º"), TYPE.METEO_INFO));
                    list_meteo_info.add(new TripleInfo(R.drawable.ic_sunrise, R.string.meteo_info_6, String.format(Locale.getDefault(), "%s %s", dfTime.format(info.getSunrise() * 1000L), "h"), TYPE.METEO_INFO));
                    list_meteo_info.add(new TripleInfo(R.drawable.ic_sunset, R.string.meteo_info_7, String.format(Locale.getDefault(), "%s %s", dfTime.format(info.getSunset() * 1000L), "h"), TYPE.METEO_INFO));
                    list_meteo_info.add(new TripleInfo(R.drawable.ic_clouds, R.string.meteo_info_8, String.format(Locale.getDefault(), "%s %s", String.valueOf(info.getClouds()), "%"), TYPE.METEO_INFO));
                    list_meteo_info.add(new TripleInfo(R.drawable.ic_rain, R.string.meteo_info_9, String.format(Locale.getDefault(), "%s %s", String.valueOf(info.getRain()), "mm"), TYPE.METEO_INFO));
                    list_meteo_info.add(new TripleInfo(R.drawable.ic_last_update, R.string.meteo_info_10, String.format(Locale.getDefault(), "%s %s", dfTime.format(info.getDt() * 1000L), "h"), TYPE.METEO_INFO));
                    rv_5.setAdapter(new RVA_Triple(list_meteo_info, null));
                }, element_harbour.getLat(), element_harbour.getLng(), WEATHER_KEY_API);
                return true;
            // The toolbar's back arrow closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * The dialog cannot be cancelled, so the user must press a button; the id is also the fragment
     * tag and is what the dialog reports back in the onDialog callbacks.
     */
    public void showMyDialog(int id, String title, String text, boolean singleChoice, ArrayList<String> items, String ok, String ko) {
        FragmentDialog dialog = FragmentDialog.newInstance(id, title, text, singleChoice, items, ok, ko);
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), String.valueOf(id));
    }


    /** TRIPLE FRAGMENT INTERACTION **/
    @Override
    public void onTripleFragmentInteraction(TripleInfo info, int possition) {
        Log.e("Click", info.getText());
        if (c != null && info.getType() == TYPE.GENERAL_INFO) {
            // Each row opens its dialog only when its value is not "-"; the location row always
            // offers directions through dialog id 3.
            switch (possition) {
                case 0: // GM NAV
                    showMyDialog(3, getString(R.string.title_directions), getString(R.string.text_directions), false, null, getString(R.string.ok_directions), getString(R.string.ko_directions));
                    break;
                case 1: // TELF. 1
                    if (!c.getTelf1String().equals("-")) {
                        showMyDialog(501, getString(R.string.dialog_phone_title), getString(R.string.dialog_phone_text), false, null, c.getTelf1String(), getString(R.string.ko_directions));

                    }
                    break;
                case 2: // TELF. 2
                    if (!c.getTelf2String().equals("-")) {
                        showMyDialog(502, getString(R.string.dialog_phone_title), getString(R.string.dialog_phone_text), false, null, c.getTelf2String(), getString(R.string.ko_directions));
                    }
                    break;
                case 3: // FAX
                    // A fax number has no action
                    if (!c.getFaxString().equals("-")) {
                    }
                    break;
                case 4: // WEB
                    // Web, Facebook and Twitter share one dialog text and differ only in id (504,
                    // 506, 507), from which onDialogPositiveClick picks the URL.
                    if (!c.getWebString().equals("-")) {
                        showMyDialog(504, getString(R.string.dialog_web_title), getString(R.string.dialog_web_text), false, null, getString(R.string.yes), getString(R.string.ko_directions));
                    }
                    break;
                case 5: // MAIL
                    if (!c.getEmailString().equals("-")) {
                        showMyDialog(505, getString(R.string.dialog_mail_title), getString(R.string.dialog_mail_text), false, null, c.getEmailString(), getString(R.string.ko_directions));
                    }
                    break;
                case 6: // FACEBOOK
                    if (!c.getFacebookString().equals("-")) {
                        showMyDialog(506, getString(R.string.dialog_web_title), getString(R.string.dialog_web_text), false, null, getString(R.string.yes), getString(R.string.ko_directions));
                    }
                    break;
                case 7: // TWITTER
                    if (!c.getTwitterString().equals("-")) {
                        showMyDialog(507, getString(R.string.dialog_web_title), getString(R.string.dialog_web_text), false, null, getString(R.string.yes), getString(R.string.ko_directions));
                    }
                    break;
            }
        }
    }


    /** FRAGMENT DIALOG INTERACTION **/
    @Override
    public void onDialogPositiveClick(int id) {
        Intent intent, navigationIntent;
        switch (id) {
            case 2:
                // Shares a plain-text summary: subject is the localized title followed by the app
                // name in brackets, body is title, location line, two phones, fax, web, mail and
                // coordinates, one per line.
                intent = new Intent(android.content.Intent.ACTION_SEND);
                StringBuilder stringBuilder = new StringBuilder();
                // An unknown "from" builds the intent but starts nothing.
                switch (from) {
                    case MainActivity.Menu.HARBOURS:
                        intent.setType("text/plain");
                        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, element_harbour.getTitleString(LocaleHelper.getLanguage(this)) + " (" + getString(R.string.app_name) + ")");
                        intent.putExtra(android.content.Intent.EXTRA_TEXT, stringBuilder.append(element_harbour.getTitleString(LocaleHelper.getLanguage(this))).append("\n")
                                .append(String.format(Locale.getDefault(), "%s, %s", element_harbour.getTown(), element_harbour.getProvince())).append("\n")
                                .append(String.format(Locale.getDefault(), "%s %s", getString(R.string.general_info_2), c.getTelf1String())).append("\n")
                                .append(String.format(Locale.getDefault(), "%s %s", getString(R.string.general_info_3), c.getTelf2String())).append("\n")
                                .append(String.format(Locale.getDefault(), "%s %s", getString(R.string.general_info_4), c.getFaxString())).append("\n")
                                .append(String.format(Locale.getDefault(), "%s %s", getString(R.string.general_info_5), c.getWebString())).append("\n")
                                .append(String.format(Locale.getDefault(), "%s %s", getString(R.string.general_info_6), c.getEmailString())).append("\n")
                                .append(String.format(Locale.getDefault(), "%s %s", getString(R.string.general_info_9), beautyLatLng)).toString());
                        startActivity(Intent.createChooser(intent, getString(R.string.ic_action_harbour_2)));
                        break;
                    case MainActivity.Menu.SERVICES_MARITIMO:
                    case MainActivity.Menu.SERVICES:
                    case MainActivity.Menu.SERVICES_NEAR_HARBOUR:
                    case MainActivity.Menu.SERVICES_OF_BRAND:
                    case MainActivity.Menu.SERVICES_IN_HARBOUR:
                        intent.setType("text/plain");
                        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, element_service.getTitleString(LocaleHelper.getLanguage(this)) + " (" + getString(R.string.app_name) + ")");
                        intent.putExtra(android.content.Intent.EXTRA_TEXT, stringBuilder.append(element_service.getTitleString(LocaleHelper.getLanguage(this))).append("\n")
                                .append(String.format(Locale.getDefault(), "%s", element_service.getAddressString())).append("\n")
                                .append(String.format(Locale.getDefault(), "%s %s", getString(R.string.general_info_2), c.getTelf1String())).append("\n")
                                .append(String.format(Locale.getDefault(), "%s %s", getString(R.string.general_info_3), c.getTelf2String())).append("\n")
                                .append(String.format(Locale.getDefault(), "%s %s", getString(R.string.general_info_4), c.getFaxString())).append("\n")
                                .append(String.format(Locale.getDefault(), "%s %s", getString(R.string.general_info_5), c.getWebString())).append("\n")
                                .append(String.format(Locale.getDefault(), "%s %s", getString(R.string.general_info_6), c.getEmailString())).append("\n")
                                .append(String.format(Locale.getDefault(), "%s %s", getString(R.string.general_info_9), beautyLatLng)).toString());
                        startActivity(Intent.createChooser(intent, getString(R.string.ic_action_service_1)));
                        break;
                }
                break;
            case 3:
                // The URI is the coordinates joined by a comma and space, e.g. lat 36.5 and lng
                // -4.9 give "google.navigation:q=36.5, -4.9"; it is pinned to the Google Maps
                // package.
                Uri gmmIntentUri = Uri.parse("google.navigation:q=" + lat + ", " + lng);
                navigationIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                navigationIntent.setPackage("com.google.android.apps.maps");
                // Without that app installed startActivity throws ActivityNotFoundException, which
                // is only printed, so nothing visible happens.
                try {
                    startActivity(navigationIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case 501:
                intent = new Intent();
                // ACTION_DIAL opens the dialer with the number filled in; the call itself is left
                // to the user.
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + c.getTelf1String()));
                startActivity(intent);
                break;
            case 502:
                intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + c.getTelf2String()));
                startActivity(intent);
                break;
            case 504:
            case 506:
            case 507:
                // Id 506 takes the Facebook value, 507 the Twitter value, and 504 the web address.
                String url = id == 506 ? c.getFacebookString() : id == 507 ? c.getTwitterString() : c.getWebString();
                if (!url.startsWith("https://") && !url.startsWith("http://")) {
                    url = "http://" + url;
                }
                Intent webIntent = new Intent();
                webIntent.setAction(Intent.ACTION_VIEW);
                webIntent.setData(Uri.parse(url));
                startActivity(webIntent);
                break;
            case 505:
                intent = new Intent(Intent.ACTION_SEND);
                // The address goes in as a one-item recipient array; the CC array holds one empty
                // string.
                String[] recipients = {c.getEmailString()};
                String[] blind = {""};
                // The message/rfc822 type narrows the chooser to apps that handle mail; if no app
                // matches, the exception is swallowed.
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL, recipients);
                intent.putExtra(Intent.EXTRA_CC, blind);
                try {
                    startActivity(Intent.createChooser(intent, getString(R.string.dialog_mail_title)));
                } catch (ActivityNotFoundException ignored) {
                }
                break;
        }
    }


    @Override
    public void onDialogNegativeClick(int id) {

    }


    @Override
    public void onDialogInputClick(int id, String input_1, String input_2) {

    }


    @Override
    public void onDialogItemClick(int id, int index) {

    }


    @Override
    public void onDialogNeutralClick(int id) {

    }


    /** SERVICE FRAGMENT INTERACTION **/
    @Override
    public void onServiceFragmentInteraction(Tos tos, int adapterPosition) {
        Bundle mBundle;
        Intent intent;
        if (from == MainActivity.Menu.HARBOURS) {
            mBundle = new Bundle();
            mBundle.putSerializable("element", element_harbour);
            mBundle.putSerializable("tos", tos);
            mBundle.putInt("from", MainActivity.Menu.SERVICES_IN_HARBOUR);
            intent = new Intent(this, ListMapActivity.class);
            intent.putExtras(mBundle);
            startActivity(intent);
        }
    }


    /**
     * Finds the map fragment and gives it a callback that stops the NestedScrollView from
     * intercepting touches, so drags on the map are not taken by the page scroll.
     */
    public void onMapReady() {
        FragmentSpecificMap map = (FragmentSpecificMap) getSupportFragmentManager().findFragmentById(R.id.map);
        if (map != null) {
            map.setListener(() -> ((NestedScrollView) findViewById(R.id.nested)).requestDisallowInterceptTouchEvent(true));
        }
        // Marker kind follows "from": harbours and maritime services each have their own marker,
        // and the other four service cases share the generic one.
        switch (from) {
            case MainActivity.Menu.HARBOURS:
                if (map != null) map.addHarbourMarker(element_harbour);
                break;
            case MainActivity.Menu.SERVICES_MARITIMO:
                if (map != null) map.addMaritimoMarker(element_service);
                break;
            case MainActivity.Menu.SERVICES:
            case MainActivity.Menu.SERVICES_NEAR_HARBOUR:
            case MainActivity.Menu.SERVICES_OF_BRAND:
            case MainActivity.Menu.SERVICES_IN_HARBOUR:
                if (map != null) map.addServiceMarker(element_service);
                break;
        }
    }


    @Override
    public void onIconClick() {
    }


    /**
     * Callers receive success as true and serverResponse as null, because getWeather only invokes
     * this after a full parse.
     */
    public interface VolleyGetWeatherCallback {
        void onSuccess(boolean success, String serverResponse, InfoWeather info);
    }


    /**
     * Fetches current weather for one coordinate and calls back once on the main thread with a
     * filled InfoWeather; parse errors and network errors end without calling back.
     */
    public void getWeather(final SpecificActivity.VolleyGetWeatherCallback callback,
                           Double lat, Double lng,
                           String apikey) {
        // Coordinates are turned into strings with any comma replaced by a dot, so the query
        // always carries dot decimals whatever the locale.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                String.format(Locale.getDefault(), URL_API_WEATHER, Utils.getSetting(this, R.string.server_weather), String.valueOf(lat).replace(",", "."), String.valueOf(lng).replace(",", "."), apikey),
                null,
                response -> {
                    InfoWeather info = new InfoWeather();
                    try {
                        // dt, main, wind, sys and clouds are required: a missing key throws
                        // JSONException and the method returns before calling back.
                        info.setDt(response.getLong("dt"));
                        JSONObject main = response.getJSONObject("main");
                        info.setTemp(main.getDouble("temp"));
                        info.setTemp_max(main.getDouble("temp_max"));
                        info.setTemp_min(main.getDouble("temp_min"));
                        info.setHumidity(main.getInt("humidity"));
                        info.setPressure(main.getInt("pressure"));

                        JSONObject wind = response.getJSONObject("wind");
                        info.setWind_speed(wind.getDouble("speed"));
                        // Wind direction is optional and stays at InfoWeather's default when the
                        // key is absent or null.
                        if (!wind.isNull("deg")) {
                            info.setDeg(wind.getInt("deg"));
                        }

                        JSONObject sys = response.getJSONObject("sys");
                        info.setSunrise(sys.getLong("sunrise"));
                        info.setSunset(sys.getLong("sunset"));

                        JSONObject clouds = response.getJSONObject("clouds");
                        info.setClouds(clouds.getInt("all"));

                        if (!response.isNull("rain")) {
                            JSONObject rain = response.getJSONObject("rain");
                            // Rain is read as an int from the "3h" value, so fractions are
                            // truncated, e.g. 2.7 mm becomes 2.
                            info.setRain(rain.getInt("3h"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    callback.onSuccess(true, null, info);
                },
                error -> {
                });
        // The request is tagged with the same URL string it fetches, rebuilt here from the same
        // arguments.
        App.getInstance().addToRequestQueue(jsonObjectRequest, String.format(Locale.getDefault(), URL_API_WEATHER, Utils.getSetting(this, R.string.server_weather), String.valueOf(lat).replace(",", "."), String.valueOf(lng).replace(",", "."), apikey));
    }


    /**
     * Same contract as the weather callback, with the forecast entries in response order.
     */
    public interface VolleyGetForecastCallback {
        void onSuccess(boolean success, String serverResponse, ArrayList<InfoForecast> forecast);
    }


    /**
     * Fetches the forecast and maps each list entry to an InfoForecast with time, temperature,
     * humidity, icon code and wind.
     */
    public void getForecast(final SpecificActivity.VolleyGetForecastCallback callback,
                            Double lat, Double lng,
                            String apikey) {
        String url = String.format(Locale.getDefault(), URL_API_FORECAST, Utils.getSetting(this, R.string.server_weather), String.valueOf(lat).replace(",", "."), String.valueOf(lng).replace(",", "."), apikey);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                url,
                null,
                response -> {
                    Log.e("Response: ", response.toString());
                    ArrayList<InfoForecast> arrayForecast = new ArrayList<>();
                    try {
                        // Reads "cnt" entries from "list"; if the list holds fewer than cnt items,
                        // the JSONException drops the whole result and no callback is made.
                        int limit = response.getInt("cnt");
                        if (limit > 0) {
                            for (int x = 0; x < limit; x++) {
                                InfoForecast info = new InfoForecast();
                                JSONObject forecastEntry = response.getJSONArray("list").getJSONObject(x);
                                info.setDt(forecastEntry.getLong("dt"));
                                info.setTemp(forecastEntry.getJSONObject("main").getDouble("temp"));
                                info.setHumidity(forecastEntry.getJSONObject("main").getInt("humidity"));
                                // Only the first element of each entry's "weather" array supplies
                                // the icon code.
                                info.setIcon(forecastEntry.getJSONArray("weather").getJSONObject(0).getString("icon"));
                                info.setWind_speed(forecastEntry.getJSONObject("wind").getDouble("speed"));
                                // optInt gives 0 when "deg" is missing, so a missing direction
                                // does not abort the parse as it would for the other fields.
                                info.setDeg(forecastEntry.getJSONObject("wind").optInt("deg"));
                                arrayForecast.add(info);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    callback.onSuccess(true, null, arrayForecast);
                },
                error -> {
                });

        App.getInstance().addToRequestQueue(jsonObjectRequest, url);
    }


    /**
     * Each page is a new KenBurnsView loaded by Glide with a center crop, full disk caching and a
     * 1000 ms crossfade; the view itself is the page key, so isViewFromObject is a plain identity
     * check.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private ArrayList<String> arrImage;

        public ImagePagerAdapter(ArrayList<String> stringArrayList) {
            arrImage = stringArrayList;
        }

        @Override
        public int getCount() {
            return arrImage.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            KenBurnsView ken = new KenBurnsView(SpecificActivity.this);

            RequestOptions requestOptions = new RequestOptions()
                    .transform(new CenterCrop())
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            try {
                // A failure to start the load is only printed; the empty view is still added so
                // the pager keeps one view per position.
                Glide.with(SpecificActivity.this).load(arrImage.get(position))
                        .transition(DrawableTransitionOptions.withCrossFade(1000))
                        .apply(requestOptions)
                        .into(ken);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Added at index 0 of the container; destroyItem removes the same view when the pager
            // drops the page.
            container.addView(ken, 0);
            return ken;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast to ImageView works because KenBurnsView is an ImageView subclass.
            container.removeView((ImageView) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((ImageView) object);
        }
    }


    /**
     * Tags stored in each TripleInfo row; onTripleFragmentInteraction acts only on GENERAL_INFO
     * rows.
     */
    public static final class TYPE {
        public static final int GENERAL_INFO = 1;
        public static final int TECHNICAL_INFO = 2;
        public static final int METEO_INFO = 3;
    }


    /**
     * Requests a banner for the given location (null when location failed or on resume) and uses
     * the first advertiser in the returned array; a failed request is only logged.
     */
    private void showBanner(Location location) {

        App.getXML().getBanner(location, (success, response, message) -> {
            if(success) {
                Log.e(TAG, "showBanner: " + response.toString());
                try {
                    // Only index 0 is read; an empty array throws JSONException, which is printed,
                    // and the banner stays as it was.
                    JSONObject object = response.getJSONObject(0);

                    final Advertiser advertiser = new Advertiser(object.getInt("id"));
                    advertiser.setTitle(object.getString("title"));
                    advertiser.setUrl(object.getString("url"));
                    advertiser.setFile(object.getString("file"));

                    RequestOptions options = new RequestOptions().transform(new CenterCrop());

                    try {
                        // Each call replaces the previous listener, so after several banner loads
                        // a tap belongs to the latest advertiser only.
                        banner.setOnClickListener(v ->  {
                            // Register the click on the advertiser
                            App.getXML().SetClickAdvertiser(advertiser.getId(), "", (success1, response1, message1) -> {
                                if(success1) {
                                    Log.e(TAG, response1.toString());
                                }
                            });

                            String url = advertiser.getUrl();
                            if (!url.startsWith("https://") && !url.startsWith("http://")) {
                                url = "http://" + url;
                            }
                            Intent webIntent = new Intent();
                            webIntent.setAction(Intent.ACTION_VIEW);
                            webIntent.setData(Uri.parse(url));
                            startActivity(webIntent);
                        });

                        // The image fades in over 2000 ms with a center crop; a new load into
                        // banner replaces the previous one.
                        Glide.with(this)
                                .load(advertiser.getFile())
                                .transition(DrawableTransitionOptions.withCrossFade(2000))
                                .apply(options)
                                .into(banner);
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e(TAG, message);
            }
        });
    }


    /**
     * Asks for a banner with no location on every resume, independent of the location hooks, which
     * may request another one later.
     */
    @Override
    public void onResume() {
        super.onResume();
        showBanner(null);
    }


}
