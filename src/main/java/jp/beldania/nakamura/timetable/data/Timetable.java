/*
 * Loads one timetable from the "TimeTableData" SharedPreferences and writes it back. Keys are
 * built as "<field>-<id>" for the name, "<field>-<id>-<period>" for times and
 * "<field>-<id>-<day>-<period>" for cells. The constructor reads every key, falling back to
 * defaults. Callers change the public arrays in memory and then call saveData, which writes the
 * same key strings, so a later constructor call for the same id reads the edits back. initializeAt
 * resets one cell to the constructor's defaults without saving.
 */
package jp.beldania.nakamura.timetable.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.util.Calendar;

import jp.beldania.nakamura.timetable.R;

public class Timetable {

    public int id;
    public String name;
    /**
     * Twelve period slots. Slot i is stored under "periodStartHour-<id>-<i>" and
     * "periodStartMinute-<id>-<i>" (and the matching end keys).
     */
    public Calendar[] periodStartTime = new Calendar[12];
    public Calendar[] periodEndTime = new Calendar[12];
    /**
     * Every 7×12 array uses the same layout: the first index is 0–6, the second 0–11, and cell
     * [i][j] is stored under the key suffix "-<id>-<i>-<j>".
     */
    public boolean[][] flagStraightRecord = new boolean[7][12];
    public long[][] subjectId = new long[7][12];
    public String[][] subjectName = new String[7][12];
    public int[][] subjectColor = new int[7][12];
    public String[][] roomName = new String[7][12];
    public String[][] teacherName = new String[7][12];
    public String[][] memo = new String[7][12];

    public Context context;

    /**
     * @param id -1でエラーが表示されるので注意
     */
    public Timetable(Context context, int id) {
        this.context = context;
        this.id = id;
        // The toast only warns. Loading still continues with -1 in every key, so each field gets
        // its default unless keys for -1 were ever written.
        if (id == -1) Toast.makeText(context, "Error : Timetable.loadData (id equals -1)", Toast.LENGTH_SHORT).show();

        Resources resources = this.context.getResources();
        SharedPreferences pref = this.context.getSharedPreferences("TimeTableData", Context.MODE_PRIVATE);

        /*
         * timetable name
         */
        name = pref.getString("tableManageName-"+id, "");
        // A missing or empty stored name falls back to a localized default only for ids 0 and 1;
        // any other id keeps "".
        if (name.equals("")){
            if (id == 0) name = resources.getString(R.string.default_timetable_name_a);
            else if (id == 1) name = resources.getString(R.string.default_timetable_name_b);
        }

        for (int i = 0; i < 12; i++) {
            /*
             * periodStartTime
             */
            periodStartTime[i] = Calendar.getInstance();
            periodStartTime[i].set(Calendar.HOUR_OF_DAY, pref.getInt("periodStartHour-"+this.id+"-"+i, 0));
            periodStartTime[i].set(Calendar.MINUTE, pref.getInt("periodStartMinute-"+this.id+"-"+i, 0));

            /*
             * periodEndTime
             */
            periodEndTime[i] = Calendar.getInstance();
            periodEndTime[i].set(Calendar.HOUR_OF_DAY, pref.getInt("periodEndHour-"+this.id+"-"+i, 0));
            periodEndTime[i].set(Calendar.MINUTE, pref.getInt("periodEndMinute-"+this.id+"-"+i, 0));
        }

        /*
         * 教科情報
         */
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 12; j++) {
                flagStraightRecord[i][j] = pref.getBoolean("flagStraightRecord-"+this.id+"-"+i+"-"+j, false);
                // -1 marks a slot with no subject, and initializeAt resets to the same value.
                subjectId[i][j] = pref.getLong("subjectId-"+this.id+"-"+i+"-"+j, -1);
                subjectName[i][j] = pref.getString("subjectName-" + this.id + "-" + i + "-" + j, "");
                subjectColor[i][j] = pref.getInt("subjectColor-"+this.id+"-"+i+"-"+j, resources.getColor(R.color.subject_19));
                roomName[i][j] = pref.getString("roomName-" + this.id + "-" + i + "-" + j, "");
                teacherName[i][j] = pref.getString("teacherName-" + this.id + "-" + i + "-" + j, "");
                memo[i][j] = pref.getString("memo-" + this.id + "-" + i + "-" + j, "");
            }
        }
    }

    /**
     * Resets one cell to the defaults the constructor uses for missing keys. The change is in
     * memory only until saveData. Indices outside 0–6 or 0–11 throw
     * ArrayIndexOutOfBoundsException.
     */
    public void initializeAt(int dayOfWeek, int period){
        flagStraightRecord[dayOfWeek][period] = false;
        subjectId[dayOfWeek][period] = -1;
        subjectName[dayOfWeek][period] = "";
        subjectColor[dayOfWeek][period] = ContextCompat.getColor(context, R.color.subject_19);
        roomName[dayOfWeek][period] = "";
        teacherName[dayOfWeek][period] = "";
        memo[dayOfWeek][period] = "";
    }

    public void saveData() {
        SharedPreferences.Editor editor = context.getSharedPreferences("TimeTableData", Context.MODE_PRIVATE).edit();

        /*
         * name
         */
        editor.putString("tableManageName-"+id, name);

        for (int i = 0; i < 12; i++) {
            /*
             * periodStartTime
             */
            editor.putInt("periodStartHour-"+this.id+"-"+i, periodStartTime[i].get(Calendar.HOUR_OF_DAY));
            editor.putInt("periodStartMinute-"+this.id+"-"+i, periodStartTime[i].get(Calendar.MINUTE));

            /*
             * periodEndTime
             */
            editor.putInt("periodEndHour-"+this.id+"-"+i, periodEndTime[i].get(Calendar.HOUR_OF_DAY));
            editor.putInt("periodEndMinute-"+this.id+"-"+i, periodEndTime[i].get(Calendar.MINUTE));
        }

        /*
         * 教科情報
         */
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 12; j++) {
                editor.putBoolean("flagStraightRecord-" + this.id + "-" + i + "-" + j, flagStraightRecord[i][j]);
                editor.putLong("subjectId-" + this.id + "-" + i + "-" + j, subjectId[i][j]);
                editor.putString("subjectName-" + this.id + "-" + i + "-" + j, subjectName[i][j]);
                editor.putInt("subjectColor-" + this.id + "-" + i + "-" + j, subjectColor[i][j]);
                editor.putString("roomName-" + this.id + "-" + i + "-" + j, roomName[i][j]);
                editor.putString("teacherName-" + this.id + "-" + i + "-" + j, teacherName[i][j]);
                editor.putString("memo-" + this.id + "-" + i + "-" + j, memo[i][j]);
            }
        }
        // apply updates the in-memory preferences at once, so a Timetable built right after sees
        // these values; the disk write happens asynchronously.
        editor.apply();
    }

}
