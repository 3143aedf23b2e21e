/*
 * Drives MainActivity under Robolectric, through the navigation drawer into the subject list and
 * the assignments tab screens, and checks both what the rows show and what lands in storage. Each
 * test first writes subjects, timetables or assignments straight to storage, then opens the main
 * screen, clicks real views and reads the stores back. The controller held in `main` is shared
 * state: shown(), subjectRows(), page() and backToMain() all read it, so a test must open the main
 * screen before calling them. Editor activities are built separately from the intent the main
 * screen started, and after they save, backToMain() brings the main screen forward again. Every
 * click is followed by idle() so that posted work and dialogs settle before anything is asserted.
 */
package jp.beldania.nakamura.timetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static jp.beldania.nakamura.timetable.TestSupport.colorOf;
import static jp.beldania.nakamura.timetable.TestSupport.saveSubject;
import static jp.beldania.nakamura.timetable.TestSupport.text;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import jp.beldania.nakamura.timetable.activity.EditAssignmentActivity;
import jp.beldania.nakamura.timetable.activity.EditSubjectActivity;
import jp.beldania.nakamura.timetable.activity.MainActivity;
import jp.beldania.nakamura.timetable.adapter.AssignmentsAdapter;
import jp.beldania.nakamura.timetable.data.Assignment;
import jp.beldania.nakamura.timetable.data.AssignmentList;
import jp.beldania.nakamura.timetable.data.Subject;
import jp.beldania.nakamura.timetable.data.SubjectList;
import jp.beldania.nakamura.timetable.data.Timetable;
import jp.beldania.nakamura.timetable.dialog.SortSubjectListDialog;
import jp.beldania.nakamura.timetable.fragment.AssignmentsFragment;
import jp.beldania.nakamura.timetable.fragment.AssignmentsTabFragment;
import jp.beldania.nakamura.timetable.fragment.SubjectListFragment;

