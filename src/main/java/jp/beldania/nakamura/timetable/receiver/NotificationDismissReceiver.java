/*
 * createPendingIntent builds the broadcast that the system later delivers to onReceive, which
 * calls NotificationStackUtils.deleteStacks.
 */
package jp.beldania.nakamura.timetable.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.beldania.nakamura.timetable.utils.notification.NotificationStackUtils;

/**
 * Receives the delete intent of the assignment notifications and empties the notification stack,
 * so the next summary counts from one again.
 */
public class NotificationDismissReceiver extends BroadcastReceiver {
    public static PendingIntent createPendingIntent(Context context) {
        // Request code 0 and no flags, so every call matches and reuses the same PendingIntent.
        return PendingIntent.getBroadcast(context, 0, new Intent(context, NotificationDismissReceiver.class), 0);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationStackUtils.deleteStacks(context);
    }
}
