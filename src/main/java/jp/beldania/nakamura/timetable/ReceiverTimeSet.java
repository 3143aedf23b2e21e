/*
 * Schedules the app's wake-up alarms from stored data: onReceive registers an exact one-time alarm
 * for each assignment whose notification time has not yet passed, then a daily repeating widget
 * alarm, then broadcasts a widget update action. The two static methods keep no state between
 * calls and reread assignments and settings from storage each time. ReceiverUpdate also calls
 * them.
 */
package jp.beldania.nakamura.timetable;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;
import java.util.TimeZone;

//---BroadcastReceiver->Re-register the alarms of AlarmManager (#notification,#widget)------------------------
public class ReceiverTimeSet extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Notification
		setAlarmAssignmentNotification(context);

		// Widget
		setAlarmWidget(context);
        // The widget update action is broadcast right away, without waiting for the first firing
        // of the repeating alarm just registered.
        Intent broadcastIntentWidgetUpdate = new Intent("jp.beldania.nakamura.timetable.APPWIDGET_UPDATE");
        context.sendBroadcast(broadcastIntentWidgetUpdate);

	}

    // Register NotificationSetting
    public static void setAlarmAssignmentNotification(Context appContext) {
        AssignmentList assignmentList = new AssignmentList(appContext);
        for (Assignment assignment : assignmentList) {
            // Assignments with no notification time are skipped. So are those whose time is
            // earlier than now, so a past time is never scheduled. A time equal to or after now
            // passes the test.
            if (assignment.getNotificationCal() == null) continue;
            if (!assignment.getNotificationCal().before(Calendar.getInstance())) {
                Intent intentService = new Intent(appContext, IntentServiceAssignmentNotification.class);
                intentService.putExtra("ASSIGNMENT_ID", assignment.getId());
                // The per-assignment type makes each service intent distinct under
                // Intent.filterEquals. Together with the request code built from the id, this
                // keeps each assignment's PendingIntent separate instead of letting them share
                // one.
                intentService.setType("TYPE_ASSIGNMENT_" + assignment.getId());

                // Only year through minute are copied, and seconds are forced to 0. For example, a
                // notification time of 14:30:45 schedules the alarm at 14:30:00. Milliseconds keep
                // the value taken from the current clock.
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(System.currentTimeMillis());
                cal.setTimeZone(TimeZone.getDefault());
                cal.set(Calendar.YEAR, assignment.getNotificationCal().get(Calendar.YEAR));
                cal.set(Calendar.MONTH, assignment.getNotificationCal().get(Calendar.MONTH));
                cal.set(Calendar.DAY_OF_MONTH, assignment.getNotificationCal().get(Calendar.DAY_OF_MONTH));
                cal.set(Calendar.HOUR_OF_DAY, assignment.getNotificationCal().get(Calendar.HOUR_OF_DAY));
                cal.set(Calendar.MINUTE, assignment.getNotificationCal().get(Calendar.MINUTE));
                cal.set(Calendar.SECOND, 0);

                PendingIntent pending = PendingIntent.getService(appContext, (int)assignment.getId(), intentService, PendingIntent.FLAG_ONE_SHOT);
                AlarmManager alarm = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
                // From KitKat on, plain set() may be deferred and batched by the system, so
                // setExact is used there to fire at the stated minute.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarm.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pending);
                } else {
                    alarm.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pending);
                }
            }
        }
    }

    // Register WidgetSetting
    public static void setAlarmWidget(Context appContext) {
        SettingData settingData = new SettingData();
        settingData.loadData(appContext);
        Intent intentAlarm = new Intent(appContext, AlarmReceiverWidget.class);
        intentAlarm.setAction("ALARM_ACTION");
        // The fixed request code 100 and the same action give the same PendingIntent on every
        // call, so setRepeating replaces the earlier widget alarm instead of adding a second one.
        PendingIntent sender = PendingIntent.getBroadcast(appContext, 100, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.setTimeZone(TimeZone.getDefault());
        // A refresh hour of 0 means the next midnight. Otherwise the next occurrence of that hour
        // is chosen. With hour 6, at 07:15 the alarm is tomorrow 06:00, and at 05:59 it is today
        // 06:00. Because the test is >=, at 06:30 it is tomorrow.
        if (settingData.widgetRefreshTime == 0) {
            cal.add(Calendar.DATE, 1);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
        } else {
            if (cal.get(Calendar.HOUR_OF_DAY) >= settingData.widgetRefreshTime) {
                cal.add(Calendar.DATE, 1);
            }
            cal.set(Calendar.HOUR_OF_DAY, settingData.widgetRefreshTime);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
        }

        AlarmManager alarmMng = (AlarmManager)appContext.getSystemService(Context.ALARM_SERVICE);
        // Repeats every AlarmManager.INTERVAL_DAY = 86,400,000 ms, one day, from the first time
        // computed above.
        alarmMng.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, sender);
    }
}
