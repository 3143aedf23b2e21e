/*
 * Lets the user create or edit one assignment's name, subject, deadline, memo and optional
 * notification time. onCreate either loads the assignment named by the ASSIGNMENT_ID extra or
 * keeps a fresh Assignment, fills the views and wires their listeners. The date and time dialogs
 * started from onClick write straight into the shared assignment object and then call drawValue to
 * redraw the deadline and notification rows. The save listener checks the name and copies name,
 * subject and memo into the same object. It then appends or replaces it in assignmentList, saves
 * the list, notifies Widget and finishes. Leaving through the back button skips the save, so none
 * of the changes are stored.
 */
package jp.beldania.nakamura.timetable.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import jp.beldania.nakamura.timetable.R;
import jp.beldania.nakamura.timetable.Widget;
import jp.beldania.nakamura.timetable.data.Assignment;
import jp.beldania.nakamura.timetable.data.AssignmentList;
import jp.beldania.nakamura.timetable.data.Subject;
import jp.beldania.nakamura.timetable.data.SubjectList;

/** アサインメントの新規作成、編集を行うActivity */
public class EditAssignmentActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set in onCreate and read by drawValue and the save listener, so neither may run before
     * onCreate has assigned it.
     */
    public Resources res;//リソースオブジェクト

    //データベースインスタンス
    public AssignmentList assignmentList;
    public SubjectList subjectList;

    /**
     * -1 means a new assignment; the value picks the title, whether a new ID is computed, and
     * whether save appends to the list or replaces an entry.
     */
    public long request_ID; //アサインメントを編集する場合のアサインメントID
    /**
     * Replaced in onCreate when editing; the dialog callbacks change its calendars in place, and
     * save writes the text fields into this same object.
     */
    public Assignment assignment = new Assignment();
    //曜日の表記
    public final String[] jpDayOfWeek = new String[]{"", "日", "月", "火", "水", "木", "金", "土"};
    /**
     * Both arrays are indexed by Calendar.DAY_OF_WEEK, which runs from 1 (Sunday) to 7 (Saturday),
     * so index 0 is an empty filler; a Wednesday gives 4, shown as "水" or "Wednesday".
     */
    public final String[] enDayOfWeek = new String[]{"", "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

    /**
     * このActivityのインテントを作成します
     *
     * @param context   コンテキスト
     * @param ID        編集するアサインメントもしくは科目のID
     * @param type 第2引数の型 0:アサインメントID, 1:科目ID
     * @return 作成されたインテント
     */
    public static Intent createIntent(Context context, long ID, int type) {
        // Only type 0 or 1 adds an extra; any other type gives an intent that onCreate treats as a
        // new assignment with no preset subject.
        Intent intent = new Intent(context, EditAssignmentActivity.class);
        if (type == 0) intent.putExtra("ASSIGNMENT_ID", ID);
        else if (type == 1) intent.putExtra("SUBJECT_ID", ID);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_assignment);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        res = getResources();
        //インスタンス生成
        assignmentList = new AssignmentList(this);
        subjectList = new SubjectList(this);

        //アサインメントIDを受け取って編集対象代入。なければ-1
        request_ID = getIntent().getLongExtra("ASSIGNMENT_ID", -1);
        // When editing, the object taken from the list is the one changed in place and later put
        // back at its old index.
        if (request_ID != -1) assignment = assignmentList.getAssignmentFromId(request_ID);

        //ウィンドウ上部のタイトルを取得・セット
        if (request_ID == -1)
            ((TextView) findViewById(R.id.txtTitle)).setText(R.string.new_assignment);
            //新規作成時
        else ((TextView) findViewById(R.id.txtTitle)).setText(R.string.edit_assignment);//編集時

        /* 名前設定ビューの作成 */
        {
            //ビュー群
            View layoutName = findViewById(R.id.layoutName);
            EditText editName = (EditText) findViewById(R.id.editName);
            //レイアウト全体がクリックされたら編集テキストにフォーカスを移す
            layoutName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editName.requestFocus();
                }
            });
            //編集テキストに現在の値を入力
            editName.setText(assignment.name);
            // Places the cursor after the existing text so that typing appends to it.
            editName.setSelection(assignment.name.length());
        }

        /* 科目設定ビューの作成 */
        {
            //ビュー群
            View layoutSubject = findViewById(R.id.layoutSubject);
            final Spinner spinnerSubject = (Spinner) findViewById(R.id.spinnerSubject);
            //科目のリストを作成(最初に[未設定]を表示している)
            ArrayList<String> subjects = new ArrayList<>();
            // Position 0 is the not-set entry, so spinner position p maps to subjectList index p -
            // 1, both here and in the save listener.
            subjects.add(getResources().getString(R.string.not_set));
            for (Subject subject : subjectList)
                subjects.add(subject.subjectName);

            //アダプタを生成、セット
            ArrayAdapter<String> subjectAdapter = new ArrayAdapter<>(this, R.layout.item_simple_dropdown, subjects);
            // The selection is the assignment's own subject if subjectList still contains its ID,
            // otherwise the SUBJECT_ID extra, otherwise not-set; for example, a SUBJECT_ID whose
            // subject is at list index 2 selects position 3.
            spinnerSubject.setAdapter(subjectAdapter);

            //デフォルトの値を選択: 編集時
            if (subjectList.getIndexFromId(assignment.subjectId) != -1)
                spinnerSubject.setSelection(1 + subjectList.getIndexFromId(assignment.subjectId));
                //新規作成時
            else if (getIntent().getLongExtra("SUBJECT_ID", -1) != -1)
                spinnerSubject.setSelection(1 + subjectList.getIndexFromId(getIntent().getLongExtra("SUBJECT_ID", -1)));
            else spinnerSubject.setSelection(0);

            //レイアウトがクリックされたらプルダウンメニュー全体もクリックされたように見せる
            layoutSubject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // performClick opens the dropdown, so tapping anywhere in the row acts like
                    // tapping the spinner.
                    spinnerSubject.performClick();
                }
            });
        }

        /* 提出日設定ビューの作成 */
        findViewById(R.id.layoutDeadLine).setOnClickListener(this);

        /* メモ設定ビューの作成 */
        {
            //ビュー群
            View layoutMemo = findViewById(R.id.layoutMemo);
            EditText editMemo = (EditText) findViewById(R.id.editMemo);
            //レイアウトがクリックされたら編集テキストにフォーカスを移す
            layoutMemo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editMemo.requestFocus();
                }
            });
            //編集テキストに現在の値を入力
            editMemo.setText(assignment.memo);
            editMemo.setSelection(assignment.memo.length());
        }

        //通知系ボタンのOnClickListenerを設定
        findViewById(R.id.layoutSetNotification).setOnClickListener(this);
        // These views, together with the deadline row, all go to this activity's onClick, which
        // tells them apart by view ID.
        findViewById(R.id.editNotificationDay).setOnClickListener(this);
        findViewById(R.id.editNotificationTime).setOnClickListener(this);
        findViewById(R.id.btnRemoveNotification).setOnClickListener(this);

        /* Back Buttonの設定 */
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //入力コントロールを自動的に隠す
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Hides the keyboard before finishing, because the window is set to keep it always
                // visible.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                //このActivityを終了
                EditAssignmentActivity.this.finish();
            }
        });

        /* 保存ボタンの設定 */
        {
            // The views are looked up again because the locals from the earlier blocks are out of
            // scope here.
            final EditText editName = (EditText) findViewById(R.id.editName);
            final Spinner spinnerSubject = (Spinner) findViewById(R.id.spinnerSubject);
            final EditText editMemo = (EditText) findViewById(R.id.editMemo);

            findViewById(R.id.save_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isError = false;//エラーが出ているかどうか
                    String name;//アサインメント名

                    //アサインメント名の取得: 1文字以上64文字まで
                    name = editName.getText().toString();
                    // A name must be 1 to 64 characters; for example, a 65-character name is
                    // rejected, the field shows the error, and the listener returns before the
                    // assignment is touched.
                    if (name.length() == 0 || name.length() > 64) {
                        //エラーとして登録
                        editName.setError(res.getString(R.string.edit_assignment_name_incorrect));
                        isError = true;
                    }

                    //メモの取得
                    final String memo = editMemo.getText().toString();

                    //エラー処理
                    if (isError) return;

                    if (request_ID == -1) {//新規作成時
                        //次のアサインメントIDを決定
                        assignment.id = 0;
                        for (Assignment assignment_tmp : assignmentList) {
                            // New ID is one more than the largest existing ID, or 0 for an empty
                            // list; with IDs 0, 3, 5 the value steps 0→1→4→6.
                            if (assignment.id <= assignment_tmp.id) assignment.id = assignment_tmp.id + 1;
                        }
                    }

                    //アサインメントを設定
                    assignment.name = name;
                    //科目ID
                    if (spinnerSubject.getSelectedItemPosition() == 0) assignment.subjectId = -1;
                    else assignment.subjectId = subjectList.get(spinnerSubject.getSelectedItemPosition() - 1).subjectId;
                    //メモ
                    assignment.memo = memo;

                    //このアサインメントをアサインメントリストにセット
                    if (request_ID == -1) assignmentList.add(assignment);//新規作成時
                    else {
                        // Removing and reinserting at the same index keeps the list order; the
                        // entry is found by request_ID, the ID the activity was opened with.
                        int index_to_change = assignmentList.getIndexFromId(request_ID);//追加するインデックス
                        assignmentList.remove(index_to_change);
                        assignmentList.add(index_to_change, assignment); //追加
                    }

                    //アサインメントリストの保存
                    assignmentList.save();

                    //ウィジットの更新
                    EditAssignmentActivity.this.sendBroadcast(new Intent(EditAssignmentActivity.this, Widget.class));

                    //このActivityを終了
                    finish();
                }
            });
        }

        //キーボードを常に表示する
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // Draws the deadline and notification rows once at start; every dialog callback and
        // notification button calls it again afterwards.
        drawValue();
    }

    /** アサインメントのデータを変数からビューに反映させるメソッド */
    public final void drawValue() {
        //TextViewの取得
        TextView txtDeadLine = (TextView) findViewById(R.id.editDeadLine);

        //提出日
        int year = assignment.calLimit.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so January (0) is shown as 1.
        int month = assignment.calLimit.get(Calendar.MONTH) + 1;
        int day = assignment.calLimit.get(Calendar.DATE);
        int dayOfWeek = assignment.calLimit.get(Calendar.DAY_OF_WEEK);
        //日本語の場合
        if (Locale.JAPAN.equals(Locale.getDefault())) {
            // Compares against Locale.JAPAN (ja_JP) exactly, so a default locale of plain "ja"
            // gets the English day names.
            txtDeadLine.setText(res.getString(R.string.day_format_with_week, year, month, day, jpDayOfWeek[dayOfWeek]));
        }
        //それ以外の場合
        else {
            txtDeadLine.setText(res.getString(R.string.day_format_with_week, year, month, day, enDayOfWeek[dayOfWeek]));
        }

        //通知のビューの設定
        {
            //TextView
            TextView txtDate = (TextView) findViewById(R.id.editNotificationDay);
            TextView txtTime = (TextView) findViewById(R.id.editNotificationTime);

            //通知設定がない場合
            if (assignment.calNotification == null) {
                // Exactly one of the two rows is visible: the add row when there is no
                // notification, the edit row when there is one.
                findViewById(R.id.layoutSetNotification).setVisibility(View.VISIBLE);
                findViewById(R.id.layoutEditNotification).setVisibility(View.GONE);
            }
            //通知設定がある場合
            else {
                findViewById(R.id.layoutSetNotification).setVisibility(View.GONE);
                findViewById(R.id.layoutEditNotification).setVisibility(View.VISIBLE);

                //通知の日
                Calendar cal = assignment.calNotification;
                year = cal.get(Calendar.YEAR);
                month = cal.get(Calendar.MONTH) + 1;
                day = cal.get(Calendar.DAY_OF_MONTH);
                dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
                // HOUR_OF_DAY is 0 to 23, matching the 24-hour picker used in onClick.
                int hour = cal.get(Calendar.HOUR_OF_DAY);
                int minute = cal.get(Calendar.MINUTE);

                //日本語の場合
                if (Locale.JAPAN.equals(Locale.getDefault())) {
                    txtDate.setText(res.getString(R.string.day_format_with_week, year, month, day, jpDayOfWeek[dayOfWeek]));
                }
                //それ以外の場合
                else {
                    txtDate.setText(res.getString(R.string.day_format_with_week, year, month, day, enDayOfWeek[dayOfWeek]));
                }

                //時の表示
                txtTime.setText(res.getString(R.string.time_format, hour, minute));
            }
        }
    }

    /** 提出日・通知設定の各ビューがクリックされた時のリスナ */
    @Override
    public void onClick(View v) {
        // An ID not listed here matches no case and the click does nothing.
        switch (v.getId()) {
            /* 提出日部分のレイアウトがクリックされた場合 */
            case R.id.layoutDeadLine: {
                // The picker opens on the current deadline; DatePickerDialog also takes a
                // zero-based month, so the value is passed unchanged.
                Calendar cal = assignment.calLimit;//Calendarの取得

                //提出日のDatePickerDialogを生成
                DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        //日時を設定
                        Calendar calendar = assignment.calLimit;
                        // set(year, month, day) changes only the date fields, so the deadline's
                        // time of day is kept, and the same Calendar object is edited in place.
                        calendar.set(year, monthOfYear, dayOfMonth);
                        assignment.calLimit = calendar;

                        //描画更新
                        drawValue();
                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));

                //ダイアログの表示
                dialog.show();
                break;
            }

            /* 通知設定の[追加]ボタンを押した場合 */
            case R.id.layoutSetNotification: {
                //提出日をコピーしてCalendarを生成
                Calendar calendar = (Calendar) assignment.calLimit.clone();
                calendar.set(Calendar.HOUR_OF_DAY, 12);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                //設定
                assignment.calNotification = calendar;

                //描画更新
                drawValue();
                break;
            }

            /* 通知日時部分のレイアウトをクリックした場合 */
            case R.id.editNotificationDay: {
                Calendar calendar = assignment.calNotification;

                //日時選択ダイアログを生成
                DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        //日時を設定
                        Calendar calendar_new = assignment.calNotification;
                        // Only the date changes; the hour and minute chosen earlier are kept.
                        calendar_new.set(year, monthOfYear, dayOfMonth);
                        assignment.calNotification = calendar_new;

                        //描画更新
                        drawValue();
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                //ダイアログの表示
                dialog.show();
                break;
            }

            /* 通知時刻部分のレイアウトをクリックした場合 */
            case R.id.editNotificationTime: {
                // The picker opens on the current notification time, and its last argument, true,
                // selects the 24-hour mode.
                Calendar calendar = assignment.calNotification;

                //時刻編集ダイアログを表示
                TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        //日時を設定
                        Calendar calendar_new = assignment.calNotification;
                        // Seconds and milliseconds are cleared so that the stored time falls
                        // exactly on the chosen minute.
                        calendar_new.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar_new.set(Calendar.MINUTE, minute);
                        calendar_new.set(Calendar.SECOND, 0);
                        calendar_new.set(Calendar.MILLISECOND, 0);
                        assignment.calNotification = calendar_new;

                        //描画更新
                        drawValue();
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);

                //ダイアログの表示
                dialog.show();
                break;
            }

            /* 通知設定の[削除]ボタンを押した場合 */
            case R.id.btnRemoveNotification: {
                // null is the no-notification state that drawValue checks to show the add row
                // again.
                assignment.calNotification = null;

                //描画更新
                drawValue();
                break;
            }
        }
    }
}
