/*
 * A list of subjects persisted in the "SubjectList" preferences file as a count plus keys indexed
 * by position. The constructor loads at once, and reload rebuilds the list from storage, dropping
 * unsaved in-memory changes. The lookups scan in order and return the first match.
 */
package jp.beldania.nakamura.timetable;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.ArrayList;

//---Class SubjectList->Store subject list and subjects list loader/saver------------------------
public class SubjectList extends ArrayList<Subject> {
    //Variable
    private static final long serialVersionUID = -5057486689009938829L;
    private Context mContext;

    //Constructor
    public SubjectList(Context context) {
        mContext = context;
        load();
    }

    //中身の調査
    public int getIndexFromId(long id) {
        int index;
        for(final Subject subjectItem : this) {
            if(subjectItem.subjectId == id) {
                // Subject does not override equals, so indexOf finds this same object and returns
                // its position.
                index = indexOf(subjectItem);
                return index;
            }
        }
        index = -1;
        return index;
    }
    public Subject getSubjectFromId(long id) {
        for(Subject subjectItem : this) {
            if(subjectItem.subjectId == id) {
                return subjectItem;
            }
        }
        // A miss returns a new default Subject (id -1, empty name) instead of null, so callers
        // must check subjectId rather than test for null.
        return new Subject();
    }
    public Subject getSubjectFromSubjectName(String name) {
        for(Subject subjectItem : this) {
            // TextUtils.equals treats two nulls as equal and does not throw on a null name.
            if(TextUtils.equals(subjectItem.subjectName, name)) {
                return subjectItem;
            }
        }
        return new Subject();
    }


    //Save&Load
    public void save() {
        SharedPreferences pref = mContext.getSharedPreferences("SubjectList",Context.MODE_PRIVATE); 
        SharedPreferences.Editor editor = pref.edit();

        // Shrinking the list leaves higher-indexed keys from an earlier save in the file. load
        // reads only up to the saved count, so those keys are ignored.
        editor.putInt("subjectListCount",size());
        for(int i=0;i<size();++i) {
            editor.putLong("subjectId-"+i,get(i).subjectId);
            editor.putString("subjectName-"+i,get(i).subjectName);
            editor.putInt("subjectColor-"+i,get(i).subjectColor);
            editor.putString("roomName-"+i,get(i).roomName);
            editor.putString("teacherName-"+i,get(i).teacherName);
            editor.putString("memo-"+i,get(i).memo);
        }

        editor.commit();
    }

    public void reload() {
        load();
    }
    private void load() {
        // Clearing first keeps reload from appending a second copy of every subject.
        clear();
        Resources res = mContext.getResources();
        SharedPreferences pref = mContext.getSharedPreferences("SubjectList",Context.MODE_PRIVATE); 

        int subjectListCount = pref.getInt("subjectListCount",0);
        for(int i=0;i<subjectListCount;++i) {
            Subject subjectItem = new Subject();
            subjectItem.subjectId = pref.getLong("subjectId-"+i,-1);
            subjectItem.subjectName = pref.getString("subjectName-"+i,"");
            // A missing color falls back to the SubjectColor19 resource, the same default
            // Timetable uses for empty cells.
            subjectItem.subjectColor = pref.getInt("subjectColor-"+i,res.getColor(R.color.SubjectColor19));
            subjectItem.roomName = pref.getString("roomName-"+i,"");
            subjectItem.teacherName = pref.getString("teacherName-"+i,"");
            subjectItem.memo = pref.getString("memo-"+i,"");
            add(subjectItem);
        }
    }

}
