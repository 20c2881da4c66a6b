// Stand-in for Google Nearby Connections (not served here): in-process endpoints in one process-wide registry, callbacks on the main looper.
package com.google.android.gms.nearby.connection;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** One endpoint. Call it on the main thread (sendPayload on any); every callback is posted to the main looper. */
public final class ConnectionsClient {

    private static final int CHUNK = 64 * 1024;

    /** This side's half of a connection to one other endpoint. */
    private static final class Link {
        final ConnectionLifecycleCallback lifecycle;
        PayloadCallback payloads;
        boolean accepted;
        volatile boolean connected;

        Link(ConnectionLifecycleCallback lifecycle) {
            this.lifecycle = lifecycle;
        }
    }

    final String id;
    private final Context app;
    private String advertisingName;
    private String advertisingServiceId;
    private ConnectionLifecycleCallback advertisingCallback;
    private String discoveryServiceId;
    private EndpointDiscoveryCallback discoveryCallback;
    private final Map<String, Link> links = new ConcurrentHashMap<>();

    ConnectionsClient(String id, Context app) {
        this.id = id;
        this.app = app;
    }

    /**
     * Always succeeds here and ignores options, so a Strategy has no effect. In the library the
     * task can fail, for example with STATUS_ALREADY_ADVERTISING when this client already
     * advertises, and an advertiser and a discoverer find each other only when they use the same
     * Strategy.
     */
    public Task<Void> startAdvertising(String name, String serviceId, ConnectionLifecycleCallback callback,
            AdvertisingOptions options) {
        advertisingName = name;
        advertisingServiceId = serviceId;
        advertisingCallback = callback;
        for (ConnectionsClient other : EndpointRegistry.endpoints()) {
            if (other != this && serviceId.equals(other.discoveryServiceId)) {
                EndpointDiscoveryCallback found = other.discoveryCallback;
                EndpointRegistry.post(() -> found.onEndpointFound(id, new DiscoveredEndpointInfo(name)));
            }
        }
        return Tasks.forResult(null);
    }

    public void stopAdvertising() {
        if (advertisingCallback == null) {
            return;
        }
        for (ConnectionsClient other : EndpointRegistry.endpoints()) {
            if (other != this && advertisingServiceId.equals(other.discoveryServiceId)) {
                EndpointDiscoveryCallback lost = other.discoveryCallback;
                EndpointRegistry.post(() -> lost.onEndpointLost(id));
            }
        }
        advertisingName = null;
        advertisingServiceId = null;
        advertisingCallback = null;
    }

    /**
     * Always succeeds here and ignores options, even when this client is already discovering; in
     * that case the library's task fails with STATUS_ALREADY_DISCOVERING.
     */
    public Task<Void> startDiscovery(String serviceId, EndpointDiscoveryCallback callback, DiscoveryOptions options) {
        discoveryServiceId = serviceId;
        discoveryCallback = callback;
        for (ConnectionsClient other : EndpointRegistry.endpoints()) {
            if (other != this && serviceId.equals(other.advertisingServiceId)) {
                DiscoveredEndpointInfo info = new DiscoveredEndpointInfo(other.advertisingName);
                EndpointRegistry.post(() -> callback.onEndpointFound(other.id, info));
            }
        }
        return Tasks.forResult(null);
    }

    public void stopDiscovery() {
        discoveryServiceId = null;
        discoveryCallback = null;
    }

    /**
     * A second request to an endpoint that already has a link replaces that link without error on
     * both sides; the library instead fails with STATUS_ALREADY_CONNECTED_TO_ENDPOINT when the
     * endpoint is already connected.
     */
    public Task<Void> requestConnection(String name, String endpointId, ConnectionLifecycleCallback callback) {
        ConnectionsClient peer = EndpointRegistry.endpoint(endpointId);
        if (peer == null || peer == this || peer.advertisingCallback == null) {
            return failure(ConnectionsStatusCodes.STATUS_ENDPOINT_UNKNOWN);
        }
        Link mine = new Link(callback);
        Link theirs = new Link(peer.advertisingCallback);
        links.put(endpointId, mine);
        peer.links.put(id, theirs);
        ConnectionInfo toMe = new ConnectionInfo(peer.advertisingName);
        ConnectionInfo toPeer = new ConnectionInfo(name);
        // Posted twice so that the task's success listeners, added after this returns, run first.
        EndpointRegistry.post(() -> {
            EndpointRegistry.post(() -> mine.lifecycle.onConnectionInitiated(endpointId, toMe));
            EndpointRegistry.post(() -> theirs.lifecycle.onConnectionInitiated(id, toPeer));
        });
        return Tasks.forResult(null);
    }

    public Task<Void> acceptConnection(String endpointId, PayloadCallback callback) {
        Link mine = links.get(endpointId);
        ConnectionsClient peer = EndpointRegistry.endpoint(endpointId);
        if (mine == null || peer == null) {
            return failure(ConnectionsStatusCodes.STATUS_ENDPOINT_UNKNOWN);
        }
        mine.accepted = true;
        mine.payloads = callback;
        Link theirs = peer.links.get(id);
        if (theirs != null && theirs.accepted && !mine.connected) {
            mine.connected = true;
            theirs.connected = true;
            ConnectionResolution ok = new ConnectionResolution(new Status(ConnectionsStatusCodes.STATUS_OK));
            EndpointRegistry.post(() -> mine.lifecycle.onConnectionResult(endpointId, ok));
            EndpointRegistry.post(() -> theirs.lifecycle.onConnectionResult(id, ok));
        }
        return Tasks.forResult(null);
    }

