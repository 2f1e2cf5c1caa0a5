/* Stand-in for Google Maps' Marker (com.google.android.gms.maps.model): a marker on a map, made
 * by GoogleMap.addMarker. It keeps what its MarkerOptions said and a reference to its map. */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {

    private final GoogleMap map;
    private final LatLng position;
    private final String title;
    private final String snippet;

    /** Made by GoogleMap.addMarker; not for the app to call. */
    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    /** Shows this marker's info window (again), asking the map's InfoWindowAdapter anew. */
    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return map.isInfoWindowShown(this);
    }

    /** Takes this marker off its map; removing it twice does nothing. */
    public void remove() {
        map.removeMarker(this);
    }
}
