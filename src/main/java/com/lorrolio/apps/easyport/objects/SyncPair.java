package com.lorrolio.apps.easyport.objects;

// Only the type argument of the sync AsyncTasks (InitialActivity, MyTaskService): no member is used
public class SyncPair {
}
