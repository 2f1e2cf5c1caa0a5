/*
 * Feeds a RecyclerView with Service entries in one of two layouts at a time: a compact text row
 * (type 0, harbour_row_1) or a full-width image card (type 1, harbour_row_2) whose height is a
 * third of the free screen area. The layout starts from the "style" preference and flips with
 * changeViewType, which rebinds every row. onCreateViewHolder writes the card width and height
 * into fields before it builds a holder, because ViewHolder2 reads them in its constructor. Taps
 * on a row's transp2 overlay go to the OnListFragmentInteractionListener, and update and clear
 * change the shared list and send range notices.
 */
package com.lorrolio.apps.easyport.rvas;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.lorrolio.apps.easyport.App;
import com.lorrolio.apps.easyport.R;
import com.lorrolio.apps.easyport.objects.Service;
import com.lorrolio.apps.easyport.utils.Utils;

import java.util.ArrayList;
import java.util.Locale;

public class RVA_Services extends RecyclerView.Adapter<RVA_Services.MainViewHolder> {

    private static final int ANIMATED_ITEMS_COUNT = 6;

    /**
     * Taken from the parent in onCreateViewHolder and used while binding for row colors and Glide,
     * so it has no value until the first holder is created.
     */
    private Context context;

    /**
     * Written by runEnterAnimation with the position it animates; starts at -1, below any adapter
     * position.
     */
    private int lastAnimatedPosition = -1;
    private int itemsCount = 0;
    /**
     * false selects layout type 0 (text rows) and true selects type 1 (image cards), as read by
     * getItemViewType.
     */
    private boolean view_type = false;

    /**
     * Stored as given, not copied, so the caller's list and getItems return the same object that
     * update and clear change in place.
     */
    private final ArrayList<Service> mValues;
    private final OnListFragmentInteractionListener mListener;

    /**
     * Card size in pixels for type 1. It is recomputed on each onCreateViewHolder and read by
     * ViewHolder2 and by the image request.
     */
    private int width, height;

    public RVA_Services(ArrayList<Service> items, OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
        // Only a stored "0" gives text rows; the default "1" or any other value gives image cards.
        if (App.getPreferences().getString("style", "1").equals("0"))
            view_type = false;
        else
            view_type = true;
        Log.e("ViewType", view_type + ",");
    }
    public ArrayList<Service> getItems() {
        return mValues;
    }

    /**
     * Appends rather than replaces: with 10 items shown and 5 added, this reports an insert of 5
     * at position 10, so existing rows stay bound.
     */
    public void update(ArrayList<Service> items) {
        int oldLength = getItemCount();
        mValues.addAll(items);
        int newLength = mValues.size();
        this.notifyItemRangeInserted(oldLength, newLength - oldLength);
    }

    public void clear() {
        // The count has to be read before clearing, because afterwards it is 0 and the removal
        // notice would cover nothing.
        int oldLenght = getItemCount();
        mValues.clear();
        notifyItemRangeRemoved(0, oldLenght);
    }

