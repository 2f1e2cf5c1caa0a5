/*
 * Static helpers for the app's screens: they open a mail composer, walk view trees, format and
 * parse dates, round numbers, and build map-image addresses, coordinate text and distance text.
 * The methods are independent of one another apart from getBeautyLatLng, which formats each
 * coordinate through getDegreesMinutes. getSetting and getRealDistance read App.getPreferences(),
 * so those preferences must be available before they run. The two date-string methods catch their
 * own failures and return fixed fallback values.
 */
package com.lorrolio.apps.easyport.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrolio.apps.easyport.App;
import com.lorrolio.apps.easyport.R;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

    /**
     * Builds a mailto URI with each part percent-encoded by Uri.encode, so spaces or "&" in the
     * subject cannot break the query; a body is added only when a subject exists, because "&body="
     * relies on the "?" that the subject adds.
     */
    public static void email(Activity activity, String email, String subject, String body) {
        StringBuilder builder = new StringBuilder();
        builder.append("mailto:" + Uri.encode(email));

        if (subject != null) {
            builder.append("?subject=");
            builder.append(Uri.encode(subject));

            if (body != null) {
                builder.append("&body=");
                builder.append(Uri.encode(body));
            }
        }

        String url = builder.toString();
        // ACTION_SENDTO with a mailto URI is handled only by apps registered for that scheme;
        // startActivity throws ActivityNotFoundException when no installed app handles it.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
        activity.startActivity(emailIntent);
    }

    /**
     * Walks the tree depth-first, descending into each child ViewGroup that is not a TextView; a
     * parent with no children returns at once.
     */
    public static void changeFontInViewGroup(ViewGroup parent , String font) {
        for (int i = 0; i < parent.getChildCount(); ++i) {
            View nextChild = parent.getChildAt(i);

            if( !TextView.class.isAssignableFrom(nextChild.getClass()) ) {
                if( ViewGroup.class.isAssignableFrom(nextChild.getClass())) {
                    changeFontInViewGroup((ViewGroup) parent.getChildAt(i), font );
                }
            }
        }
    }

    public static final class HIT {
        public static final String SOBRE_APP = "Sobre la app";
        public static final String CONTACTO = "Contacto";
        public static final String INICIO = "Inicio";
        public static final String PUERTOS = "Puertos";
        public static final String MARCAS = "Marcas";
        public static final String SERVICIOS = "Servicios";
        public static final String INFO_SERVICIO = "Información del servicio";
        public static final String SERVICIOS_CERCANOS_PUERTO = "Servicios cercanos al puerto";
        public static final String INFO_PUERTO = "Información del puerto";
        public static final String TABLAS = "Tabla de mareas";
        public static final String SERVICIOS_EN_EL_PUERTO = "Servicios del puerto";
        public static final String POLITICA = "Política de privacidad";
        public static final String POSIDONIA = "Praderas de posidonia";
        public static final String SALVAMENTO = "Salvamento Marítimo";
    }

    /**
     * Built once when the class loads, using the locale current at that moment, so later locale
     * changes do not reach them; SimpleDateFormat is not synchronized, so one instance must not be
     * used from two threads at once.
     */
    public final static class TIME_FORMATS {
        public static final SimpleDateFormat format_forecast = new SimpleDateFormat("dd/MM HH:mm", Locale.getDefault());
        public static final SimpleDateFormat format = new SimpleDateFormat("dd MMM yy, HH:mm", Locale.getDefault());
        public static final SimpleDateFormat format_2 = new SimpleDateFormat("dd MMM yy", Locale.getDefault());
        public static final SimpleDateFormat format_3 = new SimpleDateFormat("dd MMMM", Locale.getDefault());
        public static final SimpleDateFormat format_4 = new SimpleDateFormat("dd MMMM, HH:mm", Locale.getDefault());
        public static final SimpleDateFormat format_5 = new SimpleDateFormat("HH:mm", Locale.getDefault());
        public static final SimpleDateFormat format_6 = new SimpleDateFormat("MMM yy", Locale.getDefault());
        public static final SimpleDateFormat format_7 = new SimpleDateFormat("dd MMMM yyyy, HH:mm", Locale.getDefault());
        public static final SimpleDateFormat format_8 = new SimpleDateFormat("dd MMMM yy, EEEE", Locale.getDefault());
        public static final SimpleDateFormat format_9 = new SimpleDateFormat("dd/MM/yy", Locale.getDefault());
        public static final SimpleDateFormat format_10 = new SimpleDateFormat("dd-MM-yy", Locale.getDefault());
        public static final SimpleDateFormat format_11 = new SimpleDateFormat("EEEE, dd MMMM yyyy", Locale.getDefault());
        public static final SimpleDateFormat format_12 = new SimpleDateFormat("dd/MM, HH:mm", Locale.getDefault());
        public static final SimpleDateFormat format_13 = new SimpleDateFormat("MMM-yy", Locale.getDefault());
        public static final SimpleDateFormat format_14 = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        public static final SimpleDateFormat format_15 = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
        /**
         * Gives twelve digits with the year first, so the strings sort in time order within one
         * century.
         */
        public static final SimpleDateFormat format_16 = new SimpleDateFormat("yyMMddHHmmss", Locale.getDefault());
        public static final SimpleDateFormat format_17 = new SimpleDateFormat("MMM yy", Locale.getDefault());
    }

    public static final class SampleImages {
        public static final Integer[] IMAGES_RESOURCE = {
                R.drawable.bg1
        };
    }

    public static String getApiMapKey(final Context context) {
        return context.getString(R.string.google_maps_key);
    }

    /**
     * A server address: the string resource, unless the preferences hold a value of the same name
     */
    public static String getSetting(final Context context, int setting) {
        // The preference key is the resource's entry name, so a string resource named foo is
        // overridden by a preference stored under "foo"; getResourceEntryName throws
        // Resources.NotFoundException for an id that is not a resource.
        return App.getPreferences().getString(context.getResources().getResourceEntryName(setting), context.getString(setting));
    }

    /**
     * Helper method to format the time with the given pattern
     */
    public static String getFormatter(String pattern, Long timeMillis) {
        try {
            // A new formatter per call shares no state with TIME_FORMATS; an invalid pattern
            // throws IllegalArgumentException and a null timeMillis fails on unboxing, and both
            // cases return "0".
            DateFormat formatter = new SimpleDateFormat(pattern, Locale.getDefault());
            return formatter.format(new Date(timeMillis));
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * Convert a string with dates to timestamp
     */
    public static Long getTimestamp(String pattern, String dateTime) {
        try {
            DateFormat formatter = new SimpleDateFormat(pattern, Locale.getDefault());
            // parse reads from the start of the text and ignores trailing characters; text that
            // does not match throws ParseException, and null input also lands in the catch.
            Date parsedDate = formatter.parse(dateTime);
            // Timestamp keeps the same millisecond count, so the result equals
            // parsedDate.getTime().
            Timestamp timestamp = new Timestamp(parsedDate.getTime());
            return timestamp.getTime();
        } catch(Exception e) {
            e.printStackTrace();
            // 0L is also the epoch instant, so a caller cannot tell a failure from that time.
            return 0L;
        }
    }

    public static float round(double value, int precision) {
        // Going through Double.toString keeps the short decimal form: 2.675 becomes "2.675" and
        // rounds to 2.68 at precision 2, while new BigDecimal(2.675) would see 2.67499999... and
        // give 2.67.
        BigDecimal bigDecimal = new BigDecimal(Double.toString(value));
        // HALF_UP rounds ties away from zero, so -1.5 at precision 0 gives -2; a negative
        // precision rounds left of the point, so 1234 at -2 gives 1200.
        bigDecimal = bigDecimal.setScale(precision, BigDecimal.ROUND_HALF_UP);
        // The float may not hold the rounded decimal exactly; 0.1 becomes the nearest float value.
        return bigDecimal.floatValue();
    }

    /**
     * Google Static Maps address of a satellite image of width x height pixels centred on lat/lng, with a marker there
     */
    public static String getStaticMap(double lat, double lng, int width, int height, String key) {
        // The doubles go through %s, which uses locale-independent Double.toString, while
        // Locale.US keeps the %d digits ASCII; the same coordinates serve as both centre and
        // marker.
        return String.format(Locale.US,
                "https://maps.googleapis.com/maps/api/staticmap?center=%s,%s&zoom=15&size=%dx%d&maptype=satellite&markers=%s,%s&key=%s",
                lat, lng, width, height, lat, lng, key);
    }

    /**
     * Coordinates in degrees and decimal minutes with hemisphere, e.g. "39º 53.288' N, 4º 03.237' W"
     */
    public static String getBeautyLatLng(double lat, double lng) {
        // Zero counts as N or E, since only a negative value switches hemisphere;
        // getDegreesMinutes drops the sign.
        return String.format(Locale.US, "%s %s, %s %s",
                getDegreesMinutes(lat), lat < 0 ? "S" : "N",
                getDegreesMinutes(lng), lng < 0 ? "W" : "E");
    }

    /**
     * Absolute value of a coordinate as degrees and decimal minutes (three decimals), e.g. "4º 03.237'"
     */
    private static String getDegreesMinutes(double coordinate) {
        // Rounded to thousandths of a minute first, so 59.9996' carries into the next degree
        long thousandths = Math.round(Math.abs(coordinate) * 60000d);
        // Example: 4.05395 gives 243237 thousandths, which is 4 degrees with a remainder of 3237,
        // or 3.237 minutes.
        long degrees = thousandths / 60000L;
        double minutes = (thousandths % 60000L) / 1000d;
        // %06.3f pads to six characters including the point, so minutes below ten keep a leading
        // zero: 3.237 prints as "03.237".
        return String.format(Locale.US, "%dº %06.3f'", degrees, minutes);
    }

    /**
     * Distance from a location to lat/lng, in km or in nautical miles after the "distance" preference; "" without location
     */
    public static String getRealDistance(Location from, double lat, double lng) {
        if (from == null) {
            return "";
        }
        float[] results = new float[1];
        // distanceBetween writes the distance in metres into results[0]; one element is enough
        // because bearings are written only into further elements when they exist.
        Location.distanceBetween(from.getLatitude(), from.getLongitude(), lat, lng, results);
        double meters = results[0];
        // The preference defaults to true, so kilometres are shown until it is set to false.
        if (App.getPreferences().getBoolean("distance", true)) {
            return String.format(Locale.getDefault(), "%.1f km", meters / 1000d);
        } else {
            // One nautical mile is 1852 m, so 3704 m prints as "3.7 km" or "2.0 nm"; the default
            // locale may use a comma as the decimal separator.
            return String.format(Locale.getDefault(), "%.1f nm", meters / 1852d);
        }
    }
}
