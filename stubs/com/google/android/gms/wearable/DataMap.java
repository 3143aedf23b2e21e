package com.google.android.gms.wearable;

import android.os.Bundle;
import android.os.Parcel;

/**
 * Stand-in for Play services' DataMap (the phone-watch link): named values kept in a Bundle and
 * carried as the bytes of a Parcel.
 */
public class DataMap {
    private final Bundle bundle = new Bundle();

    public void putLong(String key, long value) {
        bundle.putLong(key, value);
    }

    public long getLong(String key) {
        return bundle.getLong(key);
    }

    public void putByteArray(String key, byte[] value) {
        bundle.putByteArray(key, value);
    }

    public byte[] getByteArray(String key) {
        return bundle.getByteArray(key);
    }

    /**
     * Encodes a Parcel of the Bundle, not Play services' own DataMap byte format.
     */
    public byte[] toByteArray() {
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(bundle);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }

    public static DataMap fromByteArray(byte[] bytes) {
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        parcel.setDataPosition(0);
        DataMap dataMap = new DataMap();
        dataMap.bundle.putAll(parcel.readBundle(DataMap.class.getClassLoader()));
        parcel.recycle();
        return dataMap;
    }
}
