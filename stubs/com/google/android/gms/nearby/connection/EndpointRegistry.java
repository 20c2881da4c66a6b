// Stand-in for Google Nearby Connections (not served here): in-process endpoints in one process-wide registry, callbacks on the main looper.
package com.google.android.gms.nearby.connection;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** The process-wide registry: one ConnectionsClient (endpoint) per Context object, found by endpoint id. */
public final class EndpointRegistry {

    private static final Map<Context, ConnectionsClient> clients = new WeakHashMap<>();
    private static final Map<String, ConnectionsClient> endpoints = new LinkedHashMap<>();
    private static Context application;
    private static int lastId;

    private EndpointRegistry() {
    }

    public static synchronized ConnectionsClient clientFor(Context context) {
        Context app = context.getApplicationContext();
        // A new Application object means a new process (each Robolectric test has its own), so earlier
        // endpoints are gone.
        if (app != application) {
            application = app;
            clients.clear();
            endpoints.clear();
        }
        ConnectionsClient client = clients.get(context);
        if (client == null) {
            client = new ConnectionsClient("EP" + (++lastId), app);
            clients.put(context, client);
            endpoints.put(client.id, client);
        }
        return client;
    }

    static synchronized ConnectionsClient endpoint(String endpointId) {
        return endpoints.get(endpointId);
    }

    static synchronized List<ConnectionsClient> endpoints() {
        return new ArrayList<>(endpoints.values());
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
