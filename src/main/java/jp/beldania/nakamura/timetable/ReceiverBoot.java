/*
 * Reschedules the assignment-notification and widget alarms through ReceiverTimeSet whenever this
 * receiver gets a broadcast.
 */
package jp.beldania.nakamura.timetable;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReceiverBoot extends BroadcastReceiver {
	
	public ReceiverBoot(){}
	
	@Override
	public void onReceive(Context ctx, Intent intent) {
		ReceiverTimeSet.setAlarmAssignmentNotification(ctx);
		ReceiverTimeSet.setAlarmWidget(ctx);
	}

}
