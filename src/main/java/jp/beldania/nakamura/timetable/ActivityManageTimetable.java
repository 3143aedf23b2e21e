/*
 * Shows and edits the timetables behind the three main slots and the list of all stored
 * timetables. onCreate wires the slot rows and the new-timetable row to onClick, then setValues
 * fills the slot labels and setTimetableList builds one row per stored timetable ID. Each dialog
 * opened here (choose for a slot, create, rename, delete confirm) ends by calling setValues and
 * then setTimetableList, so both read the stored data again and the screen matches it. The
 * settingData field is shared by these methods and is reloaded at the start of each one.
 */
package jp.beldania.nakamura.timetable;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ActivityManageTimetable extends AppCompatActivity implements View.OnClickListener {

    private SettingData settingData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones are locked to portrait; tablets keep the default orientation.
        if (!ApplicationTimetable.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_manage_timetable);
        // setStatusBarColor exists only from Lollipop on, so older devices keep the theme's status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.DarkPrimaryColor));
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarAction);
        setSupportActionBar(toolbar);

        settingData = new SettingData(getApplicationContext());

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The three slot rows and the new-timetable row all go to onClick, which tells them apart
        // by view ID.
        findViewById(R.id.layoutTimetableA).setOnClickListener(this);
        findViewById(R.id.layoutTimetableB).setOnClickListener(this);
        findViewById(R.id.layoutTimetableC).setOnClickListener(this);
        findViewById(R.id.layoutNewTimetable).setOnClickListener(this);

        setValues();
        setTimetableList();
    }


    /**
     * Reloads the settings and writes the timetable name for each slot, using -1 in timetableID as
     * "no timetable set".
     */
    private void setValues(){
        settingData.loadData(this);

        Resources res = getResources();

        // Slot A is read with no -1 check, so it must always hold a real timetable ID.
        Timetable timetableA = new Timetable(this, settingData.timetableID[0]);
        ((TextView)findViewById(R.id.txtTimetableAValue)).setText(timetableA.name);

        if (settingData.timetableID[1] != -1) {
            Timetable timetableB = new Timetable(this, settingData.timetableID[1]);
            ((TextView) findViewById(R.id.txtTimetableBValue)).setText(timetableB.name);
        } else {
            ((TextView) findViewById(R.id.txtTimetableBValue)).setText(R.string.manage_timetable_not_set);
        }

        if (settingData.timetableID[2] != -1) {
            Timetable timetableC = new Timetable(this, settingData.timetableID[2]);
            ((TextView) findViewById(R.id.txtTimetableCValue)).setText(timetableC.name);
        } else {
            ((TextView) findViewById(R.id.txtTimetableCValue)).setText(R.string.manage_timetable_not_set);
        }

        // Slot C can only be picked once slot B is set: with B at -1 the C row stops taking clicks
        // and its icon and texts turn to the hint colour. The else branch puts back the normal
        // colours and clickability, which is needed because this method runs again after each
        // dialog.
        if (settingData.timetableID[1] == -1){
            findViewById(R.id.layoutTimetableC).setClickable(false);
            ((ImageView) findViewById(R.id.imgTimetableC)).setColorFilter(res.getColor(R.color.HintTextColor));
            ((TextView) findViewById(R.id.txtTimetableC)).setTextColor(res.getColor(R.color.HintTextColor));
            ((TextView) findViewById(R.id.txtTimetableCValue)).setTextColor(res.getColor(R.color.HintTextColor));
        } else{
            findViewById(R.id.layoutTimetableC).setClickable(true);
            ((ImageView) findViewById(R.id.imgTimetableC)).setColorFilter(res.getColor(R.color.AccentColor));
            ((TextView) findViewById(R.id.txtTimetableC)).setTextColor(res.getColor(R.color.MainTextColor));
            ((TextView) findViewById(R.id.txtTimetableCValue)).setTextColor(res.getColor(R.color.SubTextColor));
        }
    }


    /**
     * Rebuilds the timetable list from scratch, so it can be called again after any change without
     * adding duplicate rows.
     */
    private void setTimetableList() {
        settingData.loadData(this);

        LinearLayout layoutTimetableList = (LinearLayout) findViewById(R.id.layoutTimetableList);
        // Without clearing first, each refresh would append a second copy of every row.
        layoutTimetableList.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        TimetableIDList timetableIDList = new TimetableIDList(this);

        for (int timetableID: timetableIDList) {
            // The parent is passed only so the row gets that parent's layout params; attachToRoot
            // is false because the row is added at the end of the loop.
            RelativeLayout item = (RelativeLayout) inflater.inflate(R.layout.item_manage_timetable_timetable, layoutTimetableList, false);
            Timetable timetable = new Timetable(this, timetableID);
            ((TextView) item.findViewById(R.id.txtName)).setText(timetable.name);

            // Final copy of the loop ID for the click and delete listeners below to capture.
            final int itemTimetableID = timetableID;

            // The row's view ID is set to the timetable ID itself.
            item.setId(timetableID);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rename mode edits the timetable of this row; closing the dialog in any way
                    // refreshes both slot labels and list.
                    final DialogNewTimetable dialogNewTimetable = new DialogNewTimetable(ActivityManageTimetable.this, DialogNewTimetable.MODE_RENAME_TIMETABLE, itemTimetableID);
                    dialogNewTimetable.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            setValues();
                            setTimetableList();
                        }
                    });
                    dialogNewTimetable.show();
                }
            });

            //メインで設定している時間割は削除できないようにする
            for (int id : settingData.timetableID) {
                if (id == itemTimetableID) {
                    item.findViewById(R.id.btnDelete).setVisibility(View.GONE);
                    break;
                }
            }

            // The listener is attached even when the button is hidden; a hidden button cannot be
            // tapped.
            item.findViewById(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Resources res = getResources();
                    final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityManageTimetable.this, R.style.DialogTheme)
                            .setTitle(res.getString(R.string.dialog_delete_timetable_title))
                            .setMessage(res.getString(R.string.dialog_delete_timetable_message))
                            .setPositiveButton(res.getString(R.string.delete), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Reads the ID list from storage again instead of using the
                                    // one that built the rows, then removes only the first entry
                                    // equal to this ID and saves. If the ID is not found, nothing
                                    // is removed or saved.
                                    TimetableIDList timetableIDList = new TimetableIDList(ActivityManageTimetable.this);
                                    for (int i=0; i < timetableIDList.size(); i++) {
                                        if (timetableIDList.get(i) == itemTimetableID) {
                                            timetableIDList.remove(i);
                                            timetableIDList.save();
                                            break;
                                        }
                                    }
                                    // The timetable's own data is cleared even if its ID was not
                                    // in the list.
                                    Timetable timetable = new Timetable(ActivityManageTimetable.this, itemTimetableID);
                                    timetable.clearData();
                                    setValues();
                                    setTimetableList();
                                }
                            })
                            .setNegativeButton(res.getString(R.string.cancel), null)
                            .setCancelable(true);
                    AlertDialog alertDialogDeleteTimetable = alertDialogBuilder.create();
                    alertDialogDeleteTimetable.show();
                }
            });

            layoutTimetableList.addView(item);
        }
    }


    /**
     * Handles the slot rows and the new-timetable row registered in onCreate.
     */
    public void onClick(View v) {
        int[] layoutTimetableIDs = new int[]{R.id.layoutTimetableA,
                                            R.id.layoutTimetableB,
                                            R.id.layoutTimetableC};

        // The array position is the slot index passed to the choose dialog: row A gives 0, B gives
        // 1, C gives 2, matching timetableID[0..2].
        for (int i=0; i< layoutTimetableIDs.length; i++) {
            if (v.getId() == layoutTimetableIDs[i]) {
                final DialogChooseTimetable dialog = new DialogChooseTimetable(this, i);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        setValues();
                        setTimetableList();
                        // A slot change also asks the widgets to update.
                        ApplicationTimetable.sendBroadcastWidgetUpdate(getApplicationContext());
                    }
                });
                dialog.show();
                // Return so a matched slot row does not fall through to the switch below.
                return;
            }
        }

        switch (v.getId()) {
            case R.id.layoutNewTimetable: {
                // A fresh ID from getNewUniqueID is handed to the dialog in new-timetable mode.
                final DialogNewTimetable dialogNewTimetable = new DialogNewTimetable(this, DialogNewTimetable.MODE_NEW_TIMETABLE, TimetableIDList.getNewUniqueID(this));
                dialogNewTimetable.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        setValues();
                        setTimetableList();
                        ApplicationTimetable.sendBroadcastWidgetUpdate(getApplicationContext());
                    }
                });
                dialogNewTimetable.show();
                break;
            }
        }
    }
}
