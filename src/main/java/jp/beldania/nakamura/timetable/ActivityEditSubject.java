package jp.beldania.nakamura.timetable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class ActivityEditSubject extends AppCompatActivity {
	private final static String EXTRA_SUBJECT_ID = "SUBJECT_ID";

	private int color;
	private SubjectList subjectList;
	private long request_ID;
	private Subject subject = new Subject();

	/**
	 * Pass -1 as subjectID to create a new subject, or an existing ID to edit it.
	 */
	public static Intent createIntent(Context packageContext, long subjectID){
		Intent intent = new Intent(packageContext, ActivityEditSubject.class);
		intent.putExtra(EXTRA_SUBJECT_ID, subjectID);
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//タブレット以外は縦向きに固定
		if(!ApplicationTimetable.isTablet(this)){
			// Only phones are locked to portrait; tablets may rotate.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.activity_edit_subject);
		// On API 21 and above the status bar is translucent.
		if (Build.VERSION.SDK_INT >= 21) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarAction);
		setSupportActionBar(toolbar);

		final Resources res = getResources();
		final int colorIncorrect = res.getColor(R.color.IncorrectColor);

		subjectList = new SubjectList(this);

		Intent intent = getIntent();
		// An ID of -1 means a new subject; any other value must be an ID present in subjectList.
		request_ID = intent.getLongExtra(EXTRA_SUBJECT_ID, -1);//リクエストID、-1は新規

		//コンテンツに入力する情報を定義
		if(request_ID != -1){
			//既存の科目を編集する場合、その情報を取得しておく
			subject = subjectList.getSubjectFromId(request_ID);
		}

		if(request_ID == -1) {
			((TextView)findViewById(R.id.txtTitle)).setText(R.string.new_subject);
		}
		else{
			((TextView)findViewById(R.id.txtTitle)).setText(R.string.edit_subject);
		}

		final TextView txtSubjectName = ((TextView) findViewById(R.id.txtSubjectName));
		final EditText editSubjectName = ((EditText) findViewById(R.id.editSubjectName));
		final View txtIncorrectSubjectName = findViewById(R.id.txtIncorrectSubjectName);
		final View lineEditSubjectName = findViewById(R.id.lineEditSubjectName);
		editSubjectName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					txtSubjectName.setTextColor(res.getColor(R.color.AccentColor));
					lineEditSubjectName.setBackgroundColor(res.getColor(R.color.AccentColor));
				}
				else{
					txtSubjectName.setTextColor(res.getColor(R.color.SubTextColor));
					lineEditSubjectName.setBackgroundColor(res.getColor(R.color.DividerLineColor));
				}
			}
		});
		// The subject fields must be non-null, because their lengths are used to put the cursor at
		// the end.
		editSubjectName.setText(subject.subjectName);
		editSubjectName.setSelection(subject.subjectName.length());

		// This also sets the color field, so an unchanged subject keeps its color when saved.
		setSubjectColor(subject.subjectColor);

		final TextView txtRoomName = ((TextView) findViewById(R.id.txtRoomName));
		final EditText editRoomName = ((EditText) findViewById(R.id.editRoomName));
		final View txtIncorrectRoomName = findViewById(R.id.txtIncorrectRoomName);
		final View lineEditRoomName = findViewById(R.id.lineEditRoomName);
		editRoomName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					txtRoomName.setTextColor(res.getColor(R.color.AccentColor));
					lineEditRoomName.setBackgroundColor(res.getColor(R.color.AccentColor));
				}
				else{
					txtRoomName.setTextColor(res.getColor(R.color.SubTextColor));
					lineEditRoomName.setBackgroundColor(res.getColor(R.color.DividerLineColor));
				}
			}
		});
		editRoomName.setText(subject.roomName);
		editRoomName.setSelection(subject.roomName.length());

		final TextView txtTeacherName = ((TextView) findViewById(R.id.txtTeacherName));
		final EditText editTeacherName = ((EditText) findViewById(R.id.editTeacherName));
		final View txtIncorrectTeacherName = findViewById(R.id.txtIncorrectTeacherName);
		final View lineEditTeacherName = findViewById(R.id.lineEditTeacherName);
		editTeacherName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					txtTeacherName.setTextColor(res.getColor(R.color.AccentColor));
					lineEditTeacherName.setBackgroundColor(res.getColor(R.color.AccentColor));
				}
				else{
					txtTeacherName.setTextColor(res.getColor(R.color.SubTextColor));
					lineEditTeacherName.setBackgroundColor(res.getColor(R.color.DividerLineColor));
				}
			}
		});
		editTeacherName.setText(subject.teacherName);
		editTeacherName.setSelection(subject.teacherName.length());

		final TextView txtMemo = ((TextView) findViewById(R.id.txtMemo));
		final EditText editMemo = ((EditText) findViewById(R.id.editMemo));
		final View lineEditMemo = findViewById(R.id.lineEditMemo);
		editMemo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					txtMemo.setTextColor(res.getColor(R.color.AccentColor));
					lineEditMemo.setBackgroundColor(res.getColor(R.color.AccentColor));
				}
				else{
					txtMemo.setTextColor(res.getColor(R.color.SubTextColor));
					lineEditMemo.setBackgroundColor(res.getColor(R.color.DividerLineColor));
				}
			}
		});
		editMemo.setText(subject.memo);
		editMemo.setSelection(subject.memo.length());


		//科目色の選択
		(findViewById(R.id.btnColor)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			final DialogEditColor dialogEditColor = new DialogEditColor(ActivityEditSubject.this);
			dialogEditColor.setOnColorSelectedListener(new DialogEditColor.OnColorSelectedListener() {
				@Override
				public void onSelected(int i) {
					setSubjectColor(i);
				}
			});
			dialogEditColor.show();
			}
		});

		//戻るボタン
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
				finish();
			}
		});

		//保存ボタン
		findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every field is checked before returning, so all errors are shown at once rather
				// than only the first.
				boolean returnFlag = false;

				String strSubjectName = editSubjectName.getText().toString();
				// The subject name is required and may be at most 24 characters. Room and teacher
				// allow 0 to 16, and the memo is not limited.
				if(strSubjectName.length() == 0 || strSubjectName.length() > 24){
					txtSubjectName.setTextColor(colorIncorrect);
					lineEditSubjectName.setBackgroundColor(colorIncorrect);
					txtIncorrectSubjectName.setVisibility(View.VISIBLE);
					returnFlag = true;
				} else{
					txtSubjectName.setTextColor(res.getColor(R.color.SubTextColor));
					lineEditSubjectName.setBackgroundColor(res.getColor(R.color.DividerLineColor));
					txtIncorrectSubjectName.setVisibility(View.GONE);
				}
				String strRoomName = editRoomName.getText().toString();
				if(strRoomName.length() > 16){
					txtRoomName.setTextColor(colorIncorrect);
					lineEditRoomName.setBackgroundColor(colorIncorrect);
					txtIncorrectRoomName.setVisibility(View.VISIBLE);
					returnFlag = true;
				} else{
					txtRoomName.setTextColor(res.getColor(R.color.SubTextColor));
					lineEditRoomName.setBackgroundColor(res.getColor(R.color.DividerLineColor));
					txtIncorrectRoomName.setVisibility(View.GONE);
				}
				String strTeacherName = editTeacherName.getText().toString();
				if(strTeacherName.length() > 16){
					txtTeacherName.setTextColor(colorIncorrect);
					lineEditTeacherName.setBackgroundColor(colorIncorrect);
					txtIncorrectTeacherName.setVisibility(View.VISIBLE);
					returnFlag = true;
				} else{
					txtTeacherName.setTextColor(res.getColor(R.color.SubTextColor));
					lineEditTeacherName.setBackgroundColor(res.getColor(R.color.DividerLineColor));
					txtIncorrectTeacherName.setVisibility(View.GONE);
				}
				String strMemo = editMemo.getText().toString();

				// Nothing is assigned to subject before this point, so a failed check leaves the
				// record and the file untouched.
				if(returnFlag) return;


				//-----------------保存--------------------//
				//新規の場合、IDを決定する
				if(request_ID == -1){
					// A new ID is one more than the largest existing ID, so it never collides. For
					// example, IDs 0, 3 and 5 give 6, and an empty list gives 0.
					subject.subjectId = 0;
					for(Subject item : subjectList){
						if(item.subjectId >= subject.subjectId)
							subject.subjectId = item.subjectId + 1;
					}
				}

				//構造体に値をセット
				subject.subjectName = strSubjectName;
				// The saved color comes from the color field, which only setSubjectColor and paste
				// update, not from subject.subjectColor.
				subject.subjectColor = color;
				subject.roomName = strRoomName;
				subject.teacherName = strTeacherName;
				subject.memo = strMemo;

				//リストに代入
				if(request_ID != -1){
					// The loop variable hides the field, so the edited record must be written as
					// ActivityEditSubject.this.subject. If no entry matches request_ID, nothing is
					// replaced but the list is still saved.
					for(final Subject subject : subjectList){

						if(request_ID == subject.subjectId){

							// Replacing at the same index keeps the subject's place in the list
							// order.
							final int index = subjectList.indexOf(subject);
							subjectList.remove(index);
							subjectList.add(index, ActivityEditSubject.this.subject);
							// Stop right after changing the list so the iteration does not go on
							// over the modified list.
							break;
						}
					}
				}
				else{
					subjectList.add(subject);
				}
				//ファイルに保存
				subjectList.save();

				//メインに通知を送る
				Intent data = new Intent();
				// Only a save sets RESULT_OK. Leaving through the back button keeps the default
				// cancelled result.
				setResult(Activity.RESULT_OK, data);

				//ウィジェットの情報更新
				ApplicationTimetable.sendBroadcastWidgetUpdate(getApplicationContext());

				finish();
			}
		});

		//コピーボタン
		findViewById(R.id.btnCopy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(ActivityEditSubject.this, getString(R.string.message_copy), Toast.LENGTH_SHORT).show();
				ApplicationTimetable application = (ApplicationTimetable)getApplication();
				// The flag marks the application-wide record as filled, so paste does nothing
				// until a copy has happened in this process.
				application.clipBoardRecord.flag = true;
				application.clipBoardRecord.subjectName = editSubjectName.getText().toString();
				application.clipBoardRecord.subjectColor = color;
				application.clipBoardRecord.roomName = editRoomName.getText().toString();
				application.clipBoardRecord.teacherName = editTeacherName.getText().toString();
				application.clipBoardRecord.memo = editMemo.getText().toString();
			}
		});
		//ペーストボタン
		findViewById(R.id.btnPaste).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ApplicationTimetable application = (ApplicationTimetable)getApplication();
				if(application.clipBoardRecord.flag){
					editSubjectName.setText(application.clipBoardRecord.subjectName);
					editSubjectName.setSelection(application.clipBoardRecord.subjectName.length());
					color = application.clipBoardRecord.subjectColor;
					setSubjectColor(color);
					editRoomName.setText(application.clipBoardRecord.roomName);
					editRoomName.setSelection(application.clipBoardRecord.roomName.length());
					editTeacherName.setText(application.clipBoardRecord.teacherName);
					editTeacherName.setSelection(application.clipBoardRecord.teacherName.length());
					editMemo.setText(application.clipBoardRecord.memo);
					editMemo.setSelection(application.clipBoardRecord.memo.length());
				}
			}
		});

		// Show the keyboard as soon as the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);//ソフトキーボードを常に表示
	}


	/**
	 * Stores the color used when saving and updates the swatch. A transparent color uses the
	 * outlined circle so the swatch stays visible.
	 */
	private void setSubjectColor(int colorNew){
		color = colorNew;
		ImageView imgColor = (ImageView)findViewById(R.id.imgColor);
		if (Subject.isTransparentColor(colorNew))
			imgColor.setImageResource(R.drawable.circle_stroke);
		else
			imgColor.setImageResource(R.drawable.circle);
		// Both circle resources must be GradientDrawable shapes for this cast to hold. The fill is
		// applied after the resource is chosen so the new shape gets the color.
		GradientDrawable drawable = (GradientDrawable)imgColor.getDrawable();
		drawable.setColor(colorNew);
		imgColor.setImageDrawable(drawable);
	}
}
