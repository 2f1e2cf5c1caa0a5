/* Stand-in for Google Play services' GcmTaskService (com.google.android.gms.gcm): the Service that
 * runs an app's scheduled tasks. Google Play services starts it with SERVICE_ACTION_EXECUTE_TASK;
 * here nothing starts it by itself: starting it with an Intent of that action and a "tag" extra
 * (and, if wanted, an "extras" Bundle extra) runs onRunTask on a worker thread, after which the
 * service stops itself. */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmTaskService extends Service {

    public static final String SERVICE_ACTION_EXECUTE_TASK = "com.google.android.gms.gcm.ACTION_TASK_READY";
    public static final String SERVICE_PERMISSION = "com.google.android.gms.permission.BIND_NETWORK_TASK_SERVICE";

    /** Runs one task; called on a worker thread. Answers one of GcmNetworkManager's RESULT_ constants. */
    public abstract int onRunTask(TaskParams params);

    /** Called when the scheduled tasks were lost (e.g. on an update) and should be scheduled anew. */
    public void onInitializeTasks() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || !SERVICE_ACTION_EXECUTE_TASK.equals(intent.getAction())
                || intent.getStringExtra("tag") == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        String tag = intent.getStringExtra("tag");
        Bundle extras = intent.getBundleExtra("extras");
        TaskParams params = new TaskParams(tag, extras != null ? extras : new Bundle());
        new Thread(() -> {
            try {
                // Whatever onRunTask answers is dropped here, whereas Google Play services would
                // reschedule the task on RESULT_RESCHEDULE.
                onRunTask(params);
            } finally {
                stopSelf(startId);
            }
        }, "GcmTaskService " + tag).start();
        return START_NOT_STICKY;
    }
}
