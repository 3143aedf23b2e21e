package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Releasable;

import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for Play services' DataEventBuffer (the phone-watch link): the data events reported at
 * once.
 */
public class DataEventBuffer implements Iterable<DataEvent>, Releasable {
    private final List<DataEvent> events;

    DataEventBuffer(List<DataEvent> events) {
        this.events = events;
    }

    @Override
    public Iterator<DataEvent> iterator() {
        return events.iterator();
    }

    @Override
    public void release() {
        // Here release just empties the list.
        events.clear();
    }
}
