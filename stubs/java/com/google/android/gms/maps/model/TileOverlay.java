/* Stand-in for Google Maps' TileOverlay (com.google.android.gms.maps.model): a layer of tiles on
 * the map. remove() takes it off the map it was added to. */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class TileOverlay {

    private final GoogleMap map;

    /** Made by GoogleMap.addTileOverlay; not for the app to call. */
    public TileOverlay(GoogleMap map) {
        this.map = map;
    }

    public void remove() {
        map.removeTileOverlay(this);
    }
}
