/* Stand-in for Firebase's FirebaseApp (com.google.firebase): the Firebase set-up of the app. Here
 * there is no Firebase and no configuration file; initializeApp only hands back the one instance. */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instance;

    private FirebaseApp() {
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp();
        }
        return instance;
    }
}
