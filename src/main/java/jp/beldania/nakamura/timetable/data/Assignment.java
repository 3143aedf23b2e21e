/*
 * Holds one assignment. A new one has no subject (-1), no goal or notification time, and a
 * deadline at 23:59:59.999 of the current day.
 */
package jp.beldania.nakamura.timetable.data;

import java.util.Calendar;

public class Assignment {

    public long id;
    public String name = "";
    public long subjectId = -1;
    public Calendar calGoal = null;
    public Calendar calLimit = Calendar.getInstance();
    public String memo = "";
    public Calendar calNotification = null;

    public Assignment() {
        calLimit.set(Calendar.HOUR_OF_DAY, 23);
        calLimit.set(Calendar.MINUTE, 59);
        calLimit.set(Calendar.SECOND, 59);
        calLimit.set(Calendar.MILLISECOND, 999);
        memo = "";
        calNotification = null;
    }

}