/** The Subjects and Assignments screens (issue 4). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class SubjectsAssignmentsTest {

    /**
     * Application context, fetched again before every test; it backs the storage classes and the
     * string lookups used to build expected texts.
     */
    private Context context;
    /**
     * Set by openFromDrawer() or directly by a test, and read by every helper that inspects the
     * main screen; those helpers fail with a NullPointerException if it is still unset.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        // Robolectric gives each test a fresh application, so a context kept from an earlier test
        // would be stale.
        context = RuntimeEnvironment.getApplication();
    }

    // ---- helpers ----

    /** Starts the app from the launcher and opens a screen through the drawer. */
    private MainActivity openFromDrawer(int navigationItem) {
        // A launcher intent starts the default screen; setup() takes the activity through create,
        // start and resume, so its views exist before the drawer is touched.
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        // Drains the looper so the first fragment is attached before the drawer opens over it.
        idle();
        // Passing false skips the slide animation, so the drawer items count as shown at once and
        // pass the isShown() check in click().
        main.get().drawerLayout.openDrawer(GravityCompat.START, false);
        idle();
        click(main.get().findViewById(navigationItem));
        return main.get();
    }

    /** Back from another activity: the main screen resumes. */
    private void backToMain() {
        // Pausing and resuming stands in for returning from an editor activity; the assertions
        // that follow rely on the resumed screen showing what the editor saved.
        main.pause().resume();
        idle();
    }

    private static void idle() {
        // Advances the paused main looper's clock by one second and runs every task due by then,
        // which covers short delayed posts as well as immediate ones.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static void click(View view) {
        // isShown() also requires every ancestor to be visible, so a click on a hidden button, a
        // closed drawer or a scrolled-away row fails here instead of silently succeeding.
        assertTrue(view.isShown());
        view.performClick();
        idle();
    }

    private static void confirm(int button) {
        // Takes the most recently shown dialog; if that is not an AlertDialog, the cast throws
        // ClassCastException.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // button is one of DialogInterface's BUTTON_POSITIVE or BUTTON_NEGATIVE constants.
        click(dialog.getButton(button));
    }

    private Fragment shown() {
        // Whatever fragment fills the container is the screen in view; tests check its type to
        // know which screen the drawer opened.
        return main.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private RecyclerView subjectRows() {
        // Casting fails with ClassCastException unless the subject list is the screen in view.
        return ((SubjectListFragment) shown()).mRecyclerView;
    }

    private AssignmentsFragment page(int mode) {
        // Searches the tab screen's child fragments for the page whose mode matches; the tab
        // titles checked later put Unfinished at mode 0 and Finished at mode 1.
        for (Fragment f : ((AssignmentsTabFragment) shown()).getChildFragmentManager().getFragments()) {
            if (((AssignmentsFragment) f).mode == mode) return (AssignmentsFragment) f;
        }
        // Reached when no child page has that mode, for example before the tab screen has attached
        // its pages.
        throw new AssertionError("no page " + mode);
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition() returns null for a position that has no bound view,
        // so this throws instead of returning a row that is not laid out.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Each call loads the stored list, adds one entry and saves, so repeated calls accumulate
     * rather than overwrite. The deadline moves one day past calLimit's starting value, and a
     * finished entry gets the current time as calGoal.
     */
    private Assignment assignment(long id, String name, long subjectId, boolean finished) {
        AssignmentList assignments = new AssignmentList(context);
        Assignment assignment = new Assignment();
        assignment.id = id;
        assignment.name = name;
        assignment.subjectId = subjectId;
        assignment.calLimit.add(Calendar.DATE, 1);
        if (finished) assignment.calGoal = Calendar.getInstance();
        assignments.add(assignment);
        assignments.save();
        return assignment;
    }

    private String day(Calendar c) {
        // Builds the expected date text with the same format resource. MONTH is zero-based, so it
        // gets + 1, and DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so a Saturday reads
        // index 7 of EN_DAY_OF_WEEK.
        return context.getString(R.string.day_format_with_week, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DATE), AssignmentsAdapter.EN_DAY_OF_WEEK[c.get(Calendar.DAY_OF_WEEK)]);
    }

    private String names() {
        // Lists subject names in stored order, separated by spaces.
        StringBuilder names = new StringBuilder();
        for (Subject subject : new SubjectList(context)) names.append(subject.subjectName).append(' ');
        // trim() drops the trailing space, so two subjects give "Math English" and an empty store
        // gives "".
        return names.toString().trim();
    }

    // ---- job 1: the subject list, the FAB and a row ----

    @Test
    public void subjectsScreenListsStoredSubjectsAddsAndOpensThem() {
        saveSubject(context, 1, "English", "B202", 0xFF1E88E5);
        MainActivity activity = openFromDrawer(R.id.navigation_item_subjects);
        assertTrue(shown() instanceof SubjectListFragment);
        // The tab strip belongs to the assignments screen only and stays hidden here.
        assertEquals(View.GONE, activity.tabLayout.getVisibility());
        View english = row(subjectRows(), 0);
        assertEquals("English", text(english, R.id.txtSubjectName));
        assertEquals("B202", text(english, R.id.txtRoomName));
        assertEquals(0xFF1E88E5, colorOf(english));

        click(activity.floatingActionButton);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditSubjectActivity.class.getName(), intent.getComponent().getClassName());
        // No "subject_id" extra is how the editor is opened for a new subject rather than an
        // existing one.
        assertFalse(intent.hasExtra("subject_id"));
        EditSubjectActivity editor = Robolectric.buildActivity(EditSubjectActivity.class, intent).setup().get();
        ((EditText) editor.findViewById(R.id.editSubjectName)).setText("Math");
        click(editor.findViewById(R.id.save_button));
        // The editor finishes only when the save succeeds; a name alone is enough.
        assertTrue(editor.isFinishing());
        backToMain();
        // The adapter holds one row beyond the subjects, so two subjects give three items and the
        // minus one leaves 2.
        assertEquals(2, subjectRows().getAdapter().getItemCount() - 1);
        View math = row(subjectRows(), 1);
        assertEquals("Math", text(math, R.id.txtSubjectName));
        // A subject saved without a room shows the not_set text instead of an empty label.
        assertEquals(context.getString(R.string.not_set), text(math, R.id.txtRoomName));

        // Tapping an existing row opens the same editor, this time carrying that subject's id.
        click(row(subjectRows(), 0).findViewById(R.id.itemSubject));
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditSubjectActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getLongExtra("subject_id", -1));
    }

    // ---- job 2: deleting subjects ----

    @Test
    public void deletingOneSubjectClearsItsCellsInEveryTimetableAndUnlinksItsAssignments() {
        saveSubject(context, 1, "Math", "A101", 0xFFE53935);
        saveSubject(context, 2, "English", "B202", 0xFF1E88E5);
        // Two timetables, ids 0 and 1, prove that deletion sweeps every timetable and not only the
        // one in view.
        for (int id = 0; id < 2; id++) {
            Timetable timetable = new Timetable(context, id);
            // Math on Monday 1-2 (one entry over two cells) and Wednesday 10, English after it.
            timetable.subjectId[0][0] = 1;
            timetable.subjectName[0][0] = "Math";
            timetable.subjectId[0][1] = 1;
            // The flag marks the second cell as the continuation of the entry that starts in the
            // cell above it; deletion has to clear it along with the id.
            timetable.flagStraightRecord[0][1] = true;
            timetable.subjectId[2][9] = 1;
            timetable.subjectId[0][2] = 2;
            timetable.subjectName[0][2] = "English";
            timetable.saveData();
        }
        assignment(1, "Report", 1, false);
        assignment(2, "Essay", 2, false);
        openFromDrawer(R.id.navigation_item_subjects);
        // Each row keeps its own colour.
        assertEquals(0xFFE53935, colorOf(row(subjectRows(), 0)));
        assertEquals(0xFF1E88E5, colorOf(row(subjectRows(), 1)));

        click(row(subjectRows(), 0).findViewById(R.id.btnDelete));
        // The negative button cancels, so both subjects are still stored.
        confirm(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Math English", names());

        click(row(subjectRows(), 0).findViewById(R.id.btnDelete));
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals("English", names());
        assertEquals(1, subjectRows().getAdapter().getItemCount() - 1);
        assertEquals("English", text(row(subjectRows(), 0), R.id.txtSubjectName));
        for (int id = 0; id < 2; id++) {
            Timetable timetable = new Timetable(context, id);
            // Cleared cells go back to id -1 and an empty name, while the English cell right after
            // Math keeps its id and name.
            assertEquals(-1, timetable.subjectId[0][0]);
            assertEquals("", timetable.subjectName[0][0]);
            assertEquals(-1, timetable.subjectId[0][1]);
            assertFalse(timetable.flagStraightRecord[0][1]);
            assertEquals(-1, timetable.subjectId[2][9]);
            assertEquals(2, timetable.subjectId[0][2]);
            assertEquals("English", timetable.subjectName[0][2]);
        }
        AssignmentList assignments = new AssignmentList(context);
        // An assignment of the deleted subject stays stored but loses its link (subjectId -1); the
        // other subject's assignment keeps its own.
        assertEquals(-1, assignments.getAssignmentFromId(1).subjectId);
        assertEquals(2, assignments.getAssignmentFromId(2).subjectId);

        // The last one gone, through the second of two dialogs opened for it: the first one then
        // deletes nothing, and the notice shows.
        View noItem = shown().getView().findViewById(R.id.layoutNoItem);
        // The notice stays hidden while a subject remains.
        assertEquals(View.GONE, noItem.getVisibility());
        click(row(subjectRows(), 0).findViewById(R.id.btnDelete));
        // The first dialog is captured before the second click, because getLatestDialog() would
        // return the newer one after it.
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
        click(row(subjectRows(), 0).findViewById(R.id.btnDelete));
        confirm(DialogInterface.BUTTON_POSITIVE);
        click(first.getButton(DialogInterface.BUTTON_POSITIVE));
        // Clicking the first dialog's button after the row is already gone deletes nothing
        // further, and the store ends up empty.
        assertEquals("", names());
        assertEquals(View.VISIBLE, noItem.getVisibility());
    }

    @Test
    public void deleteAllSubjectsFromTheMenuEmptiesTheListAndTheCells() {
        // Empty room strings, since the rooms play no part here.
        saveSubject(context, 1, "Math", "", 0xFFE53935);
        saveSubject(context, 2, "English", "", 0xFF1E88E5);
        Timetable timetable = new Timetable(context, 1);
        // A single English cell in timetable 1 shows that deleting everything also clears cells.
        timetable.subjectId[4][11] = 2;
        timetable.saveData();
        MainActivity activity = openFromDrawer(R.id.navigation_item_subjects);

        // performIdentifierAction() acts as if the menu item had been picked, and idle() lets its
        // confirmation dialog appear.
        activity.toolbar.getMenu().performIdentifierAction(R.id.action_delete_all_subjects, 0);
        idle();
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals("", names());
        assertEquals(-1, new Timetable(context, 1).subjectId[4][11]);
        assertEquals(View.VISIBLE, shown().getView().findViewById(R.id.layoutNoItem).getVisibility());
    }

    // ---- job 3: sorting subjects ----

    private RecyclerView openSortDialog(MainActivity activity) {
        // Opens the sort dialog from the toolbar menu and returns its list, so a test can press a
        // row's arrow buttons.
        activity.toolbar.getMenu().performIdentifierAction(R.id.action_sort_subjects, 0);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SortSubjectListDialog);
        return dialog.findViewById(R.id.recyclerView);
    }

    @Test
    public void sortingMovesTheLastSubjectToTheTopOnOkOnly() {
        saveSubject(context, 1, "Math", "", 0xFFE53935);
        saveSubject(context, 2, "English", "", 0xFF1E88E5);
        saveSubject(context, 3, "History", "", 0xFF43A047);
        MainActivity activity = openFromDrawer(R.id.navigation_item_subjects);

        RecyclerView rows = openSortDialog(activity);
        // History moves from position 2 to 1, then from 1 to 0; the store keeps the old order
        // until OK is pressed.
        click(row(rows, 2).findViewById(R.id.btnUp));
        click(row(rows, 1).findViewById(R.id.btnUp));
        assertEquals("Math English History", names());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnOK));
        // OK closes the dialog and writes the new order, which the subject list then shows.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("History Math English", names());
        assertEquals("History", text(row(subjectRows(), 0), R.id.txtSubjectName));

        rows = openSortDialog(activity);
        // Moving a row and then pressing Cancel discards the move, leaving both the store and the
        // list unchanged.
        click(row(rows, 2).findViewById(R.id.btnUp));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel));
        assertEquals("History Math English", names());
        assertEquals("History", text(row(subjectRows(), 0), R.id.txtSubjectName));
    }

    @Test
    public void afterASwapBothRowsShowTheArrowsOfTheirNewPlace() {
        saveSubject(context, 1, "Math", "", 0xFFE53935);
        saveSubject(context, 2, "English", "", 0xFF1E88E5);
        RecyclerView rows = openSortDialog(openFromDrawer(R.id.navigation_item_subjects));

        // After English moves up, both swapped rows must be rebound: the top row hides its up
        // arrow and the bottom row hides its down arrow.
        click(row(rows, 1).findViewById(R.id.btnUp));
        View top = row(rows, 0);
        View bottom = row(rows, 1);
        assertEquals("English", text(top, R.id.txtSubjectName));
        assertEquals(View.INVISIBLE, top.findViewById(R.id.btnUp).getVisibility());
        assertEquals(View.VISIBLE, top.findViewById(R.id.btnDown).getVisibility());
        assertEquals("Math", text(bottom, R.id.txtSubjectName));
        assertEquals(View.VISIBLE, bottom.findViewById(R.id.btnUp).getVisibility());
        assertEquals(View.INVISIBLE, bottom.findViewById(R.id.btnDown).getVisibility());
        // Moving Math back up restores the original order, and OK saves that order unchanged.
        click(bottom.findViewById(R.id.btnUp));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnOK));
        assertEquals("Math English", names());
    }

    // ---- job 4: assignments ----

    @Test
    public void newAssignmentFromTheFabShowsUnderUnfinished() {
        saveSubject(context, 1, "Math", "", 0xFFE53935);
        MainActivity activity = openFromDrawer(R.id.navigation_item_assignments);
        // Only this screen shows the tab strip, with Unfinished first and Finished second.
        assertEquals(View.VISIBLE, activity.tabLayout.getVisibility());
        assertEquals(2, activity.tabLayout.getTabCount());
        assertEquals("Unfinished", activity.tabLayout.getTabAt(0).getText().toString());
        assertEquals("Finished", activity.tabLayout.getTabAt(1).getText().toString());
        // With no assignments stored, the Unfinished page shows its empty notice.
        assertEquals(View.VISIBLE, page(0).getView().findViewById(R.id.layoutNoItem).getVisibility());

        click(activity.floatingActionButton);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditAssignmentActivity.class.getName(), intent.getComponent().getClassName());
        EditAssignmentActivity editor = Robolectric.buildActivity(EditAssignmentActivity.class, intent).setup().get();
        assertEquals(context.getString(R.string.new_assignment), text(editor.getWindow().getDecorView(), R.id.txtTitle));
        EditText name = editor.findViewById(R.id.editName);
        // Saving with an empty name sets an error on the field, keeps the editor open and stores
        // nothing.
        click(editor.findViewById(R.id.save_button));
        assertEquals(context.getString(R.string.edit_assignment_name_incorrect), name.getError().toString());
        assertFalse(editor.isFinishing());
        assertTrue(new AssignmentList(context).isEmpty());

        name.setText("Report");
        ((Spinner) editor.findViewById(R.id.spinnerSubject)).setSelection(1);
        // The spinner selection above chooses position 1, which the saved row later shows as Math;
        // position 0 holds something other than this subject.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // Tapping the deadline area opens a DatePickerDialog; updateDate() sets tomorrow and the
        // positive button applies it.
        click(editor.findViewById(R.id.layoutDeadLine));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DATE));
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        click(editor.findViewById(R.id.save_button));
        assertTrue(editor.isFinishing());

        backToMain();
        // The saved assignment appears on the Unfinished page with its subject and its deadline
        // formatted by day().
        View report = row(page(0).recyclerView, 0);
        assertEquals("Report", text(report, R.id.txtName));
        assertEquals("Math", text(report, R.id.txtSubject));
        assertEquals(context.getString(R.string.assignments_limit_format, day(tomorrow)), text(report, R.id.txtLimit));
        assertEquals(View.GONE, page(0).getView().findViewById(R.id.layoutNoItem).getVisibility());
        // Nothing was finished, so the Finished page's adapter is empty.
        assertEquals(0, page(1).adapter.getItemCount());
    }

    @Test
    public void doneMovesToFinishedAndUndoMovesBack() {
        // Subject -1 leaves the assignment linked to no subject.
        assignment(1, "Report", -1, false);
        openFromDrawer(R.id.navigation_item_assignments);

        // Done stamps calGoal in storage and moves the row from the Unfinished page to the
        // Finished one.
        click(row(page(0).recyclerView, 0).findViewById(R.id.btnDone));
        assertEquals(0, page(0).adapter.getItemCount());
        assertEquals(View.VISIBLE, page(0).getView().findViewById(R.id.layoutNoItem).getVisibility());
        assertTrue(new AssignmentList(context).get(0).calGoal != null);
        View finished = row(page(1).recyclerView, 0);
        assertEquals("Report", text(finished, R.id.txtName));
        // On the Finished page the same button reads as undo.
        assertEquals(context.getString(R.string.assignments_undo), text(finished, R.id.btnDone));

        click(finished.findViewById(R.id.btnDone));
        // Undo asks first; the negative button keeps the row where it is.
        confirm(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, page(1).adapter.getItemCount());
        click(row(page(1).recyclerView, 0).findViewById(R.id.btnDone));
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, page(1).adapter.getItemCount());
        // Confirmed undo clears calGoal, and the row goes back to Unfinished.
        assertNull(new AssignmentList(context).get(0).calGoal);
        assertEquals("Report", text(row(page(0).recyclerView, 0), R.id.txtName));
    }

    @Test
    public void editDeleteAndShareAnAssignment() {
        assignment(1, "Report", -1, false);
        assignment(2, "Essay", -1, true);
        // The "launch_mode" extra set to 1 opens the assignments screen directly instead of going
        // through the drawer; `main` is set here so the helpers still work.
        main = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)
                .putExtra("launch_mode", 1)).setup();
        idle();
        MainActivity activity = main.get();
        assertTrue(shown() instanceof AssignmentsTabFragment);

        // Share starts an ACTION_SEND of plain text whose body is built from the unfinished-share
        // format with the name and deadline.
        click(row(page(0).recyclerView, 0).findViewById(R.id.btnShare));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(context.getString(R.string.assignments_share_unfinished_format, "Report",
                day(new AssignmentList(context).getAssignmentFromId(1).calLimit)), share.getStringExtra(Intent.EXTRA_TEXT));

        // Edit passes the assignment's id under "ASSIGNMENT_ID", and the editor opens with the
        // edit title and the stored name filled in.
        click(row(page(0).recyclerView, 0).findViewById(R.id.btnEdit));
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, edit.getLongExtra("ASSIGNMENT_ID", -1));
        EditAssignmentActivity editor = Robolectric.buildActivity(EditAssignmentActivity.class, edit).setup().get();
        assertEquals(context.getString(R.string.edit_assignment), text(editor.getWindow().getDecorView(), R.id.txtTitle));
        EditText name = editor.findViewById(R.id.editName);
        assertEquals("Report", name.getText().toString());
        name.setText("Final report");
        click(editor.findViewById(R.id.save_button));
        backToMain();
        assertEquals("Final report", text(row(page(0).recyclerView, 0), R.id.txtName));
        // The edit replaced the stored entry instead of adding one, so the count stays at two.
        assertEquals(2, new AssignmentList(context).size());

        click(row(page(0).recyclerView, 0).findViewById(R.id.btnDelete));
        // Cancelling the delete dialog leaves both assignments stored.
        confirm(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, new AssignmentList(context).size());
        click(row(page(0).recyclerView, 0).findViewById(R.id.btnDelete));
        // Captured before the second click so that the older dialog can be confirmed after the
        // newer one.
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
        click(row(page(0).recyclerView, 0).findViewById(R.id.btnDelete));
        confirm(DialogInterface.BUTTON_POSITIVE);
        // The first of the two dialogs opened for the row finds it gone and deletes nothing.
        click(first.getButton(DialogInterface.BUTTON_POSITIVE));
        AssignmentList stored = new AssignmentList(context);
        assertEquals(1, stored.size());
        assertEquals("Essay", stored.get(0).name);
        // Only the finished Essay remains, so the Unfinished page is empty and shows its notice
        // while Essay stays on the Finished page.
        assertEquals(0, page(0).adapter.getItemCount());
        assertEquals(View.VISIBLE, page(0).getView().findViewById(R.id.layoutNoItem).getVisibility());
        assertEquals("Essay", text(row(page(1).recyclerView, 0), R.id.txtName));
    }

    // ---- the screens' tab strip ----

    @Test
    public void onlyTheAssignmentsScreenShowsTheTabStrip() {
        // Switching from the assignments screen to the subjects screen through the drawer has to
        // hide the tab strip again.
        MainActivity activity = openFromDrawer(R.id.navigation_item_assignments);
        assertEquals(View.VISIBLE, activity.tabLayout.getVisibility());
        activity.drawerLayout.openDrawer(GravityCompat.START, false);
        idle();
        click(activity.findViewById(R.id.navigation_item_subjects));
        assertTrue(shown() instanceof SubjectListFragment);
        assertEquals(View.GONE, activity.tabLayout.getVisibility());
    }
}
