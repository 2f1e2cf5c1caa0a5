/* Stand-in for Google Play services' GcmNetworkManager (com.google.android.gms.gcm): schedules
 * tasks for the app's GcmTaskService. Here it keeps the scheduled tasks, one per service and tag,
 * and runs none of them. As the real one, schedule refuses a task whose service the manifest does
 * not declare with an intent-filter for GcmTaskService.SERVICE_ACTION_EXECUTE_TASK. */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class GcmNetworkManager {

    public static final int RESULT_SUCCESS = 0;

    private static final Map<Context, GcmNetworkManager> INSTANCES = new WeakHashMap<>();

    private final Context context;
    private final Map<String, Task> tasks = new LinkedHashMap<>();

    private GcmNetworkManager(Context context) {
        this.context = context;
    }

    /** The one manager of the context's application. */
    public static GcmNetworkManager getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (INSTANCES) {
            GcmNetworkManager manager = INSTANCES.get(app);
            if (manager == null) {
                manager = new GcmNetworkManager(app);
                INSTANCES.put(app, manager);
            }
            return manager;
        }
    }

    /**
     * Keeps the task, replacing a kept one of the same service and tag when the task says
     * setUpdateCurrent(true) (otherwise the kept one stays).
     */
    public synchronized void schedule(Task task) {
        checkServiceDeclared(task.getServiceName());
        String key = key(task.getServiceName(), task.getTag());
        if (task.isUpdateCurrent() || !tasks.containsKey(key)) {
            tasks.put(key, task);
        }
    }

    public synchronized void cancelTask(String tag, Class<? extends GcmTaskService> service) {
        tasks.remove(key(service.getName(), tag));
    }

    public synchronized void cancelAllTasks(Class<? extends GcmTaskService> service) {
        Iterator<Task> it = tasks.values().iterator();
        while (it.hasNext()) {
            if (it.next().getServiceName().equals(service.getName())) {
                it.remove();
            }
        }
    }

    private void checkServiceDeclared(String serviceName) {
        Intent intent = new Intent(GcmTaskService.SERVICE_ACTION_EXECUTE_TASK).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services != null) {
            for (ResolveInfo info : services) {
                if (info.serviceInfo != null && serviceName.equals(info.serviceInfo.name)) {
                    return;
                }
            }
        }
        throw new IllegalArgumentException("The GcmTaskService class " + serviceName
                + " is not declared in the manifest with an intent-filter for "
                + GcmTaskService.SERVICE_ACTION_EXECUTE_TASK);
    }

    private static String key(String serviceName, String tag) {
        return serviceName + "/" + tag;
    }
}
