/*
 * Lets the user change the start and end time of one period in a timetable. The constructor loads
 * the timetable by id, titles the dialog with the period, routes both time rows to this class's
 * onClick and fills in the current values through setValue. Each time picker edits the in-memory
 * Calendar and redraws the values. Nothing is stored until OK saves the timetable and broadcasts a
 * widget update; Cancel just closes and discards the edits.
 */
package jp.beldania.nakamura.timetable;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Locale;

public class DialogSetPeriodTime extends AppCompatDialog implements View.OnClickListener{

	final Intent broadcastIntentWidgetUpdate = new Intent("jp.beldania.nakamura.timetable.APPWIDGET_UPDATE");
	/**
	 * Kept because setValue and the listeners run after construction and need resources and a
	 * broadcast target.
	 */
	private Context mContext;
	private Timetable timetable;
	/**
	 * Zero-based index into periodStartTime and periodEndTime; the title shows it as number + 1 or
	 * as an ordinal, and ordinals exist only for 0 to 7.
	 */
	private int period;
	
	public DialogSetPeriodTime(Context ctx, int timetableID, int period) {
		super(ctx, R.style.DialogTheme);
	    setContentView(R.layout.dialog_set_period_time);
		mContext = ctx;
		timetable = new Timetable(mContext, timetableID);
		this.period = period;

	    TextView txtTitle = (TextView)findViewById(R.id.txtTitle);
	    
	    String[] enStrPeriod = new String[8];
	    enStrPeriod[0] = "1st";
	    enStrPeriod[1] = "2nd";
	    enStrPeriod[2] = "3rd";
	    enStrPeriod[3] = "4th";
	    enStrPeriod[4] = "5th";
	    enStrPeriod[5] = "6th";
	    enStrPeriod[6] = "7th";
	    enStrPeriod[7] = "8th";

	    if(Locale.JAPAN.equals(Locale.getDefault()))	//Japanese
	    	txtTitle.setText(ctx.getString(R.string.dialog_set_period_time_title, period + 1));
	    else	//Others
	    	txtTitle.setText(ctx.getString(R.string.dialog_set_period_time_title, enStrPeriod[period]));
	    
	    View layoutStartTime = findViewById(R.id.layoutStartTime);
	    // Both rows share this dialog's onClick, which tells them apart by view id.
	    layoutStartTime.setOnClickListener(this);	    
	    View layoutEndTime = findViewById(R.id.layoutEndTime);
	    layoutEndTime.setOnClickListener(this);	    

	    View btnCancel = findViewById(R.id.btnCancel);
	    btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogSetPeriodTime.this.dismiss();
			}
		});
	    View btnOK = findViewById(R.id.btnOK);
	    btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This is the only path that persists the edits; the pickers change only this
				// dialog's Timetable instance.
				timetable.saveData();
				mContext.sendBroadcast(broadcastIntentWidgetUpdate);
				DialogSetPeriodTime.this.dismiss();
			}
		});
	    
	    // Called last so the text views show the loaded times before the dialog appears.
	    setValue();
	}
	
	/**
	 * Rereads both Calendars on every call, so after either picker changes one value, both labels
	 * show the current state.
	 */
	private void setValue(){
	    Resources res = mContext.getResources();
	    TextView txtStartTimeValue = (TextView)findViewById(R.id.txtStartTimeValue);
	    int startHour = timetable.periodStartTime[period].get(Calendar.HOUR_OF_DAY);
	    int startMinute = timetable.periodStartTime[period].get(Calendar.MINUTE);
	    txtStartTimeValue.setText(res.getString(R.string.time_format, startHour, startMinute));
	    TextView txtEndTimeValue = (TextView)findViewById(R.id.txtEndTimeValue);
	    int endHour = timetable.periodEndTime[period].get(Calendar.HOUR_OF_DAY);
	    int endMinute = timetable.periodEndTime[period].get(Calendar.MINUTE);
	    txtEndTimeValue.setText(res.getString(R.string.time_format, endHour, endMinute));
	}

	@Override
	public void onClick(View v) {
		int startHour,startMinute,endHour,endMinute;
		switch(v.getId()){
		case R.id.layoutStartTime:
		    startHour = timetable.periodStartTime[period].get(Calendar.HOUR_OF_DAY);
		    startMinute = timetable.periodStartTime[period].get(Calendar.MINUTE);
			// Opens at the stored time in 24-hour mode (last argument true); the listener writes
			// back only the hour and minute and leaves the other Calendar fields as they were.
			new TimePickerDialog(
	                mContext,
	                new TimePickerDialog.OnTimeSetListener() {
	                    @Override
	                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
	            		    timetable.periodStartTime[period].set(Calendar.HOUR_OF_DAY,hourOfDay);
	            		    timetable.periodStartTime[period].set(Calendar.MINUTE, minute);
	            		    setValue();
	                    }
	                },
	                startHour,
	                startMinute,
	                true
	        ).show();
			break;
		// Works like the start-time case, but reads and writes periodEndTime.
		case R.id.layoutEndTime:
		    endHour = timetable.periodEndTime[period].get(Calendar.HOUR_OF_DAY);
		    endMinute = timetable.periodEndTime[period].get(Calendar.MINUTE);
			new TimePickerDialog(
	                mContext,
	                new TimePickerDialog.OnTimeSetListener() {
	                    @Override
	                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
	            		    timetable.periodEndTime[period].set(Calendar.HOUR_OF_DAY,hourOfDay);
	            		    timetable.periodEndTime[period].set(Calendar.MINUTE, minute);
	            		    setValue();
	                    }
	                },
	                endHour,
	                endMinute,
	                true
	        ).show();
			break;
		default:
			break;
		}
	}
}
