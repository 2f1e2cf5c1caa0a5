/*
 * Shows a list of harbours in a RecyclerView in one of two layouts, a compact list row or a tall
 * grid row with a map image, chosen for all rows at once. The starting layout comes from the
 * "style" preference and changeViewType flips it, after which getItemViewType reports the new type
 * for every position and all rows are rebuilt. onCreateViewHolder stores the context and a row
 * size in fields that the ViewHolder2 constructor and onBindViewHolder then read, so those fields
 * must be set before a grid holder is built. update and clear change the shared list and send
 * matching range notifications, and clicks on either row type go to the listener with the row's
 * current adapter position.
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
import com.lorrolio.apps.easyport.objects.Harbour;
import com.lorrolio.apps.easyport.utils.Utils;

import java.util.ArrayList;

public class RVA_Harbours extends RecyclerView.Adapter<RVA_Harbours.MainViewHolder> {

    private final ArrayList<Harbour> mValues;
    private final OnListFragmentInteractionListener mListener;
    private int width;
    private int height;
    private Context context;
    private int lastAnimatedPosition = -1;
    private int itemsCount = 0;
    private final static int ANIMATED_ITEMS_COUNT = 6;
    /**
     * false selects the list layout (type 0), true the grid layout (type 1).
     */
    private boolean view_type = false;

    public RVA_Harbours(ArrayList<Harbour> items, OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;

        // Only the value "0" gives the list layout; a missing preference reads as "1", and any
        // other value gives the grid.
        if(App.getPreferences().getString("style", "1").equals("0"))
        {
            view_type = false;
        }
        else {
            view_type = true;
        }
        Log.e("ViewType", view_type+",");
    }

    public void update(ArrayList<Harbour> items)
    {
        // The old count is read before adding, so with 10 rows and 5 new items the insert is
        // reported as 5 rows starting at position 10.
        int start = this.getItemCount();

        mValues.addAll(items);

        this.notifyItemRangeInserted(start, items.size());
    }

    public void clear(){
        // The size is taken before clearing so the removal covers every row that was shown.
        int size = this.getItemCount();

        mValues.clear();

        notifyItemRangeRemoved(0, size);
    }

    public ArrayList<Harbour> getItems(){
        // Returns the backing list itself, so changes made through it are not reported to the
        // RecyclerView until a notify call.
        return mValues;
    }

    public void changeViewType(){

        // Every position shares one type, so notifyDataSetChanged is needed to rebind all rows
        // with the other holder class.
        view_type = !view_type;

        Log.e("PointRecycler", ","+view_type);

        notifyDataSetChanged();
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // context, width and height are instance fields read later by ViewHolder2's constructor
        // and by onBindViewHolder, so they are set here before any holder is built.
        this.context = parent.getContext();

        width = App.getScreen_width();
        // 48 dp converted to pixels for the current density, e.g. 144 px at density 3.
        int dpHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                48,
                context.getResources().getDisplayMetrics()
        ));

        Log.e("AB", App.getActionbar_height()+" ,");
        Log.e("SB", App.getStatusbar_height()+" ,");
        Log.e("TB", dpHeight+" ,");

        // Screen height minus the bars, split into three rows
        height = (App.getScreen_height()-App.getActionbar_height()-App.getStatusbar_height()-dpHeight)/3;

        // getItemViewType only ever returns 0 or 1, so one of these two cases always builds the
        // holder.
        switch (viewType) {
            case 0:
                View view1 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.harbour_row_1, parent, false);

                return new ViewHolder1(view1);
            case 1:
                View view2 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.harbour_row_2, parent, false);

                return new ViewHolder2(view2);
            default:
                return null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 1: grid row, 0: list row
        return view_type ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(final MainViewHolder holder, int position) {

        // The holder's own type decides the cast, so ViewHolder1 is only used for type 0 and
        // ViewHolder2 for type 1.
        if (holder.getItemViewType() == 0)
        {
            final ViewHolder1 holder1 = (ViewHolder1) holder;
            holder1.mItem = mValues.get(holder.getAdapterPosition());
            holder1.mNameView.setText(holder1.mItem.getTitleRow());
            holder1.mObsView.setText(holder1.mItem.getSubtitleRow());

            // An empty distance hides both the text and its icon, and a non-empty one shows them
            // again, since a recycled row may keep the visibility set by its last binding.
            if (TextUtils.isEmpty(holder1.mItem.getRealDistance()))
            {
                holder1.mDistanceView.setVisibility(View.GONE);
                holder1.mDistanceIcon.setVisibility(View.GONE);
            }
            else {

                holder1.mDistanceView.setText(holder1.mItem.getRealDistance());
                holder1.mDistanceView.setVisibility(View.VISIBLE);
                holder1.mDistanceIcon.setVisibility(View.VISIBLE);
            }

            if (position%2 == 0)
                holder1.mView.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_row_1));
            else
                holder1.mView.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_row_2));

            // In the list layout only the transp2 area takes clicks; the position is read when the
            // click happens, so it stays right after inserts or removals.
            holder1.mTransp2.setOnClickListener(view -> {

                if (null != mListener) {
                    // Notify the listener that an item has been selected.
                    mListener.onListFragmentInteraction(holder1.mView, holder1.mItem, holder.getAdapterPosition());
                }
            });
            Log.e("URL1", position+", "+holder1.mItem.getTitleRow());
        }
        else {
            final ViewHolder2 holder2 = (ViewHolder2) holder;
            holder2.mItem = mValues.get(position);

            holder2.mNameView.setText(holder2.mItem.getTitleRow());
            holder2.mObsView.setText(holder2.mItem.getSubtitleRow());

            // The grid image is fetched from the address the harbour builds for the stored width
            // and height with the map key, cropped to fill, and faded in over 1000 ms; any
            // exception is printed and the row is left without a new image.
            RequestOptions requestOptions = new RequestOptions().transform(new CenterCrop());
            try {
                Glide.with(context)
                        .load(Uri.parse(holder2.mItem.getDefaultImage(width,height, Utils.getApiMapKey(context))))
                        .transition(DrawableTransitionOptions.withCrossFade(1000))
                        .apply(requestOptions)
                        .into(holder2.mImageView);

            } catch (Exception e) {
                e.printStackTrace();
            }


            if (TextUtils.isEmpty(holder2.mItem.getRealDistance()))
            {
                holder2.mDistanceView.setVisibility(View.GONE);
                holder2.mDistanceIcon.setVisibility(View.GONE);
            }
            else {

                holder2.mDistanceView.setText(holder2.mItem.getRealDistance());
                holder2.mDistanceView.setVisibility(View.VISIBLE);
                holder2.mDistanceIcon.setVisibility(View.VISIBLE);
            }

            Log.e("URL2", position+", "+holder2.mItem.getTitleRow());

            holder2.mView.setOnClickListener(view -> {

                if (null != mListener) {
                    // Notify the listener that an item has been selected.
                    mListener.onListFragmentInteraction(holder2.mView, holder2.mItem, holder.getAdapterPosition());
                }
            });
        }
    }

    /**
     * Records the position as the last one animated, then fades the view from fully transparent to
     * opaque over 300 ms, with a decelerate factor of 3 slowing the end of the fade.
     */
    private void runEnterAnimation(View view, int position) {
        lastAnimatedPosition = position;
        view.setAlpha(0.f);
        view.animate()
                .alpha(1.f)
                .setInterpolator(new DecelerateInterpolator(3.f))
                .setDuration(300)
                .start();
    }

    @Override
    public int getItemCount() {
        // A null or empty list both report zero rows.
        if(mValues == null || mValues.size()==0)
            return 0;
        return mValues.size();
    }

    /**
     * Common base type so the adapter can return either row holder from one method.
     */
    public class MainViewHolder extends RecyclerView.ViewHolder{

        public MainViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class ViewHolder2 extends MainViewHolder{
        public final View mView;
        public final TextView mNameView;
        public final TextView mObsView;
        public final TextView mDistanceView;
        public final RelativeLayout mTransp;
        public final ImageView mImageView;
        public final ImageView mDistanceIcon;
        public Harbour mItem;

        public ViewHolder2(View view) {
            super(view);
            mView = view;
            mDistanceIcon = (ImageView) view.findViewById(R.id.distance_icon);

            mNameView = (TextView) view.findViewById(R.id.name);
            mObsView = (TextView) view.findViewById(R.id.obs);
            mDistanceView = (TextView) view.findViewById(R.id.distance);

            mTransp = (RelativeLayout) view.findViewById(R.id.transp);
            mImageView = (ImageView) view.findViewById(R.id.image);

            // Sizes come from the outer adapter's fields as set in onCreateViewHolder, so each
            // grid row is at least the full screen width and one third of the usable height, e.g.
            // (1920 - 168 - 72 - 144) / 3 = 512 px.
            mView.setMinimumHeight(height);
            mImageView.setMinimumHeight(height);
            mImageView.setMinimumWidth(width);

            mView.setMinimumHeight(height);
            mImageView.setMinimumHeight(height);
            mImageView.setMinimumWidth(width);

            mTransp.setMinimumHeight(height);
            mTransp.setMinimumWidth(width);
        }

    }

    public class ViewHolder1 extends MainViewHolder{
        public final View mView;
        public final TextView mNameView;
        public final TextView mObsView;
        public final TextView mDistanceView;
        public final RelativeLayout mTransp2;
        public final ImageView mIconView;
        public final ImageView mDistanceIcon;
        public Harbour mItem;

        public ViewHolder1(View view) {
            super(view);
            mView = view;

            // Looks up each child view once so that binding does not search the layout again.
            mIconView = (ImageView) view.findViewById(R.id.flag);
            mDistanceIcon = (ImageView) view.findViewById(R.id.distance_icon);
            mTransp2 = (RelativeLayout) view.findViewById(R.id.transp2);
            mNameView = (TextView) view.findViewById(R.id.name);
            mObsView = (TextView) view.findViewById(R.id.obs);
            mDistanceView = (TextView) view.findViewById(R.id.distance);

        }

    }

    /**
     * The host receives the clicked view, its harbour and its adapter position.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(View v, Harbour item, int position);
        void onListPointsLoaded();
    }
}