    /**
     * Every item shares one view type, so the whole list is rebound; notifyDataSetChanged makes
     * the RecyclerView call getItemViewType again and create holders of the new layout.
     */
    public void changeViewType() {
        view_type = !view_type;
        Log.e("PointRecycler", "," + view_type);
        notifyDataSetChanged();
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        width = App.getScreen_width();
        // Tab bar height: 48dp in pixels
        int abHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48f, context.getResources().getDisplayMetrics()));
        Log.e("AB", App.getActionbar_height() + " ,");
        Log.e("SB", App.getStatusbar_height() + " ,");
        Log.e("TB", abHeight + " ,");

        // Free height is the screen minus action bar, status bar and tab bar, split in three.
        // Example: 1920 - 168 - 72 - 144 = 1536, giving 512 px per card.
        height = (App.getScreen_height() - App.getActionbar_height() - App.getStatusbar_height() - abHeight) / 3;

        switch (viewType) {
            case 0:
                View view1 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.harbour_row_1, parent, false);
                return new ViewHolder1(view1);
            case 1:
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.harbour_row_2, parent, false);
                return new ViewHolder2(view);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the same type for every position, so all rows switch layout together.
        if (view_type)
            return 1;
        else
            return 0;
    }

    @Override
    public void onBindViewHolder(final MainViewHolder holder, int position) {
        if (holder.getItemViewType() == 0) {
            final ViewHolder1 viewHolder1 = (ViewHolder1) holder;
            // Text rows index mValues by the holder's adapter position, while image cards use the
            // position argument.
            viewHolder1.mItem = mValues.get(holder.getAdapterPosition());
            viewHolder1.mNameView.setText(viewHolder1.mItem.getTitleRow());
            viewHolder1.mObsView.setText(viewHolder1.mItem.getSubtitleRow().toUpperCase(Locale.getDefault()));

            // DISTANCE
            if (TextUtils.isEmpty(viewHolder1.mItem.getRealDistance())) {
                viewHolder1.mDistanceView.setVisibility(View.GONE);
                viewHolder1.mDistanceIcon.setVisibility(View.GONE);
            } else {
                viewHolder1.mDistanceView.setText(viewHolder1.mItem.getRealDistance());
                viewHolder1.mDistanceView.setVisibility(View.VISIBLE);
                viewHolder1.mDistanceIcon.setVisibility(View.VISIBLE);
            }

            // COLOR ROW
            if (position % 2 == 0) {
                viewHolder1.mView.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_row_1));
            } else {
                viewHolder1.mView.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_row_2));
            }

            // The listener reads getAdapterPosition at tap time, so it reports the row's current
            // place even after inserts since binding.
            viewHolder1.mTransp2.setOnClickListener(view -> {
                if (null != mListener) {
                    // Notify the active callbacks interface (the activity, if the
                    // fragment is attached to one) that an item has been selected.
                    mListener.onListFragmentInteraction(viewHolder1.mView, viewHolder1.mItem, holder.getAdapterPosition());
                }
            });
            Log.e("URL1", position + ", " + viewHolder1.mItem.getTitleRow());
        } else {
            final ViewHolder2 viewHolder2 = (ViewHolder2) holder;
            viewHolder2.mItem = mValues.get(position);
            viewHolder2.mNameView.setText(viewHolder2.mItem.getTitleRow());
            viewHolder2.mObsView.setText(viewHolder2.mItem.getSubtitleRow().toUpperCase(Locale.getDefault()));

            // IMAGE
            RequestOptions options = new RequestOptions()
                    .transform(new CenterCrop())
                    .placeholder(R.drawable.radial);

            // A failure while building the URL or starting the load is only printed, so the
            // distance and tap setup below still run for this card.
            try {
                // The image URL is built from the card width and height in pixels plus the map API
                // key, and the image fades in over 1000 ms.
                Glide.with(context).load(Uri.parse(viewHolder2.mItem.getDefaultImage(width, height, Utils.getApiMapKey(context)))).transition(DrawableTransitionOptions.withCrossFade(1000)).apply(options).into(viewHolder2.mImageView);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // DISTANCE
            if (TextUtils.isEmpty(viewHolder2.mItem.getRealDistance())) {
                viewHolder2.mDistanceView.setVisibility(View.GONE);
                viewHolder2.mDistanceIcon.setVisibility(View.GONE);
            } else {
                viewHolder2.mDistanceView.setText(viewHolder2.mItem.getRealDistance());
                viewHolder2.mDistanceView.setVisibility(View.VISIBLE);
                viewHolder2.mDistanceIcon.setVisibility(View.VISIBLE);
            }

            Log.e("URL2", position + ", " + viewHolder2.mItem.getTitleRow());

            // Same tap handling as the text rows, attached to the card's transp2 overlay.
            viewHolder2.mTransp2.setOnClickListener(view -> {
                if (null != mListener) {
                    // Notify the active callbacks interface (the activity, if the
                    // fragment is attached to one) that an item has been selected.
                    mListener.onListFragmentInteraction(viewHolder2.mView, viewHolder2.mItem, holder.getAdapterPosition());
                }
            });
        }

    }

    /**
     * Fades a view in from fully transparent over 300 ms; a decelerate factor of 3 puts most of
     * the change early. It also records the position as the last animated one.
     */
    private void runEnterAnimation(View view, int position) {
        lastAnimatedPosition = position;
        view.setAlpha(0.f);
        view.animate()
                .alpha(1f)
                .setInterpolator(new DecelerateInterpolator(3.f))
                .setDuration(300)
                .start();
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both count as 0 items.
        if (mValues == null || mValues.size() == 0) {
            return 0;
        } else {
            return mValues.size();
        }
    }

    /**
     * Common base that lets onCreateViewHolder and onBindViewHolder handle both layouts through
     * one type; binding casts back by view type.
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {
        public MainViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for the text row layout; mItem is reassigned on each bind and read by the tap
     * listener.
     */
    public class ViewHolder1 extends MainViewHolder {

        public final View mView;

        public final ImageView mDistanceIcon;
        public final TextView mNameView;
        public final TextView mObsView;
        public final ImageView mIconView;
        public final TextView mDistanceView;

        public final RelativeLayout mTransp2;
        public Service mItem;

        public ViewHolder1(View view) {
            super(view);

            mView = view;

            mIconView = (ImageView) view.findViewById(R.id.flag);
            mDistanceIcon = (ImageView) view.findViewById(R.id.distance_icon);
            mNameView = (TextView) view.findViewById(R.id.name);
            mObsView = (TextView) view.findViewById(R.id.obs);
            mDistanceView = (TextView) view.findViewById(R.id.distance);
            mTransp2 = (RelativeLayout) view.findViewById(R.id.transp2);
        }
    }

    /**
     * Holder for the image card layout. As an inner class it reads the adapter's width and height
     * when constructed, so those must already be set.
     */
    public class ViewHolder2 extends MainViewHolder {

        public final View mView;

        public final RelativeLayout mTransp, mTransp2;
        public final TextView mNameView;
        public final TextView mObsView;
        public final ImageView mImageView;
        public final ImageView mDistanceIcon;
        public final TextView mDistanceView;
        public Service mItem;

        public ViewHolder2(View view) {
            super(view);

            mView = view;

            // INIT
            mDistanceIcon = (ImageView) view.findViewById(R.id.distance_icon);
            mNameView = (TextView) view.findViewById(R.id.name);
            mObsView = (TextView) view.findViewById(R.id.obs);
            mDistanceView = (TextView) view.findViewById(R.id.distance);
            mTransp = (RelativeLayout) view.findViewById(R.id.transp);
            mTransp2 = (RelativeLayout) view.findViewById(R.id.transp2);
            mImageView = (ImageView) view.findViewById(R.id.image);

            // SET
            mView.setMinimumHeight(height);
            mImageView.setMinimumHeight(height);
            mImageView.setMinimumWidth(width);

            // SET
            mView.setMinimumHeight(height);
            mImageView.setMinimumHeight(height);
            mImageView.setMinimumWidth(width);

            // Both overlays get the card size too, so the transp2 tap area covers the whole card.
            mTransp.setMinimumHeight(height);
            mTransp.setMinimumWidth(width);
            mTransp2.setMinimumHeight(height);
            mTransp2.setMinimumWidth(width);

        }
    }

    /**
     * Implemented by the host. onListFragmentInteraction receives the tapped row view, its Service
     * and its adapter position at tap time.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(View view, Service item, int adapterPosition);

        void onListPointsLoaded();
    }
}
