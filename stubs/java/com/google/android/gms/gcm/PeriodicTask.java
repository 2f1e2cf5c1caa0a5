/* Stand-in for Google Play services' PeriodicTask (com.google.android.gms.gcm): a task run once in
 * every period of seconds, within the last flex seconds of it (10% of the period when not set). */
package com.google.android.gms.gcm;

public class PeriodicTask extends Task {

    /**
     * This constructor checks only the period; period and flex stay in the builder, since this
     * stub has no getPeriod or getFlex, unlike the real PeriodicTask, which exposes both.
     */
    private PeriodicTask(Builder builder) {
        super(builder);
        if (builder.period <= 0) {
            throw new IllegalArgumentException("Must provide a period for this task by calling setPeriod");
        }
    }

    public static class Builder extends Task.Builder {

        private long period = -1;
        private long flex = -1;

        public Builder setService(Class<? extends GcmTaskService> service) {
            serviceName = service.getName();
            return this;
        }

        public Builder setPeriod(long periodInSeconds) {
            period = periodInSeconds;
            return this;
        }

        public Builder setFlex(long flexInSeconds) {
            flex = flexInSeconds;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setPersisted(boolean persisted) {
            this.persisted = persisted;
            return this;
        }

        public Builder setUpdateCurrent(boolean updateCurrent) {
            this.updateCurrent = updateCurrent;
            return this;
        }

        public Builder setRequiredNetwork(int requiredNetworkState) {
            requiredNetwork = requiredNetworkState;
            return this;
        }

        public Builder setRequiresCharging(boolean requiresCharging) {
            this.requiresCharging = requiresCharging;
            return this;
        }

        public PeriodicTask build() {
            return new PeriodicTask(this);
        }
    }
}
