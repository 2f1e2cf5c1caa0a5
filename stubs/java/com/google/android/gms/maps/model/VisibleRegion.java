/* Stand-in for Google Maps' VisibleRegion (com.google.android.gms.maps.model): the part of the
 * earth the map shows; only its bounding box is kept here. */
package com.google.android.gms.maps.model;

public final class VisibleRegion {

    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
