/*
 * Shows a list of Brand items as RecyclerView rows with a striped background, a title and a
 * Glide-loaded image. The adapter works on the caller's own list: update appends to it and clear
 * empties it, and each sends a range notification so only the changed rows are redrawn.
 * onBindViewHolder reuses the Context stored in onCreateViewHolder, because RecyclerView always
 * creates a holder before it binds one. A row tap passes the item and its current position to the
 * listener.
 */
package com.lorrolio.apps.easyport.rvas;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.lorrolio.apps.easyport.App;
import com.lorrolio.apps.easyport.R;
import com.lorrolio.apps.easyport.objects.Brand;
import com.lorrolio.apps.easyport.utils.Utils;

import java.util.ArrayList;

public class RVA_Brands extends RecyclerView.Adapter<RVA_Brands.ViewHolder> {

    /**
     * This is the caller's list itself, not a copy, so changes made through update and clear also
     * show up in the caller's list.
     */
    private final ArrayList<Brand> mValues;
    private final OnListFragmentInteractionListener mListener;
    private int width;
    private int height;
    private Context context;

    public RVA_Brands(ArrayList<Brand> items, OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;

        width = App.getScreen_width()/3;
    }

    @Override
    public RVA_Brands.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.brand_row, parent, false);

        // Stored so that onBindViewHolder, which only receives the holder, has a Context for the
        // map key and for Glide.
        context = parent.getContext();

        return new RVA_Brands.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RVA_Brands.ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);

        // Both branches set a color so a recycled view never keeps the stripe of its old position;
        // for example, position 4 gets bg_row_3 and position 5 gets bg_row_2.
        if (position%2 == 0)
            holder.mView.setBackgroundColor(ContextCompat.getColor(App.getInstance(), R.color.bg_row_3));
        else
            holder.mView.setBackgroundColor(ContextCompat.getColor(App.getInstance(), R.color.bg_row_2));

        holder.mNameView.setText(holder.mItem.getTitleRow());

        // An empty or null URL skips Glide and falls through to the branch that clears the image.
        String url = holder.mItem.getDefaultImage(0,0,Utils.getApiMapKey(context));
        Log.e("URKL", url+".");
        if (!TextUtils.isEmpty(url))
        {
            RequestOptions requestOptions = new RequestOptions();

            // An exception from starting the load is only printed, and the title and click
            // handling are still bound.
            try {
                Glide.with(context)
                        .load(url)
                        .transition(DrawableTransitionOptions.withCrossFade(1000))
                        .apply(requestOptions)
                        .into(holder.mImageView);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            holder.mImageView.setBackgroundResource(R.color.white);
        }
        else {
            holder.mImageView.setBackgroundResource(R.color.white);
            // Clearing the drawable stops a recycled row from showing the previous item's image.
            holder.mImageView.setImageDrawable(null);
        }

        // The position is read when the row is clicked, not when it is bound, so it stays correct
        // after later inserts or removals move the row.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (null != mListener) {
                    // Notify the listener that an item has been selected.
                    mListener.onListFragmentInteraction(holder.mView, holder.mItem, holder.getAdapterPosition());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        if(mValues == null || mValues.size()==0)
            return 0;
        return mValues.size();
    }

    public ArrayList<Brand> getItems(){
        return mValues;
    }

    public void update(ArrayList<Brand> items)
    {
        // New rows start at the old count: with 5 existing items and 3 new ones, positions 5 to 7
        // are reported as inserted.
        int start = this.getItemCount();

        mValues.addAll(items);

        this.notifyItemRangeInserted(start, items.size());
    }

    public void clear(){
        // The size has to be read before the list is cleared, because getItemCount returns 0
        // afterwards.
        int size = this.getItemCount();

        mValues.clear();

        notifyItemRangeRemoved(0, size);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mNameView;
        public final RelativeLayout mTransp;
        public final RelativeLayout mTransp2;
        public final ImageView mImageView;
        public Brand mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;

            mTransp = (RelativeLayout) view.findViewById(R.id.transp);
            mTransp2 = (RelativeLayout) view.findViewById(R.id.transp2);

            mNameView = (TextView) view.findViewById(R.id.name);
            mImageView = (ImageView) view.findViewById(R.id.image);

            mView.setMinimumHeight(height);

            mTransp.setMinimumHeight(height);

            mTransp2.setMinimumHeight(height);
        }

    }

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(View v, Brand item, int position);
        void onListPointsLoaded();
    }
}
