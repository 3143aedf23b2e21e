/*
 * Drives the timetable app's main screen under Robolectric through what a student does to one grid
 * cell: the details sheet from a tap, the long-press menu, the period and subject editors, the
 * period-time dialog and "delete all periods". Each test first seeds storage through Timetable,
 * SubjectList, AssignmentList or TestSupport, and only then calls startMain, so the grid is built
 * from that data. It then clicks views and drains the main looper so posted work runs. Results are
 * checked twice: against a freshly loaded Timetable from storage, and against the grid after main
 * is resumed. An editor is opened by taking the intent the main activity started and building that
 * activity separately, because Robolectric never starts activities on its own.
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
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.beldania.nakamura.timetable.activity.EditActivity;
import jp.beldania.nakamura.timetable.activity.EditAssignmentActivity;
import jp.beldania.nakamura.timetable.activity.EditSubjectActivity;
import jp.beldania.nakamura.timetable.activity.MainActivity;
import jp.beldania.nakamura.timetable.data.Assignment;
import jp.beldania.nakamura.timetable.data.AssignmentList;
import jp.beldania.nakamura.timetable.data.Subject;
import jp.beldania.nakamura.timetable.data.SubjectList;
import jp.beldania.nakamura.timetable.data.Timetable;
import jp.beldania.nakamura.timetable.dialog.EditPeriodTimeDialog;
import jp.beldania.nakamura.timetable.fragment.AssignmentsTabFragment;
import jp.beldania.nakamura.timetable.fragment.TimetableFragment;
import jp.beldania.nakamura.timetable.model.manager.SubjectClipBoardManager;
import jp.beldania.nakamura.timetable.utils.SettingPref;
import jp.beldania.nakamura.timetable.utils.TimetablePref;

/** What a student does to one cell of the timetable grid (issue 3). */
@RunWith(RobolectricTestRunner.class)
public class PeriodEditTest {

    private Context context;
    private TimetableApplication app;
    /**
     * Id of the current timetable; stored() and the EditActivity intents use it, so every test
     * reads and writes the same timetable the grid shows.
     */
    private int id;
    /**
     * Set only by startMain; backToMain, grid and nextStarted dereference it, so they must not be
     * called before startMain.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        app = (TimetableApplication) context;
        id = TimetablePref.getCurrentTimetableId(context);
        // Clearing the clipboard singleton keeps a copy made in one test from turning up in
        // another; copyASubjectInOneEditorAndPasteItInAnother relies on an empty clipboard making
        // paste leave the name blank.
        SubjectClipBoardManager.instance = null;
        // Runs every AsyncTask body inline on the calling thread, so counts and saves are done by
        // the time the next assertion runs; detailsClosedBeforeTheirCountArrivesCloseQuietly
        // overrides this again to hold the work back.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        resetJobEnqueuers();
    }

    // ---- helpers ----

    private TimetableFragment startMain() {
        // setup() takes the activity through create, start and resume with the launcher intent, as
        // a home-screen start would.
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        return grid();
    }

    /** Back on the main screen after an editor, as when the student returns to it. */
    private TimetableFragment backToMain() {
        // The pause and resume cycle is what lets the grid show data an editor saved; the tests
        // assert new cell names only after this call.
        main.pause().resume();
        return grid();
    }

