/*
 * Screen for editing one slot of a stored timetable, chosen by the timetable id, day index periodI
 * and period index periodJ passed in the intent. A slot is in one of three modes: a continuation
 * of the previous period (straight record), a subject picked from the stored subject list, or
 * direct entry in EditSubjectView. onCreate loads the Timetable and SubjectList, sets the title
 * and the starting visibility from the stored slot, and wires the listeners. onClick switches
 * modes by toggling visibility, and onActivityResult reloads the list after a new subject is
 * created. The visibility rules are split between onCreate and onClick, so a change to one must be
 * matched in the other.
 */
package jp.beldania.nakamura.timetable.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import java.util.Locale;

import jp.beldania.nakamura.timetable.R;
import jp.beldania.nakamura.timetable.data.SubjectList;
import jp.beldania.nakamura.timetable.data.Timetable;
import jp.beldania.nakamura.timetable.dialog.SelectSubjectColorDialog;
import jp.beldania.nakamura.timetable.model.immutable.Subject;
import jp.beldania.nakamura.timetable.model.manager.SubjectClipBoardManager;
import jp.beldania.nakamura.timetable.view.EditSubjectView;

public class EditActivity extends AppCompatActivity implements OnClickListener {
    /**
     * The keys are private, so other screens must go through createIntent to supply all three
     * values.
     */
    private static final String EXTRA_TIMETABLE_ID = "TIMETABLE_ID";
    private static final String EXTRA_PERIOD_I = "PERIOD_I";
    private static final String EXTRA_PERIOD_J = "PERIOD_J";

    // Bound by EditActivity_ViewBinding, which also saves the period
    Toolbar toolbar;
    /**
     * Both views stay null until ButterKnife.bind runs in onCreate.
     */
    EditSubjectView editSubjectView;
    View subjectListContainer;

    /**
     * Loaded once in onCreate for the requested timetable id. Its per-slot arrays are indexed
     * [periodI][periodJ].
     */
    Timetable timeTable;
    SubjectList subjectList;

    // ExtraData 格納用の変数
    private int request_ID;
    /**
     * periodI picks the day, where 0 is Monday as in the title arrays. periodJ picks the period,
     * where 0 is the first.
     */
    int periodI, periodJ;

    // Intent を作成
    public static Intent createIntent(Context context, int ID, int i, int j) {
        // Example: createIntent(context, 0, 2, 3) opens timetable 0 on Wednesday, 4th period.
        Intent intent = new Intent(context, EditActivity.class);
        intent.putExtra(EXTRA_TIMETABLE_ID, ID);
        intent.putExtra(EXTRA_PERIOD_I, i);
        intent.putExtra(EXTRA_PERIOD_J, j);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit);
        // Must follow setContentView, because the bound views are looked up in that layout.
        // editSubjectView is used below and would otherwise be null.
        ButterKnife.bind(this);

