/*
 * Edits a single assignment, either loaded by id or newly created, and writes it back into the
 * saved assignment list. onCreate loads the lists, fills the name, subject spinner and memo
 * fields, wires the click handlers and calls drawValue. The pickers in onClick change the deadline
 * and notification calendars in place and call drawValue again to refresh the labels. The save
 * handler checks the name, picks an id for new items, stores the list, sends a widget update and
 * bumps a shared edit counter. That counter also decides whether an interstitial ad is loaded and
 * shown before closing.
 */
package jp.beldania.nakamura.timetable;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ActivityEditAssignment extends AppCompatActivity implements View.OnClickListener {
	/**
	 * Selects which extra createIntent fills; any other value gives an intent with neither extra,
	 * which opens a blank new assignment.
	 */
	public static final int ID_TYPE_ASSIGNMENT = 0;
	public static final int ID_TYPE_SUBJECT = 1;

	private static final String EXTRA_ASSIGNMENT_ID = "ASSIGNMENT_ID";
	private static final String EXTRA_SUBJECT_ID = "SUBJECT_ID";

	/**
	 * -1 means a new assignment; any other value is the id being edited, and also the one whose
	 * list slot is replaced on save.
	 */
	private long request_ID;
	private Resources res;
	/**
	 * Starts as a fresh Assignment and is swapped for the stored one when an id extra is present;
	 * every handler reads and changes this one object.
	 */
	private Assignment assignment = new Assignment();
	private AssignmentList assignmentList;
	private SubjectList subjectList;
	/**
	 * Indexed by Calendar.DAY_OF_WEEK, which runs from 1 (Sunday) to 7 (Saturday), so index 0 is
	 * an unused blank.
	 */
	final String[] jpDayOfWeek = {"", "日", "月", "火", "水", "木", "金", "土"};
	final String[] enDayOfWeek = {"", "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
	private InterstitialAd interstitialAd;

	/**
	 * An assignment id means edit that item; a subject id means create a new item with that
	 * subject preselected in the spinner.
	 */
	public static Intent createIntent(Context context, long id, int idType) {
		Intent intent = new Intent(context, ActivityEditAssignment.class);
		if (idType == ID_TYPE_ASSIGNMENT) {
			intent.putExtra(EXTRA_ASSIGNMENT_ID, id);
		} else if (idType == ID_TYPE_SUBJECT) {
			intent.putExtra(EXTRA_SUBJECT_ID, id);
		}
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!ApplicationTimetable.isTablet(this)) setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_edit_assignment);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		setSupportActionBar((Toolbar) findViewById(R.id.toolbarAction));

		res = getResources();

		assignmentList = new AssignmentList(this);
		subjectList = new SubjectList(this);

		request_ID = getIntent().getLongExtra(EXTRA_ASSIGNMENT_ID, -1L);
		if (request_ID != -1L) assignment = assignmentList.getAssignmentFromId(request_ID);

		// The ad is prepared only when finishEditCount is a multiple of 3, for example at counts
		// 0, 3 and 6; each save increments it, so roughly every third visit loads one.
		if (MyAdRequest.isAdEnabled(this) &&
				((ApplicationTimetable) getApplication()).finishEditCount % 3 == 0) {
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			// Closing the ad ends the activity, because when the ad is shown the save handler does
			// not call finish itself.
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					finish();
				}
			});
			AdRequest adRequest = MyAdRequest.getMyAdRequest();
			interstitialAd.loadAd(adRequest);
		}

		if (request_ID == -1L) {
			((TextView)findViewById(R.id.txtTitle)).setText(R.string.new_assignment);
		} else {
			((TextView)findViewById(R.id.txtTitle)).setText(R.string.edit_assignment);
		}

		// Name
		final EditText editName = (EditText)findViewById(R.id.editName);
		View layoutName = findViewById(R.id.layoutName);
		layoutName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editName.requestFocus();
			}
		});
		editName.setText(assignment.getName());
		// Places the cursor after the existing text.
		editName.setSelection(assignment.getName().length());

		// Spinner Subject
		final Spinner spinnerSubject = (Spinner)findViewById(R.id.spinnerSubject);
		final View layoutSubject = findViewById(R.id.layoutSubject);
		List<String> listSubjectName = new ArrayList<>();
		// Position 0 is the not-set entry, so a spinner position is always the subject list index
		// plus 1 in the code below.
		listSubjectName.add(getResources().getString(R.string.not_set));
		for (Subject item : subjectList) {
			listSubjectName.add(item.subjectName);
		}
		ArrayAdapter<String> adapterSubject = new ArrayAdapter<>(this, 
				R.layout.item_simple_dropdown, listSubjectName);
		spinnerSubject.setAdapter(adapterSubject);
		// Event
		if (subjectList.getIndexFromId(assignment.getSubjectId()) != -1) {
			spinnerSubject.setSelection(subjectList.getIndexFromId(assignment.getSubjectId()) + 1);
		} else if (getIntent().getLongExtra(EXTRA_SUBJECT_ID, -1) != -1) {
			// If the extra's id is not in the list, getIndexFromId gives -1, and -1 + 1 selects
			// position 0, the not-set entry.
			spinnerSubject.setSelection(subjectList.getIndexFromId(
					getIntent().getLongExtra(EXTRA_SUBJECT_ID, -1)) + 1);
		} else {
			spinnerSubject.setSelection(0);
		}
		layoutSubject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				spinnerSubject.performClick();
			}
		});

		// Dead line
		findViewById(R.id.layoutDeadLine).setOnClickListener(this);

		// Memo
		final EditText editMemo = (EditText)findViewById(R.id.editMemo);
		View layoutMemo = findViewById(R.id.layoutMemo);
		layoutMemo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editMemo.requestFocus();
			}
		});
		editMemo.setText(assignment.getMemo());
		editMemo.setSelection(assignment.getMemo().length());

		// Notification
		findViewById(R.id.layoutSetNotification).setOnClickListener(this);
		findViewById(R.id.editNotificationDay).setOnClickListener(this);
		findViewById(R.id.editNotificationTime).setOnClickListener(this);
		findViewById(R.id.btnRemoveNotification).setOnClickListener(this);

		// Back button
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).
						hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
				finish();
			}
		});

		// Save button
		findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean returnFlag = false;
				// Name
				String strName = editName.getText().toString();
				// Names must be 1 to 64 characters; on failure the error shows on the field,
				// returnFlag blocks the save, and the screen stays open.
				if (strName.length() == 0 || strName.length() > 64) {
					editName.setError(res.getString(R.string.edit_assignment_name_incorrect));
					returnFlag = true;
				}
				// Memo
				String strMemo = editMemo.getText().toString();
				if (returnFlag == false) {
					// Set ID
					if (request_ID == -1L) {
						// A new id is one more than the largest existing id, or 0 for an empty
						// list; for ids 2, 5, 3 it becomes 3, then 6, then stays 6.
						assignment.setId(0);
						for (Assignment item : assignmentList) {
							if (assignment.getId() <= item.getId()) {
								assignment.setId(item.getId() + 1);
							}
						}
					}
					// Set name
					assignment.setName(strName);
					// Set subject
					if (spinnerSubject.getSelectedItemPosition() == 0) {
						// -1 stores no subject, matching the not-set entry at position 0.
						assignment.setSubjectId(-1L);
					} else {
						assignment.setSubjectId(subjectList.get(
								spinnerSubject.getSelectedItemPosition() - 1).subjectId);
					}
					// Memo
					assignment.setMemo(strMemo);
					// Save    
					if (request_ID == -1L) {
						assignmentList.add(assignment);
					} else {
						// Removing and re-adding at the same index keeps the edited item's
						// position in the list.
						int index = assignmentList.getIndexFromId(request_ID);
						assignmentList.remove(index);
						assignmentList.add(index, assignment);
					}
					// The list is written before the widget update broadcast and before the
					// activity closes.
					assignmentList.save();
					ApplicationTimetable.sendBroadcastWidgetUpdate(getApplicationContext());
					((ApplicationTimetable) getApplication()).finishEditCount++;
					// The counter has already been incremented, so the next visit uses the new
					// count; without a loaded ad the activity finishes immediately.
					if (MyAdRequest.isAdEnabled(ActivityEditAssignment.this)
							&& interstitialAd != null && interstitialAd.isLoaded()) {
						interstitialAd.show();
					} else {
						finish();
					}
				}
			}
		});

		// Set soft keyboard visibility
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		drawValue();
	}

	/**
	 * Rebuilds every date label from the assignment; it must run after each change because the
	 * pickers only update the assignment object.
	 */
	private void drawValue() {
		// Dead line
		String dateLimit;
		TextView editDeadLine = (TextView) findViewById(R.id.editDeadLine);
		int yearDeadLine = assignment.getLimit().get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so 1 is added for display; for example, MONTH 0 shows as
		// 1.
		int monthDeadLine = assignment.getLimit().get(Calendar.MONTH) + 1;
		int dayDeadLine = assignment.getLimit().get(Calendar.DAY_OF_MONTH);
		int weekDeadLine = assignment.getLimit().get(Calendar.DAY_OF_WEEK);
		// Only a default locale exactly equal to ja_JP gets Japanese weekday names; every other
		// locale, including Japanese without a country, gets English.
		if (Locale.JAPAN.equals(Locale.getDefault())) {
			dateLimit = res.getString(R.string.day_format_with_week, yearDeadLine, monthDeadLine,
					dayDeadLine, jpDayOfWeek[weekDeadLine]);
		} else {
			dateLimit = res.getString(R.string.day_format_with_week, yearDeadLine, monthDeadLine,
					dayDeadLine, enDayOfWeek[weekDeadLine]);
		}
		editDeadLine.setText(dateLimit);

		// Notification
		TextView editNotificationDay = (TextView) findViewById(R.id.editNotificationDay);
		TextView editNotificationTime = (TextView) findViewById(R.id.editNotificationTime);
		// A null notification calendar means no reminder, so the set row is shown and the edit row
		// is hidden.
		if (assignment.getNotificationCal() == null) {
			findViewById(R.id.layoutSetNotification).setVisibility(View.VISIBLE);
			findViewById(R.id.layoutEditNotification).setVisibility(View.GONE);
		} else {
			findViewById(R.id.layoutSetNotification).setVisibility(View.GONE);
			findViewById(R.id.layoutEditNotification).setVisibility(View.VISIBLE);
			Calendar calNotification = assignment.getNotificationCal();
			int yearNotification = calNotification.get(Calendar.YEAR);
			int monthNotification = calNotification.get(Calendar.MONTH) + 1;
			int dayNotification = calNotification.get(Calendar.DAY_OF_MONTH);
			int weekNotification = calNotification.get(Calendar.DAY_OF_WEEK);
			int hourNotification = calNotification.get(Calendar.HOUR_OF_DAY);
			int minuteNotification = calNotification.get(Calendar.MINUTE);
			if (Locale.JAPAN.equals(Locale.getDefault())) {
				editNotificationDay.setText(res.getString(R.string.day_format_with_week, yearNotification,
						monthNotification, dayNotification, jpDayOfWeek[weekNotification]));
			} else {
				editNotificationDay.setText(res.getString(R.string.day_format_with_week, yearNotification,
						monthNotification, dayNotification, enDayOfWeek[weekNotification]));
			}
			editNotificationTime.setText(res.getString(R.string.time_format, hourNotification, minuteNotification));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		 case R.id.layoutDeadLine:
		  // The picker opens at the current deadline date.
		  Calendar calDeadLine = assignment.getLimit();
		  DatePickerDialog dlgDeadLine = new DatePickerDialog(ActivityEditAssignment.this,
		    new DatePickerDialog.OnDateSetListener() {
			 @Override
			 public void onDateSet(DatePicker view, int year, int month, int day) {
			  Calendar cal = assignment.getLimit();
			  // set(year, month, day) leaves the time-of-day fields unchanged; the picker's month
			  // is already zero-based, like Calendar's.
			  cal.set(year, month, day);
			  assignment.setLimit(cal);
				drawValue();
			 }
		  }, calDeadLine.get(Calendar.YEAR), calDeadLine.get(Calendar.MONTH), calDeadLine.get(Calendar.DAY_OF_MONTH));
		  dlgDeadLine.show();
		  break;
		 case R.id.layoutSetNotification:
			 // Cloned so the notification does not share the deadline's Calendar object; it
			 // defaults to 12:00:00.000 on the deadline day.
			 Calendar calNotification = (Calendar) assignment.getLimit().clone();
			 calNotification.set(Calendar.HOUR_OF_DAY, 12);
			 calNotification.set(Calendar.MINUTE, 0);
			 calNotification.set(Calendar.SECOND, 0);
			 calNotification.set(Calendar.MILLISECOND, 0);
			 assignment.setNotificationCal(calNotification);
			 drawValue();
			 break;
		 case R.id.editNotificationDay:
			 Calendar calNotificationDay = assignment.getNotificationCal();
			 DatePickerDialog dlgNotificationDay = new DatePickerDialog(ActivityEditAssignment.this,
					 new DatePickerDialog.OnDateSetListener() {
						 @Override
						 public void onDateSet(DatePicker view, int year, int month, int day) {
							 Calendar cal = assignment.getNotificationCal();
							 // Only year, month and day change; the chosen hour and minute are
							 // kept.
							 cal.set(year, month, day);
							 assignment.setNotificationCal(cal);
							 drawValue();
						 }
					 }, calNotificationDay.get(Calendar.YEAR), calNotificationDay.get(Calendar.MONTH),
					 calNotificationDay.get(Calendar.DAY_OF_MONTH));
			 dlgNotificationDay.show();
			 break;
		 case R.id.editNotificationTime:
			 Calendar calNotificationTime = assignment.getNotificationCal();
			 TimePickerDialog dlgNotificationTime = new TimePickerDialog(ActivityEditAssignment.this,
					 new TimePickerDialog.OnTimeSetListener() {
						 @Override
						 public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
							 Calendar cal = assignment.getNotificationCal();
							 cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
							 cal.set(Calendar.MINUTE, minute);
							 // Seconds and milliseconds are zeroed so the stored time falls
							 // exactly on the chosen minute.
							 cal.set(Calendar.SECOND, 0);
							 cal.set(Calendar.MILLISECOND, 0);
							 assignment.setNotificationCal(cal);
							 drawValue();
						 }
					 }, calNotificationTime.get(Calendar.HOUR_OF_DAY), calNotificationTime.get(Calendar.MINUTE), true);
			 dlgNotificationTime.show();
			 break;
		 case R.id.btnRemoveNotification:
			 // Clearing it to null makes drawValue switch back to the set-notification row.
			 assignment.setNotificationCal(null);
			 drawValue();
			 break;
		 default:
			 break;
		}
	}
}
