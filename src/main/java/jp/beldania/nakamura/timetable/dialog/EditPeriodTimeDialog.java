/*
 * Edits the start and end time of one period in one timetable. The Timetable is loaded once at
 * construction. Tapping the start or end row opens a 24-hour TimePickerDialog seeded with the
 * current value. Picking a time changes the in-memory Calendar and refreshes both labels through
 * setValue. Only OK persists, via saveData, and then queues the wear sync and broadcasts to
 * Widget; Cancel just dismisses, so picks are discarded.
 */
package jp.beldania.nakamura.timetable.dialog;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Locale;

import jp.beldania.nakamura.timetable.R;
import jp.beldania.nakamura.timetable.Widget;
import jp.beldania.nakamura.timetable.data.Timetable;
import jp.beldania.nakamura.timetable.service.WearDataSyncingService;

public class EditPeriodTimeDialog extends Dialog implements View.OnClickListener {

    /**
     * In-memory copy; picked times are not stored until OK.
     */
    public Timetable timetable;
    /**
     * Index 0–11 into the period arrays and periodOrdinals; a larger value throws
     * ArrayIndexOutOfBoundsException.
     */
    public int period;

    public EditPeriodTimeDialog(Context context, int timetableId, int period) {
        super(context, R.style.Theme_Classnote_Dialog);
        setContentView(R.layout.dialog_edit_period_time);

        timetable = new Timetable(getContext(), timetableId);

        /*
         * タイトル
         */
        this.period = period;
        TextView txtTitle = findViewById(R.id.txtTitle);
        String[] periodOrdinals = {"1st", "2nd", "3rd", "4th", "5th", "6th", "7th", "8th", "9th", "10th", "11th", "12th"};
        // Only the exact ja_JP locale gets the number period + 1 (period 0 shows 1). Any other
        // locale, including "ja" without a country, gets an English ordinal, e.g. period 2 shows
        // "3rd".
        if (Locale.JAPAN.equals(Locale.getDefault())) {
            txtTitle.setText(context.getString(R.string.dialog_set_period_time_title, period + 1));
        } else {
            txtTitle.setText(context.getString(R.string.dialog_set_period_time_title, periodOrdinals[period]));
        }

        /*
         * 設定
         */

        findViewById(R.id.layoutStartTime).setOnClickListener(this);
        findViewById(R.id.layoutEndTime).setOnClickListener(this);

        // Cancelボタン
        findViewById(R.id.btnCancel).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        dismiss();
                    }
                }
        );

        // OKボタン
        findViewById(R.id.btnOK).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // saveData also rewrites the name and every cell, which were loaded
                        // unchanged, along with the edited times.
                        timetable.saveData();
                        WearDataSyncingService.enqueueWork(getContext());
                        getContext().sendBroadcast(new Intent(getContext(), Widget.class));
                        dismiss();
                    }
                }
        );

        // Fills both labels with the loaded times once the views exist.
        setValue();
    }

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.layoutStartTime:
                // The current value seeds the picker; the last argument true selects the 24-hour
                // view.
                final int startHour = timetable.periodStartTime[period].get(Calendar.HOUR_OF_DAY);
                final int startMinute = timetable.periodStartTime[period].get(Calendar.MINUTE);
                new TimePickerDialog(
                        getContext(),
                        new TimePickerDialog.OnTimeSetListener() {
                            public void onTimeSet(TimePicker picker, int hour, int minute) {
                                // Changes the Calendar in place. The picked time survives only
                                // while this dialog's Timetable lives, unless OK saves it.
                                timetable.periodStartTime[period].set(Calendar.HOUR_OF_DAY, hour);
                                timetable.periodStartTime[period].set(Calendar.MINUTE, minute);
                                setValue();
                            }
                        },
                        startHour, startMinute, true
                ).show();
                break;
            case R.id.layoutEndTime:
                final int endHour = timetable.periodEndTime[period].get(Calendar.HOUR_OF_DAY);
                final int endMinute = timetable.periodEndTime[period].get(Calendar.MINUTE);
                // Same flow as the start row, applied to periodEndTime.
                new TimePickerDialog(
                        getContext(),
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker picker, int hour, int minute) {
                                timetable.periodEndTime[period].set(Calendar.HOUR_OF_DAY, hour);
                                timetable.periodEndTime[period].set(Calendar.MINUTE, minute);
                                setValue();
                            }
                        },
                        endHour, endMinute, true
                ).show();
                break;
        }
	}

    /**
     * Reads the in-memory timetable, so labels show unsaved picks. time_format receives hour and
     * minute as ints.
     */
    public final void setValue() {
        Resources resources = getContext().getResources();

        TextView startTimeValue = findViewById(R.id.txtStartTimeValue);
        int startHour = timetable.periodStartTime[period].get(Calendar.HOUR_OF_DAY);
        int startMinute = timetable.periodStartTime[period].get(Calendar.MINUTE);
        startTimeValue.setText(resources.getString(R.string.time_format, startHour, startMinute));

        TextView endTimeValue = findViewById(R.id.txtEndTimeValue);
        int endHour = timetable.periodEndTime[period].get(Calendar.HOUR_OF_DAY);
        int endMinute = timetable.periodEndTime[period].get(Calendar.MINUTE);
        endTimeValue.setText(resources.getString(R.string.time_format, endHour, endMinute));
    }
}
