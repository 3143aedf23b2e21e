/*
 * A list of timetable ids persisted in the shared "TimeTableData" preferences file as a count plus
 * indexed keys. When no count was ever saved, it holds 0 and 1. getNewUniqueID builds a fresh list
 * from storage and returns one more than the largest id.
 */
package jp.beldania.nakamura.timetable;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

//---Class TimetableIDList->ID for time table management---
public class TimetableIDList extends ArrayList<Integer> {
    //---Variable---
    private static final long serialVersionUID = -8768133220429635165L;
    private Context mContext;
    private SharedPreferences pref;

    //---Constructor---
    public TimetableIDList(Context context) {
        mContext = context;
        pref = mContext.getSharedPreferences("TimeTableData", Context.MODE_PRIVATE);
        load();
    }

    //---Save&Load---
    public void save() {
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("timetableIDListCount", size());
        for(int i = 0; i < size(); ++i)
            editor.putInt("timetableIDList-"+i ,this.get(i));
        editor.commit();
    }
    private void load() {
        clear(); // Initialize
        // The -1 sentinel separates "never saved", which gives the defaults, from a saved count of
        // 0, which gives an empty list.
        int listCount = pref.getInt("timetableIDListCount", -1);
        if(listCount==-1) { // Default
            add(0);
            add(1);
        } else { // If something was saved
            for(int i=0;i<listCount;i++) {
                add(pref.getInt("timetableIDList-"+i, -1));
            }
        }
    }

    //---Other---
    // Make unique timetable id
    public static int getNewUniqueID(Context context) {
        TimetableIDList timetableIDList = new TimetableIDList(context);
        // Starting at 0 makes the result at least 1. Stored ids [0, 3, 1] give 4, and the default
        // [0, 1] gives 2. Ids added but not yet saved are not seen.
        int maxID = 0;
        for(int number : timetableIDList) {
            if(number>maxID)
                maxID = number;
        }

        return maxID+1;
    }
}
