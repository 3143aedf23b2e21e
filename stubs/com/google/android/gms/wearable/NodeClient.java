package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play services' NodeClient (the phone-watch link): the nodes connected to the
 * DeviceLink.
 */
public class NodeClient {
    private final DeviceLink link;

    NodeClient(DeviceLink link) {
        this.link = link;
    }

    public Task<List<Node>> getConnectedNodes() {
        // A completed task holding a snapshot copy.
        return Tasks.forResult(new ArrayList<>(link.connectedNodes));
    }
}
