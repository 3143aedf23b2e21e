package com.google.android.gms.wearable;

/**
 * Stand-in for Play services' MessageEvent (the phone-watch link): a message received over the
 * DeviceLink.
 */
public class MessageEvent {
    private final String path;
    private final byte[] data;

    MessageEvent(String path, byte[] data) {
        this.path = path;
        this.data = data;
    }

    public String getPath() {
        return path;
    }

    public byte[] getData() {
        return data;
    }
}
