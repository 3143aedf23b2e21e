package com.google.android.gms.wearable;

import android.content.Context;

import com.google.android.gms.common.api.Api;

/**
 * Stand-in for Play services' Wearable (the phone-watch link): the entry points to the in-process
 * DeviceLink.
 */
public class Wearable {
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>();
    public static final DataApi DataApi = new DataApi();
    public static final NodeApi NodeApi = new NodeApi();
    public static final MessageApi MessageApi = new MessageApi();

    public static DataClient getDataClient(Context context) {
        return new DataClient(DeviceLink.get(context));
    }

    public static NodeClient getNodeClient(Context context) {
        return new NodeClient(DeviceLink.get(context));
    }
}
