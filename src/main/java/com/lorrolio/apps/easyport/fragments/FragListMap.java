/*
 * Holds a FragList and a FragMap as the two tabbed pages of a ViewPager, both built from one
 * argument bundle made by FragList.arguments. The pager adapter records each page in list or map
 * as the pager creates or restores it, so update can forward new values to the pages that exist.
 * Before the list reloads, update gives the map the list's search objects, so both filter by the
 * same text.
 */
package com.lorrolio.apps.easyport.fragments;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorrolio.apps.easyport.R;
import com.lorrolio.apps.easyport.objects.Harbour;
import com.lorrolio.apps.easyport.objects.Tos;

/**
 * A section's list and its map, as the two pages of a ViewPager.
 * The map loads when its page becomes visible (FragMap.setUserVisibleHint).
 */
public class FragListMap extends Fragment {

    /**
     * Null until the pager instantiates that page; update skips any page still null.
     */
    private FragList list;
    private FragMap map;

    public static FragListMap newInstance(int from, Location l, Harbour harbour, int brand, Tos tos) {
        FragListMap frag = new FragListMap();
        frag.setArguments(FragList.arguments(from, l, harbour, brand, tos));
        return frag;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_map, container, false);
        ViewPager pager = view.findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Each page gets its own copy of the arguments, so one page changing its bundle
                // leaves the other's alone.
                Fragment page = position == 0 ? new FragList() : new FragMap();
                page.setArguments(new Bundle(requireArguments()));
                return page;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // instantiateItem also returns pages that the child fragment manager restored, for
                // which getItem is not called. Taking the references here keeps them valid after
                // recreation.
                Fragment page = (Fragment) super.instantiateItem(container, position);
                if (position == 0) {
                    list = (FragList) page;
                } else {
                    map = (FragMap) page;
                }
                return page;
            }

            @Override
            public int getCount() {
                // Page 0 is the list, page 1 the map; getItem, instantiateItem and getPageTitle
                // all rely on this order.
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.tab_list : R.string.tab_map);
            }
        });
        ((TabLayout) view.findViewById(R.id.tabs)).setupWithViewPager(pager);
        return view;
    }

    public void update(int from, Location l, Harbour harbour, int brand, Tos tos) {
        if (list != null) {
            // The search objects are handed over before list.update, so the map already holds the
            // same objects when it reloads.
            if (map != null) {
                // The map searches what the list searches
                map.setSh(list.getSh());
                map.setSs(list.getSs());
            }
            list.update(from, l, harbour, brand, tos);
        }
        if (map != null) {
            map.update(from, l, harbour, brand, tos);
        }
    }
}
