/*
 * Holds the list of timetable ids, persisted in "TimeTableData" as a count plus one key per index.
 * The constructor loads it, and save writes it back. When no count is stored, the list starts as
 * [0, 1]. getNewUniqueID builds a fresh list from storage and derives the next id from it.
 */
package jp.beldania.nakamura.timetable.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class TimetableIDList extends ArrayList<Integer> {

    public Context mContext;
    public SharedPreferences pref;

    public TimetableIDList(Context context){
        mContext = context;
        pref = mContext.getSharedPreferences("TimeTableData", Context.MODE_PRIVATE);
        clear();

        int count = pref.getInt("timetableIDListCount", -1);
        if (count == -1){
            add(0);
            add(1);
        }
        else {
            // A missing index key reads as -1.
            for (int i = 0; i < count; i++) add(pref.getInt("timetableIDList-" + i, -1));
        }
    }

    /**
     * Returns the largest stored id plus one, and at least 1. For example, [0, 1, 4] gives 5, and
     * the default [0, 1] gives 2.
     */
    public static int getNewUniqueID(Context context) {
        TimetableIDList idList = new TimetableIDList(context);
        int uniqueID = 0;
        for (int id : idList) {
            if (id > uniqueID) {
                uniqueID = id;
            }
        }
        return uniqueID + 1;
    }

    public void save(){
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("timetableIDListCount", size());
        for (int i = 0; i < size(); i++) editor.putInt("timetableIDList-" + i, get(i));
        // commit writes synchronously. Stale index keys past the new size stay, but are never read
        // because the count bounds the load loop.
        editor.commit();
    }
}
