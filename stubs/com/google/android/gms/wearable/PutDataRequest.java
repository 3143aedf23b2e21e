package com.google.android.gms.wearable;

import android.net.Uri;

/**
 * Stand-in for Play services' PutDataRequest (the phone-watch link): the bytes to be put at a
 * wear: Uri. The in-process link delivers every request at once, urgent or not.
 */
public class PutDataRequest {
    private final Uri uri;
    private final byte[] data;
    private boolean urgent;

    PutDataRequest(String path, byte[] data) {
        this.uri = new Uri.Builder().scheme("wear").path(path).build();
        this.data = data;
    }

    public Uri getUri() {
        return uri;
    }

    public byte[] getData() {
        return data;
    }

    public PutDataRequest setUrgent() {
        urgent = true;
        return this;
    }
}
