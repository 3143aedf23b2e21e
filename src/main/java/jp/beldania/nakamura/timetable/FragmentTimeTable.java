/*
 * Shows the current timetable as a grid of day rows and period cells, built from SettingData, a
 * Timetable and a SubjectList. onResume and every dialog dismissal call drawTimeTable, which
 * reloads all three sources and rebuilds the views from scratch. The drawing pass also fills
 * orderDayOfWeeks and itemRecord, which onClick and onLongClick read to map a tapped view back to
 * a day and period. drawTimeTable relies on the views found in onCreateView, so it returns early
 * until that has run.
 */
package jp.beldania.nakamura.timetable;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressLint("NewApi")
public class FragmentTimeTable extends Fragment implements View.OnClickListener, View.OnLongClickListener {
	
	private SettingData settingData = new SettingData();
	private Timetable timeTable;
	private SubjectList subjectList;
	/**
	 * Indexed by display row, not by day: row i shows the day at orderDayOfWeeks.get(i), so with
	 * Sunday first, row 0 holds Sunday.
	 */
	private LinearLayout[] layoutRecord = new LinearLayout[7];
	private View lineRecord[] = new View[7];
	private View viewRoot;
	/**
	 * Holds the cell views by display row and period; a slot is only written when a cell is drawn,
	 * and the click handlers scan every non-null slot.
	 */
	private RelativeLayout[][] itemRecord = new RelativeLayout[7][Timetable.LIMIT_MAX_PERIOD];
	/**
	 * Maps each visible row to its day index in the Timetable arrays; the enable flags show 5 is
	 * the Saturday slot and 6 the Sunday slot.
	 */
	private List<Integer> orderDayOfWeeks = new ArrayList<Integer>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// The row and divider views are looked up once here and reused by every later
		// drawTimeTable call.
		viewRoot = inflater.inflate(R.layout.fragment_timetable, container,false);
		layoutRecord[0] = (LinearLayout)viewRoot.findViewById(R.id.layoutRecord0);
		layoutRecord[1] = (LinearLayout)viewRoot.findViewById(R.id.layoutRecord1);
		layoutRecord[2] = (LinearLayout)viewRoot.findViewById(R.id.layoutRecord2);
		layoutRecord[3] = (LinearLayout)viewRoot.findViewById(R.id.layoutRecord3);
		layoutRecord[4] = (LinearLayout)viewRoot.findViewById(R.id.layoutRecord4);
		layoutRecord[5] = (LinearLayout)viewRoot.findViewById(R.id.layoutRecord5);
		layoutRecord[6] = (LinearLayout)viewRoot.findViewById(R.id.layoutRecord6);
		lineRecord[0] = viewRoot.findViewById(R.id.lineRecord0);
		lineRecord[1] = viewRoot.findViewById(R.id.lineRecord1);
		lineRecord[2] = viewRoot.findViewById(R.id.lineRecord2);
		lineRecord[3] = viewRoot.findViewById(R.id.lineRecord3);
		lineRecord[4] = viewRoot.findViewById(R.id.lineRecord4);
		lineRecord[5] = viewRoot.findViewById(R.id.lineRecord5);
		lineRecord[6] = viewRoot.findViewById(R.id.lineRecord6);
		// Created once; drawTimeTable reloads it on each pass instead of building a new one.
		subjectList = new SubjectList(getActivity().getApplicationContext());
		return viewRoot;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Redrawing on each resume picks up changes made on other screens, because all data is
		// reloaded inside drawTimeTable.
		drawTimeTable();
	}
	
	public void drawTimeTable() {
		// Dismiss listeners can call this after the fragment is detached or before its view
		// exists, so both cases are skipped.
		if (getActivity() == null || viewRoot == null) return;
		Resources res = getResources();
		settingData.loadData(getActivity().getApplicationContext());
		// currentTimeTable selects which stored timetable ID is shown; the Timetable is rebuilt on
		// each pass.
		timeTable = new Timetable(getActivity().getApplicationContext(), settingData.timetableID[settingData.currentTimeTable]);
		subjectList.reload();
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		RelativeLayout itemPeriod;
		
		if (settingData.enableSaturday){
			viewRoot.findViewById(R.id.txtSaturday).setVisibility(View.VISIBLE);
			viewRoot.findViewById(R.id.lineRecord5).setVisibility(View.VISIBLE);
			viewRoot.findViewById(R.id.layoutRecord5).setVisibility(View.VISIBLE);
		} else {
			viewRoot.findViewById(R.id.txtSaturday).setVisibility(View.GONE);
			viewRoot.findViewById(R.id.lineRecord5).setVisibility(View.GONE);
			viewRoot.findViewById(R.id.layoutRecord5).setVisibility(View.GONE);
		}
		
		if (settingData.enableSunday) {
			// Sunday has two header labels, one before Monday and one after the last weekday, and
			// only one is shown at a time.
			if (settingData.startWeekWithSunday) {
				viewRoot.findViewById(R.id.txtSundayStart).setVisibility(View.VISIBLE);
				viewRoot.findViewById(R.id.txtSunday).setVisibility(View.GONE);
			} else {
				viewRoot.findViewById(R.id.txtSundayStart).setVisibility(View.GONE);
				viewRoot.findViewById(R.id.txtSunday).setVisibility(View.VISIBLE);
			}
			viewRoot.findViewById(R.id.lineRecord6).setVisibility(View.VISIBLE);
			viewRoot.findViewById(R.id.layoutRecord6).setVisibility(View.VISIBLE);
		} else {
			viewRoot.findViewById(R.id.txtSundayStart).setVisibility(View.GONE);
			viewRoot.findViewById(R.id.txtSunday).setVisibility(View.GONE);
			viewRoot.findViewById(R.id.lineRecord6).setVisibility(View.GONE);
			viewRoot.findViewById(R.id.layoutRecord6).setVisibility(View.GONE);
		}
		
		View spaceDayOfWeekLeft = viewRoot.findViewById(R.id.spaceDayOfWeekLeft);
		final LinearLayout layoutPeriod = (LinearLayout)viewRoot.findViewById(R.id.layoutPeriod);
		// The period column is cleared first so that repeated draws do not stack duplicate period
		// labels.
		layoutPeriod.removeAllViews();
		
		if (settingData.setPeriodTime) {
			ViewGroup.LayoutParams paramsSpaceDayOfWeekLeft = spaceDayOfWeekLeft.getLayoutParams();
			// The spacer above the period column is widened to match the wider period-with-time
			// items, so the day headers stay aligned with their rows.
			paramsSpaceDayOfWeekLeft.width = res.getDimensionPixelSize(R.dimen.timetable_layout_period_with_time_width);
			spaceDayOfWeekLeft.setLayoutParams(paramsSpaceDayOfWeekLeft);
			for (int period = 0; period < settingData.maxPeriod; ++period) {
				itemPeriod = (RelativeLayout)inflater.inflate(R.layout.item_period_with_time ,layoutPeriod ,false);
				((TextView)itemPeriod.findViewById(R.id.txtPeriod)).setText(period + 1 + "");
				int startHour = timeTable.periodStartTime[period].get(Calendar.HOUR_OF_DAY);
				int startMinute = timeTable.periodStartTime[period].get(Calendar.MINUTE);
				((TextView)itemPeriod.findViewById(R.id.txtStartTime)).setText(res.getString(R.string.time_format, startHour, startMinute));
				int endHour = timeTable.periodEndTime[period].get(Calendar.HOUR_OF_DAY);
				int endMinute = timeTable.periodEndTime[period].get(Calendar.MINUTE);
				((TextView)itemPeriod.findViewById(R.id.txtEndTime)).setText(res.getString(R.string.time_format, endHour, endMinute));
				// A final copy of the loop counter is needed for the listener to capture the
				// period.
				final int periodIndex = period;
				itemPeriod.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						DialogSetPeriodTime dialogSetPeriodTime = new DialogSetPeriodTime(getActivity(), timeTable.id, periodIndex);
						dialogSetPeriodTime.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								// Redrawing on dismiss shows the period times as edited in the
								// dialog.
								drawTimeTable();
							}
						});
						dialogSetPeriodTime.show();
					}
				});
				layoutPeriod.addView(itemPeriod);
			}
		} else {
			ViewGroup.LayoutParams paramsSpaceDayOfWeekLeft = spaceDayOfWeekLeft.getLayoutParams();
			paramsSpaceDayOfWeekLeft.width = res.getDimensionPixelSize(R.dimen.timetable_layout_period_width);
			spaceDayOfWeekLeft.setLayoutParams(paramsSpaceDayOfWeekLeft);
			for (int period = 0; period < settingData.maxPeriod; ++period) {
				itemPeriod = (RelativeLayout)inflater.inflate(R.layout.item_period ,layoutPeriod ,false);
				((TextView)itemPeriod.findViewById(R.id.txtPeriod)).setText(period + 1 + "");
				layoutPeriod.addView(itemPeriod);
			}
		}
		
		// Example: Saturday on and Sunday on with startWeekWithSunday gives [6,0,1,2,3,4,5] and
		// fills all seven rows; both off gives [0,1,2,3,4], so rows 5 and 6 are hidden below.
		orderDayOfWeeks.clear();
		if (settingData.enableSunday && settingData.startWeekWithSunday) orderDayOfWeeks.add(6);
		orderDayOfWeeks.add(0);
		orderDayOfWeeks.add(1);
		orderDayOfWeeks.add(2);
		orderDayOfWeeks.add(3);
		orderDayOfWeeks.add(4);
		if (settingData.enableSaturday) orderDayOfWeeks.add(5);
		if (settingData.enableSunday && !settingData.startWeekWithSunday) orderDayOfWeeks.add(6);
		
		for (int i = 0; i < 7; ++i) {
			// Every row is emptied, including hidden ones, before cells are added again.
			layoutRecord[i].removeAllViews();
			if (i < orderDayOfWeeks.size()) {
				lineRecord[i].setVisibility(View.VISIBLE);
				layoutRecord[i].setVisibility(View.VISIBLE);
				int dayOfWeek = orderDayOfWeeks.get(i);
				for (int period = 0; period < settingData.maxPeriod; ++period) {
					itemRecord[i][period] = (RelativeLayout)inflater.inflate(R.layout.item_record, layoutRecord[i],false);
					// The ID encodes row and period, e.g. row 2 period 3 becomes 203, which
					// onClick and onLongClick compare against.
					itemRecord[i][period].setId(i * 100 + period);
					// A period flagged as straight continues the cell above it and gets no view;
					// the starting cell counts the flagged periods after it, e.g. periods 1 and 2
					// flagged after period 0 give recordLength 3.
					if (!timeTable.flagStraightRecord[dayOfWeek][period]){
						int recordLength = 1;
						int k = period + 1;
						while (k < settingData.maxPeriod && timeTable.flagStraightRecord[dayOfWeek][k]) { ++recordLength; ++k; }
						if (recordLength > 1) {
							LinearLayout.LayoutParams paramsItemRecord = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
							// Only merged cells get a new weight: maxPeriod 6 with recordLength 2
							// gives 1/5 × 4 = 0.8, while single cells keep the weight from
							// item_record.
							paramsItemRecord.weight = 1F / (settingData.maxPeriod - 1) * (settingData.maxPeriod - recordLength);
							itemRecord[i][period].setLayoutParams(paramsItemRecord);
						}
						TextView txtSubjectName = (TextView)itemRecord[i][period].findViewById(R.id.txtSubjectName);
						TextView txtRoomName = (TextView)itemRecord[i][period].findViewById(R.id.txtRoomName);
						View viewSubjectColor = itemRecord[i][period].findViewById(R.id.viewSubjectColor);
						// A subject ID of -1 means the cell holds its own name, room and color;
						// any other ID is looked up in subjectList.
						if (timeTable.subjectId[dayOfWeek][period] == -1L){
							// mutate() gives this cell its own drawable state, so setting its
							// color does not recolor other cells built from the same background.
							GradientDrawable drawable = (GradientDrawable)viewSubjectColor.getBackground().mutate();
							drawable.setColor(timeTable.subjectColor[dayOfWeek][period]);
							viewSubjectColor.setBackgroundDrawable(drawable);
							txtSubjectName.setText(timeTable.subjectName[dayOfWeek][period]);
							txtRoomName.setText(timeTable.roomName[dayOfWeek][period]);
						}else{
							Subject subject = subjectList.getSubjectFromId(timeTable.subjectId[dayOfWeek][period]);
							GradientDrawable drawable = (GradientDrawable)viewSubjectColor.getBackground().mutate();
							drawable.setColor(subject.subjectColor);
							viewSubjectColor.setBackgroundDrawable(drawable);
							txtSubjectName.setText(subject.subjectName);
							txtRoomName.setText(subject.roomName);
						}
						if (settingData.showRoomName)  txtRoomName.setVisibility(View.VISIBLE);
						else txtRoomName.setVisibility(View.GONE);
						// Only drawn cells get listeners; continuation periods have no view to
						// tap.
						itemRecord[i][period].setOnClickListener(this);
						itemRecord[i][period].setOnLongClickListener(this);
						layoutRecord[i].addView(itemRecord[i][period]);
					}
				}
			}else{
				lineRecord[i].setVisibility(View.GONE);
				layoutRecord[i].setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The tapped view is found by comparing IDs, and orderDayOfWeeks turns its row back into
		// the day index the dialog expects.
		for (int i = 0; i < 7; ++i) {
			for (int period = 0; period < Timetable.LIMIT_MAX_PERIOD; ++period) {
				if (itemRecord[i][period] != null) {
					if (v.getId() == itemRecord[i][period].getId()) {
						ApplicationTimetable app = (ApplicationTimetable)getActivity().getApplicationContext();
						app.dialogRecordDetails = new DialogRecordDetails(getActivity(),
								settingData.timetableID[settingData.currentTimeTable],
								orderDayOfWeeks.get(i), period);
						app.dialogRecordDetails.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								drawTimeTable();
							}
						});
						app.dialogRecordDetails.show();
						return;
					}
				}
			}
		}
	}
	
	@Override
	public boolean onLongClick(View v) {
		// Returns true only when a cell matched, so other long presses fall through to default
		// handling.
		for (int i = 0; i < 7; ++i) {
			for (int period = 0; period < Timetable.LIMIT_MAX_PERIOD; ++period) {
				if (itemRecord[i][period] != null) {
					if (v.getId() == itemRecord[i][period].getId()) {
						ApplicationTimetable app = (ApplicationTimetable)getActivity().getApplicationContext();
						app.dialogRecordContextMenu = new DialogRecordContextMenu(getActivity(),
								settingData.timetableID[settingData.currentTimeTable],
								orderDayOfWeeks.get(i), period);
						app.dialogRecordContextMenu.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								drawTimeTable();
							}
						});
						app.dialogRecordContextMenu.show();
						return true;
					}
				}
			}
		}
		return false;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch(item.getItemId()){
			case R.id.itemTimetableManage:
				Intent intent = new Intent(getActivity(), ActivityManageTimetable.class);
				getActivity().startActivity(intent);
				return true;
			case R.id.itemDeleteAllPeriods:
				AlertDialog.Builder alertDialogBuilderDeleteAll
						= new AlertDialog.Builder(getActivity(), R.style.DialogTheme)
						.setTitle(getActivity().getResources().getString(R.string.dialog_delete_all_periods_title))
						.setMessage(getActivity().getResources().getString(R.string.dialog_delete_all_periods_message))
						.setPositiveButton(getActivity().getResources().getString(R.string.delete),
								new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which){
								// Every day slot and all LIMIT_MAX_PERIOD periods are reset,
								// including hidden days and periods above maxPeriod, then saved
								// once and redrawn.
								for (int i = 0; i < 7; ++i) {
									for (int period = 0; period < Timetable.LIMIT_MAX_PERIOD; ++period) {
										timeTable.initializeAt(getActivity(), i, period);
									}
								}
								timeTable.saveData();
								drawTimeTable();
							}
						})
						.setNegativeButton(getActivity().getResources().getString(R.string.cancel), null)
						.setCancelable(true);
				AlertDialog alertDialogDeleteAll = alertDialogBuilderDeleteAll.create();
				alertDialogDeleteAll.show();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
}
