/* Stand-in for Fabric's Kit (io.fabric.sdk.android): a part of the Fabric SDK (e.g. Crashlytics)
 * that Fabric.Builder.kits takes. Kits do nothing here. */
package io.fabric.sdk.android;

public abstract class Kit {
}
