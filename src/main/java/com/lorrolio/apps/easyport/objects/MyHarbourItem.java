/*
 * Wraps a Harbour so the maps clustering library can place it on the map. Position, title and
 * snippet are read from the harbour on every call, so later changes to its coordinates or row
 * texts show up without rebuilding the item.
 */
package com.lorrolio.apps.easyport.objects;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * A harbour as an item of the map's cluster manager
 */
public class MyHarbourItem implements ClusterItem {

    private final Harbour harbour;

    public MyHarbourItem(Harbour harbour) {
        this.harbour = harbour;
    }

    public Harbour getHarbour() {
        return harbour;
    }

    public Bitmap getMapIcon() {
        return harbour.getMapIcon();
    }

    @Override
    public LatLng getPosition() {
        return new LatLng(harbour.getLat(), harbour.getLng());
    }

    @Override
    public String getTitle() {
        // Null until Harbour.setTitleRow has been called.
        return harbour.getTitleRow();
    }

    @Override
    public String getSnippet() {
        return harbour.getSubtitleRow();
    }
}