    private TimetableFragment grid() {
        // Runs main-looper work posted up to one second ahead, such as fragment transactions,
        // before the fragment in the container is looked up.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return (TimetableFragment) main.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static void click(View view) {
        // After the click, draining the looper lets any handler the click posted run before the
        // caller asserts.
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String text(View root, int viewId) {
        return TestSupport.text(root, viewId);
    }

    private static String text(Activity activity, int viewId) {
        return text(activity.getWindow().getDecorView(), viewId);
    }

    private static void type(Activity activity, int viewId, String text) {
        ((EditText) activity.findViewById(viewId)).setText(text);
    }

    private int color(int res) {
        return ContextCompat.getColor(context, res);
    }

    private Timetable stored() {
        return new Timetable(context, id);
    }

    private Intent nextStarted() {
        ShadowLooper.idleMainLooper();
        return shadowOf(main.get()).getNextStartedActivity();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails early if the intent starts an activity other than the one the test expects, rather
        // than building the wrong screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The activity is built from the captured intent, so its extras, such as the timetable id
        // and cell position, reach the editor unchanged.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private void pickColor(Activity editor, int index) {
        click(editor.findViewById(R.id.color_button));
        Dialog colors = ShadowDialog.getLatestDialog();
        // Colour buttons are found by resource name, so index 3 resolves to btnColor3; tests then
        // expect the matching R.color.subject_3 to be saved.
        click(colors.findViewById(context.getResources().getIdentifier("btnColor" + index, "id", context.getPackageName())));
        // Choosing a colour must also close the picker; a picker still showing fails here.
        assertFalse(colors.isShowing());
    }

    /** Clears the records of the broadcast and the queued watch sync before an action. */
    private JobScheduler resetSideEffects() {
        // Clears the earlier records so that assertWidgetAndWatchUpdated sees only what the next
        // action sent or queued.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        JobScheduler jobs = context.getSystemService(JobScheduler.class);
        // With every job cancelled, a pending job 1 seen afterwards can only have been queued by
        // the action under test.
        jobs.cancelAll();
        return jobs;
    }

    private void assertWidgetAndWatchUpdated(JobScheduler jobs) {
        boolean widget = false;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // A broadcast counts only when its explicit component is the Widget class; intents
            // with no component are skipped so getComponent() is never dereferenced while null.
            widget |= sent.getComponent() != null && Widget.class.getName().equals(sent.getComponent().getClassName());
        }
        assertTrue("widget broadcast", widget);
        // Job id 1 is the one the assertion message treats as the queued watch sync.
        assertNotNull("watch sync queued", jobs.getPendingJob(1));
    }

    private static String cellName(TimetableFragment grid, int column, int period) {
        // column is the day and period is zero-based: itemRecord[0][1] is titled "Monday, 2nd
        // period" in the details.
        return text(grid.itemRecord[column][period], R.id.txtSubjectName);
    }

    // ---- the seven jobs ----

    @Test
    public void tapOnACellShowsItsDetails() {
        // The time row of the details is filled only while period times are enabled.
        SettingPref.setPeriodTimeEnabled(context, true);
        TestSupport.saveSubject(context, 3, "Math", "A101", "Sato", "Syllabus https://example.com/math?y=1 here", color(R.color.subject_0));
        Timetable timetable = stored();
        // Subject 3 goes in Monday's 2nd period, and the flag at [0][2] joins the 3rd period onto
        // it. The title therefore reads "2nd - 3rd period", and the time runs from period 1's
        // start (9:00) to period 2's end (10:30).
        timetable.subjectId[0][1] = 3;
        timetable.flagStraightRecord[0][2] = true;
        timetable.periodStartTime[1].set(Calendar.HOUR_OF_DAY, 9);
        timetable.periodStartTime[1].set(Calendar.MINUTE, 0);
        timetable.periodEndTime[2].set(Calendar.HOUR_OF_DAY, 10);
        timetable.periodEndTime[2].set(Calendar.MINUTE, 30);
        timetable.saveData();
        AssignmentList assignments = new AssignmentList(context);
        // open has no calGoal while done has one; only open is counted, so the details read "1
        // unfinished assignment".
        Assignment open = new Assignment();
        open.id = 1;
        open.subjectId = 3;
        Assignment done = new Assignment();
        done.id = 2;
        done.subjectId = 3;
        done.calGoal = Calendar.getInstance();
        assignments.add(open);
        assignments.add(done);
        assignments.save();

        click(startMain().itemRecord[0][1]);
        // The details fragment is reached through the application object, which keeps a reference
        // to the one currently shown.
        View details = app.periodDetailsFragment.getView();

        assertEquals("Monday, 2nd - 3rd period", text(details, R.id.txtTitle));
        assertEquals("Math", text(details, R.id.txtTitle2));
        assertEquals("A101", text(details, R.id.txtRoomName));
        assertEquals("Sato", text(details, R.id.txtTeacherName));
        assertEquals(color(R.color.subject_0), TestSupport.colorOf(details));
        assertEquals("9:00 - 10:30", text(details, R.id.txtTime));
        assertEquals("1 unfinished assignment", text(details, R.id.txtAssignment));

        TextView memo = details.findViewById(R.id.memo);
        Spanned spanned = (Spanned) memo.getText();
        // Only the URL inside the memo becomes a link; the words around it stay plain, so exactly
        // one span is expected.
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals("https://example.com/math?y=1", spanned.subSequence(spanned.getSpanStart(links[0]),
                spanned.getSpanEnd(links[0])).toString());
        // Invoking the span directly stands in for a tap; it must start an ACTION_VIEW intent with
        // the same URL.
        links[0].onClick(memo);
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/math?y=1", view.getDataString());

        // Tapping the assignment count switches the main container to the assignments tab; the
        // one-second idle lets that fragment transaction finish.
        click(details.findViewById(R.id.txtAssignment));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(main.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof AssignmentsTabFragment);
    }

