/*
 * Tests the settings screen and timetable management, both opened from MainActivity under
 * Robolectric, and what the main screen shows after returning. openSettings and openManage click
 * the drawer item or toolbar action, take the intent main started, pause main and build the target
 * activity. back finishes the target and resumes main so it redraws from the stored settings.
 * Other tests check storage directly through SettingPref, TimetablePref, TimetableIDList and the
 * SharedPreferences files. Only the import test makes AsyncTask work run inline.
 */
package jp.beldania.nakamura.timetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static jp.beldania.nakamura.timetable.TestSupport.resetJobEnqueuers;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.Map;

import jp.beldania.nakamura.timetable.activity.MainActivity;
import jp.beldania.nakamura.timetable.activity.ManageTimetableActivity;
import jp.beldania.nakamura.timetable.activity.SettingsActivity;
import jp.beldania.nakamura.timetable.data.Database;
import jp.beldania.nakamura.timetable.data.Timetable;
import jp.beldania.nakamura.timetable.data.TimetableIDList;
import jp.beldania.nakamura.timetable.dialog.SettingsExportDialog;
import jp.beldania.nakamura.timetable.dialog.SettingsImportDialog;
import jp.beldania.nakamura.timetable.service.WearDataSyncingService;
import jp.beldania.nakamura.timetable.utils.SettingPref;
import jp.beldania.nakamura.timetable.utils.TimetablePref;

