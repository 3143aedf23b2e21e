/*
 * Shows a list of the stored timetables that are not assigned to another slot. Tapping one writes
 * its id into slot timetableMode of the TimetablePref id array. For slots 1 and 2, a "not use" row
 * clears the slot. Clearing slot 1 also clears slot 2. If the current mode is at or after the
 * cleared slot, it resets "idTimeTable" in SettingData to 0. After clearing, it queues the wear
 * sync and broadcasts to Widget.
 */
package jp.beldania.nakamura.timetable.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.beldania.nakamura.timetable.R;
import jp.beldania.nakamura.timetable.Widget;
import jp.beldania.nakamura.timetable.data.Timetable;
import jp.beldania.nakamura.timetable.data.TimetableIDList;
import jp.beldania.nakamura.timetable.service.WearDataSyncingService;
import jp.beldania.nakamura.timetable.utils.TimetablePref;

/**
 * Picks which timetable fills slot mode (0–2) of the TimetablePref id array; a timetable
 * already in another slot is not offered.
 */
public class ChooseTimetableDialog extends Dialog {

    /**
     * Slot index 0–2, used both for the ids array and the titles array.
     */
    public int timetableMode;

    public ChooseTimetableDialog(final Context context, int mode) {
        super(context, R.style.Theme_Classnote_Dialog);
        setContentView(R.layout.dialog_choose_timetable);
        timetableMode = mode;

        // Indexed by mode, so a mode outside 0–2 throws ArrayIndexOutOfBoundsException.
        int[] titles = {
                R.string.manage_timetable_timetable_a,
                R.string.manage_timetable_timetable_b,
                R.string.manage_timetable_timetable_c
        };
        ((TextView)findViewById(R.id.txtTitle)).setText(titles[mode]);

        // 「使用しない」ボタン
        if (mode == 0) findViewById(R.id.layoutNotUse).setVisibility(View.GONE);
        else {
            findViewById(R.id.layoutNotUse).setVisibility(View.VISIBLE);
            findViewById(R.id.layoutNotUse).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int[] ids = TimetablePref.getTimetableIds(getContext());
                            ids[timetableMode] = -1;
                            // Clearing slot 1 also clears slot 2, so slot 2 does not stay set once
                            // slot 1 is gone.
                            if (timetableMode == 1) {
                                ids[2] = -1;
                            }
                            TimetablePref.setTimetableIds(getContext(), ids);

                            // 選択中の時間割だったら初期化
                            if (TimetablePref.getCurrentTimetableMode(getContext()) >= timetableMode) {
                                SharedPreferences.Editor editor = getContext().getSharedPreferences("SettingData", Context.MODE_PRIVATE).edit();
                                editor.putInt("idTimeTable", 0);
                                editor.apply();
                            }
                            WearDataSyncingService.enqueueWork(getContext());
                            getContext().sendBroadcast(new Intent(getContext(), Widget.class));
                            dismiss();
                        }
                    }
            );
        }

        // 「戻る」ボタン
        findViewById(R.id.btnClose).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        dismiss();
                    }
                }
        );

        TimetableIDList timetableIDList = new TimetableIDList(getContext());
        // Read once, and only used to filter which timetables are offered.
        int[] selectedIds = TimetablePref.getTimetableIds(getContext());

        LinearLayout layoutList = findViewById(R.id.layoutList);
        RelativeLayout item;
        LayoutInflater inflater
                = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (final int id : timetableIDList){
            // 選択されていなければ
            boolean isAlreadySelected = false;
            // Only the other two slots are checked, so the id already in this slot stays listed
            // and can be picked again.
            for (int i=0; i<3; i++){
                if (i != timetableMode && selectedIds[i] == id){
                    isAlreadySelected = true;
                    break;
                }
            }
            if (!isAlreadySelected){
                // A full Timetable is loaded just to get its display name.
                Timetable temp = new Timetable(getContext(), id);
                item = (RelativeLayout)inflater.inflate(R.layout.item_dialog_choose_timetable, null);
                ((TextView)item.findViewById(R.id.txtName)).setText(temp.name);
                item.setOnClickListener(
                        new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                // The ids are re-read at click time, so changes made since the
                                // dialog opened are kept. This path only writes the ids; it does
                                // no sync or widget broadcast.
                                int[] ids = TimetablePref.getTimetableIds(getContext());
                                ids[timetableMode] = id;
                                TimetablePref.setTimetableIds(getContext(), ids);
                                dismiss();
                            }
                        }
                );
                layoutList.addView(item);
            }
        }
    }
}
