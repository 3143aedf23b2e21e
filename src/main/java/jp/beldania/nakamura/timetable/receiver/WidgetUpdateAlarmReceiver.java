package jp.beldania.nakamura.timetable.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.beldania.nakamura.timetable.Widget;

public class WidgetUpdateAlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Relays each alarm to the widget, so widgets refresh on the alarm's schedule.
		context.sendBroadcast(new Intent(context, Widget.class));
	}
}
