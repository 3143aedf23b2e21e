/*
 * Turns an assignment alarm into notifications. onHandleWork reads ASSIGNMENT_ID, loads the
 * assignment, and acts only if it has a notification time, no goal time, and that time matches the
 * current minute. It then formats the due date, picks a color, appends a row to the
 * notification_stack table, ensures the assignment channel exists, rebuilds one group summary from
 * every stored row, and posts a separate notification for this assignment in the same group. The
 * table is shared across runs: each run adds a row and reads all rows back.
 */
package jp.beldania.nakamura.timetable.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

import jp.beldania.nakamura.timetable.R;
import jp.beldania.nakamura.timetable.activity.MainActivity;
import jp.beldania.nakamura.timetable.data.Assignment;
import jp.beldania.nakamura.timetable.data.AssignmentList;
import jp.beldania.nakamura.timetable.data.SubjectList;
import jp.beldania.nakamura.timetable.model.immutable.NotificationStack;
import jp.beldania.nakamura.timetable.model.immutable.NotificationType;
import jp.beldania.nakamura.timetable.model.utils.SubjectUtils;
import jp.beldania.nakamura.timetable.receiver.NotificationDismissReceiver;
import jp.beldania.nakamura.timetable.utils.notification.NotificationStackUtils.NotificationStackDatabaseHelper;

public class AssignmentNotificationService extends JobIntentService {
    /**
     * Indexed by Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7 for Saturday, so slot 0
     * is left empty and never read.
     */
    public static final String[] jpDayOfWeek = {"", "日", "月", "火", "水", "木", "金", "土"};
    public static final String[] enDayOfWeek = {"", "Sunday", "Monday", "Tuesday", "Wednesday",
            "Thursday", "Friday", "Saturday"};

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        AssignmentList list = new AssignmentList(AssignmentNotificationService.this);
        SubjectList subjectList = new SubjectList(AssignmentNotificationService.this);
        long id = intent.getLongExtra("ASSIGNMENT_ID", -1);

        // An intent without the extra yields -1 and is dropped; an id no longer in the list, such
        // as an assignment deleted after its alarm was set, also ends the work with nothing
        // posted.
        if (id == -1) {
            return;
        }

        if (list.getIndexFromId(id) == -1) {
            return;
        }

        Assignment assignment = list.getAssignmentFromId(id);

