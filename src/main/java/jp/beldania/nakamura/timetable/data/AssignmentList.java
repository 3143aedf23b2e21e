/*
 * Loads all assignments from the "AssignmentList" preferences file on construction and writes them
 * all back in save. Each assignment is stored under keys suffixed with its index, plus an
 * "assignmentListCount" key, so the stored order is the list order. Calendars are split into year,
 * month, day, hour and minute, with months stored 1-based. A year of -1 marks a missing goal or
 * notification time. save sorts by deadline in place, writes the entries and then reschedules
 * assignment notifications, so callers change the list and call save once.
 */
package jp.beldania.nakamura.timetable.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Calendar;

import jp.beldania.nakamura.timetable.receiver.TimeSetReceiver;

public class AssignmentList extends ArrayList<Assignment> {

    public Context mContext;

    public AssignmentList(Context context) {
        mContext = context;
        this.clear();
        SharedPreferences pref = mContext.getSharedPreferences("AssignmentList", Context.MODE_PRIVATE);
        for (int i = 0, count = pref.getInt("assignmentListCount", 0); i < count; i++) {
            Assignment assignment = new Assignment();
            assignment.id = pref.getLong("id-" + i, -1);
            assignment.name = pref.getString("name-" + i, "");
            assignment.subjectId = pref.getLong("subjectId-" + i, -1);
            // Only the year is checked. A -1, which save writes for a null goal, brings back null
            // even if older month or day keys remain.
            if (pref.getInt("goalYear-" + i, -1) == -1) {
                assignment.calGoal = null;
            } else {
                Calendar temp = Calendar.getInstance();
                // Stored months are 1-based and Calendar months 0-based, so a stored 3 becomes
                // Calendar month 2.
                temp.set(
                        pref.getInt("goalYear-" + i, 1),
                        pref.getInt("goalMonth-" + i, 1) - 1,
                        pref.getInt("goalDay-" + i, 1),
                        pref.getInt("goalHour-" + i, 0),
                        pref.getInt("goalMinute-" + i, 0)
                );
                assignment.calGoal = temp;
            }
            // The deadline has no null marker. If its keys are missing, the defaults give year 1,
            // January 1, 00:00.
            Calendar temp = Calendar.getInstance();
            temp.set(pref.getInt("limitYear-" + i, 1),
                    pref.getInt("limitMonth-" + i, 1) - 1,
                    pref.getInt("limitDay-" + i, 1),
                    pref.getInt("limitHour-" + i, 0),
                    pref.getInt("limitMinute-" + i, 0)
            );
            assignment.calLimit = temp;
            assignment.memo = pref.getString("memo-" + i, "");
            if (pref.getInt("notificationYear-" + i, -1) == -1) {
                assignment.calNotification = null;
            } else {
                Calendar temp2 = Calendar.getInstance();
                // Notification times get their seconds set to 0.
                temp2.set(
                        pref.getInt("notificationYear-" + i, 1),
                        pref.getInt("notificationMonth-" + i, 1) - 1,
                        pref.getInt("notificationDay-" + i, 1),
                        pref.getInt("notificationHour-" + i, 0),
                        pref.getInt("notificationMinute-" + i, 0),
                        0
                );
                assignment.calNotification = temp2;
            }
            this.add(assignment);
        }
    }

    /**
     * Returns a fresh Assignment, with id 0, when nothing matches, so the result is never null.
     */
    public Assignment getAssignmentFromId(long targetId) {
        for (Assignment cur : this) {
            if (cur.id == targetId) return cur;
        }

        return new Assignment();
    }

    /**
     * indexOf compares with equals, which Assignment inherits from Object, so it returns the
     * position of this exact object, the first match.
     */
    public int getIndexFromId(long targetId) {
        for (Assignment cur : this) {
            if (cur.id == targetId) return this.indexOf(cur);
        }

        return -1;
    }

    /**
     * Removes the assignment with the id, if there is one; the caller saves.
     */
    public void deleteAssignmentFromId(long targetId) {
        int index = getIndexFromId(targetId);
        if (index != -1) this.remove(index);
    }

    public void save() {
        // Sort by deadline, earliest first
        for (int i = 0; i < this.size() - 1; i++) {
            for (int j = i + 1; j < this.size(); j++) {
                if (this.get(i).calLimit.after(this.get(j).calLimit)) {
                    Assignment temp = this.get(i);
                    Assignment temp2 = this.get(j);
                    // Each remove is followed by an add at the same index, so the size stays the
                    // same. Because i < j, both indexes stay valid.
                    this.remove(i);
                    this.add(i, temp2);
                    this.remove(j);
                    this.add(j, temp);
                }
            }
        }

        // Entries past the new count from an earlier, longer save are not deleted; the count keeps
        // the loader from reading them.
        SharedPreferences.Editor editor = mContext.getSharedPreferences("AssignmentList", Context.MODE_PRIVATE).edit();

        editor.putInt("assignmentListCount", this.size());
        for (int i = 0; i < this.size(); i++) {
            editor.putLong("id-" + i, this.get(i).id);
            editor.putString("name-" + i, this.get(i).name);
            editor.putLong("subjectId-" + i, this.get(i).subjectId);
            if (this.get(i).calGoal == null) {
                // For a missing goal only the year sentinel is written, which is the only key the
                // loader checks.
                editor.putInt("goalYear-" + i, -1);
            } else {
                editor.putInt("goalYear-" + i, this.get(i).calGoal.get(Calendar.YEAR));
                editor.putInt("goalMonth-" + i, this.get(i).calGoal.get(Calendar.MONTH) + 1);
                editor.putInt("goalDay-" + i, this.get(i).calGoal.get(Calendar.DATE));
                editor.putInt("goalHour-" + i, this.get(i).calGoal.get(Calendar.HOUR_OF_DAY));
                editor.putInt("goalMinute-" + i, this.get(i).calGoal.get(Calendar.MINUTE));
            }
            editor.putInt("limitYear-" + i, this.get(i).calLimit.get(Calendar.YEAR));
            editor.putInt("limitMonth-" + i, this.get(i).calLimit.get(Calendar.MONTH) + 1);
            editor.putInt("limitDay-" + i, this.get(i).calLimit.get(Calendar.DATE));
            editor.putInt("limitHour-" + i, this.get(i).calLimit.get(Calendar.HOUR_OF_DAY));
            editor.putInt("limitMinute-" + i, this.get(i).calLimit.get(Calendar.MINUTE));
            editor.putString("memo-" + i, this.get(i).memo);
            if (this.get(i).calNotification == null) {
                editor.putInt("notificationYear-" + i, -1);
            } else {
                editor.putInt("notificationYear-" + i, this.get(i).calNotification.get(Calendar.YEAR));
                editor.putInt("notificationMonth-" + i, this.get(i).calNotification.get(Calendar.MONTH) + 1);
                editor.putInt("notificationDay-" + i, this.get(i).calNotification.get(Calendar.DATE));
                editor.putInt("notificationHour-" + i, this.get(i).calNotification.get(Calendar.HOUR_OF_DAY));
                editor.putInt("notificationMinute-" + i, this.get(i).calNotification.get(Calendar.MINUTE));
            }
        }

        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();

        // Runs after every save, so the notification schedule follows the list just written.
        TimeSetReceiver.scheduleAssignmentNotification(mContext);
    }
}
