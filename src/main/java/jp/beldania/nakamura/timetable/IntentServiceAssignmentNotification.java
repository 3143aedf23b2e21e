/*
 * Handles one assignment-notification intent: it loads the assignment named by the ASSIGNMENT_ID
 * extra and posts a system notification only if that assignment still exists, has a notification
 * time, has no goal, and its notification time matches the current minute. The notification text
 * shows the deadline in a Japanese or English day-of-week format, and on Lollipop and later it is
 * tinted with the subject's color. Tapping it opens ActivityMain on the assignments page.
 */
package jp.beldania.nakamura.timetable;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Locale;

public class IntentServiceAssignmentNotification extends IntentService {
	
	static final String TAG = "IntentServiceAssignmentNotification";
	/**
	 * Indexed by Calendar.DAY_OF_WEEK, which runs from 1 (Sunday) to 7 (Saturday), so index 0 is
	 * never used.
	 */
	private static final String jpDayOfWeek[] = {"", "日", "月", "火", "水", "木", "金", "土"};
	private static final String enDayOfWeek[] = {"", "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
	
	public IntentServiceAssignmentNotification(String name) {
		super(name);
	}
	
	public IntentServiceAssignmentNotification() {
		super("IntentServiceAssignmentNotification");
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onHandleIntent(Intent intent) {
		Log.d(TAG, "onHandleIntent");
		AssignmentList assignmentList = new AssignmentList(getApplicationContext());
		SubjectList subjectList = new SubjectList(getApplicationContext());
		// -1 is the default for a missing extra, and such intents are ignored.
		long assignment_id = intent.getLongExtra("ASSIGNMENT_ID", -1);
		if (assignment_id == -1) return;
		if (assignmentList.getIndexFromId(assignment_id) == -1) return;
		Assignment assignment = assignmentList.getAssignmentFromId(assignment_id);
		if (assignment.getNotificationCal() == null || assignment.getGoal() != null) return;
		
		Calendar calNow = Calendar.getInstance();
		Toast.makeText(
				IntentServiceAssignmentNotification.this,
				assignment.getName() + " " + 
						assignment.getNotificationCal().get(Calendar.HOUR_OF_DAY) + ":" +
						assignment.getNotificationCal().get(Calendar.MINUTE),
				Toast.LENGTH_SHORT
		).show();
		// The time is compared down to the minute, so an intent handled in any other minute posts
		// nothing.
		if (assignment.getNotificationCal().get(Calendar.YEAR) != calNow.get(Calendar.YEAR) ||
				assignment.getNotificationCal().get(Calendar.MONTH) != calNow.get(Calendar.MONTH) ||
				assignment.getNotificationCal().get(Calendar.DATE) != calNow.get(Calendar.DATE) ||
				assignment.getNotificationCal().get(Calendar.HOUR_OF_DAY) != calNow.get(Calendar.HOUR_OF_DAY) ||
				assignment.getNotificationCal().get(Calendar.MINUTE) != calNow.get(Calendar.MINUTE)) return;
		
		int nID;
		NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder notificationBuilder;
		PendingIntent contentIntent;
		
		Intent notificationIntent = new Intent(getApplicationContext(), ActivityMain.class);
		notificationIntent.putExtra("LAUNCH_MODE", ActivityMain.INDEX_ASSIGNMENTS);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one PendingIntent
		// whose extras are replaced each time.
		contentIntent = PendingIntent.getActivity(
				getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT
		);
		
		int year = assignment.getLimit().get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so 1 is added for display.
		int month = assignment.getLimit().get(Calendar.MONTH) + 1;
		int day = assignment.getLimit().get(Calendar.DATE);
		int week = assignment.getLimit().get(Calendar.DAY_OF_WEEK);
		String dateLimit;
		if (Locale.JAPAN.equals(Locale.getDefault())) {
			dateLimit = getResources().getString(R.string.day_format_with_week, year, month, day, jpDayOfWeek[week]);
		} else {
			dateLimit = getResources().getString(R.string.day_format_with_week, year, month, day, enDayOfWeek[week]);
		}
		
		notificationBuilder =
				new Notification.Builder(getApplicationContext())
						.setDefaults(Notification.DEFAULT_ALL)
						.setTicker(assignment.getName())
						.setContentTitle(assignment.getName())
						.setContentText(getResources().getString(R.string.format_limit,  dateLimit))
						.setContentIntent(contentIntent)
						.setWhen(System.currentTimeMillis())
						.setSmallIcon(R.drawable.ic_assignment)
						.setAutoCancel(true);
		
		// Notification colors exist only from Lollipop; the app color is the default, a
		// transparent subject color is replaced by SubTextColor, and any other subject color is
		// used as is.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			notificationBuilder.setColor(getResources().getColor(R.color.PrimaryColor));
			if (assignment.getSubjectId() != -1L) {
				if (Subject.isTransparentColor(subjectList.getSubjectFromId(assignment.getSubjectId()).subjectColor)) {
					notificationBuilder.setColor(getResources().getColor(R.color.SubTextColor));
				} else {
					notificationBuilder.setColor(subjectList.getSubjectFromId(assignment.getSubjectId()).subjectColor);
				}
			}
		}
		
		// Using the assignment ID as the notification ID makes a later post for the same
		// assignment replace the earlier one; IDs outside the int range wrap in the cast.
		nID = (int)assignment.getId();
		nm.notify(nID, notificationBuilder.build());
		
	}
}
