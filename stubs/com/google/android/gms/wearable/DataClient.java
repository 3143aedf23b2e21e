package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;

/**
 * Stand-in for Play services' DataClient (the phone-watch link): reads the DeviceLink's data items
 * and registers for their changes.
 */
public class DataClient {
    public interface OnDataChangedListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }

    private final DeviceLink link;

    DataClient(DeviceLink link) {
        this.link = link;
    }

    public Task<DataItemBuffer> getDataItems() {
        synchronized (link.dataItems) {
            // The task is already complete, holding a copy of the shared in-process items.
            return Tasks.forResult(new DataItemBuffer(new ArrayList<>(link.dataItems.values())));
        }
    }

    public Task<Void> addListener(OnDataChangedListener listener) {
        link.listeners.add(listener);
        return Tasks.forResult(null);
    }

    public Task<Boolean> removeListener(OnDataChangedListener listener) {
        return Tasks.forResult(link.listeners.remove(listener));
    }
}
