/*
 * Shows one period's details on the watch. The Period and a flag for showing times arrive as
 * intent extras. onCreate tints the window and panels from the subject color, then fills in the
 * period numbers, subject, optional time range, room, teacher and optional memo. It also builds a
 * Wearable GoogleApiClient that connects in onResume and disconnects in onPause. The open-on-phone
 * click handler and OpenOnPhoneCallback read googleApiClient and period from this activity.
 */
package jp.beldania.nakamura.timetable;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.wearable.view.WearableFrameLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;

import java.util.Calendar;

import jp.beldania.nakamura.timetable.common.model.Period;
import jp.beldania.nakamura.timetable.data.Subject;

public class PeriodDetailsActivity extends Activity {
    @BindView(R.id.subject_name_container) public WearableFrameLayout subjectNameContainer;
    @BindView(R.id.period) public TextView periodView;
    @BindView(R.id.subject_name) public TextView subjectNameView;
    @BindView(R.id.time_container) public WearableFrameLayout timeContainer;
    @BindView(R.id.time) public TextView timeView;
    @BindView(R.id.room_name) public TextView roomNameView;
    @BindView(R.id.teacher_name) public TextView teacherNameView;
    @BindView(R.id.memo_container) public WearableFrameLayout memoContainer;
    @BindView(R.id.memo) public TextView memoView;
    @BindView(R.id.action_button_container) public View actionButtonContainer;

    /**
     * Set from the "period" extra in onCreate; the code there dereferences it without a check, so
     * the extra must be present.
     */
    public Period period;
    /**
     * Defaults to false when the extra is absent, which hides the time row.
     */
    public boolean isPeriodTimeEnabled;
    public GoogleApiClient googleApiClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_period_details);
        // Must follow setContentView, because binding looks views up in the inflated layout.
        ButterKnife.bind(this);
        period = getIntent().getParcelableExtra("period");
        isPeriodTimeEnabled = getIntent().getBooleanExtra("period_time_enabled", false);

        int subjectColor;
        // A transparent subject color falls back to the default base color, so the scaled shades
        // below have a real hue to work from.
        if (Subject.isTransparentColor(period.subjectColor)) {
            subjectColor = ContextCompat.getColor(this, R.color.default_base_subject_color);
        } else {
            subjectColor = period.subjectColor;
        }

        // Three shades come from scaling each channel: 15% for the window, 30% for the subject
        // panel and 65% for the action bar. For example, rgb(200,100,40) gives rgb(30,15,6),
        // rgb(60,30,12) and rgb(130,65,26).
        final int windowBackgroundColor = Color.rgb(
            (int) (Color.red(subjectColor) * 0.15),
            (int) (Color.green(subjectColor) * 0.15),
            (int) (Color.blue(subjectColor) * 0.15));
        getWindow().setBackgroundDrawable(new ColorDrawable(windowBackgroundColor));

        final int subjectNameBackgroundColor = Color.rgb(
            (int) (Color.red(subjectColor) * 0.3),
            (int) (Color.green(subjectColor) * 0.3),
            (int) (Color.blue(subjectColor) * 0.3));
        subjectNameContainer.setBackgroundColor(subjectNameBackgroundColor);

        final int actionButtonContainerColor = Color.rgb(
            (int) (Color.red(subjectColor) * 0.65),
            (int) (Color.green(subjectColor) * 0.65),
            (int) (Color.blue(subjectColor) * 0.65));
        actionButtonContainer.setBackgroundColor(actionButtonContainerColor);

        // startPeriod and endPeriod are one-based and index this array directly; its index 0 is
        // unused.
        final String[] periodNumbers = getResources().getStringArray(R.array.period_num);

        // A period spanning several slots, such as start 2 and end 3, uses the range string; equal
        // start and end use the single-period string.
        if (period.startPeriod != period.endPeriod) {
            periodView.setText(getString(R.string.periods,
                periodNumbers[period.startPeriod], periodNumbers[period.endPeriod]));
        } else {
            periodView.setText(getString(R.string.period, periodNumbers[period.startPeriod]));
        }

        subjectNameView.setText(period.subjectName);

        if (isPeriodTimeEnabled) {
            timeContainer.setVisibility(View.VISIBLE);
            // Calendar.getInstance uses the device's default time zone, so the shown hours follow
            // the watch's zone setting.
            final Calendar startTime = Calendar.getInstance();
            startTime.setTimeInMillis(period.periodStartTimeInMillis);
            final Calendar endTime = Calendar.getInstance();
            endTime.setTimeInMillis(period.periodEndTimeInMillis);
            final int startTimeHour = startTime.get(Calendar.HOUR_OF_DAY);
            final int startTimeMinute = startTime.get(Calendar.MINUTE);
            final int endTimeHour = endTime.get(Calendar.HOUR_OF_DAY);
            final int endTimeMinute = endTime.get(Calendar.MINUTE);
            // Both ends use the same time_format resource, taking hour then minute, joined by " -
            // ".
            String time = getString(R.string.time_format, startTimeHour, startTimeMinute) +
                " - " + getString(R.string.time_format, endTimeHour, endTimeMinute);
            timeView.setText(time);
        } else {
            timeContainer.setVisibility(View.GONE);
        }

        // An empty or null room or teacher shows the not_set text and keeps its row, whereas an
        // empty memo hides its whole container.
        if (TextUtils.isEmpty(period.roomName)) {
            roomNameView.setText(R.string.not_set);
        } else {
            roomNameView.setText(period.roomName);
        }

        if (TextUtils.isEmpty(period.teacherName)) {
            teacherNameView.setText(R.string.not_set);
        } else {
            teacherNameView.setText(period.teacherName);
        }

        if (TextUtils.isEmpty(period.memo)) {
            memoContainer.setVisibility(View.GONE);
        } else {
            memoContainer.setVisibility(View.VISIBLE);
            memoView.setText(period.memo);
        }

        // The client is only built here; onResume, which always follows onCreate, makes the first
        // connection.
        googleApiClient = new GoogleApiClient.Builder(this).addApi(Wearable.API).build();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Leaves the client disconnected while the activity is not in the foreground; onResume
        // reconnects it.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // connect is asynchronous, so a click right after resuming may still find the client
        // unconnected and send no message.
        googleApiClient.connect();
    }
}
