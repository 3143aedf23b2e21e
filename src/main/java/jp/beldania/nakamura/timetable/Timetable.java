/*
 * One timetable's grid: subject data for 7 days by 8 periods, plus start and end times per period.
 * All of it is kept in the "TimeTableData" preferences file under keys suffixed with the timetable
 * id, then day and period. The constructor loads immediately. saveData writes every cell, and
 * clearData deletes this id's keys. initializeAt changes memory only, so saveData must follow for
 * the change to persist. TimetableIDList shares the same preferences file.
 */
package jp.beldania.nakamura.timetable;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.widget.Toast;

import java.util.Calendar;

//---クラス Timetable->時間割の中身を格納および管理する---
public class Timetable {
    //---定数---
    public static final int LIMIT_MAX_PERIOD = 8;

    //---変数---    
    public String name;
    // timetable data
    public Calendar[] periodStartTime = new Calendar[LIMIT_MAX_PERIOD];
    /**
     * Only hour and minute are stored. The date part of each Calendar is whatever the clock read
     * when the timetable was loaded.
     */
    public Calendar[] periodEndTime = new Calendar[LIMIT_MAX_PERIOD];
    /**
     * All cell arrays are indexed [day][period], with day 0–6 and period 0–7.
     */
    public boolean[][] flagStraightRecord = new boolean[7][LIMIT_MAX_PERIOD];
    public long[][] subjectId = new long[7][LIMIT_MAX_PERIOD];
    public String[][] subjectName = new String[7][LIMIT_MAX_PERIOD];
    public int[][] subjectColor = new int[7][LIMIT_MAX_PERIOD];
    public String[][] roomName = new String[7][LIMIT_MAX_PERIOD];
    public String[][] teacherName = new String[7][LIMIT_MAX_PERIOD];
    public String[][] memo = new String[7][LIMIT_MAX_PERIOD];
    // id
    public int id;
    private Context mContext;

    //---初期化---
    public Timetable(Context context, int timetableId) {
        mContext = context;
        this.id = timetableId;
        loadData();
    }

