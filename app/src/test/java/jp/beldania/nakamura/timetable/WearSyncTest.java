/*
 * Robolectric tests of the phone's side of the watch link. Each sync test pins "today" with a fake
 * time zone and stores a timetable. It then fires the enqueuer broadcast, checks that job 1 is
 * pending for WearDataSyncingService, runs that work directly and decodes the Periods parcel
 * written at /periods. The open-on-phone test sends a message to a fake connected node, follows it
 * into WearListenerService and then MainActivity, and checks the details dialog. setUp clears
 * static job state and tearDown restores the default zone, because both outlive a single test.
 */
package jp.beldania.nakamura.timetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static jp.beldania.nakamura.timetable.TestSupport.resetJobEnqueuers;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Parcel;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DeviceLink;
import com.google.android.gms.wearable.Wearable;

import java.time.Duration;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import jp.beldania.nakamura.timetable.activity.MainActivity;
import jp.beldania.nakamura.timetable.common.model.Period;
import jp.beldania.nakamura.timetable.common.model.Periods;
import jp.beldania.nakamura.timetable.data.Subject;
import jp.beldania.nakamura.timetable.data.SubjectList;
import jp.beldania.nakamura.timetable.data.Timetable;
import jp.beldania.nakamura.timetable.receiver.enqueuer.WearDataSyncingEnqueuer;
import jp.beldania.nakamura.timetable.service.WearDataSyncingService;
import jp.beldania.nakamura.timetable.service.WearListenerService;
import jp.beldania.nakamura.timetable.utils.SettingPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The phone's side of the watch link: the sync of today's periods and "open on phone" (issue 7). */
@RunWith(RobolectricTestRunner.class)
public class WearSyncTest {
    /**
     * Two distinct opaque colours, so the assertions can tell which slot a synced colour came
     * from.
     */
    static final int RED = 0xFFE53935;
    static final int BLUE = 0xFF1E88E5;

