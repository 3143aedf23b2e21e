/*
 * Lets the user fill three timetable slots, and lets them edit, create or delete stored
 * timetables. Slot ids come from TimetablePref.getTimetableIds, an array indexed 0 to 2 in which
 * -1 marks an empty slot. setValues shows the slot names, and setTimetableList rebuilds one row
 * for each id in TimetableIDList. Each dialog opened here calls both methods again when dismissed,
 * so the screen follows the stored data. Slot choices and new timetables also queue a wear sync
 * and broadcast to Widget. Deletion goes through deleteTimetable, which refuses any timetable held
 * in a slot.
 */
package jp.beldania.nakamura.timetable.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import jp.beldania.nakamura.timetable.R;
import jp.beldania.nakamura.timetable.Widget;
import jp.beldania.nakamura.timetable.data.Database;
import jp.beldania.nakamura.timetable.data.Timetable;
import jp.beldania.nakamura.timetable.data.TimetableIDList;
import jp.beldania.nakamura.timetable.dialog.ChooseTimetableDialog;
import jp.beldania.nakamura.timetable.dialog.CreateNewTimetableDialog;
import jp.beldania.nakamura.timetable.service.WearDataSyncingService;
import jp.beldania.nakamura.timetable.utils.TimetablePref;

public class ManageTimetableActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // -1 means the clicked view is none of the three slot layouts. Otherwise the index follows
        // the order of slotLayoutIds: A is 0, B is 1, C is 2.
        int clickedButton = -1;
        int[] slotLayoutIds = new int[]{R.id.layoutTimetableA, R.id.layoutTimetableB, R.id.layoutTimetableC};
        for (int j = 0; j < 3; j++) {
            if (v.getId() == slotLayoutIds[j]) {
                clickedButton = j;
                break;
            }
        }

        // The slot index is passed to ChooseTimetableDialog. For example, tapping layoutTimetableB
        // gives clickedButton 1 and so clickedNum 1.
        if (clickedButton != -1) {
            int clickedNum;
            switch (clickedButton) {
                case 0:
                    clickedNum = 0;
                    break;
                case 1:
                    clickedNum = 1;
                    break;
                case 2:
                    clickedNum = 2;
                    break;
                default:
                    // The loop above yields only 0, 1 or 2, so this branch is reached only if
                    // slotLayoutIds gains an entry without a matching case.
                    throw new RuntimeException("Invalid Value");
            }
            ChooseTimetableDialog dialog = new ChooseTimetableDialog(this, clickedNum);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    setValues();
                    setTimetableList();
                    // The slot choice changes what the watch and widget show, so both are
                    // refreshed on every dismissal, whatever the user picked.
                    WearDataSyncingService.enqueueWork(ManageTimetableActivity.this);
                    sendBroadcast(new Intent(ManageTimetableActivity.this, Widget.class));
                }
            });
            dialog.show();
        } else if (v.getId() == R.id.layoutNewTimetable) {
            // Uses mode 0 with a freshly issued unique id. The rows built in setTimetableList open
            // the same dialog with mode 1 and their own id.
            CreateNewTimetableDialog dialog = new CreateNewTimetableDialog(this, 0,
                    TimetableIDList.getNewUniqueID(this));
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    setValues();
                    setTimetableList();
                    WearDataSyncingService.enqueueWork(ManageTimetableActivity.this);
                    sendBroadcast(new Intent(ManageTimetableActivity.this, Widget.class));
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_timetable);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.classnote_primary_dark));
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.layoutTimetableA).setOnClickListener(this);
        findViewById(R.id.layoutTimetableB).setOnClickListener(this);
        findViewById(R.id.layoutTimetableC).setOnClickListener(this);
        findViewById(R.id.layoutNewTimetable).setOnClickListener(this);

        // Initial fill of the screen. The dialog dismiss handlers call these two methods again to
        // refresh it.
        setValues();
        setTimetableList();
    }

    /**
     * Shows the timetable name for each slot. Slot A is read without a -1 check, so this relies on
     * timetableIds[0] holding a stored timetable. Slots B and C show the not-set text when their
     * id is -1.
     */
    public final void setValues() {
        int[] timetableIds = TimetablePref.getTimetableIds(this);

        Timetable timetable = new Timetable(this, timetableIds[0]);
        ((TextView) findViewById(R.id.txtTimetableAValue)).setText(timetable.name);

        if (timetableIds[1] != -1) {
            timetable = new Timetable(this, timetableIds[1]);
            ((TextView) findViewById(R.id.txtTimetableBValue)).setText(timetable.name);
        } else ((TextView) findViewById(R.id.txtTimetableBValue)).setText(R.string.manage_timetable_not_set);
        if (timetableIds[2] != -1) {
            timetable = new Timetable(this, timetableIds[2]);
            ((TextView) findViewById(R.id.txtTimetableCValue)).setText(timetable.name);
        } else ((TextView) findViewById(R.id.txtTimetableCValue)).setText(R.string.manage_timetable_not_set);
        // Slot C is enabled only once slot B is filled. When timetableIds[1] is -1, the C row
        // stops taking clicks and its icon and texts switch to the hint colour.
        if ( timetableIds[1] != -1) {
            findViewById(R.id.layoutTimetableC).setClickable(true);
            ((ImageView) findViewById(R.id.imgTimetableC)).setColorFilter(ContextCompat.getColor(this, R.color.classnote_accent));
            ((TextView) findViewById(R.id.txtTimetableC)).setTextColor(ContextCompat.getColor(this, R.color.primary_text));
            ((TextView) findViewById(R.id.txtTimetableCValue)).setTextColor(ContextCompat.getColor(this, R.color.secondary_text));
        } else {
            findViewById(R.id.layoutTimetableC).setClickable(false);
            ((ImageView) findViewById(R.id.imgTimetableC)).setColorFilter(ContextCompat.getColor(this, R.color.hint_text));
            ((TextView) findViewById(R.id.txtTimetableC)).setTextColor(ContextCompat.getColor(this, R.color.hint_text));
            ((TextView) findViewById(R.id.txtTimetableCValue)).setTextColor(ContextCompat.getColor(this, R.color.hint_text));
        }
    }

    /**
     * Rebuilds the list from scratch. removeAllViews runs first, so repeated calls from dismiss
     * handlers never duplicate rows.
     */
    public final void setTimetableList() {
        final int[] currentTimetables = TimetablePref.getTimetableIds(this);
        final LinearLayout mainLayout = findViewById(R.id.layoutTimetableList);
        mainLayout.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TimetableIDList timetableIDList = new TimetableIDList(this);
        for (final int id : timetableIDList) {
            RelativeLayout timetableV;
            // attachToRoot is false so that inflate does not add the row; addView at the end of
            // the loop does that instead.
            timetableV = (RelativeLayout) inflater.inflate(R.layout.item_manage_timetable_timetable, mainLayout, false);
            Timetable timetable = new Timetable(this, id);
            ((TextView) timetableV.findViewById(R.id.txtName)).setText(timetable.name);
            timetableV.setId(id);
            timetableV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mode 1 edits the timetable of this row. Its dismiss handler refreshes both
                    // parts of the screen and sends no wear sync or widget broadcast.
                    CreateNewTimetableDialog dialog = new CreateNewTimetableDialog(ManageTimetableActivity.this, 1, id);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            setValues();
                            setTimetableList();
                        }
                    });
                    dialog.show();
                }
            });

            // 設定中の時間割には削除ボタンを表示しない
            boolean visible = true;
            // currentTimetables is read once per rebuild, so a button's hidden state stays as it
            // is until the list is built again.
            for (int currentTable : currentTimetables) {
                if (currentTable == id) {
                    visible = false;
                    break;
                }
            }
            if (!visible) timetableV.findViewById(R.id.btnDelete).setVisibility(View.GONE);
            // The listener is attached even to hidden buttons. deleteTimetable checks the slots
            // again at click time.
            timetableV.findViewById(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteTimetable(id);
                }
            });

            mainLayout.addView(timetableV);
        }
    }

    /**
     *
     * @param id 削除する時間割のID
     */
    private void deleteTimetable(final int id) {
        // 他の時間割に設定されているかどうか
        boolean isUsed = false;
        // Reads the slot ids at click time rather than the ones captured when the row was built.
        for (int timetableID : TimetablePref.getTimetableIds(this)) {
            if (timetableID == id) {
                isUsed = true;
                break;
            }
        }
        // A timetable held in a slot is never deleted: a long toast is shown and no confirmation
        // dialog appears.
        if (isUsed) {
            Toast.makeText(ManageTimetableActivity.this, R.string.error_message_timetable_in_use, Toast.LENGTH_LONG).show();
            return;
        }

        // The name is loaded before anything is deleted, so the confirmation message can include
        // it.
        Timetable timetable = new Timetable(this, id);
        String confirmMessage = getString(R.string.confirm_delete_timetable_subject_message,
                timetable.name);
        new AlertDialog.Builder(this)
                .setTitle(R.string.confirm_delete_timetable_title)
                .setMessage(confirmMessage)
                .setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Database db = new Database(ManageTimetableActivity.this);
                        // Removes the timetable record and then all data stored under its id.
                        // After that, the list is rebuilt and the slot labels are reloaded.
                        db.deleteTimetable(id);
                        db.deleteAllTimetableData(id);
                        setTimetableList();
                        setValues();
                    }
                })
                .setNegativeButton(R.string.button_no, null)
                .show();
    }
}
