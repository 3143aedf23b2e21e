/*
 * Handles each received broadcast by passing the context to
 * ApplicationTimetable.sendBroadcastWidgetUpdate; the intent's contents are ignored.
 */
package jp.beldania.nakamura.timetable;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiverWidget extends BroadcastReceiver {

    @Override
    public void onReceive(Context ctx, Intent intent) {
        // ウィジェット更新のブロードキャスト送信
        ApplicationTimetable.sendBroadcastWidgetUpdate(ctx);
    }
}