    //---Save&Load---
    public void saveData() {
        SharedPreferences pref = mContext.getSharedPreferences("TimeTableData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putString("tableManageName-"+id, name);
        // All eight periods are written regardless of the maxPeriod setting, and the unused ones
        // keep their loaded defaults.
        for(int j=0;j<LIMIT_MAX_PERIOD;++j) {
            editor.putInt("periodStartHour-" + id + "-" + j, periodStartTime[j].get(Calendar.HOUR_OF_DAY));
            editor.putInt("periodStartMinute-" + id + "-" + j, periodStartTime[j].get(Calendar.MINUTE));
            editor.putInt("periodEndHour-" + id + "-" + j, periodEndTime[j].get(Calendar.HOUR_OF_DAY));
            editor.putInt("periodEndMinute-" + id + "-" + j, periodEndTime[j].get(Calendar.MINUTE));
        }
        for(int i=0;i<7;++i) {
            for(int j=0;j<LIMIT_MAX_PERIOD;++j) {
                editor.putBoolean("flagStraightRecord-"+id+"-"+i+"-"+j, flagStraightRecord[i][j]);
                editor.putLong("subjectId-"+id+"-"+i+"-"+j, subjectId[i][j]);
                editor.putString("subjectName-"+id+"-"+i+"-"+j, subjectName[i][j]);
                editor.putInt("subjectColor-"+id+"-"+i+"-"+j, subjectColor[i][j]);
                editor.putString("roomName-"+id+"-"+i+"-"+j, roomName[i][j]);
                editor.putString("teacherName-"+id+"-"+i+"-"+j, teacherName[i][j]);
                editor.putString("memo-"+id+"-"+i+"-"+j, memo[i][j]);
            }
        }

        // end
        editor.commit();
    }

    private void loadData() {
        // An id of -1 only raises a toast. Loading still proceeds with keys built from "-1".
        if(id==-1)Toast.makeText(mContext,"Error : Timetable.loadData (id equals -1)",Toast.LENGTH_SHORT).show();
        Resources res = mContext.getResources();
        SharedPreferences pref = mContext.getSharedPreferences("TimeTableData", Context.MODE_PRIVATE);

        name = pref.getString("tableManageName-"+id, "");
        // A missing or empty name gets a default resource string for ids 0 and 1 only. Any other
        // id keeps an empty name.
        if(name.equals("")) {
            if(id==0) name = res.getString(R.string.default_timetable_name_a);
            else if(id==1) name = res.getString(R.string.default_timetable_name_b);
            // IDは設定具合によって変わってくるので、見た目名と対応してるわけではない。
        }
        for(int j=0;j<LIMIT_MAX_PERIOD;++j) {
            // Stored hour and minute are applied over the current time. Seconds and milliseconds
            // remain those of the moment of loading. Missing keys give 00:00, for example.
            periodStartTime[j] = Calendar.getInstance();
            periodStartTime[j].set(Calendar.HOUR_OF_DAY, pref.getInt("periodStartHour-" + id + "-" + j, 0));
            periodStartTime[j].set(Calendar.MINUTE, pref.getInt("periodStartMinute-" + id + "-" + j, 0));
            periodEndTime[j] = Calendar.getInstance();
            periodEndTime[j].set(Calendar.HOUR_OF_DAY, pref.getInt("periodEndHour-" + id + "-" + j, 0));
            periodEndTime[j].set(Calendar.MINUTE, pref.getInt("periodEndMinute-" + id + "-" + j, 0));
        }
        for(int i=0;i<7;++i) {
            for(int j=0;j<LIMIT_MAX_PERIOD;++j) {
                flagStraightRecord[i][j] = pref.getBoolean("flagStraightRecord-"+id+"-"+i+"-"+j,false);
                subjectId[i][j] = pref.getLong("subjectId-"+id+"-"+i+"-"+j,-1);
                subjectName[i][j] = pref.getString("subjectName-"+id+"-"+i+"-"+j,"");
                subjectColor[i][j] = pref.getInt("subjectColor-"+id+"-"+i+"-"+j,res.getColor(R.color.SubjectColor19));
                roomName[i][j] = pref.getString("roomName-"+id+"-"+i+"-"+j,"");
                teacherName[i][j] = pref.getString("teacherName-"+id+"-"+i+"-"+j,"");
                memo[i][j] = pref.getString("memo-"+id+"-"+i+"-"+j,"");
            }
        }
    }

    /**
     * Only storage is cleared; this object's fields keep their values. A later Timetable built
     * with this id loads the defaults, and calling saveData on this object would write the old
     * values back.
     */
    public void clearData() {
        SharedPreferences pref = mContext.getSharedPreferences("TimeTableData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.remove("tableManageName-" + id);
        for (int j = 0; j < LIMIT_MAX_PERIOD; ++j) {
            editor.remove("periodStartHour-" + id + "-" + j);
            editor.remove("periodStartMinute-" + id + "-" + j);
            editor.remove("periodEndHour-" + id + "-" + j);
            editor.remove("periodEndMinute-" + id + "-" + j);
        }
        for (int i = 0; i < 7; ++i) {
            for (int j = 0; j < LIMIT_MAX_PERIOD; ++j) {
                editor.remove("flagStraightRecord-" + id + "-" + i + "-" + j);
                editor.remove("subjectId-" + id + "-" + i + "-" + j);
                editor.remove("subjectName-" + id + "-" + i + "-" + j);
                editor.remove("subjectColor-" + id + "-" + i + "-" + j);
                editor.remove("roomName-" + id + "-" + i + "-" + j);
                editor.remove("teacherName-" + id + "-" + i + "-" + j);
                editor.remove("memo-" + id + "-" + i + "-" + j);
            }
        }

        // end
        editor.commit();
    }

    // Edit data
    public void initializeAt(Context context, int day, int period) {
        // day must be 0–6 and period 0–7, or an ArrayIndexOutOfBoundsException is thrown. The
        // reset values match the loadData defaults for a missing cell.
        flagStraightRecord[day][period] = false;
        subjectId[day][period] = -1;
        subjectName[day][period] = "";
        subjectColor[day][period] = context.getResources().getColor(R.color.SubjectColor19);
        roomName[day][period] = "";
        teacherName[day][period] = "";
        memo[day][period] = "";
    }
}
