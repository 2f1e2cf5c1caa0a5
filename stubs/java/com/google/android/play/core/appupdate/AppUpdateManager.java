/* Stand-in for Play Core's AppUpdateManager (com.google.android.play.core.appupdate): asks the store
 * for an update of the app and starts installing it. */
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.play.core.tasks.Task;

public interface AppUpdateManager {

    Task<AppUpdateInfo> getAppUpdateInfo();

    /** Starts the update flow; true when it started (the answer comes to onActivityResult). */
    boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int appUpdateType, Activity activity,
            int requestCode) throws IntentSender.SendIntentException;
}
