package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Releasable;

import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for Play services' DataItemBuffer (the phone-watch link): the data items read at once.
 */
public class DataItemBuffer implements Iterable<DataItem>, Releasable {
    private final List<DataItem> items;

    DataItemBuffer(List<DataItem> items) {
        this.items = items;
    }

    @Override
    public Iterator<DataItem> iterator() {
        return items.iterator();
    }

    @Override
    public void release() {
        // Here release just empties the list.
        items.clear();
    }
}
