/*
 * Posts an assignment notification and records it in a persistent stack, so that repeated
 * notifications collapse into one summary. Each call adds the new entry through
 * NotificationStackUtils before it reads the stack back, so the count it shows includes the
 * current message. One summary notification is posted under fixed id 1. With a single stacked
 * entry it shows that message in big-text style; with more entries it lists every stacked entry in
 * inbox style. On API 18 and above, a separate child notification in the same group is also posted
 * under a random id.
 */
package jp.beldania.nakamura.timetable.utils.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Random;

import jp.beldania.nakamura.timetable.R;
import jp.beldania.nakamura.timetable.activity.MainActivity;
import jp.beldania.nakamura.timetable.model.immutable.NotificationStack;
import jp.beldania.nakamura.timetable.model.immutable.NotificationType;
import jp.beldania.nakamura.timetable.receiver.NotificationDismissReceiver;

public class NotificationNotifyUtils {
	public static void showNotification(Context context, int color, String contentTitle, String contentText) {
		NotificationStack notificationStack = new NotificationStack(NotificationType.ASSIGNMENT, color, contentTitle, contentText);

		// Must run before getStacks below; otherwise the size check and the inbox lines would miss
		// the message being posted now.
		NotificationStackUtils.addStack(context, notificationStack);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setAutoCancel(true)
				.setDeleteIntent(NotificationDismissReceiver.createPendingIntent(context))
				.setGroup("notification_group")
				.setGroupSummary(true)
				.setSmallIcon(R.drawable.ic_assignment)
				.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		Intent intent = new Intent(context, MainActivity.class);

		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra("is_notification", true);
		intent.putExtra("launch_mode", 1);
		// A random request code makes this a PendingIntent separate from earlier ones for the same
		// intent, so FLAG_UPDATE_CURRENT does not overwrite their extras.
		PendingIntent defaultPendingIntent = PendingIntent.getActivity(context, new Random().nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		ArrayList<NotificationStack> notificationStacks = NotificationStackUtils.getStacks(context);

		// A size of 1 means only the entry just added is stacked. With 3 entries, the title is
		// formatted with 3 and three lines are added, newest first, because getStacks sorts by
		// log_time descending.
		if (notificationStacks.size() == 1) {
			builder.setStyle(new NotificationCompat.BigTextStyle()
					.bigText(contentText))
					.setColor(color)
					.setContentTitle(contentTitle)
					.setContentText(contentText)
					.setContentIntent(defaultPendingIntent);
		} else {
			NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle()
					.setBigContentTitle(context.getString(R.string.notification_stack_title_format, notificationStacks.size()));

			builder.setColor(ContextCompat.getColor(context, R.color.classnote_primary))
					.setContentTitle(context.getString(R.string.notification_stack_title_format, notificationStacks.size()))
					.setContentText(contentText);

			for (NotificationStack stack : notificationStacks) {
				inboxStyle.addLine(stack.contentTitle + " " + stack.contentText);
			}

			builder.setStyle(inboxStyle).setContentIntent(defaultPendingIntent);
		}
		// The fixed id 1 replaces the previous summary instead of adding another one.
		NotificationManagerCompat.from(context).notify(1, builder.build());

		// The per-message child notification is posted only on API 18 (JELLY_BEAN_MR2) and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			Intent indIntent = new Intent(context, MainActivity.class);

			indIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			indIntent.putExtra("is_notification", true);
			indIntent.putExtra("launch_mode", 1);
			PendingIntent indPendingIntent = PendingIntent.getActivity(context, new Random().nextInt(), indIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationCompat.Builder indBuilder = new NotificationCompat.Builder(context)
					.setAutoCancel(true)
					.setDeleteIntent(NotificationDismissReceiver.createPendingIntent(context))
					.setColor(color)
					.setContentTitle(contentTitle)
					.setContentText(contentText)
					.setContentIntent(indPendingIntent)
					.setGroup("notification_group")
					.setSmallIcon(R.drawable.ic_assignment);

			// A random id keeps each child as its own entry in the group rather than replacing the
			// last one.
			NotificationManagerCompat.from(context).notify(new Random().nextInt(), indBuilder.build());
		}
	}
}
