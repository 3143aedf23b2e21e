/*
 * Lets the user choose the hour at which the widget refreshes and stores it in the SettingData
 * preferences as widgetRefreshTime. The constructor builds a 24-entry table from hour to radio
 * button ID and checks the button for the current hour. OK looks up the checked button in that
 * table and saves the matching hour.
 */
package jp.beldania.nakamura.timetable.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;

import jp.beldania.nakamura.timetable.R;
import jp.beldania.nakamura.timetable.utils.SettingPref;

public class SettingsWidgetRefreshTimeDialog extends Dialog {
    public RadioGroup radioGroup;
    public int[] idRadioButton = new int[24];

    public SettingsWidgetRefreshTimeDialog(final Context context) {
        super(context, R.style.Theme_Classnote_Dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_settings_widget_refresh_time);
        Resources res = context.getResources();

        radioGroup = findViewById(R.id.radioGroup);
        idRadioButton[0] = R.id.radioButton0;
        // Hour 0 has its own button, while hours 12 to 23 are found by the resource name
        // radioButton followed by the hour. Example: a stored 18 checks radioButton18.
        int refreshTime = SettingPref.getWidgetRefreshHour(context);
        if(refreshTime == 0) radioGroup.check(R.id.radioButton0);
        // Hours 1-11 have no radio button
        for(int i = 1; i < 24; i++){
            if(i < 12) idRadioButton[i] = -1;
            else {
                idRadioButton[i] = res.getIdentifier("radioButton" + i, "id", context.getPackageName());
                if (refreshTime == i) radioGroup.check(idRadioButton[i]);
            }
        }

        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int rb_id = radioGroup.getCheckedRadioButtonId();
                for(int i = 0; i < 24; i++){
                    // Hours without a button hold -1 and are skipped, so they can never match the
                    // checked ID.
                    if(idRadioButton[i] == -1) continue;
                    if (rb_id == idRadioButton[i]) {
                        getContext().getSharedPreferences("SettingData", Context.MODE_PRIVATE).edit().putInt("widgetRefreshTime", i).apply();
                        break;
                    }
                }
                dismiss();
            }
        });
    }
}
