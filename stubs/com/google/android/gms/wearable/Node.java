package com.google.android.gms.wearable;

/**
 * Stand-in for Play services' Node (the phone-watch link): a device on the DeviceLink.
 */
public interface Node {
    /**
     * Sole method, so a lambda makes a Node.
     */
    String getId();
}
