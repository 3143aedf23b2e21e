/*
 * Arms the app's AlarmManager alarms. One static method sets an exact wake-up per assignment whose
 * notification time has not passed, aimed at AssignmentNotificationEnqueuer; another sets wear
 * data syncing for the coming midnight; a third sets a widget refresh at the hour chosen in
 * settings. Each alarm uses a PendingIntent made with FLAG_UPDATE_CURRENT, so calling a method
 * again replaces its earlier alarm instead of adding one.
 */
package jp.beldania.nakamura.timetable.receiver;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;

import java.util.Calendar;
import java.util.TimeZone;

import jp.beldania.nakamura.timetable.Widget;
import jp.beldania.nakamura.timetable.data.Assignment;
import jp.beldania.nakamura.timetable.data.AssignmentList;
import jp.beldania.nakamura.timetable.receiver.enqueuer.AssignmentNotificationEnqueuer;
import jp.beldania.nakamura.timetable.receiver.enqueuer.WearDataSyncingEnqueuer;
import jp.beldania.nakamura.timetable.service.WearDataSyncingService;
import jp.beldania.nakamura.timetable.utils.SettingPref;

@SuppressLint("UnsafeProtectedBroadcastReceiver")
public class TimeSetReceiver extends BroadcastReceiver {

    /**
     * Sets one alarm per assignment with a future notification time; assignments with none or a
     * past one are skipped, while a time equal to now is kept.
     */
    public static void scheduleAssignmentNotification(@NonNull Context context) {
        AssignmentList list = new AssignmentList(context);

        for (Assignment a : list) {
            if (a.calNotification != null && !a.calNotification.before(Calendar.getInstance())) {
                // Copies the stored time down to the minute in the default zone; seconds are
                // zeroed but milliseconds keep the current value, which is enough because the
                // service compares only to the minute.
                Calendar notificationCal = Calendar.getInstance();
                notificationCal.setTimeInMillis(System.currentTimeMillis());
                notificationCal.setTimeZone(TimeZone.getDefault());

                notificationCal.set(Calendar.YEAR, a.calNotification.get(Calendar.YEAR));
                notificationCal.set(Calendar.MONTH, a.calNotification.get(Calendar.MONTH));
                notificationCal.set(Calendar.DAY_OF_MONTH, a.calNotification.get(Calendar.DAY_OF_MONTH));
                notificationCal.set(Calendar.HOUR_OF_DAY, a.calNotification.get(Calendar.HOUR_OF_DAY));
                notificationCal.set(Calendar.MINUTE, a.calNotification.get(Calendar.MINUTE));
                notificationCal.set(Calendar.SECOND, 0);

                Intent intent = new Intent(context, AssignmentNotificationEnqueuer.class);
                // The service reads this extra to find the assignment. The id-specific type keeps
                // each assignment's intent unequal to the others, so their alarms stay separate
                // even though the int cast for the request code keeps only the id's low 32 bits.
                intent.putExtra("ASSIGNMENT_ID",a.id);
                intent.setType("TYPE_ASSIGNMENT_" + a.id);

                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int)a.id,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

                if (alarmManager == null) {
                    continue;
                }

                // From Android 6.0 the allow-while-idle variant lets the alarm fire during Doze;
                // older versions use plain exact alarms.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                            notificationCal.getTimeInMillis(), pendingIntent);
                } else {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP,
                            notificationCal.getTimeInMillis(), pendingIntent);
                }
            }
        }
    }

    /**
     * Arms the sync for the next local midnight: at 15:20 the date moves one day ahead and the
     * time becomes 00:00:00.
     */
    public static void scheduleWearDataSyncing(@NonNull Context context) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.setTimeZone(TimeZone.getDefault());

        cal.add(Calendar.DATE, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Integer.MAX_VALUE,
                new Intent(context, WearDataSyncingEnqueuer.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        if (alarmManager == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
                    pendingIntent);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
                    pendingIntent);
        }
    }

    /**
     * Arms the widget refresh for the next start of the hour read from settings; 0 gives the next
     * midnight.
     */
    public static void scheduleWidgetUpdating(@NonNull Context context) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.setTimeZone(TimeZone.getDefault());

        int hour = SettingPref.getWidgetRefreshHour(context);

        if (hour == 0) {
            cal.add(Calendar.DATE, 1);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
        } else {
            // Example with hour 5: at 04:59 it fires today at 05:00; at 05:00 or 05:10 the hour is
            // reached, so it fires at 05:00 tomorrow.
            if (cal.get(Calendar.HOUR_OF_DAY) >= hour) {
                cal.add(Calendar.DATE, 1);
            }
            cal.set(Calendar.HOUR_OF_DAY, hour);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
        }

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Integer.MAX_VALUE - 1,
                new Intent(context, Widget.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        if (alarmManager == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
                    pendingIntent);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
                    pendingIntent);
        }
    }

    @Override
    public void onReceive(Context context, Intent commandIntent) {
        // Recomputes every alarm from the current clock and zone, then passes the received intent
        // to the wear sync service and broadcasts to the widget, so both update now rather than at
        // their next alarm.
        scheduleAssignmentNotification(context);

        scheduleWearDataSyncing(context);

        scheduleWidgetUpdating(context);

        WearDataSyncingService.enqueueWork(context, commandIntent);

        Intent intent = new Intent(context, Widget.class);

        context.sendBroadcast(intent);
    }
}
