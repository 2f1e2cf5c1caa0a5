/*
 * Creates the single User lazily on the first getInstance call, under a lock so concurrent first
 * calls still make just one, and prints it by the device name from App.
 */
package com.lorrolio.apps.easyport.objects;

import com.lorrolio.apps.easyport.App;

/**
 * The user of the app, identified by the device
 */
public class User {

    private static User instance;

    private User() {
    }

    public static synchronized User getInstance() {
        if (instance == null) {
            instance = new User();
        }
        return instance;
    }

    @Override
    public String toString() {
        return "User{device=" + App.getRealDeviceName() + "}";
    }
}
