package jp.beldania.nakamura.timetable;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Locale;

public class ActivityEdit extends AppCompatActivity implements OnClickListener {
    private static final String EXTRA_TIMETABLE_ID = "TIMETABLE_ID";
    private static final String EXTRA_PERIOD_I = "PERIOD_I";
    private static final String EXTRA_PERIOD_J = "PERIOD_J";

    private Timetable timeTable;
    private SettingData settingData = new SettingData();
    private SubjectList subjectList;
    private int color;

    // ExtraData 格納用の変数
    private int request_ID, request_i, request_j;
    private InterstitialAd interstitialAd;

    // Intent を作成
    public static Intent createIntent(Context context, int ID, int i, int j) {
        Intent intent = new Intent(context, ActivityEdit.class);
        intent.putExtra(EXTRA_TIMETABLE_ID, ID);
        intent.putExtra(EXTRA_PERIOD_I, i);
        intent.putExtra(EXTRA_PERIOD_J, j);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 縦固定
        if (!ApplicationTimetable.isTablet(this)) {
            // Tablets are left free to rotate. Phones are fixed to portrait.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_edit);

        // System UI をカスタマイズ
        if (Build.VERSION.SDK_INT >= 21) {
            // The translucent status bar is applied only on API 21 and above.
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // Toolbar をセットアップ
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarAction);
        setSupportActionBar(toolbar);

        final Resources res = getResources();
        final int colorIncorrect = res.getColor(R.color.IncorrectColor);         // 入力値が不正な場合の色

        // ExtraData 取得
        Intent intent = getIntent();
        // A missing extra gives -1, which is only valid for none of these three values.
        request_ID = intent.getIntExtra(EXTRA_TIMETABLE_ID, -1);
        request_i = intent.getIntExtra(EXTRA_PERIOD_I, -1);
        request_j = intent.getIntExtra(EXTRA_PERIOD_J, -1);

        // 時間割クラスのデータをロード
        timeTable = new Timetable(this, request_ID);

        // 設定を読み込む
        settingData.loadData(this);

        // 科目リストを作成
        subjectList = new SubjectList(this);

        // 広告のセットアップ
        if (MyAdRequest.isAdEnabled(this)) {
            int finishCount = ((ApplicationTimetable) getApplication()).finishEditCount;

            // An interstitial is prepared only when the save count is a multiple of 3, for example
            // 0, 3, 6. The decision is made once, when the screen opens. Incrementing the count on
            // save does not change it for this instance.
            if (finishCount % 3 == 0) {
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                interstitialAd.setAdListener(new AdListener() {
                    // 広告が閉じられた場合
                    @Override
                    public void onAdClosed() {
                        // When an ad is shown on save, the ad replaces the direct finish() call.
                        // The screen then closes only after the user dismisses the ad.
                        finish();
                    }
                });
                interstitialAd.loadAd(MyAdRequest.getMyAdRequest());
            }
        }

        // ActionBar に表示する字句を決める
        final String[] jpDayOfWeek = {"月曜日", "火曜日", "水曜日", "木曜日", "金曜日", "土曜日", "日曜日"};
        final String[] enDayOfWeek = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
        final String[] enStrPeriod = {"1st", "2nd", "3rd", "4th", "5th", "6th", "7th", "8th"};

        // Only an exact ja_JP default locale gets the Japanese title. Every other locale,
        // including other Japanese variants, uses the English arrays. request_i must be 0 to 6 and
        // request_j 0 to 7. The -1 defaults from a missing extra would throw here.
        if (Locale.JAPAN.equals(Locale.getDefault())) {
            ((TextView) findViewById(R.id.txtTitle)).setText(getString(R.string.title_edit,
                    jpDayOfWeek[request_i], request_j + 1));

        } else { // 日本以外
            ((TextView) findViewById(R.id.txtTitle)).setText(getString(R.string.title_edit,
                    enDayOfWeek[request_i], enStrPeriod[request_j]));

        }

        // "設定をコピー"

        // スイッチタイトル、スイッチ取得
        final View viewStraightRecord = findViewById(R.id.viewStraightRecord);
        final CheckBox checkStraightRecord = (CheckBox) findViewById(R.id.checkStraightRecord);

        // 1限では使用不可
        if (request_j == 0) {
            viewStraightRecord.setVisibility(View.GONE);

        } else {
            viewStraightRecord.setVisibility(View.VISIBLE);

            // 設定を反映させる
            checkStraightRecord.setChecked(timeTable.flagStraightRecord[request_i][request_j]);

            // When the slot is already marked as straight-record, every input section starts
            // hidden, including the subject-list switch row.
            if (checkStraightRecord.isChecked()) {
                findViewById(R.id.layoutEditOriginalRecord).setVisibility(View.GONE);
                findViewById(R.id.viewRegisterFromSubjectList).setVisibility(View.GONE);
                findViewById(R.id.layoutSubjectList).setVisibility(View.GONE);
            }

            // clicklistener 追加
            viewStraightRecord.setOnClickListener(this);
            checkStraightRecord.setOnClickListener(this);
        }

        // "科目リストから選択"

        // スイッチタイトル、スイッチ取得
        final View viewRegisterFromSubjectList = findViewById(R.id.viewRegisterFromSubjectList);
        final CheckBox checkRegisterFromSubjectList = (CheckBox) findViewById(R.id.checkRegisterFromSubjectList);

        // A stored subject id other than -1L means the slot was filled from the subject list, so
        // that mode starts switched on.
        if (timeTable.subjectId[request_i][request_j] != -1L) {
            checkRegisterFromSubjectList.setChecked(true);

        } else {
            checkRegisterFromSubjectList.setChecked(false);
        }

        // 初期表示の設定
        if (checkRegisterFromSubjectList.isChecked()) {
            findViewById(R.id.layoutEditOriginalRecord).setVisibility(View.GONE);
            findViewById(R.id.layoutSubjectList).setVisibility(View.VISIBLE);

        } else {
            if (checkStraightRecord.isChecked()) {
                findViewById(R.id.layoutEditOriginalRecord).setVisibility(View.GONE);

            } else {
                findViewById(R.id.layoutEditOriginalRecord).setVisibility(View.VISIBLE);
            }

            findViewById(R.id.layoutSubjectList).setVisibility(View.GONE);
        }

        // clicklistener 追加
        viewRegisterFromSubjectList.setOnClickListener(this);
        checkRegisterFromSubjectList.setOnClickListener(this);

        // 科目追加へ遷移する
        View layoutCreateNewSubject = findViewById(R.id.layoutCreateNewSubject);
        final RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);

        layoutCreateNewSubject.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 「科目追加」のActivityを開く
                Intent intentEditSubject = new Intent(ActivityEdit.this, ActivityEditSubject.class);
                // The request code is not checked on return, since this is the only activity
                // started for a result here.
                startActivityForResult(intentEditSubject, 0);
            }
        });

        // 科目リストをセット
        setSubjectList();

        // "科目名"
        final TextView txtSubjectName = (TextView) findViewById(R.id.txtSubjectName);
        final EditText editSubjectName = (EditText) findViewById(R.id.editSubjectName);
        final View txtIncorrectSubjectName = findViewById(R.id.txtIncorrectSubjectName);
        final View lineEditSubjectName = findViewById(R.id.lineEditSubjectName);

        // 項目名、区切り線の色の変化をセット
        editSubjectName.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    txtSubjectName.setTextColor(res.getColor(R.color.AccentColor));
                    lineEditSubjectName.setBackgroundColor(res.getColor(R.color.AccentColor));

                } else {
                    txtSubjectName.setTextColor(res.getColor(R.color.SubTextColor));
                    lineEditSubjectName.setBackgroundColor(res.getColor(R.color.DividerLineColor));
                }
            }
        });

        // 各欄へのデータセット
        // 科目名
        editSubjectName.setText(timeTable.subjectName[request_i][request_j]);
        // The cursor is placed after the existing text so that typing appends to it.
        editSubjectName.setSelection(timeTable.subjectName[request_i][request_j].length());

        // 科目カラー
        setSubjectColor(timeTable.subjectColor[request_i][request_j]);

        // "教室名"....このブロックは科目名のを使いまわし
        final TextView txtRoomName = (TextView) findViewById(R.id.txtRoomName);
        final EditText editRoomName = (EditText) findViewById(R.id.editRoomName);
        final View txtIncorrectRoomName = findViewById(R.id.txtIncorrectRoomName);
        final View lineEditRoomName = findViewById(R.id.lineEditRoomName);

        editRoomName.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    txtRoomName.setTextColor(res.getColor(R.color.AccentColor));
                    lineEditRoomName.setBackgroundColor(res.getColor(R.color.AccentColor));

                } else {
                    txtRoomName.setTextColor(res.getColor(R.color.SubTextColor));
                    lineEditRoomName.setBackgroundColor(res.getColor(R.color.DividerLineColor));
                }
            }
        });
        editRoomName.setText(timeTable.roomName[request_i][request_j]);
        editRoomName.setSelection(timeTable.roomName[request_i][request_j].length());

        // "先生名"....このブロックは科目名のを使いまわし
        final TextView txtTeacherName = (TextView) findViewById(R.id.txtTeacherName);
        final EditText editTeacherName = (EditText) findViewById(R.id.editTeacherName);
        final View txtIncorrectTeacherName = findViewById(R.id.txtIncorrectTeacherName);
        final View lineEditTeacherName = findViewById(R.id.lineEditTeacherName);

        editTeacherName.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    txtTeacherName.setTextColor(res.getColor(R.color.AccentColor));
                    lineEditTeacherName.setBackgroundColor(res.getColor(R.color.AccentColor));

                } else {
                    txtTeacherName.setTextColor(res.getColor(R.color.SubTextColor));
                    lineEditTeacherName.setBackgroundColor(res.getColor(R.color.DividerLineColor));
                }
            }
        });
        editTeacherName.setText(timeTable.teacherName[request_i][request_j]);
        editTeacherName.setSelection(timeTable.teacherName[request_i][request_j].length());

        // "メモ"
        final TextView txtMemo = (TextView) findViewById(R.id.txtMemo);
        final EditText editMemo = (EditText) findViewById(R.id.editMemo);
        final View lineEditMemo = findViewById(R.id.lineEditMemo);

        editMemo.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    txtMemo.setTextColor(res.getColor(R.color.AccentColor));
                    lineEditMemo.setBackgroundColor(res.getColor(R.color.AccentColor));

                } else {
                    txtMemo.setTextColor(res.getColor(R.color.SubTextColor));
                    lineEditMemo.setBackgroundColor(res.getColor(R.color.DividerLineColor));
                }
            }
        });
        editMemo.setText(timeTable.memo[request_i][request_j]);
        editMemo.setSelection(timeTable.memo[request_i][request_j].length());

        // "色を選択"
        findViewById(R.id.btnColor).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // "色を選択"をタップしたときの動作
                DialogEditColor dialogEditColor = new DialogEditColor(ActivityEdit.this);
                dialogEditColor.setOnColorSelectedListener(new DialogEditColor.OnColorSelectedListener() {
                    @Override
                    public void onSelected(int color) {
                        setSubjectColor(color);
                    }
                });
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
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                finish();
            }
        });

        // 保存ボタン
        findViewById(R.id.btnSave).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // "保存"をタップしたときの処理

                // holder for return
                boolean returnFlag = false;

                // 科目名が24字を超える場合、訂正を求める
                // なお、直接1限の場合にはこの処理を行なわない
                String strSubjectName = editSubjectName.getText().toString();

                // The limits are skipped for straight-record entries because those fields are
                // cleared on save anyway. The limits are 24 characters for the subject name and 16
                // for the room and teacher names.
                if (!(checkStraightRecord.isChecked()) && strSubjectName.length() > 24) {
                    txtSubjectName.setTextColor(colorIncorrect);
                    lineEditSubjectName.setBackgroundColor(colorIncorrect);

                    txtIncorrectSubjectName.setVisibility(View.VISIBLE);

                    returnFlag = true;

                } else {
                    txtSubjectName.setTextColor(res.getColor(R.color.SubTextColor));
                    lineEditSubjectName.setBackgroundColor(res.getColor(R.color.DividerLineColor));

                    txtIncorrectSubjectName.setVisibility(View.GONE);
                }

                // 教室名が16字を超える場合、訂正を求める
                // なお、直接1限の場合にはこの処理を行なわない
                String strRoomName = editRoomName.getText().toString();

                if (!(checkStraightRecord.isChecked()) && strRoomName.length() > 16) {
                    txtRoomName.setTextColor(colorIncorrect);
                    lineEditRoomName.setBackgroundColor(colorIncorrect);

                    txtIncorrectRoomName.setVisibility(View.VISIBLE);

                    returnFlag = true;

                } else {
                    txtRoomName.setTextColor(res.getColor(R.color.SubTextColor));
                    lineEditRoomName.setBackgroundColor(res.getColor(R.color.DividerLineColor));

                    txtIncorrectRoomName.setVisibility(View.GONE);
                }

                // 先生名が16字を超える場合、訂正を求める
                // なお、直接1限の場合にはこの処理を行なわない
                String strTeacherName = editTeacherName.getText().toString();

                if (!(checkStraightRecord.isChecked()) && strTeacherName.length() > 16) {
                    txtTeacherName.setTextColor(colorIncorrect);
                    lineEditTeacherName.setBackgroundColor(colorIncorrect);

                    txtIncorrectTeacherName.setVisibility(View.VISIBLE);

                    returnFlag = true;

                } else {
                    txtTeacherName.setTextColor(res.getColor(R.color.SubTextColor));
                    lineEditTeacherName.setBackgroundColor(res.getColor(R.color.DividerLineColor));

                    txtIncorrectTeacherName.setVisibility(View.GONE);
                }

                String strMemo = editMemo.getText().toString();

                // 保留フラグが立っているのなら、
                // これ以降の処理を行わず、そのまま処理を抜ける
                if (returnFlag) {
                    return;
                }

                // 「直接1限」の設定を保持
                timeTable.flagStraightRecord[request_i][request_j] = checkStraightRecord.isChecked();

                // 直接1限
                if (timeTable.flagStraightRecord[request_i][request_j]) {
                    timeTable.subjectId[request_i][request_j] = -1L;
                    timeTable.subjectName[request_i][request_j] = "";
                    timeTable.subjectColor[request_i][request_j] = res.getColor(R.color.SubjectColor19);
                    timeTable.roomName[request_i][request_j] = "";
                    timeTable.teacherName[request_i][request_j] = "";
                    timeTable.memo[request_i][request_j] = "";

                } else if (checkRegisterFromSubjectList.isChecked()) {
                    // 科目リストから選択
                    // 選択された科目IDを保持
                    View radioButton = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                    // The position of the checked button is used as an index into subjectList.
                    // This holds only while setSubjectList adds one button per subject, in list
                    // order, with nothing else in the group.
                    int index = radioGroup.indexOfChild(radioButton);

                    // A slot filled from the subject list keeps only the subject id. Its own text
                    // fields are cleared and its color is reset to the same fixed value used for
                    // straight-record.
                    timeTable.subjectId[request_i][request_j] = subjectList.get(index).subjectId;
                    timeTable.subjectName[request_i][request_j] = "";
                    timeTable.subjectColor[request_i][request_j] = res.getColor(R.color.SubjectColor19);
                    timeTable.roomName[request_i][request_j] = "";
                    timeTable.teacherName[request_i][request_j] = "";
                    timeTable.memo[request_i][request_j] = "";

                } else {
                    // 改めて登録
                    timeTable.subjectId[request_i][request_j] = -1L;
                    timeTable.subjectName[request_i][request_j] = strSubjectName;
                    timeTable.subjectColor[request_i][request_j] = color;
                    timeTable.roomName[request_i][request_j] = strRoomName;
                    timeTable.teacherName[request_i][request_j] = strTeacherName;
                    timeTable.memo[request_i][request_j] = strMemo;
                }

                // データを保存する
                timeTable.saveData();

                // ウィジットアップデート
                ApplicationTimetable.sendBroadcastWidgetUpdate(getApplicationContext());

                // 広告の表示
                ((ApplicationTimetable) getApplication()).finishEditCount++;

                // If the ad is disabled, was never created, or has not finished loading, the
                // screen closes at once, so saving never waits on the ad.
                if (MyAdRequest.isAdEnabled(ActivityEdit.this) && interstitialAd != null && interstitialAd.isLoaded()) {
                    // 広告を表示
                    interstitialAd.show();

                } else {
                    // もどる
                    finish();
                }
            }
        });

        // コピー
        findViewById(R.id.btnCopy).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(ActivityEdit.this, getString(R.string.message_copy), Toast.LENGTH_SHORT).show();

                ApplicationTimetable app = (ApplicationTimetable) getApplication();
                // The clipboard lives on the application object, so a copy made in one slot can be
                // pasted into another slot's edit screen.
                app.clipBoardRecord.flag = true;

                app.clipBoardRecord.subjectName = editSubjectName.getText().toString();
                // The color comes from the field rather than a view, because setSubjectColor keeps
                // it current after both picking and pasting.
                app.clipBoardRecord.subjectColor = color;
                app.clipBoardRecord.roomName = editRoomName.getText().toString();
                app.clipBoardRecord.teacherName = editTeacherName.getText().toString();
                app.clipBoardRecord.memo = editMemo.getText().toString();
            }
        });

        // ペースト
        findViewById(R.id.btnPaste).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final ApplicationTimetable app = (ApplicationTimetable) getApplication();

                // Paste does nothing until a copy has set the flag, so an empty clipboard never
                // overwrites the fields.
                if (app.clipBoardRecord.flag) {
                    editSubjectName.setText(app.clipBoardRecord.subjectName);
                    editSubjectName.setSelection(app.clipBoardRecord.subjectName.length());

                    color = app.clipBoardRecord.subjectColor;
                    setSubjectColor(color);

                    editRoomName.setText(app.clipBoardRecord.roomName);
                    editRoomName.setSelection(app.clipBoardRecord.roomName.length());

                    editTeacherName.setText(app.clipBoardRecord.teacherName);
                    editTeacherName.setSelection(app.clipBoardRecord.teacherName.length());

                    editMemo.setText(app.clipBoardRecord.memo);
                    editMemo.setSelection(app.clipBoardRecord.memo.length());
                }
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
        float density = getResources().getDisplayMetrics().density;
        // Existing buttons are removed first, so a rebuild after adding a subject does not
        // duplicate the earlier rows.
        radioGroup.removeAllViews(); // ラジオグループ内の子要素をすべて削除

        // 科目ごとにラジオボタンを作成
        for (int i = 0; i < subjectList.size(); i++) {
            AppCompatRadioButton radioButton;

            // 各プロパティのラジオボタンを作成
            radioButton = new AppCompatRadioButton(this);
            ViewGroup.LayoutParams layoutParams = (new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (48 * density)
            ));
            radioButton.setLayoutParams(layoutParams);
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // The start padding lines the radio label up with the other item text. It subtracts
            // the button's own 32dp left inset and the item side margin. At density 2.0, the inset
            // alone removes 64 px.
            int start = getResources().getDimensionPixelSize(R.dimen.edit_item_text_margin_left)
                    - (int) (32 * density) //ラジオボタンのデフォルトの左マージン
                    - getResources().getDimensionPixelSize(R.dimen.edit_item_margin_left_right);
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
            if (i == 0 || timeTable.subjectId[request_i][request_j] == subjectList.get(i).subjectId) {
                radioGroup.check(radioButton.getId());
            }
        }
    }

    // 科目追加 Activity から戻った時
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 科目リストを再取得
        subjectList.reload();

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
        final CheckBox checkStraightRecord = (CheckBox) findViewById(R.id.checkStraightRecord);

        // "科目リストから選択"

        // スイッチタイトル、スイッチ取得
        View viewRegisterFromSubjectList = findViewById(R.id.viewRegisterFromSubjectList);
        CheckBox checkRegisterFromSubjectList = (CheckBox) findViewById(R.id.checkRegisterFromSubjectList);

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        switch (v.getId()) {
            // The missing break is intentional. Tapping the title row flips the checkbox, then
            // falls through to run the same branch as a direct tap on the checkbox.
            case R.id.viewStraightRecord:
                // タイトル部分のタップでチェックを切り替え、下の処理へ続ける
                checkStraightRecord.setChecked(!checkStraightRecord.isChecked());

            case R.id.checkStraightRecord:
                if (checkStraightRecord.isChecked()) {
                    // 設定したらもう出現させない
                    findViewById(R.id.layoutEditOriginalRecord).setVisibility(View.GONE);

                    findViewById(R.id.layoutSubjectList).setVisibility(View.GONE);
                    viewRegisterFromSubjectList.setVisibility(View.GONE);

                    // ソフトキーボードを隠す
                    imm.hideSoftInputFromWindow(viewStraightRecord.getWindowToken(), 0);
                    // Focus moves to the row so that no hidden text field keeps it.
                    viewStraightRecord.requestFocus();

                } else {
                    // 「科目リストから選択」の状態に合わせて表示を切り替える
                    if (checkRegisterFromSubjectList.isChecked()) {
                        findViewById(R.id.layoutEditOriginalRecord).setVisibility(View.GONE);
                        findViewById(R.id.layoutSubjectList).setVisibility(View.VISIBLE);

                    } else {
                        findViewById(R.id.layoutEditOriginalRecord).setVisibility(View.VISIBLE);
                        findViewById(R.id.layoutSubjectList).setVisibility(View.GONE);

                        // ソフトキーボードを表示
                        imm.showSoftInput(findViewById(R.id.editSubjectName), InputMethodManager.SHOW_FORCED);
                    }

                    viewRegisterFromSubjectList.setVisibility(View.VISIBLE);
                }
                break;

            // The same deliberate fall-through as the straight-record row: the title tap toggles,
            // then the checkbox case handles the layout.
            case R.id.viewRegisterFromSubjectList:
                // タイトル部分のタップでチェックを切り替え、下の処理へ続ける
                checkRegisterFromSubjectList.setChecked(!checkRegisterFromSubjectList.isChecked());

            case R.id.checkRegisterFromSubjectList:
                if (checkRegisterFromSubjectList.isChecked()) {
                    findViewById(R.id.layoutEditOriginalRecord).setVisibility(View.GONE);
                    findViewById(R.id.layoutSubjectList).setVisibility(View.VISIBLE);

                    // ソフトキーボードを隠す
                    imm.hideSoftInputFromWindow(viewStraightRecord.getWindowToken(), 0);
                    viewStraightRecord.requestFocus();

                } else {
                    findViewById(R.id.layoutEditOriginalRecord).setVisibility(View.VISIBLE);
                    findViewById(R.id.layoutSubjectList).setVisibility(View.GONE);

                    // ソフトキーボードを表示
                    imm.showSoftInput(findViewById(R.id.editSubjectName), InputMethodManager.SHOW_FORCED);
                }
                break;

            default:
                break;
        }
    }

    // 科目カラー設定
    private void setSubjectColor(int color) {
        // This field is the single source of the current color for save, copy and paste, so every
        // color change goes through this method.
        this.color = color;

        ImageView imgColor = (ImageView) findViewById(R.id.imgColor);

        // A transparent color uses the outlined circle so the swatch stays visible.
        if (Subject.isTransparentColor(color)) {
            imgColor.setImageResource(R.drawable.circle_stroke);

        } else {
            imgColor.setImageResource(R.drawable.circle);
        }

        // The cast requires both circle drawables to be GradientDrawable shapes. A different
        // drawable type would throw ClassCastException here.
        GradientDrawable drawable = (GradientDrawable) imgColor.getDrawable();
        drawable.setColor(color);
        imgColor.setImageDrawable(drawable);
    }
}
