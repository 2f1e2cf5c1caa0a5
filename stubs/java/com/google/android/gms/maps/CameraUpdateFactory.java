/* Stand-in for Google Maps' CameraUpdateFactory (com.google.android.gms.maps): makes camera moves.
 * Zoom levels run from 0 (the whole world, 360 degrees across) to 21; each level halves the span
 * shown. With no screen here, a box is fitted by that rule alone and the padding is not used. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    static final float MAX_ZOOM = 21f;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(new CameraPosition(latLng, Math.max(0f, Math.min(MAX_ZOOM, zoom))));
    }

    /**
     * Centres the camera on the box, at the largest whole zoom level whose span, 360 / 2^zoom
     * degrees, holds both the box's latitude span and its longitude span (at most 21).
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        double latSpan = bounds.northeast.latitude - bounds.southwest.latitude;
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        if (lngSpan < 0) {
            lngSpan += 360;
        }
        double span = Math.max(latSpan, lngSpan);
        float zoom = MAX_ZOOM;
        if (span > 0) {
            zoom = (float) Math.max(0, Math.min(MAX_ZOOM, Math.floor(Math.log(360 / span) / Math.log(2) + 1e-9)));
        }
        return new CameraUpdate(new CameraPosition(bounds.getCenter(), zoom));
    }
}
