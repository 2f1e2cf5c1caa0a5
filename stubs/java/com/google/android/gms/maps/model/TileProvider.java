/* Stand-in for Google Maps' TileProvider (com.google.android.gms.maps.model): the source of a
 * tile overlay's images. No tiles are drawn here, so it declares nothing; UrlTileProvider is the
 * kind the app uses. */
package com.google.android.gms.maps.model;

public interface TileProvider {
}
