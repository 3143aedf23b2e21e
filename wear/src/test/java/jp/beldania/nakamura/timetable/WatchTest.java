/*
 * Drives the watch app under Robolectric against the in-process DeviceLink. setUp takes the test's
 * application and its link; a test then adds connected nodes, puts a Periods parcel at /periods as
 * the phone would, and launches the manifest's launcher activity to read its views. Data puts and
 * PendingResult callbacks only post to the main looper, so idle must run after a put or a click
 * before views are checked. row reads laid-out RecyclerView children, circleColor relies on LEGACY
 * graphics recording drawCircle calls, and tapRow turns the recorded start of
 * PeriodDetailsActivity into a built activity.
 */
package jp.beldania.nakamura.timetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.Parcel;
import android.support.wearable.activity.ConfirmationActivity;
import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DeviceLink;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import jp.beldania.nakamura.timetable.common.model.Period;
import jp.beldania.nakamura.timetable.common.model.Periods;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The watch app, started from its launcher with today's periods put in the link by the phone. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class WatchTest {
    /**
     * The expected circle colours are these channels times 0.8 with the fraction dropped: red 229,
     * 57, 53 gives 183, 45, 42, and blue 30, 136, 229 gives 24, 108, 183.
     */
    static final int RED = Color.rgb(229, 57, 53);
    static final int BLUE = Color.rgb(30, 136, 229);

    Application app;
    DeviceLink link;
    /**
     * Calendar's DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; it is both the Periods day
     * and the index into the day_of_week array, which is therefore read only at 1 to 7.
     */
    int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Robolectric gives each test a fresh application, and DeviceLink keys its links by
        // application context, so each test starts with no nodes and no items.
        link = DeviceLink.get(app);
    }

    /**
     * Every period runs 10:05 to 11:35 today, whatever its numbers; start and end bound the
     * lesson, and display is the number the row shows, so the Physics pair reads 2 and 3.
     */
    static Period period(String name, int color, String room, String teacher, String memo, int start, int display, int end) {
        Calendar startTime = Calendar.getInstance();
        startTime.set(Calendar.HOUR_OF_DAY, 10);
        startTime.set(Calendar.MINUTE, 5);
        Calendar endTime = Calendar.getInstance();
        endTime.set(Calendar.HOUR_OF_DAY, 11);
        endTime.set(Calendar.MINUTE, 35);
        return new Period(name, color, room, teacher, memo, start, display, end, startTime, endTime);
    }

    /**
     * Three rows: Math in period 1 with no room, then Physics from 2 to 3 as two rows that differ
     * only in display.
     */
    static Period[] monday() {
        return new Period[]{
                period("Math", RED, "", "", "", 1, 1, 1),
                period("Physics", BLUE, "B201", "Dr. Ito", "Lab coat", 2, 2, 3),
                period("Physics", BLUE, "B201", "Dr. Ito", "Lab coat", 2, 3, 3)};
    }

    /** Puts the periods at /periods the way the phone's sync does. */
    void putPeriods(int dayOfWeek, boolean timesEnabled, Period... list) {
        // The Periods parcel is put as bytes under periods_data in a DataMap, which
        // asPutDataRequest marshals again, so the item holds a parcel inside a parcel.
        Parcel parcel = Parcel.obtain();
        // With no periods, as in the empty-day test, an empty list is written.
        new Periods(dayOfWeek, new ArrayList<>(Arrays.asList(list)), timesEnabled).writeToParcel(parcel, 0);
        PutDataMapRequest request = PutDataMapRequest.create("/periods");
        request.getDataMap().putByteArray("periods_data", parcel.marshall());
        parcel.recycle();
        // Built on the same application, the client reaches this test's link; the change event is
        // only posted, so a launched activity sees it after the next idle.
        GoogleApiClient phone = new GoogleApiClient.Builder(app).addApi(Wearable.API).build();
        Wearable.DataApi.putDataItem(phone, request.asPutDataRequest());
    }

    static void idle() {
        // Runs main-looper tasks due within the next second; the link's change events and
        // PendingResult callbacks are posted with no delay, so one call is enough.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Starts the activity the launcher intent of the manifest resolves to. */
    MainActivity launch() throws Exception {
        // setPackage limits resolution to this app; if no launcher activity resolved, info would
        // be null and the next line would throw.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app, info.activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        // setup runs create, start, postCreate, resume and visible, so the view tree exists before
        // idle runs the posted callbacks.
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        idle();
        return (MainActivity) activity;
    }

    static MainListItemView row(MainActivity activity, int position) {
        // findViewByPosition gives null for a position not yet laid out, so callers idle after
        // each data change first.
        return (MainListItemView) activity.listView.getLayoutManager().findViewByPosition(position);
    }

    static int circleColor(MainListItemView row) {
        // The circle is drawn onto a throwaway 40 by 40 canvas; the LEGACY shadow canvas records
        // drawCircle calls rather than pixels, and index 0 is the first circle drawn, whose paint
        // gives the colour.
        Canvas canvas = new Canvas(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        row.circledView.draw(canvas);
        return shadowOf(canvas).getDrawnCircle(0).paint.getColor();
    }

    PeriodDetailsActivity tapRow(MainActivity activity, int position) {
        // The click's activity start is only recorded; getNextStartedActivity takes it off the
        // queue and the test builds the activity itself, so each tap must be read before the next.
        row(activity, position).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        PeriodDetailsActivity details = Robolectric.buildActivity(PeriodDetailsActivity.class, intent).setup().get();
        idle();
        return details;
    }

    @Test
    public void showsTodaysPeriodsFromThePhone() throws Exception {
        link.connectedNodes.add(() -> "phone");
        putPeriods(today, true, monday());
        MainActivity activity = launch();

        String[] weekdays = app.getResources().getStringArray(R.array.day_of_week);
        assertEquals(weekdays[today], activity.headerView.getText().toString());
        assertEquals(View.VISIBLE, activity.listView.getVisibility());
        assertEquals(View.GONE, activity.progress.getVisibility());
        assertEquals(View.GONE, activity.noLessonsView.getVisibility());
        // Three adapter items, one per Period, although two of them belong to the same lesson.
        assertEquals(3, activity.listView.getAdapter().getItemCount());
        String[][] expected = {{"1", "Math"}, {"2", "Physics"}, {"3", "Physics"}};
        for (int i = 0; i < 3; i++) {
            MainListItemView row = row(activity, i);
            assertEquals(expected[i][0], row.periodView.getText().toString());
            assertEquals(expected[i][1], row.nameView.getText().toString());
            // Unpressed, the circle shows the subject's colour at 80%.
            assertEquals(i == 0 ? Color.rgb(183, 45, 42) : Color.rgb(24, 108, 183), circleColor(row));
        }
        // Math's room is empty, so its room view is GONE rather than showing an empty string.
        assertEquals(View.GONE, row(activity, 0).roomNameView.getVisibility());
        assertEquals("B201", row(activity, 1).roomNameView.getText().toString());
    }

    @Test
    public void spinnerStaysUntilTodaysItemArrives() throws Exception {
        link.connectedNodes.add(() -> "phone");
        // No item at launch, so the spinner shows until an item for today arrives through the
        // change listener.
        MainActivity activity = launch();
        assertEquals(View.VISIBLE, activity.progress.getVisibility());
        assertEquals(View.GONE, activity.listView.getVisibility());

        // Another day's item is dropped.
        putPeriods(today % 7 + 1, true, monday());
        // The item just put is for the next day: today % 7 + 1 wraps Saturday (7) to Sunday (1).
        // Since the link keeps one item per path, the put for today below replaces it.
        idle();
        assertEquals(View.VISIBLE, activity.progress.getVisibility());
        assertEquals(View.GONE, activity.listView.getVisibility());

        putPeriods(today, true, monday());
        idle();
        assertEquals(View.VISIBLE, activity.listView.getVisibility());
        assertEquals(View.GONE, activity.progress.getVisibility());
        // getChildCount counts laid-out row views, so all three rows are on screen here.
        assertEquals(3, activity.listView.getChildCount());
    }

    @Test
    public void emptyDayShowsNoLessonsOrAsksToConnectThePhone() throws Exception {
        // An empty list with times off; which text shows depends on whether a node is connected:
        // no_lessons with one, connect_with_smartphone with none.
        putPeriods(today, false);
        link.connectedNodes.add(() -> "phone");
        MainActivity withPhone = launch();
        assertEquals(View.VISIBLE, withPhone.noLessonsView.getVisibility());
        assertEquals(app.getString(R.string.no_lessons), withPhone.noLessonsView.getText().toString());
        assertEquals(0, withPhone.listView.getChildCount());

        // The second launch reads the same item, so only the node count differs between the two
        // activities.
        link.connectedNodes.clear();
        MainActivity withoutPhone = launch();
        assertEquals(View.VISIBLE, withoutPhone.noLessonsView.getVisibility());
        assertEquals(app.getString(R.string.connect_with_smartphone), withoutPhone.noLessonsView.getText().toString());
    }

    @Test
    public void tappingARowShowsThePeriodDetails() throws Exception {
        // No node is connected here, as the list and the details need none.
        putPeriods(today, true, monday());
        MainActivity activity = launch();

        // Position 2 is the second Physics row; its period text spans start to end, 2nd – 3rd, not
        // the row's display number.
        PeriodDetailsActivity physics = tapRow(activity, 2);
        assertEquals("Physics", physics.subjectNameView.getText().toString());
        assertEquals("2nd – 3rd period", physics.periodView.getText().toString());
        assertEquals(View.VISIBLE, physics.timeContainer.getVisibility());
        // The times come from period(), shown because timesEnabled is true.
        assertEquals("10:05 - 11:35", physics.timeView.getText().toString());
        assertEquals("B201", physics.roomNameView.getText().toString());
        assertEquals("Dr. Ito", physics.teacherNameView.getText().toString());
        assertEquals(View.VISIBLE, physics.memoContainer.getVisibility());
        assertEquals("Lab coat", physics.memoView.getText().toString());

        // This tap reads the next recorded start, so the activity built is Math's.
        PeriodDetailsActivity math = tapRow(activity, 0);
        assertEquals("1st period", math.periodView.getText().toString());
        // An empty room and teacher show the not_set text, while an empty memo hides the whole
        // memo container.
        assertEquals(app.getString(R.string.not_set), math.roomNameView.getText().toString());
        assertEquals(app.getString(R.string.not_set), math.teacherNameView.getText().toString());
        assertEquals(View.GONE, math.memoContainer.getVisibility());

        // The phone turns period times off; the list follows and the details hide the time.
        putPeriods(today, false, period("Art", RED, "", "", "", 12, 12, 12));
        // The replacing item reaches the open list through its listener; after idle the only row,
        // at position 0, is Art, displayed as period 12.
        idle();
        PeriodDetailsActivity art = tapRow(activity, 0);
        assertEquals("12th period", art.periodView.getText().toString());
        // With times off the time row hides, even though Art still carries 10:05 to 11:35.
        assertEquals(View.GONE, art.timeContainer.getVisibility());
    }

    @Test
    public void openOnPhoneSendsThePeriodToEachConnectedNode() throws Exception {
        putPeriods(today, true, monday());
        PeriodDetailsActivity details = tapRow(launch(), 1);
        // The nodes are added after the details opened, so the send reads the node list at click
        // time.
        link.connectedNodes.add(() -> "phone");
        link.connectedNodes.add(() -> "tablet");

        details.findViewById(R.id.open_on_phone_container).performClick();
        // idle lets any posted callbacks run before the confirmation and the started services are
        // checked.
        idle();
        Intent confirmation = shadowOf(details).getNextStartedActivity();
        assertEquals(ConfirmationActivity.class.getName(), confirmation.getComponent().getClassName());
        assertEquals(ConfirmationActivity.OPEN_ON_PHONE_ANIMATION,
                confirmation.getIntExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, 0));
        for (String node : new String[]{"phone", "tablet"}) {
            Intent message = shadowOf(app).getNextStartedService();
            assertEquals("wear://" + node + "/open_on_phone", message.getDataString());
            byte[] bytes = message.getByteArrayExtra("data");
            Parcel parcel = Parcel.obtain();
            // The message body is a bare Period parcel, not a DataMap, so Period.CREATOR reads it
            // directly; setDataPosition(0) is needed because unmarshall leaves the position at the
            // end.
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            Period sent = Period.CREATOR.createFromParcel(parcel);
            parcel.recycle();
            assertEquals("Physics", sent.subjectName);
            assertEquals(2, sent.startPeriod);
        }

        // With no node, the confirmation still shows but nothing is sent.
        link.connectedNodes.clear();
        // The first round's services were all taken above, so any service started now would make
        // the null check fail.
        details.findViewById(R.id.open_on_phone_container).performClick();
        idle();
        assertTrue(shadowOf(details).getNextStartedActivity() != null);
        assertNull(shadowOf(app).getNextStartedService());
    }
}