    @Test
    public void detailsClosedBeforeTheirCountArrivesCloseQuietly() {
        TestSupport.saveSubject(context, 3, "Math", "A101", "Sato", "", color(R.color.subject_0));
        Timetable timetable = stored();
        timetable.subjectId[0][0] = 3;
        timetable.saveData();
        List<Runnable> counts = new ArrayList<>();
        // Queued AsyncTask work is collected instead of run, so the assignment count can be
        // delivered after the details are already gone.
        ShadowPausedAsyncTask.overrideExecutor(counts::add);

        click(startMain().itemRecord[0][0]);
        // Dismissed before the tap's count task has run.
        app.periodDetailsFragment.dismiss();
        ShadowLooper.idleMainLooper();
        // The tap queued exactly one background task, the count.
        assertEquals(1, counts.size());
        // Running the count late must neither crash nor bring the details view back.
        counts.get(0).run();
        ShadowLooper.idleMainLooper();
        assertNull(app.periodDetailsFragment.getView());
    }

    @Test
    public void editAPeriodFromTheLongPressMenuAndSaveIt() {
        TimetableFragment grid = startMain();
        // performLongClick returns true only if a long-click listener handled it.
        assertTrue(grid.itemRecord[0][0].performLongClick());
        ShadowLooper.idleMainLooper();
        click(app.periodContextMenuDialog.findViewById(R.id.btnEditPeriod));
        EditActivity editor = open(EditActivity.class, nextStarted());
        assertEquals("Monday, 1st period", text(editor, R.id.txtTitle));

        type(editor, R.id.editSubjectName, "Physics");
        type(editor, R.id.editRoomName, "Lab 1");
        type(editor, R.id.editTeacherName, "Ito");
        type(editor, R.id.editMemo, "Bring goggles");
        pickColor(editor, 3);
        // Reset after typing and picking a colour, so only the save's broadcast and job count.
        JobScheduler jobs = resetSideEffects();
        click(editor.findViewById(R.id.save_button));

        assertTrue(editor.isFinishing());
        Timetable timetable = stored();
        // A period typed in by hand is not linked to a listed subject: subjectId stays -1 and each
        // field is stored on the cell itself.
        assertEquals(-1, timetable.subjectId[0][0]);
        assertEquals("Physics", timetable.subjectName[0][0]);
        assertEquals("Lab 1", timetable.roomName[0][0]);
        assertEquals("Ito", timetable.teacherName[0][0]);
        assertEquals("Bring goggles", timetable.memo[0][0]);
        assertEquals(color(R.color.subject_3), timetable.subjectColor[0][0]);
        assertWidgetAndWatchUpdated(jobs);
        assertEquals("Physics", cellName(backToMain(), 0, 0));
    }

    @Test
    public void copyASubjectInOneEditorAndPasteItInAnother() {
        EditSubjectActivity newSubject = open(EditSubjectActivity.class, new Intent(context, EditSubjectActivity.class));
        // With the clipboard cleared in setUp, paste leaves the form empty.
        click(newSubject.findViewById(R.id.paste_button));
        assertEquals("", text(newSubject, R.id.editSubjectName));

        // Opens the period editor directly for column 2, period 3, without going through the grid.
        EditActivity period = open(EditActivity.class, EditActivity.createIntent(context, id, 2, 3));
        type(period, R.id.editSubjectName, "History");
        type(period, R.id.editRoomName, "C3");
        type(period, R.id.editTeacherName, "Mori");
        type(period, R.id.editMemo, "Essay");
        pickColor(period, 8);
        // Copy puts the form's fields on a clipboard shared between editors and confirms with a
        // toast.
        click(period.findViewById(R.id.copy_button));
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());

