/*
 * Mutable, serializable record of one timetable subject: name, display color, room, teacher and
 * memo. The assignment notification service reads its color to tint notifications.
 */
package jp.beldania.nakamura.timetable.model.immutable;

import androidx.annotation.ColorInt;

import java.io.Serializable;

public class Subject implements Serializable {
    public String subjectName;
    @ColorInt
    public int subjectColor;
    public String roomName;
    public String teacherName;
    public String memo;

    public Subject(String name, @ColorInt int color, String room, String teacher, String memo) {
        this.subjectName = name;
        this.subjectColor = color;
        this.roomName = room;
        this.teacherName = teacher;
        this.memo = memo;
    }
}
