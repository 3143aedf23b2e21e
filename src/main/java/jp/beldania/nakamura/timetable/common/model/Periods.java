/*
 * Bundles one day's list of Period objects with a flag into a Parcelable. The list is written with
 * writeTypedList and rebuilt through Period.CREATOR. The boolean travels as one byte, 1 for true
 * and 0 for false.
 */
package jp.beldania.nakamura.timetable.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Periods implements Parcelable {

    public int dayOfWeek;
    public ArrayList<Period> periods;
    public boolean isPeriodTimeEnabled;

    public Periods() {}

    /**
     * Stores the given list reference itself; no copy is made.
     */
    public Periods(int dayOfWeek, ArrayList<Period> periods, boolean isPeriodTimeEnabled) {
        this.dayOfWeek = dayOfWeek;
        this.periods = periods;
        this.isPeriodTimeEnabled = isPeriodTimeEnabled;
    }

    public Periods(Parcel in) {
        dayOfWeek = in.readInt();
        periods = in.createTypedArrayList(Period.CREATOR);
        isPeriodTimeEnabled = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(dayOfWeek);
        dest.writeTypedList(periods);
        dest.writeByte((byte) (isPeriodTimeEnabled ? 1 : 0));
    }

    public static final Creator<Periods> CREATOR = new Creator<Periods>() {
        @Override
        public Periods createFromParcel(Parcel in) {
            return new Periods(in);
        }

        @Override
        public Periods[] newArray(int size) {
            return new Periods[size];
        }
    };

}
