/*
 * Passes each broadcast it receives, unchanged, to WearDataSyncingService.enqueueWork;
 * TimeSetReceiver aims the midnight sync alarm here.
 */
package jp.beldania.nakamura.timetable.receiver.enqueuer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.beldania.nakamura.timetable.service.WearDataSyncingService;

public class WearDataSyncingEnqueuer extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        WearDataSyncingService.enqueueWork(context, intent);
    }
}
