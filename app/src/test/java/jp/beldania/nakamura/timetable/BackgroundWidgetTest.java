/*
 * Robolectric tests follow assignment reminders from saving, through the alarm, the enqueuer
 * broadcast, the queued job and the service, into grouped notifications. They also check that
 * system broadcasts re-arm the reminder, wear-sync and widget alarms, and that the home-screen
 * widget draws the right day. setUp fixes the US locale and a default zone whose wall clock reads
 * about 15:00, and setZone moves that clock forward by raising the zone offset. The reminder job
 * is run directly by calling the service's onHandleWork with the alarm's intent. Widget tests swap
 * AppWidgetManager's service for a proxy so provider-wide updates reach the placed widget, then
 * read the widget's views after a broadcast and a main-looper idle.
 */
package jp.beldania.nakamura.timetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static jp.beldania.nakamura.timetable.TestSupport.resetJobEnqueuers;
import static jp.beldania.nakamura.timetable.TestSupport.saveSubject;
import static jp.beldania.nakamura.timetable.TestSupport.text;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import jp.beldania.nakamura.timetable.activity.MainActivity;
import jp.beldania.nakamura.timetable.data.Assignment;
import jp.beldania.nakamura.timetable.data.AssignmentList;
import jp.beldania.nakamura.timetable.data.Timetable;
import jp.beldania.nakamura.timetable.fragment.AssignmentsTabFragment;
import jp.beldania.nakamura.timetable.receiver.WidgetUpdateAlarmReceiver;
import jp.beldania.nakamura.timetable.receiver.enqueuer.AssignmentNotificationEnqueuer;
import jp.beldania.nakamura.timetable.receiver.enqueuer.WearDataSyncingEnqueuer;
import jp.beldania.nakamura.timetable.service.AssignmentNotificationService;
import jp.beldania.nakamura.timetable.service.WearDataSyncingService;
import jp.beldania.nakamura.timetable.utils.notification.NotificationStackUtils;

