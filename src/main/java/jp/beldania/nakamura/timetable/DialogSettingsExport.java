/*
 * Asks the user to confirm, then writes a text backup of four SharedPreferences stores to the path
 * in ApplicationTimetable.filePathBackup. On OK the dialog closes, a non-cancelable spinner
 * appears and an AsyncTask runs exportBackupData off the UI thread. onPostExecute removes the
 * spinner and shows a success or error toast based on the returned flag. The whole file is built
 * in memory before the disk is touched.
 */
package jp.beldania.nakamura.timetable;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Map;

public class DialogSettingsExport extends Dialog{
	
	public DialogSettingsExport(final Context ctx) {
		super(ctx, R.style.DialogTheme);
		setContentView(R.layout.dialog_settings_export);

	    ((TextView)findViewById(R.id.txtMessage)).setText(ctx.getString(R.string.settings_export_message, ApplicationTimetable.filePathBackup));
	    findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogSettingsExport.this.dismiss();
			}
		});
	    TextView btnOK = (TextView)findViewById(R.id.btnOK);
	    btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the confirmation first, so only the spinner is visible while the export
				// runs.
				DialogSettingsExport.this.dismiss();
				final ProgressDialog waitDialog = new ProgressDialog(ctx);
				waitDialog.setMessage(ctx.getResources().getString(R.string.please_wait));
				waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				// Not cancelable, so the user cannot dismiss the spinner before onPostExecute
				// does.
				waitDialog.setCancelable(false);
				waitDialog.show();
                AsyncTask<String, Void, Boolean> copy = new AsyncTask<String, Void, Boolean>() {
					
					@Override
					protected Boolean doInBackground(String... params) {
						return exportBackupData(ctx);
					}
					
					@Override  
					protected void onPostExecute(Boolean isSuccess) {
						waitDialog.dismiss();
						if(isSuccess){
							Toast.makeText(ctx, ctx.getResources().getString(R.string.message_export_completed), Toast.LENGTH_SHORT).show();
						}
						else{
							Toast.makeText(ctx, "Error:Created file is invalid data.", Toast.LENGTH_SHORT).show();
						}
					}
				};
				copy.execute();
			}
		});
	}
	
	/**
	 * Each preference becomes one line. For example, key "a&b" holding Integer 5 in TimeTableData
	 * gives <TimeTableData name="a&amp;b" class="class java.lang.Integer">5</TimeTableData>.
	 * Groups are written in the order TimeTableData, SubjectList, AssignmentList, SettingData, and
	 * order within a group follows the map's iteration. The class attribute records the stored
	 * type, because the value itself is written as plain text.
	 */
	private boolean exportBackupData(Context mContext){
		String output = "";
		SharedPreferences prefTimetable;
		SharedPreferences prefSubjectList;
		SharedPreferences prefAssignmentList;
		SharedPreferences prefSettingData;
		
	    prefTimetable = mContext.getSharedPreferences("TimeTableData", Context.MODE_PRIVATE);
	    Map<String,?> keysTimetable = prefTimetable.getAll();  
	    for (Map.Entry<String,?> entry : keysTimetable.entrySet()) {
	    	output += "<TimeTableData name=\"" + TextUtils.htmlEncode(entry.getKey()) + "\" class=\"" + entry.getValue().getClass().toString() + "\">" + TextUtils.htmlEncode(entry.getValue().toString()) + "</TimeTableData>" + "\n";
	    }
	    prefSubjectList = mContext.getSharedPreferences("SubjectList", Context.MODE_PRIVATE);
	    Map<String,?> keysSubjectList = prefSubjectList.getAll();  
	    for (Map.Entry<String,?> entry : keysSubjectList.entrySet()) {
	    	output += "<SubjectList name=\"" + TextUtils.htmlEncode(entry.getKey()) + "\" class=\"" + entry.getValue().getClass().toString() + "\">" + TextUtils.htmlEncode(entry.getValue().toString()) + "</SubjectList>" + "\n";
	    }
	    prefAssignmentList = mContext.getSharedPreferences("AssignmentList", Context.MODE_PRIVATE);
	    Map<String,?> keysAssignmentList = prefAssignmentList.getAll();  
	    for (Map.Entry<String,?> entry : keysAssignmentList.entrySet()) {
	    	output += "<AssignmentList name=\"" + TextUtils.htmlEncode(entry.getKey()) + "\" class=\"" + entry.getValue().getClass().toString() + "\">" + TextUtils.htmlEncode(entry.getValue().toString()) + "</AssignmentList>" + "\n";
	    }
	    prefSettingData = mContext.getSharedPreferences("SettingData", Context.MODE_PRIVATE);
	    Map<String,?> keysSettingData = prefSettingData.getAll();  
	    for (Map.Entry<String,?> entry : keysSettingData.entrySet()) {
	    	output += "<SettingData name=\"" + TextUtils.htmlEncode(entry.getKey()) + "\" class=\"" + entry.getValue().getClass().toString() + "\">" + TextUtils.htmlEncode(entry.getValue().toString()) + "</SettingData>" + "\n";
	    }
	    
	    File file = new File(ApplicationTimetable.filePathBackup);
	    file.getParentFile().mkdir();

	    boolean success = false;
		FileOutputStream outputStream = null;
		try {
			// The old file is deleted first, so the append-mode stream starts from an empty file
			// rather than adding to an earlier backup.
			file.delete();
			outputStream = new FileOutputStream(file, true);
			OutputStreamWriter osw = new OutputStreamWriter(outputStream, "UTF-8");
			BufferedWriter bw = new BufferedWriter(osw);
			bw.write(output);
			bw.flush();
			bw.close();
			
			// Reached only when write, flush and close all succeed; any exception skips this, and
			// the method returns false.
			success = true;
		} catch (Exception e) {
		} finally {
			// A failed write leaves the stream open, so it is closed here too.
			if (outputStream != null) try { outputStream.close(); } catch (IOException e) { }
		}
		return success;
	}
}
