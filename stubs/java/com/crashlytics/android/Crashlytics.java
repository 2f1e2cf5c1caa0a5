/* Stand-in for Crashlytics (com.crashlytics.android): the Fabric kit for crash reporting. Crash
 * reporting does nothing here. */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
