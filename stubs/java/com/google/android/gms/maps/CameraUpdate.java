/* Stand-in for Google Maps' CameraUpdate (com.google.android.gms.maps): a move of the camera, made
 * by CameraUpdateFactory and applied by GoogleMap.moveCamera / animateCamera. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    private final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }

    /** The camera position this update moves to. */
    CameraPosition getPosition() {
        return position;
    }
}