/** Issue 5: the settings screen and timetable management, started from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsManageTest {

    private Context ctx;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        // resetJobEnqueuers runs before main is built, so setting up main starts from that reset
        // state.
        resetJobEnqueuers();
        ctx = RuntimeEnvironment.getApplication();
        main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        // Drains work main posted during setup before a test clicks anything.
        idle();
    }

    // ---- the jobs ----

    @Test
    public void settingsOpenFromDrawerWithDefaults() {
        SettingsActivity s = openSettings();
        // Six periods is the value shown when nothing has been changed.
        assertEquals(maxPeriodLabel(6), text(s, R.id.txtSettingsValueMaxPeriod));
        assertTrue(((CheckBox) s.findViewById(R.id.checkSettingsShowRoomName)).isChecked());
        assertFalse(((CheckBox) s.findViewById(R.id.checkSettingsEnableSaturday)).isChecked());
        assertEquals(ctx.getString(R.string.settings_value_widget_refresh_time_0),
                text(s, R.id.txtSettingsValueWidgetRefreshTime));
    }

    @Test
    public void togglesFlipTheirKeysAndDependentRowsFollow() {
        SettingsActivity s = openSettings();
        // "Start week with Sunday" can be used only with Sunday enabled, and the widget start-time
        // row only with period times enabled.
        assertRowEnabled(s, R.id.viewSettingsStartWeekWithSunday, R.id.checkSettingsStartWeekWithSunday, false);
        assertRowEnabled(s, R.id.viewSettingsWidgetShowStartTime, R.id.checkSettingsWidgetShowStartTime, false);
        s.findViewById(R.id.viewSettingsEnableSunday).performClick();
        s.findViewById(R.id.viewSettingsSetPeriodTime).performClick();
        assertRowEnabled(s, R.id.viewSettingsStartWeekWithSunday, R.id.checkSettingsStartWeekWithSunday, true);
        assertRowEnabled(s, R.id.viewSettingsWidgetShowStartTime, R.id.checkSettingsWidgetShowStartTime, true);

        // Each row pairs a clickable row with its checkbox; keys holds the preference key each
        // pair writes, in the same order.
        int[][] rows = {
                {R.id.viewSettingsEnableSaturday, R.id.checkSettingsEnableSaturday},
                {R.id.viewSettingsEnableSunday, R.id.checkSettingsEnableSunday},
                {R.id.viewSettingsSetPeriodTime, R.id.checkSettingsSetPeriodTime},
                {R.id.viewSettingsStartWeekWithSunday, R.id.checkSettingsStartWeekWithSunday},
                {R.id.viewSettingsShowRoomName, R.id.checkSettingsShowRoomName},
                {R.id.viewSettingsWidgetShowStartTime, R.id.checkSettingsWidgetShowStartTime},
                {R.id.viewSettingsShowWidgetRoomName, R.id.checkSettingsShowWidgetRoomName}};
        String[] keys = {"enableSaturday", "enableSunday", "setPeriodTime", "startWeekWithSunday",
                "showRoomName", "showWidgetStartTime", "showWidgetRoomName"};
        for (int i = 0; i < rows.length; i++) {
            CheckBox check = s.findViewById(rows[i][1]);
            boolean before = check.isChecked();
            s.findViewById(rows[i][0]).performClick();
            assertEquals(keys[i], !before, check.isChecked());
            // The default passed to getBoolean is the old value, so a key that was never written
            // returns it and fails the check.
            assertEquals(keys[i], !before, prefs().getBoolean(keys[i], before));
            // Clicking the checkbox itself must flip the value back, the same as clicking its row.
            check.performClick();
            assertEquals(keys[i], before, check.isChecked());
            assertEquals(keys[i], before, prefs().getBoolean(keys[i], !before));
        }
        // Sunday was turned on at the start; turning it off disables the dependent row again.
        s.findViewById(R.id.viewSettingsEnableSunday).performClick();
        assertRowEnabled(s, R.id.viewSettingsStartWeekWithSunday, R.id.checkSettingsStartWeekWithSunday, false);

        s.findViewById(R.id.viewSettingsEnableSaturday).performClick();
        back(s);
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.txtSaturday).getVisibility());
        // With Saturday on, its header and the sixth day column, index 5, are shown after
        // returning to main.
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.layoutRecord5).getVisibility());
    }

    @Test
    public void maxPeriodDialogSetsEightAndCancelKeepsSix() {
        SettingsActivity s = openSettings();
        s.findViewById(R.id.viewSettingsMaxPeriod).performClick();
        Dialog d = latestDialog();
        // The dialog preselects the current count, six.
        assertTrue(((RadioButton) d.findViewById(R.id.radioButton6)).isChecked());
        d.findViewById(R.id.radioButton8).performClick();
        // Cancel discards the choice of eight.
        click(d, R.id.btnCancel);
        assertEquals(6, SettingPref.getMaxPeriod(ctx));
        assertEquals(maxPeriodLabel(6), text(s, R.id.txtSettingsValueMaxPeriod));

        s.findViewById(R.id.viewSettingsMaxPeriod).performClick();
        d = latestDialog();
        d.findViewById(R.id.radioButton8).performClick();
        click(d, R.id.btnOK);
        assertEquals(maxPeriodLabel(8), text(s, R.id.txtSettingsValueMaxPeriod));
        back(s);
        // After OK, main draws one period label per period, eight here.
        assertEquals(8, ((ViewGroup) main.get().findViewById(R.id.layoutPeriod)).getChildCount());
    }

    @Test
    public void widgetRefreshAtEighteenSetsTheWidgetAlarm() {
        SettingsActivity s = openSettings();
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        // Cancels every alarm already set, so the next scheduled alarm can only come from this
        // change.
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            if (a.operation != null) am.cancel(a.operation);
        }
        s.findViewById(R.id.viewSettingsWidgetRefreshTime).performClick();
        Dialog d = latestDialog();
        d.findViewById(R.id.radioButton18).performClick();
        click(d, R.id.btnOK);
        assertEquals(ctx.getString(R.string.settings_value_widget_refresh_time_18),
                text(s, R.id.txtSettingsValueWidgetRefreshTime));

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        // The alarm's PendingIntent targets the Widget class and fires at 18:00 local time.
        assertEquals(Widget.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(18, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
    }

    @Test
    public void rateTheAppOpensThisAppsStorePageOrToasts() {
        SettingsActivity s = openSettings();
        s.findViewById(R.id.viewSettingsReview).performClick();
        // Opens the store page for this app's package with ACTION_VIEW.
        Intent store = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=jp.beldania.nakamura.timetable", store.getDataString());

        // With checkActivities on, starting an intent nothing resolves throws, so the screen must
        // catch it, toast the error and stay open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        s.findViewById(R.id.viewSettingsReview).performClick();
        assertEquals(ctx.getString(R.string.error_message_app_not_found), ShadowToast.getTextOfLatestToast());
        assertFalse(s.isFinishing());
    }

    @Test
    public void manageCreateRenameCopyAndDeleteTimetables() {
        // Timetable 0 is "Timetable A"; a cell is filled so a copy can be checked for it.
        Timetable a = new Timetable(ctx, 0);
        a.subjectName[2][3] = "Math";
        a.saveData();
        ManageTimetableActivity m = openManage();
        ViewGroup list = m.findViewById(R.id.layoutTimetableList);
        // A's row shows no delete button.
        assertEquals(View.GONE, row(list, "Timetable A").findViewById(R.id.btnDelete).getVisibility());

        m.findViewById(R.id.layoutNewTimetable).performClick();
        Dialog d = latestDialog();
        // Empty and 25-character names both give the length error; an existing name gives the
        // "used" error.
        assertEquals(ctx.getString(R.string.dialog_new_timetable_error_length), submit(d, "", R.id.btnOK));
        assertEquals(ctx.getString(R.string.dialog_new_timetable_error_length),
                submit(d, "1234567890123456789012345", R.id.btnOK));
        assertEquals(ctx.getString(R.string.dialog_new_timetable_error_used), submit(d, "Timetable B", R.id.btnOK));
        EditText name = d.findViewById(R.id.editName);
        name.setText("Term 2");
        // Enter in the name field submits like OK and closes the dialog.
        name.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
        assertFalse(d.isShowing());

        // Tapping a row opens a rename dialog; after saving, the list shows only the new name.
        row(list, "Term 2").performClick();
        assertNull(submit(latestDialog(), "Spring term", R.id.btnOK));
        assertNull(row(list, "Term 2"));
        assertNotNull(row(list, "Spring term"));

        row(list, "Timetable A").performClick();
        d = latestDialog();
        // Copying refuses a name already in use.
        assertEquals(ctx.getString(R.string.dialog_new_timetable_error_used_copy),
                submit(d, "Timetable A", R.id.copy_button));
        assertNull(submit(d, "A copy", R.id.copy_button));
        int copyId = idNamed("A copy");
        // The copy gets its own id with the cell data copied, and the source keeps its name.
        assertEquals("Math", new Timetable(ctx, copyId).subjectName[2][3]);
        assertEquals("Timetable A", new Timetable(ctx, 0).name);

        row(list, "A copy").findViewById(R.id.btnDelete).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(row(list, "A copy"));
        assertFalse(new TimetableIDList(ctx).contains(copyId));

        m.findViewById(R.id.layoutNewTimetable).performClick();
        assertNull(submit(latestDialog(), "Term 3", R.id.btnOK));
        // The next new timetable takes the freed id, and its empty cell shows the deleted
        // timetable's data is gone.
        assertEquals(copyId, idNamed("Term 3"));
        assertEquals("", new Timetable(ctx, copyId).subjectName[2][3]);
    }

    @Test
    public void manageSlotsFollowTheModeButtonAndNotUseClearsC() {
        ManageTimetableActivity m = openManage();
        m.findViewById(R.id.layoutNewTimetable).performClick();
        assertNull(submit(latestDialog(), "Term 2", R.id.btnOK));
        m.findViewById(R.id.layoutTimetableA).performClick();
        // Slot A's picker has no "not used" option.
        assertEquals(View.GONE, latestDialog().findViewById(R.id.layoutNotUse).getVisibility());
        click(latestDialog(), R.id.btnClose);

        m.findViewById(R.id.layoutTimetableB).performClick();
        Dialog d = latestDialog();
        // Slot B's list leaves out the timetable already in slot A.
        assertNull(row(d.findViewById(R.id.layoutList), "Timetable A"));
        row(d.findViewById(R.id.layoutList), "Term 2").performClick();
        idle();
        assertEquals("Term 2", text(m, R.id.txtTimetableBValue));
        // Slot C becomes clickable only once slot B is set.
        assertTrue(m.findViewById(R.id.layoutTimetableC).isClickable());
        m.findViewById(R.id.layoutTimetableC).performClick();
        row(latestDialog().findViewById(R.id.layoutList), "Timetable B").performClick();
        idle();
        assertEquals("Timetable B", text(m, R.id.txtTimetableCValue));

        back(m);
        // The mode button switches main to the timetable in slot B; the subtitle shows its name
        // and the mode becomes 1.
        main.get().findViewById(R.id.mode_button).performClick();
        assertEquals("Term 2", ((Toolbar) main.get().findViewById(R.id.toolbar)).getSubtitle().toString());
        assertEquals(1, TimetablePref.getCurrentTimetableMode(ctx));

        m = openManage();
        m.findViewById(R.id.layoutTimetableB).performClick();
        // Marking B as not used also clears C, makes C unclickable, stores -1 for slot C and sets
        // the mode back to 0.
        click(latestDialog(), R.id.layoutNotUse);
        String notSet = ctx.getString(R.string.manage_timetable_not_set);
        assertEquals(notSet, text(m, R.id.txtTimetableBValue));
        assertEquals(notSet, text(m, R.id.txtTimetableCValue));
        assertFalse(m.findViewById(R.id.layoutTimetableC).isClickable());
        assertEquals(-1, TimetablePref.getTimetableIds(ctx)[2]);
        assertEquals(0, TimetablePref.getCurrentTimetableMode(ctx));
    }

    // ---- the rules they rest on ----

    @Test
    public void databaseRemovesTheIdValueAndEveryKeyOfThatTimetableOnly() {
        TimetableIDList ids = new TimetableIDList(ctx);
        // The list already holds 0 and 1, so it becomes [0, 1, 5, 4].
        ids.add(5);
        ids.add(4);
        ids.save();
        for (int id : new int[]{4, 5}) {
            Timetable t = new Timetable(ctx, id);
            t.name = "T" + id;
            // Writing the last cell and the last period's end time means keys at the highest
            // indices exist for both timetables.
            t.memo[6][11] = "last cell";
            t.periodEndTime[11].set(Calendar.HOUR_OF_DAY, 19);
            t.saveData();
        }
        Database db = new Database(ctx);
        // Two separate calls: the first drops the id from the list, the second removes the stored
        // data.
        db.deleteTimetable(4);
        db.deleteAllTimetableData(4);

        assertEquals("[0, 1, 5]", new TimetableIDList(ctx).toString());
        Map<String, ?> all = ctx.getSharedPreferences("TimeTableData", Context.MODE_PRIVATE).getAll();
        for (String key : all.keySet()) {
            // Matches keys such as "name-4" or "memo-4-6-11"; no key of timetable 4 may remain.
            // "memo-5-6-11" does not match.
            assertFalse(key, key.matches("[A-Za-z]+-4(-\\d+)*"));
        }
        // Timetable 5's keys and values survive.
        assertTrue(all.containsKey("memo-5-6-11"));
        assertEquals("T5", new Timetable(ctx, 5).name);
        assertEquals(19, new Timetable(ctx, 5).periodEndTime[11].get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void importRestoresTheExportAndRefreshesWidgetAndWatch() {
        SettingsActivity s = openSettings();
        SettingPref.setMaxPeriod(ctx, 9);
        // Inline AsyncTask work makes export finish before the toast is read.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SettingsExportDialog export = new SettingsExportDialog(s);
        export.show();
        click(export, R.id.btnOK);
        assertEquals(ctx.getString(R.string.message_export_completed), ShadowToast.getTextOfLatestToast());

        // Changes the value after exporting, so a working import shows 9 again.
        SettingPref.setMaxPeriod(ctx, 4);
        JobScheduler jobs = ctx.getSystemService(JobScheduler.class);
        jobs.cancelAll();
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        SettingsImportDialog imp = new SettingsImportDialog(s);
        imp.show();
        click(imp, R.id.btnOK);
        // OK without the confirmation box does nothing: the dialog stays open and the value stays
        // at 4.
        assertTrue(imp.isShowing());
        assertEquals(4, SettingPref.getMaxPeriod(ctx));
        ((CheckBox) imp.findViewById(R.id.checkSettingsImportConfirm)).setChecked(true);
        click(imp, R.id.btnOK);

        assertEquals(9, SettingPref.getMaxPeriod(ctx));
        assertEquals(ctx.getString(R.string.message_import_completed), ShadowToast.getTextOfLatestToast());
        // The import must both broadcast to the widget and queue the watch sync service.
        boolean widget = false;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            widget |= i.getComponent() != null && Widget.class.getName().equals(i.getComponent().getClassName());
        }
        assertTrue(widget);
        boolean sync = false;
        for (JobInfo job : jobs.getAllPendingJobs()) {
            sync |= WearDataSyncingService.class.getName().equals(job.getService().getClassName());
        }
        assertTrue(sync);
    }

    // ---- helpers ----

    private static void idle() {
        // Runs every task waiting on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SettingsActivity openSettings() {
        main.get().findViewById(R.id.navigation_item_settings).performClick();
        // Runs main-looper work posted up to 400 ms ahead of the drawer click, so the started
        // intent exists before start reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return start(SettingsActivity.class);
    }

    private ManageTimetableActivity openManage() {
        Toolbar toolbar = main.get().findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_manage_timetable, 0);
        return start(ManageTimetableActivity.class);
    }

    private <T extends Activity> T start(Class<T> type) {
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Clears recorded starts so a later call does not pick up this intent again.
        shadowOf(main.get()).clearNextStartedActivities();
        // main is paused as it would be while another activity covers it; back resumes it.
        main.pause();
        T activity = Robolectric.buildActivity(type, next).setup().get();
        idle();
        return activity;
    }

    private void back(Activity activity) {
        activity.findViewById(R.id.btnBack).performClick();
        // The back button must finish the activity.
        assertTrue(activity.isFinishing());
        main.resume();
        idle();
    }

    private static Dialog latestDialog() {
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    /** Types a name and presses the button: the error shown, or null once the dialog has closed. */
    private static String submit(Dialog dialog, String name, int button) {
        ((EditText) dialog.findViewById(R.id.editName)).setText(name);
        click(dialog, button);
        // The error text is read only while the dialog is open; a closed dialog means the name was
        // accepted.
        return dialog.isShowing() ? ((TextView) dialog.findViewById(R.id.txtIncorrectName)).getText().toString() : null;
    }

    private static View row(ViewGroup list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows are matched on their name text; the method returns null when no row matches,
            // which tests use to check a row is gone.
            if (name.contentEquals(((TextView) row.findViewById(R.id.txtName)).getText())) return row;
        }
        return null;
    }

    private int idNamed(String name) {
        for (int id : new TimetableIDList(ctx)) {
            if (name.equals(new Timetable(ctx, id).name)) return id;
        }
        // Scans every id in the list and fails the test if no timetable has that name.
        throw new AssertionError("no timetable " + name);
    }

    private String maxPeriodLabel(int n) {
        // The period_num labels start at one period, so n periods uses index n - 1: six periods
        // use index 5.
        return ctx.getString(R.string.settings_value_max_period, ctx.getResources().getStringArray(R.array.period_num)[n - 1]);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertRowEnabled(Activity activity, int rowId, int checkId, boolean enabled) {
        // A dependent row counts as enabled only when the row is clickable and its checkbox is
        // enabled.
        assertEquals(enabled, activity.findViewById(rowId).isClickable());
        assertEquals(enabled, activity.findViewById(checkId).isEnabled());
    }

    private android.content.SharedPreferences prefs() {
        // The settings file whose boolean keys the toggle test reads.
        return ctx.getSharedPreferences("SettingData", Context.MODE_PRIVATE);
    }
}
