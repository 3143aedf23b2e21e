/*
 * Re-registers the assignment notification alarms and the daily widget alarm by calling
 * ReceiverTimeSet's two static methods. Unlike ReceiverTimeSet, it does not send the widget update
 * broadcast.
 */
package jp.beldania.nakamura.timetable;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

//---BroadcastReceiver->Re-register the alarms (#notification,#widget)------------------------
public class ReceiverUpdate extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Notification
        ReceiverTimeSet.setAlarmAssignmentNotification(context);

        // Widget
        ReceiverTimeSet.setAlarmWidget(context);
    }
}
