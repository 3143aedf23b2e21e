package com.google.android.gms.wearable;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Wearable data layer of Play services that links the phone and the watch. Both
 * sides run in one process here and share one link per application: a data item one side puts is
 * kept (one per path) and reported to the other side's DataClient listeners on the main thread; a
 * message to a connected node is handed to the app's WearableListenerService by starting it with
 * action MESSAGE_RECEIVED, data wear://node/path and the bytes in extra "data". Which nodes are
 * connected is set by the caller through connectedNodes (none at first).
 */
public final class DeviceLink {
    public static final String ACTION_MESSAGE_RECEIVED = "com.google.android.gms.wearable.MESSAGE_RECEIVED";
    private static final Map<Context, DeviceLink> LINKS = new WeakHashMap<>();

    public final List<Node> connectedNodes = new CopyOnWriteArrayList<>();
    final Map<String, DataItem> dataItems = Collections.synchronizedMap(new LinkedHashMap<>());
    final List<DataClient.OnDataChangedListener> listeners = new CopyOnWriteArrayList<>();
    private final Context context;

    private DeviceLink(Context context) {
        this.context = context;
    }

    public static synchronized DeviceLink get(Context context) {
        Context application = context.getApplicationContext();
        DeviceLink link = LINKS.get(application);
        if (link == null) {
            link = new DeviceLink(application);
            LINKS.put(application, link);
        }
        return link;
    }

    void put(PutDataRequest request) {
        DataItem item = new DataItem(request.getUri(), request.getData());
        // One item per path for both sides, where Play services keeps one per node and path.
        dataItems.put(item.getUri().getPath(), item);
        // Each put fires a change to every listener, even with unchanged bytes.
        new Handler(Looper.getMainLooper()).post(() -> {
            for (DataClient.OnDataChangedListener listener : listeners) {
                List<DataEvent> events = new ArrayList<>();
                events.add(new DataEvent(DataEvent.TYPE_CHANGED, item));
                listener.onDataChanged(new DataEventBuffer(events));
            }
        });
    }

    void send(String nodeId, String path, byte[] data) {
        for (Node node : connectedNodes) {
            // A node that is not connected drops the message silently, with no failure reported.
            if (!node.getId().equals(nodeId)) continue;
            Uri uri = new Uri.Builder().scheme("wear").authority(nodeId).path(path).build();
            context.startService(new Intent(ACTION_MESSAGE_RECEIVED, uri)
                    .setPackage(context.getPackageName()).putExtra("data", data));
        }
    }
}
