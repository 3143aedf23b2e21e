/*
 * Gives two separate deletions for a timetable id. deleteTimetable edits the id list through
 * TimetableIDList, while deleteAllTimetableData removes that id's keys straight from the
 * "TimeTableData" preferences. Neither calls the other, so removing a timetable fully takes both
 * calls.
 */
package jp.beldania.nakamura.timetable.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Removes timetables from the "TimeTableData" preferences: the id from the TimetableIDList and
 * every key that Timetable stores under that id.
 */
public class Database {

    /**
     * Used to open the preferences and to build the TimetableIDList.
     */
    public Context context;

    public Database(Context context) {
        this.context = context;
    }

    public void deleteTimetable(int id) {
        // A fresh list is loaded on each call, and the removal lasts only because save() runs
        // after it.
        TimetableIDList timetableIDList = new TimetableIDList(context);
        // Removes the value, not the element at index id.
        timetableIDList.remove(Integer.valueOf(id));
        timetableIDList.save();
    }

    /**
     * Removes the same keys Timetable.saveData writes, so a timetable given this id later starts
     * empty.
     */
    public void deleteAllTimetableData(int id) {
        SharedPreferences.Editor editor = context.getSharedPreferences("TimeTableData", Context.MODE_PRIVATE).edit();
        editor.remove("tableManageName-" + id);
        // Period start and end times exist for indexes 0 to 11, four keys each.
        for (int i = 0; i < 12; i++) {
            editor.remove("periodStartHour-" + id + "-" + i);
            editor.remove("periodStartMinute-" + id + "-" + i);
            editor.remove("periodEndHour-" + id + "-" + i);
            editor.remove("periodEndMinute-" + id + "-" + i);
        }
        // i runs 0 to 6 and j 0 to 11, giving 84 cells of seven keys each; for id 3, i 2, j 5 one
        // key is "memo-3-2-5".
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 12; j++) {
                editor.remove("flagStraightRecord-" + id + "-" + i + "-" + j);
                editor.remove("subjectId-" + id + "-" + i + "-" + j);
                editor.remove("subjectName-" + id + "-" + i + "-" + j);
                editor.remove("subjectColor-" + id + "-" + i + "-" + j);
                editor.remove("roomName-" + id + "-" + i + "-" + j);
                editor.remove("teacherName-" + id + "-" + i + "-" + j);
                editor.remove("memo-" + id + "-" + i + "-" + j);
            }
        }
        // commit() writes at once and returns only after the change is stored. It runs once for
        // all 4 × 12 + 1 + 84 × 7 = 637 removals.
        editor.commit();
    }
}
