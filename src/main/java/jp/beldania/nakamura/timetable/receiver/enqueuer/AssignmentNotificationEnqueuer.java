/*
 * Forwards each assignment alarm's intent, with its ASSIGNMENT_ID extra, to
 * AssignmentNotificationService as JobIntentService work under job id 0, which must stay the same
 * for every enqueue of that service.
 */
package jp.beldania.nakamura.timetable.receiver.enqueuer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import jp.beldania.nakamura.timetable.service.AssignmentNotificationService;

public class AssignmentNotificationEnqueuer extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        JobIntentService.enqueueWork(context, AssignmentNotificationService.class, 0, intent);
    }
}
