/*
 * Shows TripleInfo entries as striped rows of a tinted icon, a title taken from a string resource,
 * and a text. onCreateViewHolder captures the context before building a holder, because the holder
 * constructor tints the icon with it. Only GENERAL_INFO items respond to taps, which go to the
 * OnTripleFragmentInteractionListener with the item and its current adapter position.
 */
package com.lorrolio.apps.easyport.rvas;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrolio.apps.easyport.App;
import com.lorrolio.apps.easyport.R;
import com.lorrolio.apps.easyport.activities.SpecificActivity;
import com.lorrolio.apps.easyport.objects.TripleInfo;

import java.util.ArrayList;

public class RVA_Triple extends RecyclerView.Adapter<RVA_Triple.ViewHolder> {

    /**
     * Kept as the caller's list, not copied.
     */
    private final ArrayList<TripleInfo> mValues;
    private final OnTripleFragmentInteractionListener mListener;

    private Context context;

    private int width;
    private int height;

    public RVA_Triple(ArrayList<TripleInfo> items, OnTripleFragmentInteractionListener listener) {
        mValues = items;
        this.mListener = listener;

        width = App.getScreen_width();
        // Height is a fifth of the screen width, e.g. 1080 px wide gives 216.
        height = width / 5;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_triple, parent, false);

        // Must be set before the ViewHolder is made, since its constructor reads this context to
        // tint the icon.
        context = parent.getContext();

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(holder.getAdapterPosition());

        // COLOR ROW
        if (position % 2 == 0) {
            holder.mView.setBackgroundColor(ContextCompat.getColor(App.getInstance(), R.color.bg_row_2));
            holder.mView.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(App.getInstance(), R.color.bg_row_2)));
        } else {
            holder.mView.setBackgroundColor(ContextCompat.getColor(App.getInstance(), R.color.bg_row_1));
            holder.mView.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(App.getInstance(), R.color.bg_row_1)));
        }


        holder.icon.setImageResource(holder.mItem.getIcon_resource());
        // The item holds a string resource id, which is resolved here through the context.
        holder.title.setText(context.getString(holder.mItem.getTitle_resource()));
        holder.obs.setText(holder.mItem.getText());

        // Other types get their listener removed, because a recycled view may still carry one from
        // an earlier general-info row.
        if (holder.mItem.getType() != SpecificActivity.TYPE.GENERAL_INFO) {
            holder.mView.setOnClickListener(null);
        } else {
            holder.mView.setOnClickListener(view -> {
                if (null != mListener) {
                    // Notify the active callbacks interface (the activity, if the
                    // fragment is attached to one) that an item has been selected.
                    mListener.onTripleFragmentInteraction(holder.mItem, holder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;

        public final ImageView icon;
        public final TextView title;
        public final TextView obs;

        public TripleInfo mItem;

        public ViewHolder(View view) {
            super(view);

            mView = view;

            icon = (ImageView) view.findViewById(R.id.icon);
            title = (TextView) view.findViewById(R.id.title);
            obs = (TextView) view.findViewById(R.id.obs);

            // The icon is tinted once per holder; binding only swaps the image resource, so the
            // tint carries over.
            icon.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary));
        }

    }

    // ON FRAGMENT INTERACTION LISTENER
    public interface OnTripleFragmentInteractionListener {
        /**
         * Implemented by the host to receive the tapped general-info item and its position.
         */
        void onTripleFragmentInteraction(TripleInfo item, int adapterPosition);
    }
}
