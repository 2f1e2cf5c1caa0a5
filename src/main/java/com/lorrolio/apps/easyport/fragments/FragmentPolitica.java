/*
 * Shows the privacy policy string resource in the shared text layout, which FragmentCredits also
 * uses with its own string. The factory adds no arguments, so the fragment has no state to
 * restore.
 */
package com.lorrolio.apps.easyport.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorrolio.apps.easyport.R;

/**
 * The privacy policy.
 */
public class FragmentPolitica extends Fragment {

    public static FragmentPolitica newInstance() {
        return new FragmentPolitica();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text, container, false);
        ((TextView) view.findViewById(R.id.text)).setText(R.string.politica_text);
        return view;
    }
}
