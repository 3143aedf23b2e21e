/*
 * Mutable record of one assignment: id, name, linked subject id (-1 when none), optional goal and
 * notification times (null when unset), deadline and memo. AssignmentList stores and restores
 * these fields.
 */
package jp.beldania.nakamura.timetable;

import java.util.Calendar;

public class Assignment {
    private long id;
    private String name = "";
    private long subjectId = -1;
    private Calendar calGoal = null;
    private Calendar calLimit = Calendar.getInstance();
    {
        calLimit.set(Calendar.HOUR_OF_DAY, 23);
        calLimit.set(Calendar.MINUTE, 59);
        calLimit.set(Calendar.SECOND, 59);
        calLimit.set(Calendar.MILLISECOND, 999);
    }
    private String memo = "";
    private Calendar calNotification = null;

    public Assignment() {
    }

    public long getId() {
        return id;
    }
    public String getName() {
        return name;
    }
    public long getSubjectId() {
        return subjectId;
    }
    /**
     * The Calendar getters return the stored object itself, so a caller that modifies it modifies
     * this assignment. Goal and notification may be null.
     */
    public Calendar getGoal() {
        return calGoal;
    }
    public Calendar getLimit() {
        return calLimit;
    }
    public String getMemo() {
        return memo;
    }
    public Calendar getNotificationCal() {
        return calNotification;
    }
    public void setId(long id) {
        this.id = id;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }
    public void setGoal(Calendar calGoal) {
        this.calGoal = calGoal;
    }
    public void setLimit(Calendar calLimit) {
        this.calLimit = calLimit;
    }
    public void setMemo(String memo) {
        this.memo = memo;
    }
    public void setNotificationCal(Calendar notificationCal) {
        this.calNotification = notificationCal;
    }
}
