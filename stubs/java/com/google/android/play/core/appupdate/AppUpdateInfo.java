/* Stand-in for Play Core's AppUpdateInfo (com.google.android.play.core.appupdate): what the store
 * says about an update of the app. */
package com.google.android.play.core.appupdate;

public class AppUpdateInfo {

    private final String packageName;
    private final int updateAvailability;

    AppUpdateInfo(String packageName, int updateAvailability) {
        this.packageName = packageName;
        this.updateAvailability = updateAvailability;
    }

    /** One of the UpdateAvailability constants. */
    public int updateAvailability() {
        return updateAvailability;
    }

    /** Whether the update may be installed in the given AppUpdateType way: never here. */
    public boolean isUpdateTypeAllowed(int appUpdateType) {
        return false;
    }

    @Override
    public String toString() {
        return "AppUpdateInfo{packageName=" + packageName + ", updateAvailability=" + updateAvailability + "}";
    }
}
