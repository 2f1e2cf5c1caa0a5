/* Stand-in for the old support library's DrawableCompat (android.support.v4.graphics.drawable), as
 * RatingDialog 1.0.8 calls it: hands over to the AndroidX DrawableCompat. */
package android.support.v4.graphics.drawable;

import android.graphics.drawable.Drawable;

public final class DrawableCompat {

    private DrawableCompat() {
    }

    public static void setTint(Drawable drawable, int tint) {
        androidx.core.graphics.drawable.DrawableCompat.setTint(drawable, tint);
    }
}