/** Assignment reminders, the alarms and receivers that re-arm them, and the home-screen widget. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundWidgetTest {
    private Application app;
    private AlarmManager alarmManager;
    private NotificationManager notificationManager;
    /**
     * Default zone and locale from before the test; tearDown puts them back, since setUp and
     * setZone change both process-wide.
     */
    private TimeZone savedZone;
    private Locale savedLocale;
    /**
     * Whole hours added to UTC so the local clock reads about 15:00, kept in the range -11 to 12.
     */
    private int zoneOffsetHours;

    @Before
    public void setUp() {
        resetJobEnqueuers();
        savedZone = TimeZone.getDefault();
        savedLocale = Locale.getDefault();
        // Assertions compare against English text such as "Friday", "1st" and "EEE" weekday names,
        // so the locale must be fixed.
        Locale.setDefault(Locale.US);
        // A zone where it is now about 15:00, so the day shift of the widget is known.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Java's % keeps the sign, hence the +24 before the second %. With utcHour 20, (15 - 20) %
        // 24 is -5, and -5 + 24 = 19 % 24 = 19, which the next line folds to -5, so UTC-5 reads
        // 15:00. With utcHour 2 the result is 13, folded to -11.
        zoneOffsetHours = ((15 - utcHour) % 24 + 24) % 24;
        // Offsets above 12 are turned into the equal negative one, so the zone string below stays
        // a normal GMT offset.
        if (zoneOffsetHours > 12) zoneOffsetHours -= 24;
        // Applies the offset with no extra minutes before any app code reads the clock.
        setZone(0);
        app = RuntimeEnvironment.getApplication();
        alarmManager = app.getSystemService(AlarmManager.class);
        notificationManager = app.getSystemService(NotificationManager.class);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(savedZone);
        Locale.setDefault(savedLocale);
    }

    /** Moves the wall clock on by the given minutes (the zone's offset grows instead of time passing). */
    private void setZone(int extraMinutes) {
        // Total offset in minutes. With zoneOffsetHours -5 and extraMinutes 1 this is -299, which
        // formats as "GMT-04:59", so local time reads one minute later than before.
        int minutes = zoneOffsetHours * 60 + extraMinutes;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT%s%02d:%02d",
                minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60)));
    }

    /** The service compares minutes: keep a test from running across a minute's end. */
    private static void awaitFreshMinute() throws InterruptedException {
        while (Calendar.getInstance().get(Calendar.SECOND) >= 50) Thread.sleep(500);
    }

    private static Calendar minuteFromNow(int minutes) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MINUTE, minutes);
        // Seconds and millis are cleared so the time lands on a minute boundary; alarm checks then
        // allow 999 ms of slack.
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    /** Saves an assignment as the editor does (AssignmentList.save schedules its reminder). */
    private void saveAssignment(long id, String name, long subjectId, Calendar notification, Calendar goal) {
        // The list is built from the application context. The new assignment is added and then
        // saved, and saving is what arms its reminder alarm.
        AssignmentList list = new AssignmentList(app);
        Assignment assignment = new Assignment();
        assignment.id = id;
        assignment.name = name;
        assignment.subjectId = subjectId;
        // A fixed due date, so the limit text expected in the notification never depends on today.
        assignment.calLimit = new GregorianCalendar(2030, Calendar.MAY, 17, 10, 0);
        assignment.calNotification = notification;
        assignment.calGoal = goal;
        list.add(assignment);
        list.save();
    }

    /** The job's work: the service handles the intent the enqueuer was given. */
    private void runReminderJob(Intent alarmIntent) {
        // Robolectric creates the service, and calling onHandleWork straight away runs the job's
        // work synchronously without JobScheduler running it.
        Robolectric.setupService(AssignmentNotificationService.class).onHandleWork(alarmIntent);
    }

    private static Intent reminderIntent(long id) {
        // Same shape as the intent an armed reminder alarm carries: the enqueuer component plus
        // the ASSIGNMENT_ID extra. Tests use it when they skip the alarm.
        return new Intent(RuntimeEnvironment.getApplication(), AssignmentNotificationEnqueuer.class)
                .putExtra("ASSIGNMENT_ID", id);
    }

    private List<ScheduledAlarm> alarmsTo(Class<?> target) {
        List<ScheduledAlarm> result = new ArrayList<>();
        for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            // Alarms are matched by the class named in the component of the intent saved in their
            // PendingIntent.
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(target.getName())) {
                result.add(alarm);
            }
        }
        return result;
    }

    private static CharSequence title(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE);
    }

    private Notification onlyChildTitled(String name) {
        Notification found = null;
        for (Notification n : shadowOf(notificationManager).getAllNotifications()) {
            // Group summaries are skipped, and a second match fails the assertion, so exactly one
            // child may carry the title.
            if ((n.flags & Notification.FLAG_GROUP_SUMMARY) == 0 && name.contentEquals(title(n))) {
                assertEquals(null, found);
                found = n;
            }
        }
        assertNotNull(name, found);
        return found;
    }

    /** Places one widget; the stand-in AppWidget service hands provider updates to it. */
    private int placeWidget() {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        try {
            // The interface is loaded by name, and the manager's mService field is replaced with a
            // dynamic proxy of it.
            Class<?> service = Class.forName("com.android.internal.appwidget.IAppWidgetService");
            ReflectionHelpers.setField(manager, "mService", Proxy.newProxyInstance(service.getClassLoader(),
                    new Class<?>[] {service}, (proxy, method, args) -> {
                        // Only provider-wide updates are acted on. Their RemoteViews are applied
                        // to every widget id of that provider, and every other call returns null.
                        if (method.getName().equals("updateAppWidgetProvider")) {
                            manager.updateAppWidget(manager.getAppWidgetIds((ComponentName) args[0]), (RemoteViews) args[1]);
                        }
                        return null;
                    }));
        } catch (ClassNotFoundException e) {
            // If the interface is missing, the test fails instead of running without widget
            // updates.
            throw new AssertionError(e);
        }
        // Registers a widget for the Widget provider with the main widget layout and returns its
        // id. Each call adds another widget.
        return shadowOf(manager).createWidget(Widget.class, R.layout.widget_main);
    }

    private View redrawWidget(int widgetId, Class<?> receiver) {
        // An explicit broadcast to the receiver, then an idle of the main looper so its onReceive
        // has run before the view is read back.
        app.sendBroadcast(new Intent(app, receiver));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId);
    }

    private static int weekIndex(Calendar cal) {
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so (d + 5) % 7 gives Monday 0 up to Sunday
        // 6. For example Monday (2) gives 7 % 7 = 0, and Sunday (1) gives 6. This matches the
        // first index of the Timetable arrays.
        return (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    @Test
    public void savedReminderFiresThroughAlarmAndJobIntoNotifications() throws Exception {
        awaitFreshMinute();
        saveSubject(app, 3, "Math", "R101", Color.RED);
        Calendar next = minuteFromNow(1);
        // Subject 3 and a reminder set for the next minute; with a null goal the assignment counts
        // as unfinished.
        saveAssignment(7, "Report", 3, next, null);

        List<ScheduledAlarm> alarms = alarmsTo(AssignmentNotificationEnqueuer.class);
        assertEquals(1, alarms.size());
        // Exactly one reminder alarm, set within a second of the chosen minute.
        assertEquals(next.getTimeInMillis(), alarms.get(0).triggerAtTime, 999);

        // The alarm's minute comes: the alarm broadcasts to the enqueuer, which queues the job.
        setZone(1);
        // Sends the alarm's PendingIntent broadcast, and the idle on the next line lets the
        // enqueuer receive it.
        shadowOf(alarmManager).fireAlarm(alarms.get(0));
        shadowOf(Looper.getMainLooper()).idle();
        // The enqueuer queued job 0 for the notification service. The scheduler never runs it
        // here, so the next step does its work by hand with the alarm's own intent.
        JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(0);
        assertEquals(AssignmentNotificationService.class.getName(), job.getService().getClassName());
        runReminderJob(shadowOf(alarms.get(0).operation).getSavedIntent());

        // Posting creates the "assignment" channel with high importance.
        assertEquals(NotificationManager.IMPORTANCE_HIGH, notificationManager.getNotificationChannel("assignment").getImportance());
        Notification child = onlyChildTitled("Report");
        assertEquals("assignment", child.getChannelId());
        // The body is the limit format wrapped around the due date with its weekday name.
        assertEquals(app.getString(R.string.assignments_limit_format,
                app.getString(R.string.day_format_with_week, 2030, 5, 17, "Friday")),
                child.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's accent colour comes from the linked subject.
        assertEquals(Color.RED, child.color);
        // While only one reminder is stacked, notification id 1 carries that reminder's title.
        assertEquals("Report", title(shadowOf(notificationManager).getNotification(1)).toString());

        // A second reminder (no subject) makes the summary count two.
        awaitFreshMinute();
        // Subject id -1 links no subject, and the reminder is set for the current minute so the
        // service posts it now.
        saveAssignment(8, "Essay", -1, minuteFromNow(0), null);
        runReminderJob(reminderIntent(8));
        // With no subject, the colour falls back to the app's primary colour.
        assertEquals(ContextCompat.getColor(app, R.color.classnote_primary), onlyChildTitled("Essay").color);
        Notification summary = shadowOf(notificationManager).getNotification(1);
        // Id 1 now holds the summary, whose title is formatted with the stack count.
        assertEquals(app.getString(R.string.notification_stack_title_format, 2), title(summary).toString());
        assertTrue(title(summary).toString().contains("2"));

        // Its tap opens the main screen on Assignments, which empties the stack.
        summary.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof AssignmentsTabFragment);
        // Opening the Assignments screen clears every stored notification stack.
        assertTrue(NotificationStackUtils.getStacks(app).isEmpty());
    }

    @Test
    public void finishedDeletedOrRetimedAssignmentPostsNothing() throws Exception {
        awaitFreshMinute();
        Calendar now = minuteFromNow(0);
        // A non-null goal time marks the assignment as finished, even though its reminder minute
        // is the current one.
        saveAssignment(1, "Done", -1, now, Calendar.getInstance());
        // Reminder set five minutes ahead; the job runs now, so the minutes differ and nothing is
        // posted.
        saveAssignment(2, "Moved", -1, minuteFromNow(5), null);
        runReminderJob(reminderIntent(1));
        runReminderJob(reminderIntent(2));
        runReminderJob(reminderIntent(99));
        assertEquals(0, shadowOf(notificationManager).size());
        assertTrue(NotificationStackUtils.getStacks(app).isEmpty());
    }

    @Test
    public void swipingNotificationsAwayEmptiesTheStack() throws Exception {
        awaitFreshMinute();
        Calendar now = minuteFromNow(0);
        // Three reminders in the same minute, but only the first two jobs run before the swipe.
        saveAssignment(1, "Report", -1, now, null);
        saveAssignment(2, "Essay", -1, now, null);
        saveAssignment(3, "Slides", -1, now, null);
        runReminderJob(reminderIntent(1));
        runReminderJob(reminderIntent(2));
        Notification summary = shadowOf(notificationManager).getNotification(1);
        assertEquals(app.getString(R.string.notification_stack_title_format, 2), title(summary).toString());

        PendingIntent childDelete = onlyChildTitled("Essay").deleteIntent;
        // Children and the summary share one delete PendingIntent, so swiping any of them clears
        // the whole stack.
        assertEquals(summary.deleteIntent, childDelete);
        summary.deleteIntent.send();
        // Idle so the delete broadcast is received before the third reminder posts.
        shadowOf(Looper.getMainLooper()).idle();

        runReminderJob(reminderIntent(3));
        // After the clear, the third reminder starts a fresh single-item stack on id 1.
        assertEquals("Slides", title(shadowOf(notificationManager).getNotification(1)).toString());
        assertEquals(1, NotificationStackUtils.getStacks(app).size());
    }

    @Test
    public void bootTimeZoneAndUpdateReArmAlarms() {
        // Refresh hour 18 is later than the test's 15:00 clock, so the refresh alarm is expected
        // at 18:00 today.
        app.getSharedPreferences("SettingData", 0).edit().putInt("widgetRefreshTime", 18).apply();
        Calendar later = minuteFromNow(30);
        saveAssignment(1, "Report", -1, later, null);
        // A reminder already in the past must not be re-armed by any of the broadcasts.
        saveAssignment(2, "Past", -1, minuteFromNow(-30), null);
        // Next midnight, where the wear-sync alarm is expected.
        Calendar midnight = Calendar.getInstance();
        midnight.add(Calendar.DATE, 1);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        Calendar refresh = Calendar.getInstance();
        refresh.set(Calendar.HOUR_OF_DAY, 18);
        refresh.set(Calendar.MINUTE, 0);
        refresh.set(Calendar.SECOND, 0);
        refresh.set(Calendar.MILLISECOND, 0);
        JobScheduler jobs = app.getSystemService(JobScheduler.class);

        // Each action is checked against the same saved data, with alarms and jobs cleared before
        // it.
        for (String action : new String[] {Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_TIME_CHANGED,
                Intent.ACTION_TIMEZONE_CHANGED, Intent.ACTION_MY_PACKAGE_REPLACED}) {
            // A new widget on every pass, with its date cleared, so that a redraw by this action
            // shows up as text.
            int widgetId = placeWidget();
            TextView date = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId).findViewById(R.id.txtWidgetDate);
            date.setText("");
            // Every alarm and job is cancelled so that only the broadcast below can re-arm them.
            for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
                alarmManager.cancel(alarm.operation);
            }
            jobs.cancelAll();

            app.sendBroadcast(new Intent(action));
            shadowOf(Looper.getMainLooper()).idle();

            List<ScheduledAlarm> reminders = alarmsTo(AssignmentNotificationEnqueuer.class);
            // Only the future reminder is re-armed, and it carries assignment id 1.
            assertEquals(action, 1, reminders.size());
            assertEquals(action, 1L, shadowOf(reminders.get(0).operation).getSavedIntent().getLongExtra("ASSIGNMENT_ID", -1));
            assertEquals(action, later.getTimeInMillis(), reminders.get(0).triggerAtTime, 999);
            assertEquals(action, midnight.getTimeInMillis(), alarmsTo(WearDataSyncingEnqueuer.class).get(0).triggerAtTime, 999);
            assertEquals(action, refresh.getTimeInMillis(), alarmsTo(Widget.class).get(0).triggerAtTime, 999);

            // ACTION_TIME_CHANGED and ACTION_TIMEZONE_CHANGED both start with this prefix; boot
            // and package-replaced do not.
            boolean timeChange = action.startsWith("android.intent.action.TIME");
            JobInfo sync = jobs.getPendingJob(1);
            // Only time and zone changes queue job 1 for the wear-syncing service and redraw the
            // widget; boot and update only re-arm alarms.
            assertEquals(action, timeChange, sync != null
                    && sync.getService().getClassName().equals(WearDataSyncingService.class.getName()));
            View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId);
            assertEquals(action, timeChange, text(widget, R.id.txtWidgetDate).length() > 0);
        }
    }

    @Test
    public void widgetShowsTodaysPeriodsAndOpensMainScreen() {
        saveSubject(app, 3, "Math", "R101", Color.RED);
        Calendar today = Calendar.getInstance();
        int day = weekIndex(today);
        Timetable timetable = new Timetable(app, 0);
        // Today's column: period 1 links subject 3, and period 2 is flagged to continue the record
        // above it.
        timetable.subjectId[day][0] = 3;
        timetable.flagStraightRecord[day][1] = true;
        // Period 3 has free text with its own room and colour and no linked subject.
        timetable.subjectName[day][2] = "Lab";
        timetable.roomName[day][2] = "B2";
        timetable.subjectColor[day][2] = Color.BLUE;
        timetable.saveData();

        int widgetId = placeWidget();
        // Placing it arms the refresh alarm; the screens redraw it after a change.
        assertEquals(1, alarmsTo(Widget.class).size());
        View widget = redrawWidget(widgetId, Widget.class);

        // With no refresh hour saved, the widget at about 15:00 shows today, named by its short
        // weekday.
        assertEquals(new SimpleDateFormat("EEE", Locale.US).format(today.getTime()), text(widget, R.id.txtWidgetDate));
        assertEquals(View.GONE, widget.findViewById(R.id.txtWidgetNoLesson).getVisibility());
        LinearLayout rows = widget.findViewById(R.id.layoutWidgetRecord);
        // Six rows, one for each of the default number of periods.
        assertEquals(6, rows.getChildCount());
        // The continued second period repeats the Math cell, so rows 1 and 2 match.
        String[][] expected = {{"1st", "Math", "R101"}, {"2nd", "Math", "R101"}, {"3rd", "Lab", "B2"}};
        int[] colors = {Color.RED, Color.RED, Color.BLUE};
        for (int i = 0; i < expected.length; i++) {
            View row = rows.getChildAt(i);
            assertEquals(expected[i][0], text(row, R.id.txtPeriod));
            assertEquals(expected[i][1], text(row, R.id.txtSubjectName));
            assertEquals(expected[i][2], text(row, R.id.txtRoomName));
            assertEquals(View.VISIBLE, row.findViewById(R.id.txtRoomName).getVisibility());
            // Each row's colour swatch is tinted with SRC_ATOP in the cell's colour.
            assertEquals(new PorterDuffColorFilter(colors[i], PorterDuff.Mode.SRC_ATOP),
                    ((ImageView) row.findViewById(R.id.imgSubjectColor)).getColorFilter());
        }

        // Tapping the widget's contents starts MainActivity.
        widget.findViewById(R.id.layoutWidgetContents).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void widgetFollowsRefreshHourPeriodSettingsAndEmptyDays() {
        // 12 periods, the day after from 12:00 (it is 15:00), rooms hidden.
        app.getSharedPreferences("SettingData", 0).edit().putInt("widgetRefreshTime", 12)
                .putInt("maxPeriod", 12).putBoolean("showWidgetRoomName", false).apply();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        Timetable timetable = new Timetable(app, 0);
        // Index 11 is the twelfth period of tomorrow's column, the last row when maxPeriod is 12.
        timetable.subjectName[weekIndex(tomorrow)][11] = "Seminar";
        timetable.roomName[weekIndex(tomorrow)][11] = "C3";
        // The first period starts at 8:50, which shows up only once start times replace the period
        // numbers.
        timetable.periodStartTime[0].set(Calendar.HOUR_OF_DAY, 8);
        timetable.periodStartTime[0].set(Calendar.MINUTE, 50);
        timetable.saveData();
        int widgetId = placeWidget();

        View widget = redrawWidget(widgetId, Widget.class);
        assertEquals(new SimpleDateFormat("EEE", Locale.US).format(tomorrow.getTime()), text(widget, R.id.txtWidgetDate));
        LinearLayout rows = widget.findViewById(R.id.layoutWidgetRecord);
        assertEquals(12, rows.getChildCount());
        assertEquals("12th", text(rows.getChildAt(11), R.id.txtPeriod));
        assertEquals("Seminar", text(rows.getChildAt(11), R.id.txtSubjectName));
        // The room view is hidden because showWidgetRoomName is false.
        assertEquals(View.GONE, rows.getChildAt(11).findViewById(R.id.txtRoomName).getVisibility());

        // Start times instead of numbers once period times and the widget's start-time switch are on.
        app.getSharedPreferences("SettingData", 0).edit().putBoolean("setPeriodTime", true)
                .putBoolean("showWidgetStartTime", true).apply();
        rows = redrawWidget(widgetId, Widget.class).findViewById(R.id.layoutWidgetRecord);
        // The first row shows the 8:50 start time in time_format instead of "1st".
        assertEquals(app.getString(R.string.time_format, 8, 50), text(rows.getChildAt(0), R.id.txtPeriod));

        // A day with no lessons shows only "no lesson" (here redrawn by the alarm relay).
        app.getSharedPreferences("SettingData", 0).edit().putInt("widgetRefreshTime", 0).apply();
        // With the hour at 0, the widget no longer shows the day holding Seminar, the only stored
        // lesson. It shows a day with no lessons, and the redraw arrives through
        // WidgetUpdateAlarmReceiver.
        widget = redrawWidget(widgetId, WidgetUpdateAlarmReceiver.class);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.txtWidgetNoLesson).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.layoutWidgetRecord).getVisibility());
    }
}
