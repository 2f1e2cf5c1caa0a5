/* Stand-in for android-maps-utils' IconGenerator (com.google.maps.android.ui): in the real library
 * it draws marker icons; the app only makes one, so here it only keeps its context. */
package com.google.maps.android.ui;

import android.content.Context;

public class IconGenerator {

    private final Context context;

    public IconGenerator(Context context) {
        this.context = context;
    }
}
