package com.lorrolio.apps.easyport.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrolio.apps.easyport.R;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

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
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
        activity.startActivity(emailIntent);
    }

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
     * Helper method to format the time with the given pattern
     */
    public static String getFormatter(String pattern, Long timeMillis) {
        try {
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
            Date parsedDate = formatter.parse(dateTime);
            Timestamp timestamp = new Timestamp(parsedDate.getTime());
            return timestamp.getTime();
        } catch(Exception e) {
            e.printStackTrace();
            return 0L;
        }
    }

    public static float round(double value, int precision) {
        BigDecimal bigDecimal = new BigDecimal(Double.toString(value));
        bigDecimal = bigDecimal.setScale(precision, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.floatValue();
    }
}