        // System UI をカスタマイズ
        if (Build.VERSION.SDK_INT >= 21) {
            // The translucent status bar is applied only on API 21 and above.
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // Toolbar をセットアップ
        setSupportActionBar(toolbar);

        // ExtraData 取得
        Intent intent = getIntent();
        // A missing extra gives -1, which is only valid for none of these three values.
        request_ID = intent.getIntExtra(EXTRA_TIMETABLE_ID, -1);
        periodI = intent.getIntExtra(EXTRA_PERIOD_I, -1);
        periodJ = intent.getIntExtra(EXTRA_PERIOD_J, -1);

        // 時間割クラスのデータをロード
        timeTable = new Timetable(this, request_ID);

        // 科目リストを作成
        subjectList = new SubjectList(this);

        // ActionBar に表示する字句を決める
        final String[] jpDayOfWeek = {"月曜日", "火曜日", "水曜日", "木曜日", "金曜日", "土曜日", "日曜日"};
        // Indexed by periodI: 0 gives Monday and 6 gives Sunday.
        final String[] enDayOfWeek = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
        // Ordinal labels for up to twelve periods. The Japanese title instead passes periodJ + 1
        // as a number, so periodJ 3 gives 4.
        final String[] enStrPeriod = {"1st", "2nd", "3rd", "4th", "5th", "6th", "7th", "8th", "9th", "10th", "11th", "12th"};

        // Only an exact ja_JP default locale gets the Japanese title. Every other locale,
        // including other Japanese variants, uses the English arrays. periodI must be 0 to 6 and
        // periodJ 0 to 11. The -1 defaults from a missing extra would throw here.
        if (Locale.JAPAN.equals(Locale.getDefault())) {
            ((TextView) findViewById(R.id.txtTitle)).setText(getString(R.string.title_edit,
                    jpDayOfWeek[periodI], periodJ + 1));

        } else { // 日本以外
            ((TextView) findViewById(R.id.txtTitle)).setText(getString(R.string.title_edit,
                    enDayOfWeek[periodI], enStrPeriod[periodJ]));

        }

        // "設定をコピー"

        // スイッチタイトル、スイッチ取得
        final View viewStraightRecord = findViewById(R.id.viewStraightRecord);
        final CheckBox checkStraightRecord = (CheckBox) findViewById(R.id.checkStraightRecord);

        // 1限では使用不可
        if (periodJ == 0) {
            // The first period has nothing before it to continue, so the straight-record row is
            // hidden and its listeners are never attached.
            viewStraightRecord.setVisibility(View.GONE);

        } else {
            viewStraightRecord.setVisibility(View.VISIBLE);

            // 設定を反映させる
            checkStraightRecord.setChecked(timeTable.flagStraightRecord[periodI][periodJ]);

            // When the slot is already marked as straight-record, every input section starts
            // hidden, including the subject-list switch row.
            if (checkStraightRecord.isChecked()) {
                editSubjectView.setVisibility(View.GONE);
                findViewById(R.id.viewRegisterFromSubjectList).setVisibility(View.GONE);
                subjectListContainer.setVisibility(View.GONE);
            }

            // clicklistener 追加
            viewStraightRecord.setOnClickListener(this);
            // The row and the checkbox both go to onClick, which tells them apart by view id.
            checkStraightRecord.setOnClickListener(this);
        }

        // "科目リストから選択"

        // スイッチタイトル、スイッチ取得
        final View viewRegisterFromSubjectList = findViewById(R.id.viewRegisterFromSubjectList);
        final CheckBox checkRegisterFromSubjectList = (CheckBox) findViewById(R.id.checkRegisterFromSubjectList);

        // A stored subject id other than -1L means the slot was filled from the subject list, so
        // that mode starts switched on.
        if (timeTable.subjectId[periodI][periodJ] != -1L) {
            checkRegisterFromSubjectList.setChecked(true);

        } else {
            checkRegisterFromSubjectList.setChecked(false);
        }

        // 初期表示の設定
        if (checkRegisterFromSubjectList.isChecked()) {
            editSubjectView.setVisibility(View.GONE);
            // List mode shows the radio list in place of the editor.
            subjectListContainer.setVisibility(View.VISIBLE);

        } else {
            // When list mode is off but straight record is on, the editor still stays hidden,
            // matching the straight-record handling above.
            if (checkStraightRecord.isChecked()) {
                editSubjectView.setVisibility(View.GONE);

            } else {
                editSubjectView.setVisibility(View.VISIBLE);
            }

            subjectListContainer.setVisibility(View.GONE);
        }

        // clicklistener 追加
        viewRegisterFromSubjectList.setOnClickListener(this);
        checkRegisterFromSubjectList.setOnClickListener(this);

        // 科目追加へ遷移する
        View layoutCreateNewSubject = findViewById(R.id.layoutCreateNewSubject);

        layoutCreateNewSubject.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 「科目追加」のActivityを開く
                Intent intentEditSubject = new Intent(EditActivity.this, EditSubjectActivity.class);
                // The request code is not checked on return, since this is the only activity
                // started for a result here.
                startActivityForResult(intentEditSubject, 0);
            }
        });

        // 科目リストをセット
        setSubjectList();

        // 各欄へのデータセット
        editSubjectView.setSubject(new Subject(timeTable.subjectName[periodI][periodJ],
                timeTable.subjectColor[periodI][periodJ], timeTable.roomName[periodI][periodJ],
                timeTable.teacherName[periodI][periodJ], timeTable.memo[periodI][periodJ]));

        // コピー、ペースト、"色を選択"
        editSubjectView.setEditSubjectListener(new EditSubjectView.EditSubjectListener() {
            @Override
            public void onCopyButtonClick(Subject subject) {
                Toast.makeText(EditActivity.this, getString(R.string.message_copy), Toast.LENGTH_SHORT).show();
                // The clipboard lives in the process, so a copy made in one slot can be pasted into
                // another slot's or a subject's edit screen.
                SubjectClipBoardManager.getInstance().clipBoard = subject;
            }

            @Override
            public void onPasteButtonClick() {
                // Paste does nothing until a copy has been made, so an empty clipboard never
                // overwrites the fields.
                if (SubjectClipBoardManager.getInstance().clipBoard != null) {
                    editSubjectView.setSubject(SubjectClipBoardManager.getInstance().clipBoard);
                }
            }

            @Override
            public void onSubjectColorButtonClick() {
                // The colour is picked in a dialog. The editor is updated only when a colour is
                // selected.
                SelectSubjectColorDialog dialogEditColor = new SelectSubjectColorDialog(EditActivity.this);
                dialogEditColor.onColorSelectedListener = new SelectSubjectColorDialog.OnColorSelectedListener() {
                    @Override
                    public void onSelected(int color) {
                        // Reads the current fields back, changes only the colour and writes them
                        // again, so the typed name, room, teacher and memo are kept.
                        Subject subject = editSubjectView.getSubject();
                        subject.subjectColor = color;
                        editSubjectView.setSubject(subject);
                    }
                };
                dialogEditColor.show();
            }
        });

        // 戻るボタン
        findViewById(R.id.btnBack).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 戻るボタン(toolbar)をタップしたときの処理

                // ソフトキーボードを隠す
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Uses the tapped view's window token, so the keyboard is dismissed before the
                // screen finishes.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                finish();
            }
        });

        // 直接入力の場合は Activity が現れたと同時に Soft Keyboard を開く
        if (!(checkStraightRecord.isChecked()) && !(checkRegisterFromSubjectList.isChecked())) {
            // The keyboard opens on entry only when the slot is in direct-entry mode. In the other
            // two modes the text fields are hidden.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    // 科目リストのラジオボタンを生成・設置
    @SuppressWarnings("deprecation")
    private void setSubjectList() {
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        // Converts dp to px. At density 2.0 the 48dp row height below becomes 96 px.
        float density = getResources().getDisplayMetrics().density;
        // Existing buttons are removed first, so a rebuild after adding a subject does not
        // duplicate the earlier rows.
        radioGroup.removeAllViews(); // ラジオグループ内の子要素をすべて削除

        // 科目ごとにラジオボタンを作成
        for (int i = 0; i < subjectList.size(); i++) {
            AppCompatRadioButton radioButton;

            // 各プロパティのラジオボタンを作成
            radioButton = new AppCompatRadioButton(this);
            // Each subject row is full width with a fixed 48dp height.
            ViewGroup.LayoutParams layoutParams = (new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (48 * density)
            ));
            radioButton.setLayoutParams(layoutParams);
            // The size is in sp, so it follows the user's font scale.
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // The start padding lines the radio label up with the other item text. It subtracts
            // the button's own 32dp left inset and the item side margin. At density 2.0, the inset
            // alone removes 64 px.
            int start = getResources().getDimensionPixelSize(R.dimen.edit_item_text_margin_left)
                    - (int) (32 * density) //ラジオボタンのデフォルトの左マージン
                    - getResources().getDimensionPixelSize(R.dimen.edit_item_margin_left_right);
            // Only the start side gets padding; top, end and bottom are zero.
            radioButton.setPadding(start, 0, 0, 0);
            radioButton.setText(subjectList.get(i).subjectName);
            // The button id is derived from the subject id so that the checked button can be
            // traced back to a subject. A subject id of 2147483650 gives id 3, because the
            // remainder against Integer.MAX_VALUE keeps the value within int range.
            radioButton.setId((int) (subjectList.get(i).subjectId % Integer.MAX_VALUE));
            radioGroup.addView(radioButton);

            // The first button is checked by default. Any later button whose subject id matches
            // the stored one takes over the check, so exactly one button ends up checked. If no
            // subject matches, the first subject stays selected.
            if (i == 0 || timeTable.subjectId[periodI][periodJ] == subjectList.get(i).subjectId) {
                // check() clears the previously checked button in the group, which is how a later
                // match replaces the first row.
                radioGroup.check(radioButton.getId());
            }
        }
    }

    // 科目追加 Activity から戻った時
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 科目リストを再取得
        subjectList.load();

        // The list is rebuilt only after a successful return with at least one subject. The reload
        // above runs in every case.
        if (resultCode == RESULT_OK && (!(subjectList.isEmpty()))) {
            // 科目リストを更新
            setSubjectList();

            // 最後に追加されたsubjectを選択状態にする
            final RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
            // This selects the last entry of the reloaded list, which assumes a newly created
            // subject is appended at the end. The empty-list check above keeps size() - 1 from
            // being -1.
            radioGroup.check(radioGroup.getChildAt(subjectList.size() - 1).getId());
        }

        // The keyboard is hidden after returning from subject creation, whatever the result.
        // Otherwise the ALWAYS_VISIBLE mode set in onCreate would reopen it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    // onClickメソッド
    @Override
    public void onClick(View v) {
        // "設定をコピー"

        // スイッチタイトル、スイッチ取得
        final View viewStraightRecord = findViewById(R.id.viewStraightRecord);
        // These views are looked up again on every click rather than kept in fields.
        final CheckBox checkStraightRecord = (CheckBox) findViewById(R.id.checkStraightRecord);

        // "科目リストから選択"

        // スイッチタイトル、スイッチ取得
        View viewRegisterFromSubjectList = findViewById(R.id.viewRegisterFromSubjectList);
        CheckBox checkRegisterFromSubjectList = (CheckBox) findViewById(R.id.checkRegisterFromSubjectList);

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // Only the views given this listener in onCreate arrive here. In the first period only the
        // list row and its checkbox are registered.
        switch (v.getId()) {
            // The missing break is intentional. Tapping the title row flips the checkbox, then
            // falls through to run the same branch as a direct tap on the checkbox.
            case R.id.viewStraightRecord:
                // タイトル部分のタップでチェックを切り替え、下の処理へ続ける
                checkStraightRecord.setChecked(!checkStraightRecord.isChecked());

            case R.id.checkStraightRecord:
                // Straight record overrides both other modes, so the editor, the list and the list
                // switch row are all hidden.
                if (checkStraightRecord.isChecked()) {
                    // 設定したらもう出現させない
                    editSubjectView.setVisibility(View.GONE);

                    subjectListContainer.setVisibility(View.GONE);
                    viewRegisterFromSubjectList.setVisibility(View.GONE);

                    // ソフトキーボードを隠す
                    imm.hideSoftInputFromWindow(viewStraightRecord.getWindowToken(), 0);
                    // Focus moves to the row so that no hidden text field keeps it.
                    viewStraightRecord.requestFocus();

                } else {
                    // 「科目リストから選択」の状態に合わせて表示を切り替える
                    if (checkRegisterFromSubjectList.isChecked()) {
                        // Unchecking restores whichever of the other two modes the list switch
                        // selects.
                        editSubjectView.setVisibility(View.GONE);
                        subjectListContainer.setVisibility(View.VISIBLE);

                    } else {
                        editSubjectView.setVisibility(View.VISIBLE);
                        subjectListContainer.setVisibility(View.GONE);

                        // ソフトキーボードを表示
                        imm.showSoftInput(editSubjectView.subjectNameEditText, InputMethodManager.SHOW_FORCED);
                    }

                    // The list switch row comes back in both branches, because checking straight
                    // record had hidden it.
                    viewRegisterFromSubjectList.setVisibility(View.VISIBLE);
                }
                break;

            // The same deliberate fall-through as the straight-record row: the title tap toggles,
            // then the checkbox case handles the layout.
            case R.id.viewRegisterFromSubjectList:
                // タイトル部分のタップでチェックを切り替え、下の処理へ続ける
                checkRegisterFromSubjectList.setChecked(!checkRegisterFromSubjectList.isChecked());

            case R.id.checkRegisterFromSubjectList:
                // List mode: the radio list replaces the editor and the keyboard is dismissed.
                if (checkRegisterFromSubjectList.isChecked()) {
                    editSubjectView.setVisibility(View.GONE);
                    subjectListContainer.setVisibility(View.VISIBLE);

                    // ソフトキーボードを隠す
                    imm.hideSoftInputFromWindow(viewStraightRecord.getWindowToken(), 0);
                    viewStraightRecord.requestFocus();

                } else {
                    // Back to direct entry, with the keyboard forced up for the subject name
                    // field.
                    editSubjectView.setVisibility(View.VISIBLE);
                    subjectListContainer.setVisibility(View.GONE);

                    // ソフトキーボードを表示
                    imm.showSoftInput(editSubjectView.subjectNameEditText, InputMethodManager.SHOW_FORCED);
                }
                break;

            // Any other view id is ignored.
            default:
                break;
        }
    }
}
