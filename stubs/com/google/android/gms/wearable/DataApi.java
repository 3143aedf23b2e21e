package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Play services' DataApi (the phone-watch link): puts data items into the DeviceLink.
 */
public class DataApi {
    public interface DataItemResult extends Result {
    }

    DataApi() {
    }

    public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
        DeviceLink.get(client.getContext()).put(request);
        // Always succeeds, storing the item in process at once.
        return new PendingResult<>(() -> Status.RESULT_SUCCESS);
    }
}
