/*
 * Shows a read-only summary of one timetable cell, given as a day index and a period index, and
 * offers edit, delete and go-to-assignments actions. The constructor does all the work. It loads
 * the timetable, settings and subject list, then measures how many following periods continue the
 * same record. It fills the title, subject fields, colours and time span from either the cell's
 * own data or the linked subject. A background task counts the linked subject's unfinished
 * assignments and reveals a banner when it finishes, while edit and delete act on the whole
 * measured run.
 */
package jp.beldania.nakamura.timetable;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

public class DialogRecordDetails extends Dialog{

	/**
	 * Indexed by the day argument, so index 0 is Monday; both day tables must keep the same order.
	 */
	private static final String[] jpDayOfWeek = {"月曜日","火曜日","水曜日","木曜日","金曜日","土曜日","日曜日"};
	private static final String[] enDayOfWeek = {"Monday","Tuesday","Wednesday","Thursday","Friday","Saturday","Sunday"};
	/**
	 * Built once per dialog and reused for the delete broadcast.
	 */
	private final Intent broadcastIntentWidgetUpdate = new Intent("jp.beldania.nakamura.timetable.APPWIDGET_UPDATE");
	private Timetable timeTable;
	private SubjectList subjectList;
	private SettingData settingData = new SettingData();
	/**
	 * Zero until the first delete tap; any non-zero value makes the next tap perform the delete.
	 */
	private int deleteTapCount=0;

