/*
 * Holds the TimetableFragment and works on its fields directly. onClick resets all cells of
 * fragment.timeTable, saves, notifies the watch sync service and the widget, then redraws.
 */
package jp.beldania.nakamura.timetable.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import jp.beldania.nakamura.timetable.Widget;
import jp.beldania.nakamura.timetable.service.WearDataSyncingService;

/**
 * "Delete" of the delete-all-periods dialog: clears every period of the timetable the fragment
 * shows, saves it and redraws the grid.
 */
public class DeleteAllPeriodsClickListener implements DialogInterface.OnClickListener {
    public TimetableFragment fragment;

    public DeleteAllPeriodsClickListener(TimetableFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Walks the same grid, i 0 to 6 and j 0 to 11, as Database.deleteAllTimetableData.
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 12; j++) {
                fragment.timeTable.initializeAt(i, j);
            }
        }
        // Saved before the redraw, which reloads the timetable from the preferences
        fragment.timeTable.saveData();

        // requireContext throws if the fragment is no longer attached when the button is pressed.
        Context context = fragment.requireContext();
        WearDataSyncingService.enqueueWork(context);
        // An explicit broadcast to the Widget receiver, sent after the save so the widget can pick
        // up the cleared data.
        context.sendBroadcast(new Intent(context, Widget.class));

        fragment.drawTimeTable();
    }
}
