/*
 * Robolectric tests of MainActivity. They cover how stored Timetable slots and subjects fill the
 * TimetableFragment grid, and how SettingData preferences set its days and periods. They also
 * cover switching screens through the drawer, the CHANGE_FRAGMENT broadcast and the launch_mode
 * extra, cycling slots with the mode button, and keeping the chosen screen across recreation.
 * start() builds the activity and drains the main looper. shown() moves the looper clock on a
 * second first, so delayed fragment swaps have landed before the container is read.
 */
package jp.beldania.nakamura.timetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import jp.beldania.nakamura.timetable.activity.MainActivity;
import jp.beldania.nakamura.timetable.activity.SettingsActivity;
import jp.beldania.nakamura.timetable.data.Timetable;
import jp.beldania.nakamura.timetable.fragment.AssignmentsTabFragment;
import jp.beldania.nakamura.timetable.fragment.SubjectListFragment;
import jp.beldania.nakamura.timetable.fragment.TimetableFragment;

import static org.robolectric.Shadows.shadowOf;
import static jp.beldania.nakamura.timetable.TestSupport.colorOf;
import static jp.beldania.nakamura.timetable.TestSupport.saveSubject;
import static jp.beldania.nakamura.timetable.TestSupport.text;

/** The phone app's start and main screen (issue 2). */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    private MainActivity start(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Drains the main looper so tasks posted during setup have run before assertions.
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private MainActivity start() {
        return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    private static Fragment shown(MainActivity activity) {
        // Moves the main looper's clock on one second so a delayed fragment swap has finished.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void opensOnTheCurrentTimetableWithItsStoredSubjects() {
        // Slot 0, shown as "Timetable A", gets a free-text cell in day 0, period 0.
        Timetable timetable = new Timetable(context, 0);
        timetable.subjectName[0][0] = "Math";
        timetable.roomName[0][0] = "A101";
        timetable.subjectColor[0][0] = 0xFFE53935;
        timetable.saveData();
        saveSubject(context, 7, "English", "B202", 0xFF1E88E5);
        // Day 1, period 1 links subject 7, and saveData runs again so the link is stored as well.
        timetable.subjectId[1][1] = 7;
        timetable.saveData();

        MainActivity activity = start();

        assertEquals("Timetable", activity.toolbar.getTitle().toString());
        assertEquals("Timetable A", activity.toolbar.getSubtitle().toString());
        // The floating button is hidden on the timetable screen and shown on Subjects.
        assertEquals(View.GONE, activity.floatingActionButton.getVisibility());
        TimetableFragment fragment = (TimetableFragment) shown(activity);
        // With no settings, five weekday columns are shown and the extra column is hidden.
        assertEquals(5, fragment.orderDayOfWeeks.size());
        assertEquals(View.GONE, fragment.viewRoot.findViewById(R.id.layoutRecord5).getVisibility());
        // Six period labels and six rows per day by default.
        assertEquals(6, ((LinearLayout) fragment.viewRoot.findViewById(R.id.layoutPeriod)).getChildCount());
        assertEquals(6, fragment.layoutRecord[0].getChildCount());
        View math = fragment.itemRecord[0][0];
        assertEquals("Math", text(math, R.id.txtSubjectName));
        assertEquals("A101", text(math, R.id.txtRoomName));
        assertEquals(0xFFE53935, colorOf(math));
        View englishCell = fragment.itemRecord[1][1];
        // A linked cell takes its name, room and colour from subject 7's record.
        assertEquals("English", text(englishCell, R.id.txtSubjectName));
        assertEquals("B202", text(englishCell, R.id.txtRoomName));
        assertEquals(0xFF1E88E5, colorOf(englishCell));
        // A cell with nothing stored shows empty text.
        assertEquals("", text(fragment.itemRecord[2][0], R.id.txtSubjectName));
    }

    @Test
    public void weekendColumnsAndRowsFollowTheSettings() {
        // commit makes the settings stored before the activity reads them.
        context.getSharedPreferences("SettingData", 0).edit().putBoolean("enableSaturday", true)
                .putBoolean("enableSunday", true).putBoolean("startWeekWithSunday", true)
                .putInt("maxPeriod", 8).commit();

        TimetableFragment fragment = (TimetableFragment) shown(start());

        assertEquals(7, fragment.orderDayOfWeeks.size());
        // With the week starting on Sunday, the first column is day index 6.
        assertEquals(6, (int) fragment.orderDayOfWeeks.get(0));
        // The Sunday header at the start is shown and the one at the end is hidden.
        assertEquals(View.VISIBLE, fragment.viewRoot.findViewById(R.id.txtSundayStart).getVisibility());
        assertEquals(View.GONE, fragment.viewRoot.findViewById(R.id.txtSunday).getVisibility());
        assertEquals(View.VISIBLE, fragment.viewRoot.findViewById(R.id.txtSaturday).getVisibility());
        // Every day column, Sunday's included, has maxPeriod rows.
        assertEquals(8, fragment.layoutRecord[6].getChildCount());
    }

    @Test
    public void drawerSwitchesScreensAndBackReturnsToTheTimetable() {
        MainActivity activity = start();

        activity.findViewById(R.id.navigation_item_subjects).performClick();
        assertTrue(shown(activity) instanceof SubjectListFragment);
        assertEquals("Subjects", activity.toolbar.getTitle().toString());
        assertEquals(View.VISIBLE, activity.floatingActionButton.getVisibility());
        // The drawer item of the screen already shown stops being clickable.
        assertFalse(activity.findViewById(R.id.navigation_item_subjects).isClickable());

        activity.findViewById(R.id.navigation_item_assignments).performClick();
        assertTrue(shown(activity) instanceof AssignmentsTabFragment);
        assertEquals("Assignments", activity.toolbar.getTitle().toString());
        assertEquals(View.VISIBLE, activity.tabLayout.getVisibility());

        // Back from another screen returns to the timetable and hides the floating button again.
        activity.onBackPressed();
        assertTrue(shown(activity) instanceof TimetableFragment);
        assertEquals("Timetable", activity.toolbar.getTitle().toString());
        assertEquals(View.GONE, activity.floatingActionButton.getVisibility());

        activity.findViewById(R.id.navigation_item_settings).performClick();
        // The settings item starts SettingsActivity after a delay, so the clock is moved on before
        // the check.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changeFragmentBroadcastAndLaunchModeOpenTheirScreen() {
        MainActivity activity = start();
        // launch_mode 2 selects Subjects, and contentMode records it.
        context.sendBroadcast(new Intent("jp.beldania.nakamura.timetable.CHANGE_FRAGMENT").putExtra("launch_mode", 2));
        assertTrue(shown(activity) instanceof SubjectListFragment);
        assertEquals(2, activity.contentMode);

        // launch_mode 1 in the starting intent opens Assignments.
        MainActivity assignments = start(new Intent(context, MainActivity.class).putExtra("launch_mode", 1));
        assertTrue(shown(assignments) instanceof AssignmentsTabFragment);
        assertEquals("Assignments", assignments.toolbar.getTitle().toString());
    }

    @Test
    public void modeButtonCyclesTheTimetableSlots() {
        // Slot 1 ("Timetable B") gets a cell so its grid can be told apart from slot 0.
        Timetable b = new Timetable(context, 1);
        b.subjectName[0][0] = "Physics";
        b.saveData();
        MainActivity activity = start();
        View modeButton = activity.findViewById(R.id.mode_button);
        assertEquals(View.VISIBLE, modeButton.getVisibility());

        modeButton.performClick();
        // Two seconds of looper time let the slot switch and the grid redraw finish.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The chosen slot is stored as idTimeTable in SettingData.
        assertEquals(1, context.getSharedPreferences("SettingData", 0).getInt("idTimeTable", -1));
        assertEquals("Timetable B", activity.toolbar.getSubtitle().toString());
        TimetableFragment fragment = (TimetableFragment) shown(activity);
        assertEquals("Physics", text(fragment.itemRecord[0][0], R.id.txtSubjectName));

        // With these two slots stored, a second press returns to slot 0.
        modeButton.performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(0, context.getSharedPreferences("SettingData", 0).getInt("idTimeTable", -1));
        assertEquals("Timetable A", activity.toolbar.getSubtitle().toString());
    }

    @Test
    public void theScreenTakenStaysThroughLeavingTheAppAndRotation() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        controller.get().findViewById(R.id.navigation_item_subjects).performClick();
        // Left within the drawer's 400 ms, so the swap comes after the state was saved.
        controller.pause().stop().saveInstanceState(new Bundle());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // After recreation the Subjects screen and contentMode 2 must be restored.
        controller.recreate();
        assertTrue(shown(controller.get()) instanceof SubjectListFragment);
        assertEquals(2, controller.get().contentMode);
    }

    @Test
    public void modeButtonOffTheTimetableShowsTheError() {
        MainActivity activity = start(new Intent(context, MainActivity.class).putExtra("launch_mode", 2));
        activity.findViewById(R.id.mode_button).performClick();
        // On a screen other than the timetable, the mode button only shows this toast.
        assertEquals("ERROR: TimetableFragment is not shown.", ShadowToast.getTextOfLatestToast());
        // The stored slot stays unchanged.
        assertEquals(0, context.getSharedPreferences("SettingData", 0).getInt("idTimeTable", 0));
    }
}
