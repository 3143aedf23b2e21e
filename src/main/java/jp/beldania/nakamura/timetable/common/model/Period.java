/*
 * Carries one period's display data (subject details, period numbers, and start and end times)
 * between Android components as a Parcelable. The constructor reduces both Calendars to epoch
 * milliseconds, so only plain fields cross the parcel. writeToParcel and the Parcel constructor
 * must handle the ten fields in exactly the same order and with the same types, because a Parcel
 * is read back by position. CREATOR is what the framework and Periods use to rebuild instances.
 */
package jp.beldania.nakamura.timetable.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

public class Period implements Parcelable {

    public String subjectName;
    public int subjectColor;
    public String roomName;
    public String teacherName;
    public String memo;
    public int startPeriod;
    public int displayPeriod;
    public int endPeriod;
    public long periodStartTimeInMillis;
    public long periodEndTimeInMillis;

    /**
     * Leaves the strings null and the numbers zero.
     */
    public Period() {}

    public Period(String subjectName, int subjectColor, String roomName, String teacherName, String memo,
                  int startPeriod, int displayPeriod, int endPeriod, Calendar periodStartTime, Calendar periodEndTime) {
        this.subjectName = subjectName;
        this.subjectColor = subjectColor;
        this.roomName = roomName;
        this.teacherName = teacherName;
        this.memo = memo;
        this.startPeriod = startPeriod;
        this.displayPeriod = displayPeriod;
        this.endPeriod = endPeriod;
        // Only the instant is kept; the time zone and other Calendar settings are dropped.
        this.periodStartTimeInMillis = periodStartTime.getTimeInMillis();
        this.periodEndTimeInMillis = periodEndTime.getTimeInMillis();
    }

    /**
     * Reads the fields in the order writeToParcel writes them. A field added to one method must be
     * added to the other at the same place.
     */
    public Period(Parcel in) {
        subjectName = in.readString();
        subjectColor = in.readInt();
        roomName = in.readString();
        teacherName = in.readString();
        memo = in.readString();
        startPeriod = in.readInt();
        displayPeriod = in.readInt();
        endPeriod = in.readInt();
        periodStartTimeInMillis = in.readLong();
        periodEndTimeInMillis = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subjectName);
        dest.writeInt(subjectColor);
        dest.writeString(roomName);
        dest.writeString(teacherName);
        dest.writeString(memo);
        dest.writeInt(startPeriod);
        dest.writeInt(displayPeriod);
        dest.writeInt(endPeriod);
        dest.writeLong(periodStartTimeInMillis);
        dest.writeLong(periodEndTimeInMillis);
    }

    public static final Creator<Period> CREATOR = new Creator<Period>() {
        @Override
        public Period createFromParcel(Parcel in) {
            return new Period(in);
        }

        @Override
        public Period[] newArray(int size) {
            return new Period[size];
        }
    };

}
