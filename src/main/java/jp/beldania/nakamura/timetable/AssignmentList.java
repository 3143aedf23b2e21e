/*
 * Assignment list stored in the SharedPreferences file "AssignmentList". The constructor fills it
 * through load. Callers change entries and then call save, which sorts by deadline, writes each
 * entry under index-suffixed keys along with a count, and reschedules notification alarms through
 * ReceiverTimeSet. reload reads the file again and drops unsaved changes.
 */
package jp.beldania.nakamura.timetable;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Calendar;

public class AssignmentList extends ArrayList<Assignment> {
    private static final long serialVersionUID = -6586118077741585622L;

    private Context mContext;

    public AssignmentList(Context ctx) {
        mContext = ctx;
        load();
    }

    /**
     * Linear scan by id; returns the index of the first match, or -1.
     */
    public int getIndexFromId(long id) {
        for(Assignment item : this) {
            if(item.getId() == id) {
                return indexOf(item);
            }
        }

        return -1;
    }
    /**
     * When no id matches, returns a fresh Assignment with id 0 and default fields instead of null.
     */
    public Assignment getAssignmentFromId(long id) {
        for(Assignment item : this) {
            if(item.getId() == id) {
                return item;
            }
        }
        return new Assignment();// 当てはまるIDが無かった場合のみ
    }
    public void save() {
        // 提出期限が早い順にソート
        Assignment assignment1, assignment2;
        // Exchange sort: for each i, any later j with an earlier deadline is swapped in, so after
        // pass i, index i holds the earliest remaining deadline. Each remove/add pair swaps
        // without changing the size: remove(i) and add(i, assignment2) put the later item at i,
        // then remove(j) drops its old copy and add(j, assignment1) places the other one. E.g.
        // deadlines 3, 1, 2 become 1, 3, 2 and then 1, 2, 3.
        for(int i = 0; i < size() - 1; i++) {
            for(int j = i + 1; j < size(); j++) {
                if(get(i).getLimit().after(get(j).getLimit())) {
                    assignment1 = get(i);
                    assignment2 = get(j);

                    remove(i);
                    add(i, assignment2);
                    remove(j);
                    add(j, assignment1);
                }
            }
        }

        // SharedPreferencesに保存順を保存
        //// SharedPreferencesオブジェクトを決める parameter1: キー parameter2: モード(アプリ専用にするならMODE_PRIVATEか0)
        SharedPreferences pref = mContext.getSharedPreferences("AssignmentList", Context.MODE_PRIVATE);
        //// 編集開始
        SharedPreferences.Editor editor = pref.edit();
        //// データ(課題数)を保存
        editor.putInt("assignmentListCount", size());
        //// 各課題データを保存
        for(int i = 0; i < size(); i++) {
            editor.putLong("id-" + i, get(i).getId());
            editor.putString("name-" + i, get(i).getName());
            editor.putLong("subjectId-" + i, get(i).getSubjectId());
            // A missing goal is written only as goalYear -1. load checks that value before it
            // reads any other goal key.
            if(get(i).getGoal() == null) {
                editor.putInt("goalYear-" + i, -1);
            } else {
                editor.putInt("goalYear-" + i, get(i).getGoal().get(Calendar.YEAR));
                // Months are stored 1-based; load subtracts 1 again.
                editor.putInt("goalMonth-" + i, (get(i).getGoal().get(Calendar.MONTH) + 1));
                editor.putInt("goalDay-" + i, get(i).getGoal().get(Calendar.DAY_OF_MONTH));
                editor.putInt("goalHour-" + i, get(i).getGoal().get(Calendar.HOUR_OF_DAY));
                editor.putInt("goalMinute-" + i, get(i).getGoal().get(Calendar.MINUTE));
            }

            // Only year through minute is stored. On load, set(year, month, day, hour, minute)
            // leaves the seconds and milliseconds from the load time.
            editor.putInt("limitYear-" + i, get(i).getLimit().get(Calendar.YEAR));
            editor.putInt("limitMonth-" + i, (get(i).getLimit().get(Calendar.MONTH) + 1));
            editor.putInt("limitDay-" + i, get(i).getLimit().get(Calendar.DAY_OF_MONTH));
            editor.putInt("limitHour-" + i, get(i).getLimit().get(Calendar.HOUR_OF_DAY));
            editor.putInt("limitMinute-" + i, get(i).getLimit().get(Calendar.MINUTE));
            editor.putString("memo-" + i, get(i).getMemo());
            if(get(i).getNotificationCal() == null) {
                editor.putInt("notificationYear-" + i, -1);
            } else {
                editor.putInt("notificationYear-" + i, get(i).getNotificationCal().get(Calendar.YEAR));
                editor.putInt("notificationMonth-" + i, (get(i).getNotificationCal().get(Calendar.MONTH) + 1));
                editor.putInt("notificationDay-" + i, get(i).getNotificationCal().get(Calendar.DAY_OF_MONTH));
                editor.putInt("notificationHour-" + i, get(i).getNotificationCal().get(Calendar.HOUR_OF_DAY));
                editor.putInt("notificationMinute-" + i, get(i).getNotificationCal().get(Calendar.MINUTE));
            }
        }
        //// 変更を適用
        editor.commit();

        // アラームを更新
        ReceiverTimeSet.setAlarmAssignmentNotification(mContext);
    }
    public void reload() {
        load();
    }
    private void load() {
        // Clearing first makes reload replace the contents instead of appending to them.
        clear();

        // SharedPreferencesオブジェクトを決める parameter1: キー parameter2: モード(アプリ専用にするならMODE_PRIVATEか0)
        SharedPreferences pref = mContext.getSharedPreferences("AssignmentList", Context.MODE_PRIVATE);
        //// 課題数を復元
        int assignmentListCount = pref.getInt("assignmentListCount", 0);
        //// 課題データを復元
        for(int i = 0; i < assignmentListCount; i++) {
            Assignment assignment = new Assignment();
            // Missing keys fall back to -1 for id and subject id, and to empty strings for name
            // and memo.
            assignment.setId(pref.getLong("id-" + i, -1));
            assignment.setName(pref.getString("name-" + i, ""));
            assignment.setSubjectId(pref.getLong("subjectId-" + i, -1));
            if(pref.getInt("goalYear-" + i, -1) == -1) {
                assignment.setGoal(null);
            } else {
                Calendar cal = Calendar.getInstance();
                int year = pref.getInt("goalYear-" + i, 1);
                int month = pref.getInt("goalMonth-" + i, 1);
                int day = pref.getInt("goalDay-" + i, 1);
                int hour = pref.getInt("goalHour-" + i, 0);
                int minute = pref.getInt("goalMinute-" + i, 0);
                cal.set(year, month - 1, day, hour, minute);

                assignment.setGoal(cal);
            }
            {
                Calendar cal = Calendar.getInstance();
                int year = pref.getInt("limitYear-" + i, 1);
                int month = pref.getInt("limitMonth-" + i, 1);
                int day = pref.getInt("limitDay-" + i, 1);
                int hour = pref.getInt("limitHour-" + i, 0);
                int minute = pref.getInt("limitMinute-" + i, 0);
                cal.set(year, month - 1, day, hour, minute);

                assignment.setLimit(cal);
            }
            assignment.setMemo(pref.getString("memo-" + i, ""));
            if(pref.getInt("notificationYear-" + i, -1) == -1) {
                assignment.setNotificationCal(null);
            } else {
                Calendar cal = Calendar.getInstance();
                int year = pref.getInt("notificationYear-" + i, 1);
                int month = pref.getInt("notificationMonth-" + i, 1);
                int day = pref.getInt("notificationDay-" + i, 1);
                int hour = pref.getInt("notificationHour-" + i, 0);
                int minute = pref.getInt("notificationMinute-" + i, 0);
                // The notification time also sets seconds to 0; milliseconds still come from the
                // load time.
                cal.set(year, month - 1, day, hour, minute, 0);

                assignment.setNotificationCal(cal);
            }

            add(assignment);
        }
    }
}
