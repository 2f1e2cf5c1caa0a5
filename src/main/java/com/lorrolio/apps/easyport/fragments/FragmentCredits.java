/*
 * Shows the credits string resource in the shared text layout, which FragmentPolitica also uses
 * with its own string. The factory adds no arguments, so the fragment has no state to restore.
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
 * About the app.
 */
public class FragmentCredits extends Fragment {

    public static FragmentCredits newInstance() {
        return new FragmentCredits();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text, container, false);
        ((TextView) view.findViewById(R.id.text)).setText(R.string.credits_text);
        return view;
    }
}
