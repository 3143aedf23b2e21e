package jp.beldania.nakamura.timetable.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WidgetUpdateAlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Relays each alarm as the widget update broadcast, so widgets refresh on the alarm's
		// schedule.
		context.sendBroadcast(new Intent("org.example.timetable.APPWIDGET_UPDATE"));
	}
}
