/* Stand-in for Google Play services' Task (com.google.android.gms.gcm): a piece of background work
 * for a GcmTaskService, made by OneoffTask.Builder or PeriodicTask.Builder and handed to
 * GcmNetworkManager.schedule. */
package com.google.android.gms.gcm;

import android.os.Bundle;

public abstract class Task {

    public static final int NETWORK_STATE_CONNECTED = 0;

    private final String tag;
    private final String serviceName;
    private final boolean updateCurrent;

    Task(Builder builder) {
        if (builder.serviceName == null) {
            throw new IllegalArgumentException("Must provide a service for this task by calling setService");
        }
        // Unlike the real Task, a tag over 100 characters is not refused here.
        if (builder.tag == null || builder.tag.isEmpty()) {
            throw new IllegalArgumentException("Must provide a tag for this task by calling setTag");
        }
        tag = builder.tag;
        serviceName = builder.serviceName;
        updateCurrent = builder.updateCurrent;
    }

    public String getTag() {
        return tag;
    }

    /** The class name of the GcmTaskService that runs this task. */
    public String getServiceName() {
        return serviceName;
    }

    public boolean isUpdateCurrent() {
        return updateCurrent;
    }

    /** What the builders of both kinds of task share. */
    abstract static class Builder {

        String tag;
        String serviceName;
        Bundle extras;
        boolean updateCurrent;
        boolean persisted;
        int requiredNetwork;
        boolean requiresCharging;
    }
}
