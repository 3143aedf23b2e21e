/*
 * Ignores the intent's contents and re-arms the three alarms kept by TimeSetReceiver: assignment
 * notifications, the midnight wear data sync and the widget refresh.
 */
package jp.beldania.nakamura.timetable.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        TimeSetReceiver.scheduleAssignmentNotification(context);

        TimeSetReceiver.scheduleWearDataSyncing(context);

        TimeSetReceiver.scheduleWidgetUpdating(context);
    }
}