    Application app;
    /**
     * Captured when the test instance is created, before today() replaces the JVM-wide default.
     * tearDown puts it back.
     */
    TimeZone timeZone = TimeZone.getDefault();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Without this, the enqueuer kept from an earlier test would schedule into that test's
        // JobScheduler, and getPendingJob(1) here would find nothing.
        resetJobEnqueuers();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(timeZone);
    }

    /** Makes "today" the given day of the week, keeping the time of day, through the zone offset. */
    static void today(int dayOfWeek) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Number of days ahead of UTC, 0 to 6. Example: UTC is Thursday (5) and Monday (2) is
        // wanted, so (2 - 5 + 7) % 7 = 4. The zone is then set 4 days ahead, which makes the local
        // date Monday at the same clock time as UTC.
        int days = (dayOfWeek - utc.get(Calendar.DAY_OF_WEEK) + 7) % 7;
        TimeZone.setDefault(new SimpleTimeZone(days * 86_400_000, "Test"));
    }

    /** Monday (index 0): "Math" in period 1, "Physics" from the subject list over periods 2-3. */
    void storeMonday(Context context) {
        SubjectList subjects = new SubjectList(context);
        Subject physics = new Subject();
        physics.subjectId = 5;
        physics.subjectName = "Physics";
        physics.subjectColor = BLUE;
        physics.roomName = "B201";
        physics.teacherName = "Dr. Ito";
        subjects.add(physics);
        subjects.save();
        Timetable timetable = new Timetable(context, 0);
        // Index [0][0] is day 0, period 1, entered directly with its own name, colour and room.
        timetable.subjectName[0][0] = "Math";
        timetable.subjectColor[0][0] = RED;
        timetable.roomName[0][0] = "A101";
        // Period 2 holds only a subject id, so its name, colour and room must come from the
        // Physics entry saved above.
        timetable.subjectId[0][1] = 5;
        // Period 3 is marked as continuing period 2, so the sync repeats Physics there with start
        // period 2 and end period 3.
        timetable.flagStraightRecord[0][2] = true;
        // Start of period 2 and end of period 3. The assertions expect the continued entry to
        // carry the whole run, from 10 to 12.
        timetable.periodStartTime[1].set(Calendar.HOUR_OF_DAY, 10);
        timetable.periodEndTime[2].set(Calendar.HOUR_OF_DAY, 12);
        timetable.saveData();
    }

    static void idle() {
        // Runs main-looper tasks due within the next second, so work posted by the broadcast and
        // the job finishes before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Fires the midnight alarm's receiver, runs the job it enqueues and reads /periods back. */
    Periods syncAndRead() {
        // The intent is explicit, so only the enqueuer receiver gets it.
        app.sendBroadcast(new Intent(app, WearDataSyncingEnqueuer.class));
        idle();
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Job id 1 must be pending and must target the syncing service. The scheduler never runs
        // it; the test calls onHandleWork itself.
        assertEquals(WearDataSyncingService.class.getName(), jobs.getPendingJob(1).getService().getClassName());
        WearDataSyncingService service = Robolectric.buildService(WearDataSyncingService.class).create().get();
        service.onHandleWork(new Intent());
        idle();
        // The service must disconnect its GoogleApiClient once the work ends.
        assertFalse("the job lets its client go", service.googleApiClient.isConnected());
        for (DataItem item : Wearable.getDataClient(app).getDataItems().getResult()) {
            // Other data items may exist; only the one at /periods is decoded.
            if (!item.getUri().getPath().equals("/periods")) continue;
            DataMap map = DataMap.fromByteArray(item.getData());
            assertTrue(map.getLong("time_stamp") > 0);
            byte[] bytes = map.getByteArray("periods_data");
            Parcel parcel = Parcel.obtain();
            parcel.unmarshall(bytes, 0, bytes.length);
            // unmarshall leaves the read position at the end, so it is rewound before CREATOR
            // reads.
            parcel.setDataPosition(0);
            Periods periods = Periods.CREATOR.createFromParcel(parcel);
            parcel.recycle();
            return periods;
        }
        // Reached when no data item has the /periods path.
        throw new AssertionError("nothing at /periods");
    }

    @Test
    public void syncPutsTodaysPeriodsForTheWatch() {
        today(Calendar.MONDAY);
        storeMonday(app);
        SettingPref.setPeriodTimeEnabled(app, true);

        Periods periods = syncAndRead();
        assertEquals(Calendar.MONDAY, periods.dayOfWeek);
        assertTrue(periods.isPeriodTimeEnabled);
        // One entry per period, including the continued period 3.
        assertEquals(3, periods.periods.size());
        // Columns: name, colour, room, startPeriod, displayPeriod, endPeriod. Both Physics rows
        // span 2 to 3 and differ only in the period they are shown at.
        Object[][] expected = {
                {"Math", RED, "A101", 1, 1, 1},
                {"Physics", BLUE, "B201", 2, 2, 3},
                {"Physics", BLUE, "B201", 2, 3, 3}};
        for (int i = 0; i < 3; i++) {
            Period period = periods.periods.get(i);
            assertEquals(expected[i][0], period.subjectName);
            assertEquals(expected[i][1], period.subjectColor);
            assertEquals(expected[i][2], period.roomName);
            assertEquals(expected[i][3], period.startPeriod);
            assertEquals(expected[i][4], period.displayPeriod);
            assertEquals(expected[i][5], period.endPeriod);
        }
        Calendar start = Calendar.getInstance();
        // Index 2 is period 3. Its times come from period 2's start and period 3's end.
        start.setTimeInMillis(periods.periods.get(2).periodStartTimeInMillis);
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(periods.periods.get(2).periodEndTimeInMillis);
        assertEquals(10, start.get(Calendar.HOUR_OF_DAY));
        assertEquals(12, end.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void saturdayOffSyncsAnEmptyDay() {
        today(Calendar.SATURDAY);
        Timetable timetable = new Timetable(app, 0);
        // Day index 5 is Saturday, counting Monday as 0.
        timetable.subjectName[5][0] = "Club";
        timetable.saveData();

        // With the Saturday setting not turned on, the sync still sends Saturday as the day, but
        // with no periods.
        Periods off = syncAndRead();
        assertEquals(Calendar.SATURDAY, off.dayOfWeek);
        assertEquals(0, off.periods.size());

        SettingPref.setSaturdayEnabled(app, true);
        // The same stored data now syncs, which shows that the empty result came from the setting
        // and not from the timetable.
        assertEquals("Club", syncAndRead().periods.get(0).subjectName);
    }

    @Test
    public void openOnPhoneShowsThatPeriodOfToday() {
        today(Calendar.MONDAY);
        storeMonday(app);
        // Registers a fake connected node named "phone" so the message has somewhere to go.
        DeviceLink.get(app).connectedNodes.add(() -> "phone");
        Period physics = new Period();
        physics.subjectName = "Physics";
        physics.startPeriod = 2;
        physics.displayPeriod = 3;
        physics.endPeriod = 3;
        Parcel parcel = Parcel.obtain();
        // The Period travels as raw parcel bytes, the form the listener reads back.
        physics.writeToParcel(parcel, 0);
        GoogleApiClient watch = new GoogleApiClient.Builder(app).addApi(Wearable.API).build();
        Wearable.MessageApi.sendMessage(watch, "phone", "/open_on_phone", parcel.marshall());
        parcel.recycle();

        // Delivering the message starts a service. Its intent must resolve to WearListenerService,
        // which the test then runs by hand.
        Intent message = shadowOf(app).getNextStartedService();
        ResolveInfo listener = app.getPackageManager().resolveService(message, 0);
        assertEquals(WearListenerService.class.getName(), listener.serviceInfo.name);
        Robolectric.buildService(WearListenerService.class, message).create().startCommand(0, 1);

        // The listener must respond by starting MainActivity.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        idle();
        DialogFragment details = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("PeriodDetailsFragment");
        // period_i 0 is Monday and period_j 1 is the zero-based index of startPeriod 2. So the
        // dialog opens on the first period of the run, not on displayed period 3.
        assertEquals(0, details.getArguments().getInt("period_i"));
        assertEquals(1, details.getArguments().getInt("period_j"));
        TextView subject = details.getDialog().findViewById(R.id.txtTitle2);
        assertEquals("Physics", subject.getText().toString());
        TextView title = details.getDialog().findViewById(R.id.txtTitle);
        // The title must name the whole run, from startPeriod 2 to endPeriod 3. The assertion
        // message is the actual title text.
        assertTrue(title.getText().toString(), title.getText().toString().contains("2nd - 3rd"));
    }
}
