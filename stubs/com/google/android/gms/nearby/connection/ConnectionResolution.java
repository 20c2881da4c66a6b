// Stand-in for Google Nearby Connections (not served here): in-process endpoints in one process-wide registry, callbacks on the main looper.
package com.google.android.gms.nearby.connection;

import com.google.android.gms.common.api.Status;

public final class ConnectionResolution {

    private final Status status;

    ConnectionResolution(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