        // Pasting into the still-open subject editor fills its form from that clipboard; saving
        // then makes it the first entry of SubjectList.
        click(newSubject.findViewById(R.id.paste_button));
        click(newSubject.findViewById(R.id.save_button));
        Subject saved = new SubjectList(context).get(0);
        assertEquals("History", saved.subjectName);
        assertEquals("C3", saved.roomName);
        assertEquals("Mori", saved.teacherName);
        assertEquals("Essay", saved.memo);
        assertEquals(color(R.color.subject_8), saved.subjectColor);
    }

    @Test
    public void longPressMenuEditsTheSubjectAddsAnAssignmentAndDeletesTheWholeRun() {
        TestSupport.saveSubject(context, 5, "Chemistry", "Lab 2", "", "", color(R.color.subject_9));
        Timetable timetable = stored();
        timetable.subjectId[0][0] = 5;
        // Joins Monday's 2nd period onto the 1st, so the two show as one run.
        timetable.flagStraightRecord[0][1] = true;
        timetable.saveData();
        TimetableFragment grid = startMain();
        // A joined run is drawn as one cell, so column 0 has one child fewer than the period
        // count; six periods give five children.
        assertEquals(SettingPref.getMaxPeriod(context) - 1, grid.layoutRecord[0].getChildCount());

        grid.itemRecord[0][0].performLongClick();
        ShadowLooper.idleMainLooper();
        Dialog menu = app.periodContextMenuDialog;
        assertEquals("Chemistry", text(menu.getWindow().getDecorView(), R.id.txtSubjectName));
        assertEquals("Edit subject \"Chemistry\"", text(menu.getWindow().getDecorView(), R.id.txtEditSubject));

        click(menu.findViewById(R.id.btnEditSubject));
        Intent editSubject = nextStarted();
        assertEquals(EditSubjectActivity.class.getName(), editSubject.getComponent().getClassName());
        // The subject editor gets the subject id as a long extra under "subject_id", and the
        // assignment editor under "SUBJECT_ID".
        assertEquals(5L, editSubject.getLongExtra("subject_id", -1));
        // The menu stays open after starting an editor, so its other buttons can still be clicked.
        click(menu.findViewById(R.id.btnNewAssignment));
        Intent newAssignment = nextStarted();
        assertEquals(EditAssignmentActivity.class.getName(), newAssignment.getComponent().getClassName());
        assertEquals(5L, newAssignment.getLongExtra("SUBJECT_ID", -1));

        JobScheduler jobs = resetSideEffects();
        // Deleting closes the menu and clears both the cell and the joined flag of the next
        // period, so the run does not survive as an orphaned join.
        click(menu.findViewById(R.id.btnDeletePeriod));
        assertFalse(menu.isShowing());
        timetable = stored();
        assertEquals(-1, timetable.subjectId[0][0]);
        assertFalse(timetable.flagStraightRecord[0][1]);
        assertWidgetAndWatchUpdated(jobs);
        grid = grid();
        // With the join gone the column is back to one child per period.
        assertEquals(SettingPref.getMaxPeriod(context), grid.layoutRecord[0].getChildCount());
        assertEquals("", cellName(grid, 0, 0));
    }

    @Test
    public void editASubjectFromTheMenuUpdatesEveryLinkedCell() {
        TestSupport.saveSubject(context, 5, "Chemistry", "Lab 2", "Abe", "", color(R.color.subject_9));
        Timetable timetable = stored();
        // Two cells on different days point at subject 5; both take their texts from that one
        // subject.
        timetable.subjectId[0][0] = 5;
        timetable.subjectId[2][3] = 5;
        timetable.saveData();
        startMain().itemRecord[0][0].performLongClick();
        ShadowLooper.idleMainLooper();
        click(app.periodContextMenuDialog.findViewById(R.id.btnEditSubject));
        EditSubjectActivity editor = open(EditSubjectActivity.class, nextStarted());
        assertEquals("Edit subject", text(editor, R.id.txtTitle));
        assertEquals("Chemistry", text(editor, R.id.editSubjectName));

        type(editor, R.id.editSubjectName, "Organic Chemistry");
        type(editor, R.id.editRoomName, "Lab 3");
        type(editor, R.id.editTeacherName, "Kato");
        type(editor, R.id.editMemo, "Test on Friday");
        pickColor(editor, 5);
        click(editor.findViewById(R.id.save_button));

        // The editor returns RESULT_OK to whatever started it.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        SubjectList subjects = new SubjectList(context);
        // Editing updates the subject in place: the list still holds one entry and it keeps id 5.
        assertEquals(1, subjects.size());
        Subject saved = subjects.get(0);
        assertEquals(5, saved.subjectId);
        assertEquals("Organic Chemistry", saved.subjectName);
        assertEquals("Lab 3", saved.roomName);
        assertEquals("Kato", saved.teacherName);
        assertEquals("Test on Friday", saved.memo);
        assertEquals(color(R.color.subject_5), saved.subjectColor);
        TimetableFragment grid = backToMain();
        // Both linked cells show the new name after main resumes, because they read from the
        // subject rather than from their own copies.
        assertEquals("Organic Chemistry", cellName(grid, 0, 0));
        assertEquals("Organic Chemistry", cellName(grid, 2, 3));
        assertEquals("Lab 3", text(grid.itemRecord[2][3], R.id.txtRoomName));
    }

    @Test
    public void setThePeriodTimesFromThePeriodLabel() {
        SettingPref.setPeriodTimeEnabled(context, true);
        TimetableFragment grid = startMain();
        // The first child of the period column is the 1st period label; tapping it opens the
        // period-time dialog.
        click(((ViewGroup) grid.viewRoot.findViewById(R.id.layoutPeriod)).getChildAt(0));
        EditPeriodTimeDialog dialog = (EditPeriodTimeDialog) ShadowDialog.getLatestDialog();
        assertEquals("1st period time", text(dialog.getWindow().getDecorView(), R.id.txtTitle));
        pickTime(dialog, R.id.layoutStartTime, 9, 0);
        pickTime(dialog, R.id.layoutEndTime, 10, 30);
        // The dialog shows the picked start time at once, before OK stores anything.
        assertEquals("9:00", text(dialog.getWindow().getDecorView(), R.id.txtStartTimeValue));
        // Only OK writes the times to storage.
        click(dialog.findViewById(R.id.btnOK));

        assertEquals(9, stored().periodStartTime[0].get(Calendar.HOUR_OF_DAY));
        assertEquals(30, stored().periodEndTime[0].get(Calendar.MINUTE));
        View label = ((ViewGroup) grid().viewRoot.findViewById(R.id.layoutPeriod)).getChildAt(0);
        assertEquals("9:00", text(label, R.id.txtStartTime));
        assertEquals("10:30", text(label, R.id.txtEndTime));

        click(label);
        dialog = (EditPeriodTimeDialog) ShadowDialog.getLatestDialog();
        pickTime(dialog, R.id.layoutStartTime, 11, 15);
        // Cancel throws away the 11:15 pick, so storage and the label both stay at 9:00.
        click(dialog.findViewById(R.id.btnCancel));
        assertEquals(9, stored().periodStartTime[0].get(Calendar.HOUR_OF_DAY));
        label = ((ViewGroup) grid().viewRoot.findViewById(R.id.layoutPeriod)).getChildAt(0);
        assertEquals("9:00", text(label, R.id.txtStartTime));
    }

    private static void pickTime(Dialog dialog, int row, int hour, int minute) {
        // Tapping a row opens a TimePickerDialog; updateTime sets the picker and the positive
        // button sends the time back to the period dialog.
        click(dialog.findViewById(row));
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void deleteAllPeriodsFromTheMenuAfterConfirming() {
        Timetable timetable = stored();
        // Two filled cells far apart, so a partial clear would show.
        timetable.subjectName[0][0] = "Math";
        timetable.subjectName[4][5] = "Art";
        timetable.saveData();
        TimetableFragment grid = startMain();

        shadowOf(main.get()).clickMenuItem(R.id.action_delete_all_periods);
        ShadowLooper.idleMainLooper();
        // The negative button of the confirmation keeps every cell.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals("Art", stored().subjectName[4][5]);
        assertEquals("Math", cellName(grid(), 0, 0));

        JobScheduler jobs = resetSideEffects();
        shadowOf(main.get()).clickMenuItem(R.id.action_delete_all_periods);
        ShadowLooper.idleMainLooper();
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        timetable = stored();
        // Checks the whole 7 by 12 array, not just the periods and days on screen.
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 12; j++) {
                assertEquals("", timetable.subjectName[i][j]);
            }
        }
        assertWidgetAndWatchUpdated(jobs);
        grid = grid();
        assertEquals("", cellName(grid, 0, 0));
        assertEquals("", cellName(grid, 4, 5));
    }

    // ---- the rules these jobs rest on ----

    @Test
    public void anEmptyCellShowsFreeTimeAndNotSetAndHidesTheSubjectItems() {
        TimetableFragment grid = startMain();
        // Tuesday's 1st period holds nothing by default.
        click(grid.itemRecord[1][0]);
        View details = app.periodDetailsFragment.getView();
        assertEquals("Free time", text(details, R.id.txtTitle2));
        assertEquals("Not set", text(details, R.id.txtRoomName));
        assertEquals("Not set", text(details, R.id.txtTeacherName));
        assertEquals(View.GONE, details.findViewById(R.id.memo_container).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.layoutAssignment).getVisibility());
        // The close button removes the details, leaving the fragment with no view.
        click(details.findViewById(R.id.btnClose));
        assertNull(app.periodDetailsFragment.getView());

        grid.itemRecord[1][0].performLongClick();
        ShadowLooper.idleMainLooper();
        Dialog menu = app.periodContextMenuDialog;
        // For an empty cell the menu hides the entries that need a subject: edit subject, new
        // assignment and the subject name.
        assertEquals(View.GONE, menu.findViewById(R.id.btnEditSubject).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.btnNewAssignment).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.txtSubjectName).getVisibility());
    }

    @Test
    public void aMergedRunAsksWhichPeriodToEditAndTheDetailsDeleteAsksOnceThenClearsIt() {
        Timetable timetable = stored();
        // Thursday's 3rd period has content and its 4th is joined to it, making a run of two.
        timetable.subjectName[3][2] = "Music";
        timetable.flagStraightRecord[3][3] = true;
        timetable.saveData();
        TimetableFragment grid = startMain();
        click(grid.itemRecord[3][2]);
        View details = app.periodDetailsFragment.getView();
        // Edit on a run opens a chooser with one row per period instead of going straight to an
        // editor.
        click(details.findViewById(R.id.btnEdit));

        Dialog choose = app.selectEditPeriodDialog;
        ViewGroup rows = choose.findViewById(R.id.layoutRecords);
        assertEquals(2, rows.getChildCount());
        assertEquals("Thursday, 4th period", text(rows.getChildAt(1), R.id.txtPeriod));
        click(rows.getChildAt(1));
        EditActivity editor = open(EditActivity.class, nextStarted());
        assertEquals("Thursday, 4th period", text(editor, R.id.txtTitle));
        // Editing the joined period shows the join box checked and hides the subject fields.
        assertTrue(((CheckBox) editor.findViewById(R.id.checkStraightRecord)).isChecked());
        assertEquals(View.GONE, editor.findViewById(R.id.edit_subject).getVisibility());

        // The first delete tap only changes the button text; storage is untouched until the second
        // tap.
        click(details.findViewById(R.id.btnDelete));
        assertEquals("Music", stored().subjectName[3][2]);
        assertEquals("Tap again to delete", text(details, R.id.btnDelete));
        // The second tap clears the cell and the join flag, then removes the details fragment.
        click(details.findViewById(R.id.btnDelete));
        assertEquals("", stored().subjectName[3][2]);
        assertFalse(stored().flagStraightRecord[3][3]);
        assertFalse(app.periodDetailsFragment.isAdded());
    }

    @Test
    public void straightRecordJoinsThe12thPeriodToThe11th() {
        // With twelve periods the last index, 11, is on screen.
        SettingPref.setMaxPeriod(context, 12);
        Timetable timetable = stored();
        // Only the 11th period (index 10) has content; the 12th is empty.
        timetable.subjectName[0][10] = "Lab";
        timetable.saveData();
        startMain().itemRecord[0][11].performLongClick();
        ShadowLooper.idleMainLooper();
        click(app.periodContextMenuDialog.findViewById(R.id.btnEditPeriod));
        EditActivity editor = open(EditActivity.class, nextStarted());
        assertEquals("Monday, 12th period", text(editor, R.id.txtTitle));

        // Tapping the row toggles the join and hides the subject fields.
        click(editor.findViewById(R.id.viewStraightRecord));
        assertEquals(View.GONE, editor.findViewById(R.id.edit_subject).getVisibility());
        click(editor.findViewById(R.id.save_button));
        assertTrue(stored().flagStraightRecord[0][11]);
        // The saved join merges index 11 into index 10, leaving 11 cells in the column.
        assertEquals(11, backToMain().layoutRecord[0].getChildCount());
    }

    @Test
    public void aPeriodTakesASubjectFromTheListIncludingOneCreatedFromTheEditor() {
        // A subject with id 1 already exists; the one created later is expected to get id 2.
        TestSupport.saveSubject(context, 1, "Math", "", "", "", color(R.color.subject_0));
        EditActivity editor = open(EditActivity.class, EditActivity.createIntent(context, id, 1, 0));
        // The checkbox switches the form from typed fields to the subject list.
        click(editor.findViewById(R.id.checkRegisterFromSubjectList));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.subject_list_container).getVisibility());

        click(editor.findViewById(R.id.layoutCreateNewSubject));
        // The new subject editor is started for a result, so the intent comes from the for-result
        // record.
        Intent create = shadowOf(editor).getNextStartedActivityForResult().intent;
        EditSubjectActivity newSubject = open(EditSubjectActivity.class, create);
        assertEquals("New subject", text(newSubject, R.id.txtTitle));
        type(newSubject, R.id.editSubjectName, "Biology");
        click(newSubject.findViewById(R.id.save_button));
        // Robolectric does not route results between built activities, so the new subject's result
        // code and intent are handed to the period editor by hand.
        shadowOf(editor).receiveResult(create, shadowOf(newSubject).getResultCode(), shadowOf(newSubject).getResultIntent());

        click(editor.findViewById(R.id.save_button));
        // Saving the period links it to the subject just created.
        assertEquals(2, stored().subjectId[1][0]);
        assertEquals("Biology", new SubjectList(context).getSubjectFromId(2).subjectName);
    }

    @Test
    public void editorsRefuseANameTheFormDoesNotAllow() {
        EditActivity period = open(EditActivity.class, EditActivity.createIntent(context, id, 0, 0));
        // A 25-character name is refused: the editor stays open, shows the error and stores
        // nothing.
        type(period, R.id.editSubjectName, "abcdefghijklmnopqrstuvwxy");
        click(period.findViewById(R.id.save_button));
        assertFalse(period.isFinishing());
        assertEquals(View.VISIBLE, period.findViewById(R.id.txtIncorrectSubjectName).getVisibility());
        assertEquals("", stored().subjectName[0][0]);
        // An empty name is accepted for a period and the editor closes.
        type(period, R.id.editSubjectName, "");
        click(period.findViewById(R.id.save_button));
        assertTrue(period.isFinishing());

        EditSubjectActivity subject = open(EditSubjectActivity.class, new Intent(context, EditSubjectActivity.class));
        type(subject, R.id.editRoomName, "Room 1");
        // The subject editor refuses a subject that has a room but no name.
        click(subject.findViewById(R.id.save_button));
        assertFalse(subject.isFinishing());
        assertEquals(View.VISIBLE, subject.findViewById(R.id.txtIncorrectSubjectName).getVisibility());
        assertEquals(0, new SubjectList(context).size());
    }
}
