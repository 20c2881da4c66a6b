// Stand-in for Google Nearby Connections (not served here): in-process endpoints in one process-wide registry, callbacks on the main looper.
package com.google.android.gms.nearby.connection;

public final class Strategy {

    public static final Strategy P2P_POINT_TO_POINT = new Strategy();

    private Strategy() {
    }
}
