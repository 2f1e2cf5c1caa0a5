/* Stand-in for Firebase Analytics' FirebaseAnalytics (com.google.firebase.analytics): analytics do
 * nothing here; nothing is recorded or sent. */
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;

public final class FirebaseAnalytics {

    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /** Would name the screen shown; does nothing here. */
    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
    }
}
