/*
 * Shows the context menu for one timetable slot, given by timetable ID, day index i and period
 * index j, and acts on the choice. The constructor loads the Timetable and SubjectList and counts
 * how many consecutive slots form one record. It then fills or hides the subject rows depending on
 * whether the slot has a subject. onClick uses the fields set there: editing opens EditActivity
 * directly or through SelectEditPeriodDialog, deleting clears the whole record, and the subject
 * rows open the subject or assignment editors.
 */
package jp.beldania.nakamura.timetable.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import jp.beldania.nakamura.timetable.R;
import jp.beldania.nakamura.timetable.TimetableApplication;
import jp.beldania.nakamura.timetable.Widget;
import jp.beldania.nakamura.timetable.activity.EditActivity;
import jp.beldania.nakamura.timetable.activity.EditAssignmentActivity;
import jp.beldania.nakamura.timetable.activity.EditSubjectActivity;
import jp.beldania.nakamura.timetable.data.Subject;
import jp.beldania.nakamura.timetable.data.SubjectList;
import jp.beldania.nakamura.timetable.data.Timetable;
import jp.beldania.nakamura.timetable.service.WearDataSyncingService;
import jp.beldania.nakamura.timetable.utils.SettingPref;

public class PeriodContextMenuDialog extends Dialog implements View.OnClickListener {
	public Context mContext;
	public int request_id;
	/**
	 * recordLength starts at 1 for the tapped slot and grows in the constructor by one for each
	 * following slot joined to it; both the edit and delete actions in onClick depend on it.
	 */
	public int request_i, request_j, recordLength = 1;
	public Timetable timeTable;
    public SubjectList subjectList;

	public PeriodContextMenuDialog(Context context, int ID, int i, int j) {
		super(context, R.style.Theme_Classnote_Dialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_period_context_menu);

		mContext = context;
		request_id = ID;
		request_i = i;
		request_j = j;
		timeTable = new Timetable(mContext, request_id);
        subjectList = new SubjectList(mContext);

        //何コマ分のレコードを変更する項目にするか計算
        for(int k = request_j + 1; k < SettingPref.getMaxPeriod(getContext()) && timeTable.flagStraightRecord[request_i][k]; k++){
            recordLength++;
        }

        //recordを編集・削除する項目の設定
		findViewById(R.id.btnEditPeriod).setOnClickListener(this);
        findViewById(R.id.btnDeletePeriod).setOnClickListener(this);

        //"From : 科目名"の表示設定
        if(timeTable.subjectId[i][j] == -1){
            findViewById(R.id.lineFromSubjectList).setVisibility(View.GONE);
            findViewById(R.id.txtSubjectName).setVisibility(View.GONE);
        }else {
            String str = subjectList.getSubjectFromId(timeTable.subjectId[i][j]).subjectName;
            ((TextView) findViewById(R.id.txtSubjectName)).setText(str);

            //次に2つのアイコンの色を科目の色に合わせる(透明の場合は灰色)
            int col = subjectList.getSubjectFromId(timeTable.subjectId[i][j]).subjectColor;
            // A transparent subject color is replaced by the secondary text color so the two icons
            // stay visible.
            if (Subject.isTransparentColor(col)) {
                ((ImageView) findViewById(R.id.imgNewAssignment)).setColorFilter(mContext.getResources().getColor(R.color.secondary_text));
                ((ImageView) findViewById(R.id.imgEditSubject)).setColorFilter(mContext.getResources().getColor(R.color.secondary_text));
            } else {
                ((ImageView) findViewById(R.id.imgNewAssignment)).setColorFilter(col);
                ((ImageView) findViewById(R.id.imgEditSubject)).setColorFilter(col);
            }
        }

		//subjectを編集する項目の設定
        findViewById(R.id.btnEditSubject).setOnClickListener(this);
        if(timeTable.subjectId[i][j] == -1){
            findViewById(R.id.btnEditSubject).setVisibility(View.GONE);
        }else {
            String str = subjectList.getSubjectFromId(timeTable.subjectId[i][j]).subjectName;
            ((TextView) findViewById(R.id.txtEditSubject)).setText(mContext.getResources().getString(R.string.dialog_record_context_edit_subject, str));
        }

        //新しい assignment を追加する項目の設定
        findViewById(R.id.btnNewAssignment).setOnClickListener(this);
        if(timeTable.subjectId[i][j] == -1){
            findViewById(R.id.btnNewAssignment).setVisibility(View.GONE);
        }else {
            String str = subjectList.getSubjectFromId(timeTable.subjectId[i][j]).subjectName;
            ((TextView) findViewById(R.id.txtNewAssignment)).setText(mContext.getResources().getString(R.string.dialog_record_context_new_assignment, str));
        }
	}

	@Override
	public void onClick(View v) {
        long id;
		switch (v.getId()) {
            case R.id.btnEditPeriod:
                // A single-slot record opens the editor at once; a longer record first asks which
                // slot to edit. The chooser is stored in a field of the application object, and
                // this menu is dismissed right after the chooser is shown.
                if(recordLength == 1) {
                    Intent intent = EditActivity.createIntent(mContext, request_id, request_i, request_j);
                    mContext.startActivity(intent);
                }else {
                    ((TimetableApplication) mContext.getApplicationContext()).selectEditPeriodDialog
                        = new SelectEditPeriodDialog(mContext, request_id, request_i, request_j, recordLength);
                    ((TimetableApplication) mContext.getApplicationContext()).selectEditPeriodDialog.show();
                    dismiss();
                }
                break;

            case R.id.btnDeletePeriod:
                // Clears every slot of the record, from j to j + recordLength - 1, before a single
                // saveData call persists the changes.
                for(int k = 0; k < recordLength; k++) {
                    timeTable.initializeAt(request_i, request_j + k);
                }
                timeTable.saveData();

                // After saving, queues a sync of the data to the watch, then sends a broadcast to
                // the Widget class so the home-screen widget redraws.
                WearDataSyncingService.enqueueWork(getContext());

                //WidgetをRefreshするbroadcast を送信
                Intent intentWidget = new Intent(getContext(), Widget.class);
                getContext().sendBroadcast(intentWidget);

                dismiss();
                break;

			case R.id.btnEditSubject:
                // Both subject actions read the ID from the tapped slot only. These rows are
                // hidden when that slot has no subject, so the ID here is never -1.
                id = timeTable.subjectId[request_i][request_j];
				Intent subjectIntent = new Intent(mContext, EditSubjectActivity.class);
				subjectIntent.putExtra("subject_id", id);
				mContext.startActivity(subjectIntent);
				break;

            case R.id.btnNewAssignment:
                id = timeTable.subjectId[request_i][request_j];
                Intent assignmentIntent = EditAssignmentActivity.createIntent(mContext, id, 1);
                mContext.startActivity(assignmentIntent);
        }
	}
}
