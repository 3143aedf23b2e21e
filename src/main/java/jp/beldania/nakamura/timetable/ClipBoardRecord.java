/*
 * Mutable holder for a color, subject, room and teacher names, a memo and a flag.
 */
package jp.beldania.nakamura.timetable;

public class ClipBoardRecord {
    public int subjectColor;
    public String subjectName;
    public String roomName;
    public String teacherName;
    public String memo;
    public boolean flag;
}
