/*
 * Name dialog for creating (mode 0) or renaming (mode 1) a timetable. Mode 1 also offers copying
 * it. OK checks that the name is 1–24 chars and that no other listed timetable uses it. In mode 0
 * it then appends timetableID to TimetableIDList and saves the name under that id; in mode 1 it
 * only rewrites the name. Copy checks the name against every listed timetable, including the
 * source. It then gets a new id from getNewUniqueID and saves the source's full data under that id
 * with the new name.
 */
package jp.beldania.nakamura.timetable.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import jp.beldania.nakamura.timetable.R;
import jp.beldania.nakamura.timetable.data.Timetable;
import jp.beldania.nakamura.timetable.data.TimetableIDList;

public class CreateNewTimetableDialog extends Dialog {

    /**
     * In mode 0, timetableID is the id the new timetable is stored under. In mode 1, it is the
     * timetable shown, renamed or copied.
     */
    public CreateNewTimetableDialog(Context context, final int mode, final int timetableID){
        super(context, R.style.Theme_Classnote_Dialog);
        setContentView(R.layout.dialog_new_timetable);

        TextView txtTitle = findViewById(R.id.txtTitle);
        final EditText editName = findViewById(R.id.editName);
        final View lineEditName = findViewById(R.id.lineEditName);
        final TextView txtIncorrectName = findViewById(R.id.txtIncorrectName);
        if(mode == 0){
            txtTitle.setText(R.string.dialog_new_timetable_title);
        	findViewById(R.id.copy_button).setVisibility(View.GONE);
            editName.setOnKeyListener(
                    new View.OnKeyListener() {
                        public boolean onKey(View views, int keyCode, KeyEvent event) {
                            // Only mode 0 installs this, so Enter key-down acts like tapping OK.
                            if((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)){
                                findViewById(R.id.btnOK).performClick();
                                return true;
                            }
                            return false;
                        }
                    }
            );
        }
        else if (mode == 1){
            txtTitle.setText(R.string.dialog_rename_timetable_title);
        	findViewById(R.id.copy_button).setVisibility(View.VISIBLE);
            Timetable temp = new Timetable(context, timetableID);
            editName.setText(temp.name);
            // Places the cursor after the pre-filled name.
            editName.setSelection(temp.name.length());
        }

        final int colorIncorrect = context.getResources().getColor(R.color.incorrect);

        // ソフトウェアキーボードを常に表示
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // Cancelボタン
        findViewById(R.id.btnCancel).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        dismiss();
                    }
                }
        );

        // OKボタン
        findViewById(R.id.btnOK).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String newName = editName.getText().toString();

                        // 文字列の長さを制限
                        if (newName.length() == 0 || newName.length() > 24) {
                            lineEditName.setBackgroundColor(colorIncorrect);
                            txtIncorrectName.setText(R.string.dialog_new_timetable_error_length);
                            txtIncorrectName.setVisibility(View.VISIBLE);
                        } else {
                            //時間割名かぶり防止
                            boolean isNameUsed = false;
                            TimetableIDList timetableIDList = new TimetableIDList(v.getContext());
                            for (int id : timetableIDList){
                                // Skipping timetableID lets a rename keep its own name. Each check
                                // builds a full Timetable per id just to read its name.
                                if (id != timetableID && newName.equals(new Timetable(v.getContext(), id).name)) {
                                    isNameUsed = true;
                                    break;
                                }
                            }

                            if (isNameUsed){
                                lineEditName.setBackgroundColor(colorIncorrect);
                                txtIncorrectName.setText(R.string.dialog_new_timetable_error_used);
                                txtIncorrectName.setVisibility(View.VISIBLE);
                            }
                            else {
                                // ここまで来れたってことは問題ないってこと
                                if (mode == 0) {
                                    // The id list is saved with commit before the name is saved
                                    // with apply.
                                    timetableIDList.add(timetableID);
                                    timetableIDList.save();

                                    // Loads whatever is stored under timetableID (defaults if
                                    // nothing) and saves it with only the name replaced.
                                    Timetable newTimetable = new Timetable(v.getContext(), timetableID);
                                    newTimetable.name = newName;
                                    newTimetable.saveData();
                                } else if (mode == 1) {
                                    Timetable temp = new Timetable(v.getContext(), timetableID);
                                    temp.name = newName;
                                    temp.saveData();
                                }

                                dismiss();
                            }
                        }
                    }
                }
        );

        //番号かぶり防止チェック済み
        findViewById(R.id.copy_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String newName = editName.getText().toString();

                        // 文字列の長さを制限
                        if (newName.length() == 0 || newName.length() > 24) {
                            lineEditName.setBackgroundColor(colorIncorrect);
                            txtIncorrectName.setText(R.string.dialog_new_timetable_error_length);
                            txtIncorrectName.setVisibility(View.VISIBLE);
                        } else {
                            //時間割名かぶり防止
                            TimetableIDList timetableIDList = new TimetableIDList(v.getContext());

                            // Unlike OK, the source timetable is not skipped. Copying under the
                            // unchanged name shows the copy-specific message instead of the
                            // general one.
                            for (int id : timetableIDList) {
                                if (newName.equals(new Timetable(v.getContext(), id).name)) {
                                    lineEditName.setBackgroundColor(colorIncorrect);
                                    txtIncorrectName.setText(R.string.dialog_new_timetable_error_used);
                                    if(id == timetableID)
                                        txtIncorrectName.setText(R.string.dialog_new_timetable_error_used_copy);
                                    txtIncorrectName.setVisibility(View.VISIBLE);
                                    return;
                                }
                            }

                            // ここまで来れたってことは問題ないってこと

                            int newTimetableId = TimetableIDList.getNewUniqueID(v.getContext());
                            timetableIDList.add(newTimetableId);
                            timetableIDList.save();

                            // Loads the source's data, then switches the id so saveData writes
                            // every field under the new id's keys and leaves the source's keys
                            // untouched.
                            Timetable newTimetable = new Timetable(v.getContext(), timetableID);
                            newTimetable.id = newTimetableId;
                            newTimetable.name = newName;
                            newTimetable.saveData();

                            dismiss();
                        }
                    }
                }
        );
    }

}
