// Stand-in for the ironSource mediation SDK (com.ironsource), which is not available here:
// the adapter's settings; the stand-in keeps none.
package com.ironsource.adapters.supersonicads;

public class SupersonicConfig {
    private static final SupersonicConfig CONFIG = new SupersonicConfig();

    public static SupersonicConfig getConfigObj() {
        return CONFIG;
    }

    /**
     * The flag is dropped; the SDK applies it.
     */
    public void setClientSideCallbacks(boolean clientSideCallbacks) {
    }
}
