/* Stand-in for Google Maps' BitmapDescriptor (com.google.android.gms.maps.model): a marker's
 * image. Here it holds the Bitmap it was made from (which may be null). */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
