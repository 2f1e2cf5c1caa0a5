/*
 * Lays a transparent full-size layer over the Google map view so that a listener hears each press
 * and release on the map, while the touch still reaches the map.
 */
package com.lorrolio.apps.easyport.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * Map fragment that lays a transparent wrapper over the map and notifies
 * a listener when the map is touched down or released.
 */
public class WorkaroundMapFragment extends SupportMapFragment {

    /**
     * setListener must be called before the first touch, because dispatchTouchEvent calls this
     * without a null check.
     */
    private OnTouchListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View originalView = super.onCreateView(inflater, container, savedInstanceState);

        TouchableWrapper frameLayout = new TouchableWrapper(getActivity());
        frameLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        // The cast relies on the map fragment's root view being a ViewGroup; the wrapper is added
        // last, so it sits on top and sees touches first.
        ViewGroup contextView = (ViewGroup) originalView;
        contextView.addView(frameLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return contextView;

    }

    public void setListener(OnTouchListener listener) {
        mListener = listener;
    }

    public interface OnTouchListener
    {
        void onTouch();
    }

    public class TouchableWrapper extends FrameLayout {

        public TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {

            // Move and cancel events reach the map without calling the listener; down and up each
            // call it once, so a single tap calls it twice.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mListener.onTouch();
                    break;
                case MotionEvent.ACTION_UP:
                    mListener.onTouch();
                    break;
            }

            // The wrapper has no children and is not clickable, so this normally returns false and
            // the parent goes on to give the touch to the map below.
            return super.dispatchTouchEvent(event);

        }

    }

}
