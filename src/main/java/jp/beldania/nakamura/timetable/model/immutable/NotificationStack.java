/*
 * Immutable value for one row of the notification_stack table: type, accent color, title and text.
 * The assignment notification service builds one per stored row and writes each as a line of its
 * group summary.
 */
package jp.beldania.nakamura.timetable.model.immutable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

public class NotificationStack {
    @NonNull
    public final NotificationType type;
    @ColorInt
    public final int color;
    @NonNull
    public final String contentTitle;
    @NonNull
    public final String contentText;

    public NotificationStack(@NonNull NotificationType type, @ColorInt int color, @NonNull String contentTitle,
                             @NonNull String contentText) {
        this.type = type;
        this.color = color;
        this.contentTitle = contentTitle;
        this.contentText = contentText;
    }
}
