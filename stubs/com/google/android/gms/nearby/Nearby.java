// Stand-in for Google Nearby Connections (not served here): in-process endpoints in one process-wide registry, callbacks on the main looper.
package com.google.android.gms.nearby;

import android.content.Context;

import com.google.android.gms.nearby.connection.ConnectionsClient;
import com.google.android.gms.nearby.connection.EndpointRegistry;

public final class Nearby {

    private Nearby() {
    }

    /** The same client for the same Context object; each client is one endpoint. */
    public static ConnectionsClient getConnectionsClient(Context context) {
        return EndpointRegistry.clientFor(context);
    }
}
