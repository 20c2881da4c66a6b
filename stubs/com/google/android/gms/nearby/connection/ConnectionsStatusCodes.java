// Stand-in for Google Nearby Connections (not served here): in-process endpoints in one process-wide registry, callbacks on the main looper.
package com.google.android.gms.nearby.connection;

public final class ConnectionsStatusCodes {

    public static final int STATUS_OK = 0;
    public static final int STATUS_ERROR = 13;
    public static final int STATUS_CONNECTION_REJECTED = 8004;
    public static final int STATUS_ENDPOINT_UNKNOWN = 8011;

    private ConnectionsStatusCodes() {
    }
}
