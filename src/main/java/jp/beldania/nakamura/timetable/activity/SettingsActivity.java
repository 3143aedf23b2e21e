/*
 * Shows the app settings and writes changes back to the "SettingData" preferences. updateViews
 * reads the values through SettingPref and sets the labels, the checkboxes and the enabled state
 * of dependent rows. onClick handles each row and its checkbox in the same case, changes the
 * value, then calls updateViews so the screen matches storage. Changes to the weekly layout also
 * queue WearDataSyncingService work and broadcast to Widget, and widget-only options send just the
 * broadcast. The refresh-time dialog also reschedules widget updating.
 */
package jp.beldania.nakamura.timetable.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import jp.beldania.nakamura.timetable.R;
import jp.beldania.nakamura.timetable.Widget;
import jp.beldania.nakamura.timetable.dialog.SettingsMaxPeriodDialog;
import jp.beldania.nakamura.timetable.dialog.SettingsWidgetRefreshTimeDialog;
import jp.beldania.nakamura.timetable.receiver.TimeSetReceiver;
import jp.beldania.nakamura.timetable.service.WearDataSyncingService;
import jp.beldania.nakamura.timetable.utils.SettingPref;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Runs after setContentView, since binding looks up views in the inflated layout.
        ButterKnife.bind(this);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.classnote_primary_dark));
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        rootLayout = findViewById(R.id.root_layout);

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Rows that open a dialog register only the row. Toggle rows register both the row and its
        // checkbox, and onClick treats the two ids alike.
        findViewById(R.id.viewSettingsMaxPeriod).setOnClickListener(this);

        findViewById(R.id.viewSettingsSetPeriodTime).setOnClickListener(this);
        findViewById(R.id.checkSettingsSetPeriodTime).setOnClickListener(this);

        findViewById(R.id.viewSettingsEnableSaturday).setOnClickListener(this);
        findViewById(R.id.checkSettingsEnableSaturday).setOnClickListener(this);

        findViewById(R.id.viewSettingsEnableSunday).setOnClickListener(this);
        findViewById(R.id.checkSettingsEnableSunday).setOnClickListener(this);

        findViewById(R.id.viewSettingsStartWeekWithSunday).setOnClickListener(this);
        findViewById(R.id.checkSettingsStartWeekWithSunday).setOnClickListener(this);

        findViewById(R.id.viewSettingsWidgetRefreshTime).setOnClickListener(this);

        findViewById(R.id.viewSettingsShowRoomName).setOnClickListener(this);
        findViewById(R.id.checkSettingsShowRoomName).setOnClickListener(this);
        findViewById(R.id.viewSettingsWidgetShowStartTime).setOnClickListener(this);
        findViewById(R.id.checkSettingsWidgetShowStartTime).setOnClickListener(this);
        findViewById(R.id.viewSettingsShowWidgetRoomName).setOnClickListener(this);
        findViewById(R.id.checkSettingsShowWidgetRoomName).setOnClickListener(this);

        findViewById(R.id.viewSettingsReview).setOnClickListener(this);

        // Fills the views once from stored values. Later calls come from onClick and from the
        // dialog dismiss handlers.
        updateViews();
    }

    /**
     * Reads the settings first and then applies them, so it can run any number of times. Each call
     * sets every checkbox from storage, which overwrites whatever checked state the tap itself
     * left on it.
     */
    public final void updateViews() {
        int maxPeriod = SettingPref.getMaxPeriod(this);
        boolean isSetPeriodTime = SettingPref.isPeriodTimeEnabled(this);
        boolean isEnableSaturday = SettingPref.isSaturdayEnabled(this);
        boolean isEnableSunday = SettingPref.isSundayEnabled(this);
        boolean isStartWeekWithSunday = SettingPref.shouldStartWeekWithSunday(this);
        boolean isShowRoomName = SettingPref.shouldShowRoomName(this);
        // maxPeriod is 1-based while the array is 0-based. A stored maxPeriod of 6 reads period[5]
        // for the max-period label.
        String[] period = getResources().getStringArray(R.array.period_num);

        ((TextView) findViewById(R.id.txtSettingsValueMaxPeriod)).setText(getString(R.string.settings_value_max_period, period[maxPeriod - 1]));

        ((CheckBox) findViewById(R.id.checkSettingsSetPeriodTime)).setChecked(isSetPeriodTime);

        ((CheckBox) findViewById(R.id.checkSettingsEnableSaturday)).setChecked(isEnableSaturday);
        ((CheckBox) findViewById(R.id.checkSettingsEnableSunday)).setChecked(isEnableSunday);

        View optionRow = findViewById(R.id.viewSettingsStartWeekWithSunday);
        CheckBox optionCheckBox = (CheckBox) findViewById(R.id.checkSettingsStartWeekWithSunday);
        optionCheckBox.setChecked(isStartWeekWithSunday);
        TextView optionLabel = findViewById(R.id.txtSettingsStartWeekWithSunday);
        // While Sunday is disabled, the start-week-with-Sunday row is greyed out and does not take
        // clicks, but its checkbox still shows the stored value.
        if (isEnableSunday) {
            optionRow.setClickable(true);
            optionCheckBox.setEnabled(true);
            optionLabel.setTextColor(ContextCompat.getColor(this, R.color.primary_text));
        } else {
            optionRow.setClickable(false);
            optionCheckBox.setEnabled(false);
            optionLabel.setTextColor(ContextCompat.getColor(this, R.color.hint_text));
        }

        ((CheckBox) findViewById(R.id.checkSettingsShowRoomName)).setChecked(isShowRoomName);

        // The refresh hour picks a string resource by name: an hour of 3 looks up
        // settings_value_widget_refresh_time_3. getIdentifier returns 0 when no string has that
        // name.
        int refreshTime = SettingPref.getWidgetRefreshHour(this);
        boolean isShowStartTime = SettingPref.shouldShowStartTimeOnWidget(this);
        boolean isShowWidgetRoomName = SettingPref.shouldShowRoomNameOnWidget(this);

        ((TextView) findViewById(R.id.txtSettingsValueWidgetRefreshTime)).setText(getResources().getIdentifier("settings_value_widget_refresh_time_"+refreshTime, "string", getPackageName()));
        optionRow = findViewById(R.id.viewSettingsWidgetShowStartTime);
        optionCheckBox = (CheckBox) findViewById(R.id.checkSettingsWidgetShowStartTime);
        optionCheckBox.setChecked(isShowStartTime);
        optionLabel = findViewById(R.id.txtSettingsWidgetShowStartTime);
        // The widget start-time option is enabled only while setPeriodTime is on; otherwise it
        // gets the same greyed-out treatment as the Sunday row.
        if (isSetPeriodTime) {
            optionRow.setClickable(true);
            optionCheckBox.setEnabled(true);
            optionLabel.setTextColor(ContextCompat.getColor(this, R.color.primary_text));
        } else {
            optionRow.setClickable(false);
            optionCheckBox.setEnabled(false);
            optionLabel.setTextColor(ContextCompat.getColor(this, R.color.hint_text));
        }

        ((CheckBox) findViewById(R.id.checkSettingsShowWidgetRoomName)).setChecked(isShowWidgetRoomName);

        ((TextView) findViewById(R.id.txtAppFullName)).setText(getString(R.string.settings_version, "2.11.2"));
    }

    @Override
    public void onClick(View v) {
        // Each toggle reads the current value, flips it and stores it with apply(). The key
        // written must be the one the matching SettingPref getter reads, or the toggle would never
        // change.
        switch (v.getId()) {
            case R.id.checkSettingsEnableSaturday:
            case R.id.viewSettingsEnableSaturday: {
                boolean newState = !SettingPref.isSaturdayEnabled(this);
                // apply() updates the in-memory preferences at once and writes to disk later. The
                // updateViews call right after therefore already sees newState, as long as
                // SettingPref reads this same file.
                getSharedPreferences("SettingData", Context.MODE_PRIVATE).edit().putBoolean("enableSaturday", newState).apply();
                updateViews();
                WearDataSyncingService.enqueueWork(this);
                // Saturday changes the weekly layout, so the watch and the widget are both told to
                // refresh.
                sendBroadcast(new Intent(this, Widget.class));
                break;
            }
            case R.id.checkSettingsEnableSunday:
            case R.id.viewSettingsEnableSunday: {
                boolean newState = !SettingPref.isSundayEnabled(this);
                getSharedPreferences("SettingData", Context.MODE_PRIVATE).edit().putBoolean("enableSunday", newState).apply();
                updateViews();
                WearDataSyncingService.enqueueWork(this);
                sendBroadcast(new Intent(this, Widget.class));
                break;
            }
            case R.id.viewSettingsMaxPeriod: {
                SettingsMaxPeriodDialog dialog = new SettingsMaxPeriodDialog(this);
                // No value is read or written here. On every dismissal, cancel included, the views
                // reload from storage and the watch and widget are notified.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        updateViews();
                        WearDataSyncingService.enqueueWork(SettingsActivity.this);
                        sendBroadcast(new Intent(SettingsActivity.this, Widget.class));
                    }
                });
                dialog.show();
                break;
            }
            case R.id.checkSettingsSetPeriodTime:
            case R.id.viewSettingsSetPeriodTime: {
                boolean newState = !SettingPref.isPeriodTimeEnabled(this);
                getSharedPreferences("SettingData", Context.MODE_PRIVATE).edit().putBoolean("setPeriodTime", newState).apply();
                updateViews();
                WearDataSyncingService.enqueueWork(this);
                sendBroadcast(new Intent(this, Widget.class));
                break;
            }
            case R.id.checkSettingsStartWeekWithSunday:
            case R.id.viewSettingsStartWeekWithSunday: {
                // Week start and room name on the main screen are not sent to the watch or the
                // widget; only the views on this screen are refreshed.
                boolean newState = !SettingPref.shouldStartWeekWithSunday(this);
                getSharedPreferences("SettingData", Context.MODE_PRIVATE).edit().putBoolean("startWeekWithSunday", newState).apply();
                updateViews();
                break;
            }
            case R.id.checkSettingsShowRoomName:
            case R.id.viewSettingsShowRoomName: {
                boolean newState = !SettingPref.shouldShowRoomName(this);
                getSharedPreferences("SettingData", MODE_PRIVATE).edit().putBoolean("showRoomName", newState).apply();
                updateViews();
                break;
            }
            case R.id.viewSettingsWidgetRefreshTime: {
                SettingsWidgetRefreshTimeDialog dialog = new SettingsWidgetRefreshTimeDialog(this);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        updateViews();
                        // The widget update schedule is rebuilt with the application context
                        // before the widget is told to redraw, so a new hour takes effect without
                        // waiting for the old schedule.
                        TimeSetReceiver.scheduleWidgetUpdating(getApplicationContext());
                        sendBroadcast(new Intent(SettingsActivity.this, Widget.class));
                    }
                });
                dialog.show();
                break;
            }
            case R.id.checkSettingsWidgetShowStartTime:
            case R.id.viewSettingsWidgetShowStartTime: {
                boolean newState = !SettingPref.shouldShowStartTimeOnWidget(this);
                // Widget-only options send just the Widget broadcast, with no wear sync.
                getSharedPreferences("SettingData", Context.MODE_PRIVATE).edit().putBoolean("showWidgetStartTime", newState).apply();
                updateViews();
                sendBroadcast(new Intent(this, Widget.class));
                break;
            }
            case R.id.checkSettingsShowWidgetRoomName:
            case R.id.viewSettingsShowWidgetRoomName: {
                boolean newState = !SettingPref.shouldShowRoomNameOnWidget(this);
                getSharedPreferences("SettingData", Context.MODE_PRIVATE).edit().putBoolean("showWidgetRoomName", newState).apply();
                updateViews();
                sendBroadcast(new Intent(this, Widget.class));
                break;
            }
            case R.id.viewSettingsReview: {
                Intent intent;
                // Opens the app's store page by package id. On devices with no app for that
                // scheme, a short toast is shown and the activity keeps running.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=jp.beldania.nakamura.timetable"));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, R.string.error_message_app_not_found, Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    /**
     * Root view, looked up in onCreate after setContentView and null before that.
     */
    public View rootLayout;
}
