/*
 * Holds the app settings as public fields and copies them to and from the private "SettingData"
 * preferences file. The no-argument constructor sets only the timetable slot defaults, so its
 * callers must call loadData before reading other fields, which otherwise hold Java defaults (0 or
 * false). The Context constructor does both.
 */
package jp.beldania.nakamura.timetable;

import android.content.Context;
import android.content.SharedPreferences;

//---Class SettingData->Store settings and settings loader/saver------------------------
public class SettingData {
    //---Variable---
    // Setting
    public int startCount;
    public int maxPeriod;
    public boolean setPeriodTime;
    public boolean enableSaturday;
    public boolean enableSunday;
    public boolean startWeekWithSunday;
    public boolean showRoomName;
    public boolean showOnlyUnfinishedAssignments;

    /**
     * Stored under the key "idTimeTable", not under its field name.
     */
    public int currentTimeTable;
    /**
     * Slot 3 is never persisted: saveData writes only indices 0–2, and loadData resets index 3 to
     * -1 each time.
     */
    public int[] timetableID;

    // Widget Setting
    public int widgetRefreshTime;
    public boolean showWidgetStartTime;
    public boolean showWidgetRoomName;

    //---Constructor---
    public SettingData() {
        currentTimeTable = 0;
        timetableID = new int[4];
        timetableID[0] = 0; // Manage ID of ID-Timetable-A
        timetableID[1] = 1; // Manage ID of ID-Timetable-B
        timetableID[2] = -1; // Manage ID of ID-Timetable-C
        timetableID[3] = -1; // Manage ID of ID-Timetable-D
    }
    public SettingData(Context context) {
        currentTimeTable = 0;
        timetableID = new int[4];
        timetableID[0] = 0; // Manage ID of ID-Timetable-A
        timetableID[1] = 1; // Manage ID of ID-Timetable-B
        timetableID[2] = -1; // Manage ID of ID-Timetable-C
        timetableID[3] = -1; // Manage ID of ID-Timetable-D
        // Runs after the slot defaults are set. loadData then overwrites every slot, using the
        // same values as fallbacks for missing keys.
        loadData(context);
    }

    //---Save&Load---
    public void saveData(Context context) {
        SharedPreferences pref = context.getSharedPreferences("SettingData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        // commit writes synchronously, so the values are on disk when saveData returns.
        editor.putInt("startCount", startCount);
        editor.putInt("idTimeTable", currentTimeTable);
        editor.putInt("maxPeriod", maxPeriod);
        editor.putBoolean("setPeriodTime", setPeriodTime);
        editor.putBoolean("enableSaturday", enableSaturday);
        editor.putBoolean("enableSunday", enableSunday);
        editor.putBoolean("startWeekWithSunday", startWeekWithSunday);
        editor.putBoolean("showRoomName", showRoomName);
        editor.putInt("widgetRefreshTime", widgetRefreshTime);
        editor.putBoolean("showWidgetStartTime", showWidgetStartTime);
        editor.putBoolean("showWidgetRoomName", showWidgetRoomName);
        editor.putBoolean("showOnlyUnfinishedAssignments", showOnlyUnfinishedAssignments);

        editor.putInt("timetableID-0", timetableID[0]);
        editor.putInt("timetableID-1", timetableID[1]);
        editor.putInt("timetableID-2", timetableID[2]);

        // commit
        editor.commit();
    }

    public void loadData(Context context) {
        SharedPreferences pref = context.getSharedPreferences("SettingData", Context.MODE_PRIVATE);

        startCount = pref.getInt("startCount", 0);
        currentTimeTable = pref.getInt("idTimeTable", 0);
        // Defaults apply when a key was never saved: 6 periods, and room names shown both in the
        // app and on the widget.
        maxPeriod = pref.getInt("maxPeriod", 6);
        setPeriodTime = pref.getBoolean("setPeriodTime", false);
        enableSaturday = pref.getBoolean("enableSaturday", false);
        enableSunday = pref.getBoolean("enableSunday", false);
        startWeekWithSunday = pref.getBoolean("startWeekWithSunday", false);
        showRoomName = pref.getBoolean("showRoomName", true);
        widgetRefreshTime = pref.getInt("widgetRefreshTime", 0);
        showWidgetStartTime = pref.getBoolean("showWidgetStartTime", false);
        showWidgetRoomName = pref.getBoolean("showWidgetRoomName", true);
        showOnlyUnfinishedAssignments = pref.getBoolean("showOnlyUnfinishedAssignments", false);
        timetableID[0] = pref.getInt("timetableID-0", 0);
        timetableID[1] = pref.getInt("timetableID-1", 1);
        timetableID[2] = pref.getInt("timetableID-2", -1);
        timetableID[3] = -1;
    }
}
