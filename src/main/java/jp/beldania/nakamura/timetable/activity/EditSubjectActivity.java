/*
 * Runs the screen for creating or editing one subject. createIntent puts the target ID into the
 * intent, and onCreate reads it back, loads the stored subject into EditSubjectView when the ID is
 * not -1, and picks the matching title. The view's copy, paste and colour buttons all report
 * through one listener. Copy puts the Subject into the process-wide SubjectClipBoardManager, paste
 * loads it back, and a colour pick rewrites the view's current subject. Back hides the keyboard
 * and finishes; no line of this class writes the subject to storage.
 */
package jp.beldania.nakamura.timetable.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import jp.beldania.nakamura.timetable.R;
import jp.beldania.nakamura.timetable.data.SubjectList;
import jp.beldania.nakamura.timetable.dialog.SelectSubjectColorDialog;
import jp.beldania.nakamura.timetable.model.immutable.Subject;
import jp.beldania.nakamura.timetable.model.manager.SubjectClipBoardManager;
import jp.beldania.nakamura.timetable.model.utils.SubjectUtils;
import jp.beldania.nakamura.timetable.view.EditSubjectView;

public class EditSubjectActivity extends AppCompatActivity {
	/**
	 * Intent extra key that createIntent writes and onCreate reads, so both sides always use the
	 * same name.
	 */
	private final static String EXTRA_SUBJECT_ID = "subject_id";

	// Bound by EditSubjectActivity_ViewBinding, which also saves the subject
	Toolbar toolbar;
	/**
	 * Holds the subject on screen; every listener below reads or replaces it through getSubject
	 * and setSubject.
	 */
	EditSubjectView editSubjectView;

	/**
	 * Opened in onCreate and used there only to look up the subject by its ID.
	 */
	SubjectList subjectList;
	/**
	 * Either -1 for a new subject or the ID read from the intent.
	 */
	long subjectId;

	/**
	 * Pass -1 as subjectID to create a new subject, or an existing ID to edit it.
	 */
	public static Intent createIntent(Context packageContext, long subjectID){
		Intent intent = new Intent(packageContext, EditSubjectActivity.class);
		intent.putExtra(EXTRA_SUBJECT_ID, subjectID);
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_edit_subject);
		// Binding must follow setContentView so the views exist; toolbar and editSubjectView are
		// used right after.
		ButterKnife.bind(this);
		// On API 21 and above the status bar is translucent.
		if (Build.VERSION.SDK_INT >= 21) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setSupportActionBar(toolbar);

		subjectList = new SubjectList(this);

		Intent intent = getIntent();
		// An ID of -1 means a new subject; any other value must be an ID present in subjectList.
		subjectId = intent.getLongExtra(EXTRA_SUBJECT_ID, -1);//リクエストID、-1は新規

		// For an edit, the stored subject is fetched by ID and passed through
		// SubjectUtils.createSubjectFromDeprecatedSubject to get the Subject type the view takes.
		if(subjectId != -1){
			//既存の科目を編集する場合、その情報を取得しておく
			editSubjectView.setSubject(SubjectUtils.createSubjectFromDeprecatedSubject(subjectList.getSubjectFromId(subjectId)));
		}

		// Uses the same -1 test as above: -1 gives new_subject, and any other ID gives
		// edit_subject.
		if(subjectId == -1) {
			((TextView)findViewById(R.id.txtTitle)).setText(R.string.new_subject);
		}
		else{
			((TextView)findViewById(R.id.txtTitle)).setText(R.string.edit_subject);
		}

		editSubjectView.setEditSubjectListener(new EditSubjectView.EditSubjectListener() {
			//コピーボタン
			@Override
			public void onCopyButtonClick(Subject subject) {
				Toast.makeText(EditSubjectActivity.this, getString(R.string.message_copy), Toast.LENGTH_SHORT).show();
				// The clip board is a field of the singleton from getInstance, so the copied
				// subject stays there for later paste clicks, also in a new EditSubjectActivity of
				// the same process.
				SubjectClipBoardManager.getInstance().clipBoard = subject;
			}

			//ペーストボタン
			@Override
			public void onPasteButtonClick() {
				// Paste does nothing until a copy has happened in this process.
				if(SubjectClipBoardManager.getInstance().clipBoard != null){
					// The same object stays in the clip board, so it can be pasted again any
					// number of times.
					editSubjectView.setSubject(SubjectClipBoardManager.getInstance().clipBoard);
				}
			}

			//科目色の選択
			@Override
			public void onSubjectColorButtonClick() {
				// Builds a new dialog on each click; its listener is set before show(), so a pick
				// always reaches it.
				final SelectSubjectColorDialog dialogEditColor = new SelectSubjectColorDialog(EditSubjectActivity.this);
				dialogEditColor.onColorSelectedListener = new SelectSubjectColorDialog.OnColorSelectedListener() {
					@Override
					public void onSelected(int color) {
						// Takes the subject from the view at the moment of the pick and sets only
						// subjectColor, so the other fields go back as getSubject returned them.
						Subject subject = editSubjectView.getSubject();
						subject.subjectColor = color;
						editSubjectView.setSubject(subject);
					}
				};
				dialogEditColor.show();
			}
		});

		//戻るボタン
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
				// The keyboard is hidden first because this window asks for it always visible.
				// finish() then closes the screen without saving anything here.
				finish();
			}
		});

		// Show the keyboard as soon as the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);//ソフトキーボードを常に表示
	}
}
