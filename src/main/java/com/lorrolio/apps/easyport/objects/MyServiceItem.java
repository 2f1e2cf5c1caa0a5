/*
 * Wraps a Service so the maps clustering library can place it on the map. Position, title and
 * snippet are read from the service on every call, so later changes to its coordinates or row
 * texts show up without rebuilding the item.
 */
package com.lorrolio.apps.easyport.objects;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * A service as an item of the map's cluster manager
 */
public class MyServiceItem implements ClusterItem {

    private final Service service;

    public MyServiceItem(Service service) {
        this.service = service;
    }

    public Service getService() {
        return service;
    }

    public Bitmap getMapIcon() {
        return service.getMapIcon();
    }

    @Override
    public LatLng getPosition() {
        return new LatLng(service.getLat(), service.getLng());
    }

    @Override
    public String getTitle() {
        return service.getTitleRow();
    }

    @Override
    public String getSnippet() {
        // Service.subtitleRow starts as "", so the snippet is empty rather than null before a
        // subtitle is set.
        return service.getSubtitleRow();
    }
}
