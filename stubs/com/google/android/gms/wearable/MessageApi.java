package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Play services' MessageApi (the phone-watch link): sends a message over the
 * DeviceLink to a connected node.
 */
public class MessageApi {
    MessageApi() {
    }

    /**
     * Returns void, not Play services' PendingResult.
     */
    public void sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
        DeviceLink.get(client.getContext()).send(nodeId, path, data);
    }
}
