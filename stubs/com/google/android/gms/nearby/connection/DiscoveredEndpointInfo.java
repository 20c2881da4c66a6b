// Stand-in for Google Nearby Connections (not served here): in-process endpoints in one process-wide registry, callbacks on the main looper.
package com.google.android.gms.nearby.connection;

public final class DiscoveredEndpointInfo {

    private final String endpointName;
    private final String serviceId;

    DiscoveredEndpointInfo(String endpointName, String serviceId) {
        this.endpointName = endpointName;
        this.serviceId = serviceId;
    }

    public String getEndpointName() {
        return endpointName;
    }

    public String getServiceId() {
        return serviceId;
    }
}