        // Assignments with a goal time get no notification here, even though an alarm was armed
        // for them.
        if (assignment.calNotification != null && assignment.calGoal == null) {
            Calendar cal = Calendar.getInstance();

            // The stored time must fall in the current minute, compared field by field; an alarm
            // delivered a minute late, or one whose assignment now holds a different time, posts
            // nothing.
            if (assignment.calNotification.get(Calendar.YEAR) == cal.get(Calendar.YEAR) &&
                    assignment.calNotification.get(Calendar.MONTH) == cal.get(Calendar.MONTH) &&
                    assignment.calNotification.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH) &&
                    assignment.calNotification.get(Calendar.HOUR_OF_DAY) == cal.get(Calendar.HOUR_OF_DAY) &&
                    assignment.calNotification.get(Calendar.MINUTE) == cal.get(Calendar.MINUTE)) {

                int year = assignment.calLimit.get(Calendar.YEAR);
                // Calendar.MONTH starts at 0, so March, stored as 2, is shown as 3.
                int month = assignment.calLimit.get(Calendar.MONTH) + 1;
                int day = assignment.calLimit.get(Calendar.DAY_OF_MONTH);
                int dayOfWeek = assignment.calLimit.get(Calendar.DAY_OF_WEEK);

                String dayString;
                // Locale.JAPAN is exactly Japanese in Japan, so Japanese under another country
                // gets the English day names.
                if (Locale.JAPAN.equals(Locale.getDefault())) {
                    dayString = getResources().getString(R.string.day_format_with_week, year, month, day,
                            jpDayOfWeek[dayOfWeek]);
                } else {
                    dayString = getResources().getString(R.string.day_format_with_week, year, month, day,
                            enDayOfWeek[dayOfWeek]);
                }

                // The app primary color is the default for assignments with no subject, marked by
                // subjectId -1; a subject's color replaces it, except a transparent one, which is
                // swapped for the secondary text color.
                @ColorInt int assignmentColor = ContextCompat.getColor(AssignmentNotificationService.this,
                        R.color.classnote_primary);

                if (assignment.subjectId != -1) {
                    if (SubjectUtils.isTransparentColor(subjectList.getSubjectFromId(assignment.subjectId).subjectColor)) {
                        assignmentColor =
                                ContextCompat.getColor(AssignmentNotificationService.this, R.color.secondary_text);
                    } else {
                        assignmentColor = subjectList.getSubjectFromId(assignment.subjectId).subjectColor;
                    }
                }

                String title = assignment.name;
                String text = getString(R.string.assignments_limit_format, dayString);

                // The row is written before any notification is built so the summary below reads
                // it back with the rest; insertOrThrow raises on failure, ending the work before
                // anything is posted.
                SQLiteOpenHelper databaseHelper = new NotificationStackDatabaseHelper(this);
                SQLiteDatabase writeDatabase = databaseHelper.getWritableDatabase();

                ContentValues values = new ContentValues();
                long logTime = System.currentTimeMillis();
                // log_time is the sort key that puts the summary's lines newest first.
                values.put("log_time", logTime);
                values.put("type", NotificationType.ASSIGNMENT.id);
                values.put("color", assignmentColor);
                values.put("content_title", title);
                values.put("content_text", text);

                writeDatabase.insertOrThrow(
                        "notification_stack",
                        null,
                        values
                );

                databaseHelper.close();

                // Channels exist only from Android 8.0, where a notification needs one; creating a
                // channel whose id already exists is allowed, so doing it on every run is
                // harmless.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    CharSequence channelName = getString(NotificationType.ASSIGNMENT.channelNameResId);
                    NotificationChannel channel = new NotificationChannel(
                            NotificationType.ASSIGNMENT.channelId,
                            channelName,
                            NotificationType.ASSIGNMENT.importance
                    );

                    NotificationManager notificationManager =
                            getSystemService(NotificationManager.class);

                    if (notificationManager != null) {
                        notificationManager.createNotificationChannel(channel);
                    }
                }

                // Group summary listing every stacked notification
                {
                    // This builder becomes the group summary: auto-cancel, a dismiss broadcast to
                    // NotificationDismissReceiver, the shared group key, and the default
                    // notification sound, which is set only here and not on the individual
                    // notification.
                    NotificationCompat.Builder baseBuilder = new NotificationCompat.Builder(
                            AssignmentNotificationService.this, NotificationType.ASSIGNMENT.channelId
                    );

                    baseBuilder.setAutoCancel(true);

                    PendingIntent dismissIntent = PendingIntent.getBroadcast(
                            AssignmentNotificationService.this,
                            0,
                            new Intent(this, NotificationDismissReceiver.class),
                            0
                    );
                    baseBuilder.setDeleteIntent(dismissIntent);

                    baseBuilder.setGroup("notification_group");
                    baseBuilder.setGroupSummary(true);
                    baseBuilder.setSmallIcon(R.drawable.ic_assignment);

                    {
                        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        baseBuilder.setSound(sound);
                    }

                    // Tapping opens MainActivity with is_notification and launch_mode extras; a
                    // random request code gives each post its own PendingIntent rather than
                    // updating a shared one.
                    Intent activityIntent = new Intent(AssignmentNotificationService.this, MainActivity.class);
                    activityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    activityIntent.putExtra("is_notification", true);
                    activityIntent.putExtra("launch_mode", 1);
                    PendingIntent activityPendingIntent = PendingIntent.getActivity(
                            AssignmentNotificationService.this, new Random().nextInt(), activityIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT
                    );

                    ArrayList<NotificationStack> stackList = new ArrayList<>();

                    databaseHelper = new NotificationStackDatabaseHelper(this);
                    SQLiteDatabase readDatabase = databaseHelper.getWritableDatabase();

                    // Every row, the one just inserted included, is read back newest first.
                    Cursor cursor = readDatabase.query(
                            "notification_stack",
                            null,
                            null,
                            null,
                            null,
                            null,
                            "log_time DESC"
                    );

                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            // A type id matching no enum constant leaves type null in the
                            // resulting stack.
                            int typeId = cursor.getInt(cursor.getColumnIndex("type"));
                            NotificationType type = null;

                            for (NotificationType typeElement : NotificationType.values()) {
                                if (typeElement.id == typeId) {
                                    type = typeElement;
                                    break;
                                }
                            }

                            @ColorInt int color = cursor.getInt(cursor.getColumnIndex("color"));
                            String contentTitle = cursor.getString(cursor.getColumnIndex("content_title"));
                            String contentText = cursor.getString(cursor.getColumnIndex("content_text"));

                            stackList.add(new NotificationStack(type, color, contentTitle, contentText));
                        }

