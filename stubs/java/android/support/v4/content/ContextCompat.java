/* Stand-in for the old support library's ContextCompat (android.support.v4.content), as RatingDialog
 * 1.0.8 calls it: hands over to the AndroidX ContextCompat. */
package android.support.v4.content;

import android.content.Context;

public final class ContextCompat {

    private ContextCompat() {
    }

    public static int getColor(Context context, int id) {
        return androidx.core.content.ContextCompat.getColor(context, id);
    }
}
