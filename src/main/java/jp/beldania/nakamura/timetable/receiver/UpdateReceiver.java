/*
 * Re-arms the same three alarms as BootReceiver, ignoring the intent; the calls touch separate
 * alarms, so the different order has no effect.
 */
package jp.beldania.nakamura.timetable.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UpdateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        TimeSetReceiver.scheduleWearDataSyncing(context);

        TimeSetReceiver.scheduleAssignmentNotification(context);

        TimeSetReceiver.scheduleWidgetUpdating(context);
    }
}
