/*
 * Lists Repr items as row_triple rows with a striped background, a title, a center-cropped Glide
 * image and a check icon. Tapping a row flips the checked flag on the Repr item itself and has the
 * RecyclerView rebind that row, and binding shows or hides the check icon from that flag. Because
 * the state is kept in the items and not in the views, it survives view recycling and can be read
 * back from the caller's list.
 */
package com.lorrolio.apps.easyport.rvas;

import android.text.TextUtils;
import android.util.Log;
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
import com.lorrolio.apps.easyport.objects.Repr;

import java.util.ArrayList;

public class RVA_Repr extends RecyclerView.Adapter<RVA_Repr.ViewHolder> {

    /**
     * This is the caller's list itself, not a copy, so the checked flags set by taps are written
     * into its items.
     */
    private final ArrayList<Repr> mValues;
    private final OnReprFragmentInteractionListener mListener;

    public RVA_Repr(ArrayList<Repr> items, OnReprFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public RVA_Repr.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_triple, parent, false);

        return new RVA_Repr.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RVA_Repr.ViewHolder holder, int position) {

        holder.mItem = mValues.get(holder.getAdapterPosition());


        // Even positions get bg_row_1 and odd positions get bg_row_2; both branches set a color so
        // recycled rows never keep an old stripe.
        if (position%2 == 0)
            holder.mView.setBackgroundColor(ContextCompat.getColor(App.getInstance(), R.color.bg_row_1));
        else
            holder.mView.setBackgroundColor(ContextCompat.getColor(App.getInstance(), R.color.bg_row_2));

        holder.title.setText(holder.mItem.getTitleString());

        String url = holder.mItem.getImage();
        Log.e("URKL", url+".");
        if (!TextUtils.isEmpty(url))
        {
            // CenterCrop scales the image to fill the icon view and crops whatever spills over.
            RequestOptions requestOptions = new RequestOptions().transform(new CenterCrop());

            try {
                Glide.with(App.getInstance())
                        .load(url)
                        .transition(DrawableTransitionOptions.withCrossFade(1000))
                        .apply(requestOptions)
                        .into(holder.icon);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Clearing the drawable stops a recycled row from showing the previous item's image.
            holder.icon.setImageDrawable(null);
        }


        if (holder.mItem.isChecked())
            holder.icon_check.setVisibility(View.VISIBLE);
        else
            holder.icon_check.setVisibility(View.GONE);

        // Tapping a row toggles its checked state
        holder.mView.setOnClickListener(v -> {
            // The flag is toggled before notifying because the rebind that notifyItemChanged
            // triggers reads isChecked to set the icon; the position is read at click time so it
            // stays correct if rows have moved.
            holder.mItem.setChecked(!holder.mItem.isChecked());
            notifyItemChanged(holder.getAdapterPosition());
        });

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView title;
        public final TextView obs;
        public final ImageView icon;
        public final ImageView icon_check;
        public Repr mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            icon = (ImageView) view.findViewById(R.id.icon);
            icon_check = (ImageView) view.findViewById(R.id.icon_check);
            title = (TextView) view.findViewById(R.id.title);
            obs = (TextView) view.findViewById(R.id.obs);
        }

    }

    public interface OnReprFragmentInteractionListener {
        void onReprFragmentInteraction(Repr item, int position);
    }
}