    public Task<Void> rejectConnection(String endpointId) {
        Link mine = links.remove(endpointId);
        ConnectionsClient peer = EndpointRegistry.endpoint(endpointId);
        if (mine == null || peer == null) {
            return failure(ConnectionsStatusCodes.STATUS_ENDPOINT_UNKNOWN);
        }
        Link theirs = peer.links.remove(id);
        ConnectionResolution rejected =
                new ConnectionResolution(new Status(ConnectionsStatusCodes.STATUS_CONNECTION_REJECTED));
        EndpointRegistry.post(() -> mine.lifecycle.onConnectionResult(endpointId, rejected));
        if (theirs != null) {
            EndpointRegistry.post(() -> theirs.lifecycle.onConnectionResult(id, rejected));
        }
        return Tasks.forResult(null);
    }

    public Task<Void> sendPayload(String endpointId, Payload payload) {
        Link mine = links.get(endpointId);
        ConnectionsClient peer = EndpointRegistry.endpoint(endpointId);
        Link theirs = peer == null ? null : peer.links.get(id);
        if (mine == null || !mine.connected || theirs == null) {
            return failure(ConnectionsStatusCodes.STATUS_ENDPOINT_UNKNOWN);
        }
        long payloadId = payload.getId();
        if (payload.getType() == Payload.Type.BYTES) {
            byte[] bytes = payload.asBytes().clone();
            EndpointRegistry.post(() -> {
                if (links.get(endpointId) == mine) {
                    theirs.payloads.onPayloadReceived(id,
                            new Payload(payloadId, Payload.Type.BYTES, bytes, null));
                }
            });
            EndpointRegistry.post(() -> {
                if (links.get(endpointId) == mine) {
                    update(mine, endpointId, theirs, payloadId, PayloadTransferUpdate.Status.SUCCESS,
                            bytes.length, bytes.length);
                }
            });
        } else {
            long size = payload.asFile().getSize();
            ParcelFileDescriptor descriptor = payload.asFile().descriptor;
            File target = new File(new File(peer.app.getCacheDir(), "nearby"), Long.toString(payloadId));
            EndpointRegistry.post(() -> {
                if (links.get(endpointId) != mine) {
                    return;
                }
                OutputStream out;
                try {
                    target.getParentFile().mkdirs();
                    out = new FileOutputStream(target);
                } catch (IOException e) {
                    update(mine, endpointId, theirs, payloadId, PayloadTransferUpdate.Status.FAILURE, 0, size);
                    return;
                }
                theirs.payloads.onPayloadReceived(id,
                        new Payload(payloadId, Payload.Type.FILE, null, new Payload.File(null, target, size)));
                // Reads the sender's descriptor without closing the ParcelFileDescriptor itself: its close()
                // fails under Robolectric on Java 17 unless java.io is opened to it.
                EndpointRegistry.post(new Copy(mine, endpointId, theirs, payloadId, size,
                        new FileInputStream(descriptor.getFileDescriptor()), out));
            });
        }
        return Tasks.forResult(null);
    }

    /** Copies one file payload, one chunk per main-looper post, with IN_PROGRESS updates below the full size, then SUCCESS. */
    private final class Copy implements Runnable {
        private final Link mine;
        private final String endpointId;
        private final Link theirs;
        private final long payloadId;
        private final long size;
        private final InputStream in;
        private final OutputStream out;
        private final byte[] buffer = new byte[CHUNK];
        private long copied;

        Copy(Link mine, String endpointId, Link theirs, long payloadId, long size, InputStream in,
                OutputStream out) {
            this.mine = mine;
            this.endpointId = endpointId;
            this.theirs = theirs;
            this.payloadId = payloadId;
            this.size = size;
            this.in = in;
            this.out = out;
        }

        @Override
        public void run() {
            if (links.get(endpointId) != mine) {
                close();
                return;
            }
            try {
                int read = in.read(buffer);
                if (read < 0) {
                    close();
                    update(mine, endpointId, theirs, payloadId, PayloadTransferUpdate.Status.SUCCESS, copied, size);
                    return;
                }
                out.write(buffer, 0, read);
                copied += read;
            } catch (IOException e) {
                close();
                update(mine, endpointId, theirs, payloadId, PayloadTransferUpdate.Status.FAILURE, copied, size);
                return;
            }
            // As the service does, the last bytes are reported by SUCCESS alone.
            if (copied < size) {
                update(mine, endpointId, theirs, payloadId, PayloadTransferUpdate.Status.IN_PROGRESS, copied, size);
            }
            EndpointRegistry.post(this);
        }

        private void close() {
            try {
                in.close();
            } catch (IOException ignored) {
                // nothing more is read
            }
            try {
                out.close();
            } catch (IOException ignored) {
                // nothing more is written
            }
        }
    }

    /** The same update to the receiver, then to the sender. */
    private void update(Link mine, String endpointId, Link theirs, long payloadId, int status, long transferred,
            long total) {
        PayloadTransferUpdate update = new PayloadTransferUpdate(payloadId, status, transferred, total);
        theirs.payloads.onPayloadTransferUpdate(id, update);
        mine.payloads.onPayloadTransferUpdate(endpointId, update);
    }

    public void disconnectFromEndpoint(String endpointId) {
        Link mine = links.remove(endpointId);
        ConnectionsClient peer = EndpointRegistry.endpoint(endpointId);
        if (mine == null || peer == null) {
            return;
        }
        Link theirs = peer.links.remove(id);
        if (theirs != null) {
            EndpointRegistry.post(() -> theirs.lifecycle.onDisconnected(id));
        }
    }

    public void stopAllEndpoints() {
        stopAdvertising();
        stopDiscovery();
        for (String endpointId : new ArrayList<>(links.keySet())) {
            disconnectFromEndpoint(endpointId);
        }
    }

    private static Task<Void> failure(int statusCode) {
        return Tasks.forException(new ApiException(new Status(statusCode)));
    }
}