	public DialogRecordDetails(final Context ctx,final int ID, final int request_i, final int request_j) {
		super(ctx, R.style.DialogTheme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.dialog_record_details);
	    timeTable = new Timetable(ctx, ID);
		settingData.loadData(ctx);
	    subjectList = new SubjectList(ctx);
	    
	    TextView txtTitle = (TextView)findViewById(R.id.txtTitle);
	    
	    int recordLength;
	    // Counts the cell itself plus each following period flagged as continuing it, and stops at
	    // maxPeriod so the flag array is never read past the last period. Example: request_j 2,
	    // flag at period 3 true and at period 4 false gives 2.
	    for(recordLength = 1 ; ;recordLength++){
	    	if((request_j + recordLength) >= settingData.maxPeriod || !timeTable.flagStraightRecord[request_i][request_j + recordLength]){
	    		break;
	    	}
	    }
	    
	    // Ordinal labels for non-Japanese titles; only indices 0 to 7 exist, so the last period of
	    // a run must be below 8.
	    String[] enStrPeriod = new String[8];
	    enStrPeriod[0] = "1st";
	    enStrPeriod[1] = "2nd";
	    enStrPeriod[2] = "3rd";
	    enStrPeriod[3] = "4th";
	    enStrPeriod[4] = "5th";
	    enStrPeriod[5] = "6th";
	    enStrPeriod[6] = "7th";
	    enStrPeriod[7] = "8th";
	    
	    // Japanese titles use 1-based period numbers, so request_j 2 with length 2 shows "3 - 4",
	    // while other locales show "3rd - 4th".
	    if(recordLength == 1){
		    if(Locale.JAPAN.equals(Locale.getDefault()))	//Japanese
		    	txtTitle.setText(ctx.getString(R.string.title_record_detail, jpDayOfWeek[request_i], request_j + 1));
		    else	//Others
		    	txtTitle.setText(ctx.getString(R.string.title_record_detail, enDayOfWeek[request_i], enStrPeriod[request_j]));
	    }
	    else{
		    if(Locale.JAPAN.equals(Locale.getDefault()))	//Japanese
		    	txtTitle.setText(ctx.getString(R.string.title_record_detail, jpDayOfWeek[request_i], (request_j + 1) + " - " + (request_j + recordLength)));
		    else	//Others
		    	txtTitle.setText(ctx.getString(R.string.title_record_detail, enDayOfWeek[request_i], enStrPeriod[request_j] + " - " + enStrPeriod[request_j + recordLength - 1]));
	    }
	    
		View viewSubjectColor = findViewById(R.id.viewSubjectColor);
		// The layout's own background drawable is tinted through setColor; a transparent subject
		// colour removes the background instead.
		GradientDrawable drawable = (GradientDrawable)viewSubjectColor.getBackground();
		TextView txtTitle2 = (TextView)findViewById(R.id.txtTitle2);
		ImageView imgFromSubjectList = (ImageView)findViewById(R.id.imgFromSubjectList);
	    
		int color;
		// A subject id of -1 means the cell stores its own name, room, teacher, memo and colour;
		// any other id takes these from the subject list and shows the list icon.
		if(timeTable.subjectId[request_i][request_j] == -1){	//Free time Or TimeTable

			color = timeTable.subjectColor[request_i][request_j];
			if(Subject.isTransparentColor(color)){	//transparent color
				viewSubjectColor.setBackgroundDrawable(null);
			}
			else{
				drawable.setColor(color);
				viewSubjectColor.setBackgroundDrawable(drawable);
			}
		    // An empty name shows the free-time label rather than a blank title.
		    if(timeTable.subjectName[request_i][request_j] == "" || timeTable.subjectName[request_i][request_j].length() == 0){
		    	//Free time
		    	txtTitle2.setText(ctx.getString(R.string.free_time));
		    }
		    else{
		    	txtTitle2.setText(timeTable.subjectName[request_i][request_j]);
		    }
		    if(timeTable.roomName[request_i][request_j] == "" || timeTable.roomName[request_i][request_j].length() == 0){
		    	((TextView)findViewById(R.id.txtRoomName)).setText(ctx.getString(R.string.not_set));
		    }
		    else{
		        ((TextView)findViewById(R.id.txtRoomName)).setText(timeTable.roomName[request_i][request_j]);
		    }
		    if(timeTable.teacherName[request_i][request_j] == "" || timeTable.teacherName[request_i][request_j].length() == 0){
		    	((TextView)findViewById(R.id.txtTeacherName)).setText(ctx.getString(R.string.not_set));
		    }
		    else{
		    	((TextView)findViewById(R.id.txtTeacherName)).setText(timeTable.teacherName[request_i][request_j]);
		    }
		    // The memo row is hidden when empty, so the dialog collapses instead of showing an
		    // empty field.
		    if(timeTable.memo[request_i][request_j] == "" || timeTable.memo[request_i][request_j].length() == 0){
		    	findViewById(R.id.layoutMemo).setVisibility(View.GONE);
		    }
		    else{
		    	findViewById(R.id.layoutMemo).setVisibility(View.VISIBLE);
			    ((TextView)findViewById(R.id.txtMemo)).setText(timeTable.memo[request_i][request_j]);
		    }
		    imgFromSubjectList.setVisibility(View.GONE);
		}
		else{
			Subject subject = subjectList.getSubjectFromId(timeTable.subjectId[request_i][request_j]);
		    
			color = subject.subjectColor;
			if(Subject.isTransparentColor(color)){	//transparent color
				viewSubjectColor.setBackgroundDrawable(null);
			}
			else{
				drawable.setColor(color);
				viewSubjectColor.setBackgroundDrawable(drawable);
			}
		    txtTitle2.setText(subject.subjectName);
		    if(subject.roomName == "" || subject.roomName.length() == 0){
		    	((TextView)findViewById(R.id.txtRoomName)).setText(ctx.getString(R.string.not_set));
		    }
		    else{
		    	((TextView)findViewById(R.id.txtRoomName)).setText(subject.roomName);
		    }
		    if(subject.teacherName == "" || subject.teacherName.length() == 0){
		    	((TextView)findViewById(R.id.txtTeacherName)).setText(ctx.getString(R.string.not_set));
		    }
		    else{
		    	((TextView)findViewById(R.id.txtTeacherName)).setText(subject.teacherName);
		    }
		    if(subject.memo == "" || subject.memo.length() == 0){
		    	findViewById(R.id.layoutMemo).setVisibility(View.GONE);
		    }
		    else{
		    	findViewById(R.id.layoutMemo).setVisibility(View.VISIBLE);
			    ((TextView)findViewById(R.id.txtMemo)).setText(subject.memo);
		    }

		    imgFromSubjectList.setVisibility(View.VISIBLE);

		}
	
		// The close button takes the subject colour, falling back to the secondary text colour
		// when that colour is transparent.
		if(Subject.isTransparentColor(color)){	//transparent color
			((Button)findViewById(R.id.btnClose)).setTextColor(ctx.getResources().getColor(R.color.SubTextColor));
		}
		else{
			((Button)findViewById(R.id.btnClose)).setTextColor(color);
		}

	    //What to display for period and time depends on setting.
	    if(settingData.setPeriodTime){
		    findViewById(R.id.layoutTime).setVisibility(View.VISIBLE);
		    
			// The span runs from the start of the first period to the end of the last period in
			// the run, so periods 3 and 4 show period 3's start and period 4's end.
			int startHour = timeTable.periodStartTime[request_j].get(Calendar.HOUR_OF_DAY);
			int startMinute = timeTable.periodStartTime[request_j].get(Calendar.MINUTE);
			int endHour = timeTable.periodEndTime[request_j + recordLength - 1].get(Calendar.HOUR_OF_DAY);
			int endMinute = timeTable.periodEndTime[request_j + recordLength - 1].get(Calendar.MINUTE);
		    String strTime = ctx.getString(R.string.time_format, startHour,startMinute);
		    strTime += " - ";
		    strTime += ctx.getString(R.string.time_format, endHour,endMinute);
		    ((TextView)findViewById(R.id.txtTime)).setText(strTime);
	    }
	    else{
		    findViewById(R.id.layoutTime).setVisibility(View.GONE);
	    }

	    
	    // Closes this dialog, then broadcasts a request for the main screen to switch to the
	    // assignments page.
	    findViewById(R.id.txtAssignment).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogRecordDetails.this.dismiss();
				Intent intent = new Intent("jp.beldania.nakamura.timetabe.CHANGE_FRAGMENT");
				intent.putExtra("LAUNCH_MODE", ActivityMain.INDEX_ASSIGNMENTS);	//for Assignment
				ctx.sendBroadcast(intent);
			}
		});
	    
	    //assignment
		if(timeTable.subjectId[request_i][request_j] != -1){
			final long subjectId = timeTable.subjectId[request_i][request_j];
			
			// Counting runs off the UI thread, and onPostExecute then updates the views on the UI
			// thread. Only cells linked to a listed subject get a count.
			new AsyncTask<Long, Void, Integer>(){
				@Override
			    protected Integer doInBackground(Long... params) {
			    	//Finds incomplete assignments of selected course
				    AssignmentList assignmentList = new AssignmentList(ctx);
					int assignmentCount = 0;
					for(Assignment assignment:assignmentList){
						// An assignment counts when it belongs to this subject and has no goal
						// set.
						if(assignment.getSubjectId() == params[0] && assignment.getGoal() == null){
							assignmentCount++;
						}
					}
					return assignmentCount;
			    }
			    @Override  
			    protected void onPostExecute(Integer result) {
			    	Resources res = ctx.getResources();
					if(result != 0){
						findViewById(R.id.layoutAssignment).setVisibility(View.VISIBLE);
						// The banner uses the subject colour, replaced by the secondary text
						// colour when that colour is transparent.
						findViewById(R.id.layoutAssignment).setBackgroundColor(subjectList.getSubjectFromId(timeTable.subjectId[request_i][request_j]).subjectColor);
						int color = subjectList.getSubjectFromId(timeTable.subjectId[request_i][request_j]).subjectColor;
						if(Subject.isTransparentColor(color)){	//transparent color
							findViewById(R.id.layoutAssignment).setBackgroundColor(res.getColor(R.color.SubTextColor));
						}
						// One assignment uses the singular string; two or more pass the count, for
						// example 3, into the plural format.
						if(result == 1){
							((TextView)findViewById(R.id.txtAssignment)).setText(R.string.incomplete_assignment_format);
						}
						else{
							((TextView)findViewById(R.id.txtAssignment)).setText(res.getString(R.string.incomplete_assignments_format,result));
						}
					}
					else{
						findViewById(R.id.layoutAssignment).setVisibility(View.GONE);
					}			    }
			}.execute(subjectId);
		}

		
	    // Copied into a final variable so the anonymous listeners can capture the measured length,
	    // because the loop reassigns recordLength.
	    final int fRecordLength = recordLength;
	    findViewById(R.id.btnEdit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// A single period opens the edit screen directly; a longer run first opens a
				// dialog, held on the application object, to choose which period to edit.
				if(fRecordLength == 1){	//Single
					Intent intentEdit = ActivityEdit.createIntent(ctx, ID, request_i, request_j);	//edit
					ctx.startActivity(intentEdit);
				}
				else{	//Multiple
					//Open DialogSelectEditPeriod
					ApplicationTimetable app = (ApplicationTimetable) ctx.getApplicationContext();
					app.dialogSelectEditPeriod = new DialogSelectEditPeriod(ctx, ID, request_i, request_j, fRecordLength);
					app.dialogSelectEditPeriod.show();
				}
			}
		});
	    final Button btnDelete = (Button)findViewById(R.id.btnDelete);
	    btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first tap only relabels the button as a confirmation. The second tap clears
				// each cell of the run, saves, notifies and closes.
				if(deleteTapCount != 0){
					for(int k=0;k<fRecordLength;k++){
						timeTable.initializeAt(ctx, request_i, request_j + k);	//initialize
					}
					// A single save after the loop writes the whole cleared run at once.
					timeTable.saveData();
					ctx.sendBroadcast(broadcastIntentWidgetUpdate);	//Widgetにデータの更新通知をします。
					DialogRecordDetails.this.dismiss();
				}
				else{
					deleteTapCount++;
					btnDelete.setText(ctx.getString(R.string.delete2));
				}
			}
		});
	    final Button btnClose = (Button)findViewById(R.id.btnClose);
	    btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogRecordDetails.this.dismiss();
			}
		});
	}
}
