/* Stand-in for Google Maps' UrlTileProvider (com.google.android.gms.maps.model): a tile source
 * that names each tile's image by a URL. Nothing fetches the URLs here; getTileUrl can be called
 * directly to see them. */
package com.google.android.gms.maps.model;

import java.net.URL;

public abstract class UrlTileProvider implements TileProvider {

    /** width and height: the tiles' size in pixels (no tiles are drawn here). */
    public UrlTileProvider(int width, int height) {
    }

    /** The URL of the tile at column x and row y of the given zoom level, or null for none. */
    public abstract URL getTileUrl(int x, int y, int zoom);
}
