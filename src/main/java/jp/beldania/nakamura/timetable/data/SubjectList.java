/*
 * Loads all subjects from the "SubjectList" preferences file on construction and writes them all
 * back in save. Storage uses a "subjectListCount" key and per-field keys suffixed with the list
 * index. Callers change the list and then call save. Calling load again discards unsaved changes
 * and rereads storage.
 */
package jp.beldania.nakamura.timetable.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.util.ArrayList;

import jp.beldania.nakamura.timetable.R;

public class SubjectList extends ArrayList<Subject> {

    public final Context mContext;

    public SubjectList(Context context) {
        mContext = context;
        this.load();
    }

    /**
     * Returns a new Subject, with id -1, when no entry matches, so the result is never null.
     */
    public Subject getSubjectFromId(long targetId) {
        for (Subject cur : this) {
            if (cur.subjectId == targetId) return cur;
        }

        return new Subject();
    }

    /**
     * Returns the position of the first entry with the id, or -1 if there is none.
     */
    public int getIndexFromId(long targetId) {
        for (Subject cur : this) {
            if (cur.subjectId == targetId) return this.indexOf(cur);
        }

        return -1;
    }

    public final void load() {
        this.clear();
        Resources resources = mContext.getResources();

        SharedPreferences subjectListPref = mContext.getSharedPreferences("SubjectList", Context.MODE_PRIVATE);
        for (int i = 0, count = subjectListPref.getInt("subjectListCount", 0); i < count; i++) {
            Subject subject = new Subject();
            subject.subjectId = subjectListPref.getLong("subjectId-" + i, -1);
            subject.subjectName = subjectListPref.getString("subjectName-" + i, "");
            // A missing color falls back to the subject_19 color resource.
            subject.subjectColor = subjectListPref.getInt("subjectColor-" + i, resources.getColor(R.color.subject_19));
            subject.roomName = subjectListPref.getString("roomName-" + i, "");
            subject.teacherName = subjectListPref.getString("teacherName-" + i, "");
            subject.memo = subjectListPref.getString("memo-" + i, "");
            this.add(subject);
        }
    }

    /**
     * Entries beyond the new count stay in the file but are never read, because load stops at
     * "subjectListCount". apply writes to disk in the background.
     */
    public void save() {
        SharedPreferences.Editor editor = mContext.getSharedPreferences("SubjectList", Context.MODE_PRIVATE).edit();
        editor.putInt("subjectListCount", this.size());
        for (int i = 0; i < this.size(); i++) {
            editor.putLong("subjectId-" + i, this.get(i).subjectId);
            editor.putString("subjectName-" + i, this.get(i).subjectName);
            editor.putInt("subjectColor-" + i, this.get(i).subjectColor);
            editor.putString("roomName-" + i, this.get(i).roomName);
            editor.putString("teacherName-" + i, this.get(i).teacherName);
            editor.putString("memo-" + i, this.get(i).memo);
        }
        editor.apply();
    }
}
