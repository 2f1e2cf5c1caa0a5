/*
 * Binds a list of weather forecast entries to rows of a RecyclerView, one row per entry.
 * onCreateViewHolder inflates the row layout and ViewHolder looks up its text and icon views once;
 * onBindViewHolder then fills them from the entry at that position, alternating row colours by
 * position parity. Each entry's icon code is turned into an image address on OpenWeatherMap's
 * public icon path and loaded with Glide.
 */
package com.lorrolio.apps.easyport.rvas;

import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.lorrolio.apps.easyport.App;
import com.lorrolio.apps.easyport.R;
import com.lorrolio.apps.easyport.objects.InfoForecast;
import com.lorrolio.apps.easyport.objects.TripleInfo;
import com.lorrolio.apps.easyport.utils.Utils;

import java.util.ArrayList;
import java.util.Locale;

public class RVA_Forecast extends RecyclerView.Adapter<RVA_Forecast.ViewHolder> {

    /**
     * The backing list is kept by reference, so changes made to it by the caller show up here
     * after a notify call.
     */
    private final ArrayList<InfoForecast> mValues;
    private final OnTripleFragmentInteractionListener mListener;
    private int width, height;

    public RVA_Forecast(ArrayList<InfoForecast> items, OnTripleFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
        // height is one fifth of the screen width, e.g. a 1080 px wide screen gives 216.
        width = App.getScreen_width();
        height = width/5;
    }

    @Override
    public RVA_Forecast.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_forecast, parent, false);

        return new RVA_Forecast.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RVA_Forecast.ViewHolder holder, int position) {

        // The entry is kept on the holder so it stays tied to the row that shows it.
        holder.mItem = mValues.get(holder.getAdapterPosition());


        // Even positions use bg_row_2 and odd ones bg_row_1; both the colour and the tint are set,
        // so a tinted row background still shows the stripe.
        if (position%2 == 0)
        {
            holder.mView.setBackgroundColor(ContextCompat.getColor(App.getInstance(), R.color.bg_row_2));
            holder.mView.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(App.getInstance(), R.color.bg_row_2)));
        }
        else {
            holder.mView.setBackgroundColor(ContextCompat.getColor(App.getInstance(), R.color.bg_row_1));
            holder.mView.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(App.getInstance(), R.color.bg_row_1)));
        }

        // getDt is scaled by 1000 to milliseconds for the formatter; the L suffix makes the
        // product a long.
        holder.t1.setText(Utils.TIME_FORMATS.format_forecast.format(holder.mItem.getDt()*1000L));
        // %.0f rounds to whole degrees, so 21.6 is shown as "22 ºC".
        holder.t2.setText(String.format(Locale.getDefault(), "%.0f ºC", holder.mItem.getTemp()));
        // The doubled percent sign prints a literal %, so a humidity of 65 is shown as "65 %".
        holder.t3.setText(String.format(Locale.getDefault(), "%s %%",String.valueOf(holder.mItem.getHumidity())));
        // Wind speed converted from m/s to knots
        holder.t4.setText(String.format(Locale.getDefault(), "%.2f Kn [%s º]",(holder.mItem.getWind_speed()*1.94f),String.valueOf(holder.mItem.getDeg())));

        String url = holder.mItem.getIcon();
        // Only a non-empty icon code starts a load; otherwise the else branch resets the image.
        if (!TextUtils.isEmpty(url))
        {
            RequestOptions requestOptions = new RequestOptions().transform(new CenterCrop());

            try {
                // The request crops to fill the view and fades in over 1000 ms; any exception is
                // printed and the row is left without a new image.
                Glide.with(holder.icon.getContext())
                        .load(String.format(Locale.getDefault(), "https://openweathermap.org/img/w/%s.png", url))
                        .transition(DrawableTransitionOptions.withCrossFade(1000))
                        .apply(requestOptions)
                        .into(holder.icon);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Clearing stops a pending load from a previous binding of this recycled holder, then
            // a plain background is shown instead.
            Glide.with(holder.icon.getContext()).clear(holder.icon);
            holder.icon.setBackgroundResource(R.color.bg_row_3);
        }

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView t1;
        public final TextView t2;
        public final TextView t3;
        public final TextView t4;
        public final ImageView icon;
        public InfoForecast mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            icon = (ImageView) view.findViewById(R.id.icon);
            t1 = (TextView) view.findViewById(R.id.t1);
            t2 = (TextView) view.findViewById(R.id.t2);
            t3 = (TextView) view.findViewById(R.id.t3);
            t4 = (TextView) view.findViewById(R.id.t4);
        }

    }

    public interface OnTripleFragmentInteractionListener {
        void onTripleFragmentInteraction(TripleInfo item, int position);
    }
}
