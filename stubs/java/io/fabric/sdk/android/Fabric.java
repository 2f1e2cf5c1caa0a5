/* Stand-in for Fabric's Fabric (io.fabric.sdk.android): would start the kits given (crash
 * reporting). Here nothing is started, reported or sent, and no Fabric key is needed. */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private Fabric() {
    }

    /** Would set Fabric up with the given one; here only hands it back. */
    public static Fabric with(Fabric fabric) {
        return fabric;
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public Builder kits(Kit... kits) {
            return this;
        }

        public Builder debuggable(boolean debuggable) {
            return this;
        }

        public Fabric build() {
            return new Fabric();
        }
    }
}