                        cursor.close();
                    }

                    databaseHelper.close();

                    // With exactly one stored row, normally the one just added, the summary shows
                    // this assignment's title, text and color in big-text style.
                    if (stackList.size() == 1) {
                        NotificationCompat.BigTextStyle onlyOneStyle =
                                new NotificationCompat.BigTextStyle();

                        onlyOneStyle.bigText(text);
                        baseBuilder.setStyle(onlyOneStyle);
                        baseBuilder.setColor(assignmentColor);
                        baseBuilder.setContentTitle(title);
                        baseBuilder.setContentText(text);
                        baseBuilder.setContentIntent(activityPendingIntent);
                    } else {
                        // With several rows the title carries the row count, the color resets to
                        // the app primary color, and each row becomes one inbox line of title and
                        // text, newest first.
                        NotificationCompat.InboxStyle inboxStyle =
                                new NotificationCompat.InboxStyle();

                        inboxStyle.setBigContentTitle(getString(
                                R.string.notification_stack_title_format, stackList.size()
                        ));

                        baseBuilder.setColor(ContextCompat.getColor(AssignmentNotificationService.this,
                                R.color.classnote_primary));
                        baseBuilder.setContentTitle(getString(R.string.notification_stack_title_format, stackList.size()));
                        // The collapsed text still shows only the assignment just handled.
                        baseBuilder.setContentText(text);

                        for (NotificationStack stack : stackList) {
                            inboxStyle.addLine(
                                    stack.contentTitle + " " + stack.contentText
                            );
                        }

                        baseBuilder.setStyle(inboxStyle);
                        baseBuilder.setContentIntent(activityPendingIntent);
                    }

                    NotificationManagerCompat managerCompat =
                            NotificationManagerCompat.from(AssignmentNotificationService.this);

                    // The summary always uses the same id so it gets replaced
                    managerCompat.notify(1, baseBuilder.build());
                }

                // Individual notification for this assignment
                {
                    Intent activityIntent = new Intent(AssignmentNotificationService.this, MainActivity.class);
                    activityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    activityIntent.putExtra("is_notification", true);
                    activityIntent.putExtra("launch_mode", 1);
                    PendingIntent activityPendingIntent = PendingIntent.getActivity(
                            AssignmentNotificationService.this, new Random().nextInt(), activityIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT
                    );

                    // This notification shares the summary's group key, so the platform bundles it
                    // under the summary.
                    NotificationCompat.Builder baseBuilder = new NotificationCompat.Builder(
                            AssignmentNotificationService.this, NotificationType.ASSIGNMENT.channelId
                    );

                    baseBuilder.setAutoCancel(true);

                    PendingIntent dismissIntent = PendingIntent.getBroadcast(
                            AssignmentNotificationService.this,
                            0,
                            new Intent(this, NotificationDismissReceiver.class),
                            0
                    );
                    // Same intent, request code 0 and flags as the summary's dismiss broadcast, so
                    // both use one PendingIntent.
                    baseBuilder.setDeleteIntent(dismissIntent);

                    baseBuilder.setColor(assignmentColor);
                    baseBuilder.setContentTitle(title);
                    baseBuilder.setContentText(text);
                    baseBuilder.setContentIntent(activityPendingIntent);
                    baseBuilder.setGroup("notification_group");
                    baseBuilder.setSmallIcon(R.drawable.ic_assignment);

                    NotificationManagerCompat managerCompat =
                            NotificationManagerCompat.from(AssignmentNotificationService.this);

                    // A random id makes each assignment's notification new rather than replacing
                    // an earlier one.
                    managerCompat.notify(new Random().nextInt(), baseBuilder.build());
                }
            }
        }
    }
}
