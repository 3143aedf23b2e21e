/*
 * Settings screen that shows each stored setting and changes it on tap. onCreate registers each
 * settings row, and the checkbox of each on/off setting, with onClick, then draws the values once.
 * onClick builds a SettingData from storage on every tap. On/off settings are flipped, saved and
 * redrawn from the same object. Settings edited in a dialog are redrawn from a freshly read
 * SettingData when the dialog is dismissed. Most changes then send a widget update broadcast, and
 * the widget refresh time and import paths also call ReceiverTimeSet.setAlarmWidget first.
 * drawSettingValue is the one place that turns stored values into labels, check states and the
 * enabled state of dependent rows.
 */
package jp.beldania.nakamura.timetable;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.Locale;

public class ActivityPref extends AppCompatActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones are locked to portrait; tablets keep the default orientation.
        if (!ApplicationTimetable.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_pref);
        // setStatusBarColor exists only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.DarkPrimaryColor));
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarAction);
        setSupportActionBar(toolbar);

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button closes the activity with finish().
                finish();
            }
        });

        // On/off settings register both the row and its checkbox, so a tap on either lands on the
        // same case in onClick.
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

        findViewById(R.id.viewSettingsImport).setOnClickListener(this);
        findViewById(R.id.viewSettingsExport).setOnClickListener(this);
        findViewById(R.id.viewSettingsReview).setOnClickListener(this);
        findViewById(R.id.viewSettingsShare).setOnClickListener(this);

        // The first draw uses the values as stored when the screen opens.
        drawSettingValue(new SettingData(getApplicationContext()));
    }


    /**
     * Writes every setting value into the views. It is called on start and after each change, so
     * every view it touches must be set on both branches of each condition.
     */
    private void drawSettingValue(SettingData settingData) {
        // With a Japanese default locale the plain number is put into the string. Otherwise it is
        // turned into an English ordinal by indexing with maxPeriod - 1, so maxPeriod 5 gives
        // "5th". This branch works only for maxPeriod from 1 to 8, the size of the array.
        if (Locale.JAPAN.equals(Locale.getDefault())) {
            ((TextView) findViewById(R.id.txtSettingsValueMaxPeriod)).setText(getString(R.string.settings_value_max_period, settingData.maxPeriod));
        } else {
            String[] strPeriod = {"1st", "2nd", "3rd", "4th", "5th", "6th", "7th", "8th"};
            ((TextView) findViewById(R.id.txtSettingsValueMaxPeriod)).setText(getString(R.string.settings_value_max_period, strPeriod[settingData.maxPeriod - 1]));
        }

        final CheckBox checkSettingsSetPeriodTime = (CheckBox) findViewById(R.id.checkSettingsSetPeriodTime);
        // Tapping a checkbox already toggles it; setting it here from the saved value keeps the
        // box and the stored setting the same.
        checkSettingsSetPeriodTime.setChecked(settingData.setPeriodTime);

        final CheckBox checkSettingsEnableSaturday = (CheckBox) findViewById(R.id.checkSettingsEnableSaturday);
        checkSettingsEnableSaturday.setChecked(settingData.enableSaturday);

        final CheckBox checkSettingsEnableSunday = (CheckBox) findViewById(R.id.checkSettingsEnableSunday);
        checkSettingsEnableSunday.setChecked(settingData.enableSunday);

        final View viewSettingsStartWeekWithSunday = findViewById(R.id.viewSettingsStartWeekWithSunday);
        final CheckBox checkSettingsStartWeekWithSunday = (CheckBox) findViewById(R.id.checkSettingsStartWeekWithSunday);
        checkSettingsStartWeekWithSunday.setChecked(settingData.startWeekWithSunday);
        TextView txtSettingsStartWeekWithSunday = (TextView) findViewById(R.id.txtSettingsStartWeekWithSunday);
        // Starting the week on Sunday is only editable while Sunday is enabled: otherwise the row
        // takes no clicks, its checkbox is disabled and its label greyed. The checkbox still shows
        // the stored value either way.
        if (settingData.enableSunday) {
            viewSettingsStartWeekWithSunday.setClickable(true);
            checkSettingsStartWeekWithSunday.setEnabled(true);
            txtSettingsStartWeekWithSunday.setTextColor(getResources().getColor(R.color.MainTextColor));
        } else {
            viewSettingsStartWeekWithSunday.setClickable(false);
            checkSettingsStartWeekWithSunday.setEnabled(false);
            txtSettingsStartWeekWithSunday.setTextColor(getResources().getColor(R.color.HintTextColor));
        }

        CheckBox checkSettingsShowRoomName = (CheckBox) findViewById(R.id.checkSettingsShowRoomName);
        checkSettingsShowRoomName.setChecked(settingData.showRoomName);

        final TextView txtSettingsValueWidgetRefreshTime = (TextView) findViewById(R.id.txtSettingsValueWidgetRefreshTime);
        // The label is found by building a resource name from the stored value, so a value of 30
        // looks up settings_value_widget_refresh_time_30. Each stored refresh time needs a
        // matching string resource, since getIdentifier returns 0 when none is found.
        int idStrSettingsValueWidgetRefreshTime = getResources().getIdentifier("settings_value_widget_refresh_time_" + settingData.widgetRefreshTime, "string", getPackageName());
        txtSettingsValueWidgetRefreshTime.setText(idStrSettingsValueWidgetRefreshTime);

        final View viewSettingsWidgetShowStartTime = findViewById(R.id.viewSettingsWidgetShowStartTime);
        final CheckBox checkSettingsWidgetShowStartTime = (CheckBox) findViewById(R.id.checkSettingsWidgetShowStartTime);
        checkSettingsWidgetShowStartTime.setChecked(settingData.showWidgetStartTime);
        TextView txtSettingsWidgetShowStartTime = (TextView) findViewById(R.id.txtSettingsWidgetShowStartTime);
        // Showing start times on the widget is only editable while period times are set; the row
        // is greyed and disabled otherwise.
        if (settingData.setPeriodTime) {
            viewSettingsWidgetShowStartTime.setClickable(true);
            checkSettingsWidgetShowStartTime.setEnabled(true);
            txtSettingsWidgetShowStartTime.setTextColor(getResources().getColor(R.color.MainTextColor));
        } else {
            viewSettingsWidgetShowStartTime.setClickable(false);
            checkSettingsWidgetShowStartTime.setEnabled(false);
            txtSettingsWidgetShowStartTime.setTextColor(getResources().getColor(R.color.HintTextColor));
        }

        CheckBox checkSettingsShowWidgetRoomName = (CheckBox) findViewById(R.id.checkSettingsShowWidgetRoomName);
        checkSettingsShowWidgetRoomName.setChecked(settingData.showWidgetRoomName);

        TextView txtAppName = (TextView) findViewById(R.id.txtAppFullName);
        // The version name is inserted into the app name label.
        String strVersionName = ApplicationTimetable.getVersionName(this);
        txtAppName.setText(getString(R.string.settings_version, strVersionName));
    }


    /**
     * A new SettingData is read from storage on each tap, so every toggle starts from the saved
     * values rather than from what the views show.
     */
    @Override
    public void onClick(View v) {
        final SettingData settingData = new SettingData(getApplicationContext());

        switch (v.getId()) {
            case R.id.viewSettingsMaxPeriod: {
                // The dialog gets the loaded settings. On dismiss the screen is redrawn from a
                // second read of storage rather than from this local object.
                final DialogSettingsMaxPeriod dialog = new DialogSettingsMaxPeriod(this, settingData);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        drawSettingValue(new SettingData(getApplicationContext()));
                        ApplicationTimetable.sendBroadcastWidgetUpdate(getApplicationContext());
                    }
                });
                dialog.show();
                break;
            }
            case R.id.viewSettingsSetPeriodTime:
            case R.id.checkSettingsSetPeriodTime: {
                // Each toggle case follows the same order: flip, save, redraw, and for
                // widget-related settings, broadcast. The save comes before the broadcast so the
                // update sees the new value.
                settingData.setPeriodTime = !settingData.setPeriodTime;
                settingData.saveData(this);
                drawSettingValue(settingData);
                ApplicationTimetable.sendBroadcastWidgetUpdate(getApplicationContext());
                break;
            }
            case R.id.viewSettingsEnableSaturday:
            case R.id.checkSettingsEnableSaturday: {
                settingData.enableSaturday = !settingData.enableSaturday;
                settingData.saveData(this);
                drawSettingValue(settingData);
                ApplicationTimetable.sendBroadcastWidgetUpdate(getApplicationContext());
                break;
            }
            case R.id.viewSettingsEnableSunday:
            case R.id.checkSettingsEnableSunday:{
                settingData.enableSunday = !settingData.enableSunday;
                settingData.saveData(this);
                drawSettingValue(settingData);
                ApplicationTimetable.sendBroadcastWidgetUpdate(getApplicationContext());
                break;
            }
            case R.id.viewSettingsStartWeekWithSunday:
            case R.id.checkSettingsStartWeekWithSunday:{
                // This toggle and the room name toggle below only save and redraw; they send no
                // widget update.
                settingData.startWeekWithSunday = !settingData.startWeekWithSunday;
                settingData.saveData(this);
                drawSettingValue(settingData);
                break;
            }
            case R.id.viewSettingsShowRoomName:
            case R.id.checkSettingsShowRoomName: {
                settingData.showRoomName = !settingData.showRoomName;
                settingData.saveData(this);
                drawSettingValue(settingData);
                break;
            }
            case R.id.viewSettingsWidgetRefreshTime: {
                // After this dialog closes, setAlarmWidget is called before the widget update is
                // broadcast, because the stored refresh time may have changed.
                final DialogSettingsWidgetRefreshTime settingsWidgetRefreshTime = new DialogSettingsWidgetRefreshTime(this, settingData);
                settingsWidgetRefreshTime.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        drawSettingValue(new SettingData(getApplicationContext()));
                        ReceiverTimeSet.setAlarmWidget(getApplicationContext());
                        ApplicationTimetable.sendBroadcastWidgetUpdate(getApplicationContext());
                    }
                });
                settingsWidgetRefreshTime.show();
                break;
            }
            case R.id.viewSettingsWidgetShowStartTime:
            case R.id.checkSettingsWidgetShowStartTime:{
                settingData.showWidgetStartTime = !settingData.showWidgetStartTime;
                settingData.saveData(this);
                drawSettingValue(settingData);
                ApplicationTimetable.sendBroadcastWidgetUpdate(getApplicationContext());
                break;
            }
            case R.id.viewSettingsShowWidgetRoomName:
            case R.id.checkSettingsShowWidgetRoomName: {
                settingData.showWidgetRoomName = !settingData.showWidgetRoomName;
                settingData.saveData(this);
                drawSettingValue(settingData);
                ApplicationTimetable.sendBroadcastWidgetUpdate(getApplicationContext());
                break;
            }
            case R.id.viewSettingsImport: {
                // After an import the screen, the widget alarm and the widgets are all refreshed,
                // since any setting may have been replaced.
                final DialogSettingsImport settingsImport = new DialogSettingsImport(this);
                settingsImport.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        drawSettingValue(new SettingData(getApplicationContext()));
                        ReceiverTimeSet.setAlarmWidget(getApplicationContext());
                        ApplicationTimetable.sendBroadcastWidgetUpdate(getApplicationContext());
                    }
                });
                settingsImport.show();
                break;
            }
            case R.id.viewSettingsExport: {
                // Export reads but does not change settings here, so it has no dismiss listener.
                final DialogSettingsExport settingsExport = new DialogSettingsExport(this);
                settingsExport.show();
                break;
            }
            case R.id.viewSettingsReview:
                // Opens the app's store page through a plain ACTION_VIEW intent with a web
                // address, which the system hands to whichever app handles that link.
                this.startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=jp.beldania.nakamura.timetable")));
                break;
            case R.id.viewSettingsShare: {
                // Sends the share message as plain text with ACTION_SEND, started directly rather
                // than through a chooser.
                Intent intentShare = new Intent();
                intentShare.setAction(Intent.ACTION_SEND);
                intentShare.setType("text/plain");
                intentShare.putExtra(Intent.EXTRA_TEXT,
                        getString(R.string.settings_share_app_message));
                startActivity(intentShare);
                break;
            }
        }
    }
}
