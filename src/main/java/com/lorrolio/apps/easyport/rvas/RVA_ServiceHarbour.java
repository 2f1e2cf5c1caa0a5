/*
 * Binds a growing list of Tos items to RecyclerView rows. Each row shows an image loaded with
 * Glide and a title in the app's current language, on alternating background colours. The list
 * given to the constructor is kept and changed in place: update appends to it and clear empties
 * it, and each then tells the RecyclerView which range changed. Row taps go to the listener along
 * with the tapped item and its adapter position.
 */
package com.lorrolio.apps.easyport.rvas;

import android.content.Context;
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
import com.lorrolio.apps.easyport.objects.Tos;
import com.lorrolio.apps.easyport.utils.LocaleHelper;

import java.util.ArrayList;

public class RVA_ServiceHarbour extends RecyclerView.Adapter<RVA_ServiceHarbour.ViewHolder> {

    /**
     * The caller's list is kept by reference, so update and clear also change the list the caller
     * holds.
     */
    private final ArrayList<Tos> mValues;
    private final OnServiceFragmentInteractionListener mListener;

    private Context context;
    private int width;
    private int height;

    public RVA_ServiceHarbour(ArrayList<Tos> items, OnServiceFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
        width = App.getScreen_width() / 3;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.service_harbour_row, parent, false);

        // Saved for the Glide call in onBindViewHolder; each inflation overwrites it with the
        // parent's context.
        context = parent.getContext();

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);

        // COLOR ROW
        if (position % 2 == 0) {
            // Even positions (0, 2, 4…) get bg_row_2 and odd positions get bg_row_1, which stripes
            // the list.
            holder.mView.setBackgroundColor(ContextCompat.getColor(App.getInstance(), R.color.bg_row_2));
        } else {
            holder.mView.setBackgroundColor(ContextCompat.getColor(App.getInstance(), R.color.bg_row_1));
        }

        // IMAGE
        String logo_url = holder.mItem.getDefaultImage();
        // A null or empty URL skips loading, and the row gets a plain bg_row_3 background instead.
        if(!TextUtils.isEmpty(logo_url)){
            RequestOptions options = new RequestOptions()
                    .transform(new CenterCrop());
            try {
                // Center-crops the image and cross-fades it in over 1000 ms; any exception from
                // starting the request is only printed.
                Glide.with(context).load(logo_url).transition(DrawableTransitionOptions.withCrossFade(1000)).apply(options).into(holder.mImageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holder.mImageView.setBackgroundResource(R.color.bg_row_3);
        }

        // The title is picked by the language LocaleHelper reports for the application.
        holder.mNameView.setText(holder.mItem.getTitleString(LocaleHelper.getLanguage(App.getInstance())));

        holder.mView.setOnClickListener(view -> {
            // With a null listener, taps do nothing.
            if (null != mListener) {
                // Notify the active callbacks interface (the activity, if the
                // fragment is attached to one) that an item has been selected.
                mListener.onServiceFragmentInteraction(holder.mItem, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both report zero rows.
        if(mValues != null && mValues.size() != 0){
            return mValues.size();
        }
        return 0;
    }

    public void update(ArrayList<Tos> items) {
        int oldLength = getItemCount();
        mValues.addAll(items);
        int newLength = mValues.size();
        // Example: with 10 rows and 5 appended, this reports an insert starting at 10 with count
        // 5, covering positions 10 to 14.
        this.notifyItemRangeInserted(oldLength, newLength - oldLength );
    }

    public void clear() {
        // The count is read before clearing, since afterwards it would be zero and the removal
        // notice would cover no rows.
        int oldLenght = getItemCount();
        mValues.clear();
        notifyItemRangeRemoved(0, oldLenght);
    }

    /**
     * Looks up the row's views once per inflation, so binding doesn't search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mNameView;
        public final ImageView mImageView;
        public Tos mItem;


        public ViewHolder(View view) {
            super(view);

            mView = view;
            mNameView = (TextView) view.findViewById(R.id.name);
            mImageView = (ImageView) view.findViewById(R.id.image);

            mView.setMinimumHeight(height);
        }

    }

    /**
     * This adapter calls only onServiceFragmentInteraction.
     */
    public interface OnServiceFragmentInteractionListener {
        void onIconClick();
        void onServiceFragmentInteraction(Tos item, int adapterPosition);
    }
}
