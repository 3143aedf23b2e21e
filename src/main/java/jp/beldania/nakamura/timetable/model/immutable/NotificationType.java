/*
 * Enumerates notification kinds, each holding the integer stored in the notification_stack type
 * column, the channel id used both to create the channel and to build notifications, the string
 * naming that channel, and its importance.
 */
package jp.beldania.nakamura.timetable.model.immutable;

import android.app.NotificationManager;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import jp.beldania.nakamura.timetable.R;

public enum NotificationType {
    /**
     * Id 0 is written into every row the service stores, and rows are matched back to this
     * constant by it.
     */
    ASSIGNMENT (0, "assignment", R.string.notification_channel_assignment, NotificationManager.IMPORTANCE_HIGH);

    public final int id;
    @NonNull
    public final String channelId;
    @StringRes
    public final int channelNameResId;
    public final int importance;

    NotificationType(int id, @NonNull String channelId, @StringRes int channelNameResId, int importance) {
        this.id = id;
        this.channelId = channelId;
        this.channelNameResId = channelNameResId;
        this.importance = importance;
    }

    /**
     * Maps a stored id back to its constant, or null when no constant has it.
     */
    public static NotificationType fromId(int id) {
        for (NotificationType type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        return null;
    }
}
