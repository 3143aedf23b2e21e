/*
 * Dialog for choosing the widget refresh time, stored in settingData.widgetRefreshTime as 0 or an
 * hour from 12 to 23. The idRadioButton array maps each value to a button id, and the ids for 12
 * to 23 are looked up by resource name at runtime. The array is used both to check the current
 * value's button and to read the choice back on OK.
 */
package jp.beldania.nakamura.timetable;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;

public class DialogSettingsWidgetRefreshTime extends Dialog {
    private int[] idRadioButton;
    private RadioGroup radioGroup;

    public DialogSettingsWidgetRefreshTime (final Context ctx, final SettingData settingData) {
        super(ctx, R.style.DialogTheme);
        // One slot per hour, 0 to 23; the index is the stored value.
        idRadioButton = new int[24];
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_settings_widget_refresh_time);
        final Resources res = ctx.getResources();

        radioGroup = (RadioGroup)findViewById(R.id.radioGroup);
        idRadioButton[0] = R.id.radioButton0;
        if (settingData.widgetRefreshTime == 0) {
            radioGroup.check(R.id.radioButton0);
        }

        for (int i = 1; i < 24; i++) {
            if (i < 12) {
                // Hours 1 to 11 have no button and are marked with -1.
                idRadioButton[i] = - 1;
            } else {
                // For example, i = 14 looks up the id named "radioButton14"; getIdentifier returns
                // 0 when no such id exists.
                idRadioButton[i] = res.getIdentifier("radioButton" + i, "id", ctx.getPackageName());
                if (settingData.widgetRefreshTime == i) {
                    radioGroup.check(idRadioButton[i]);
                }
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
                final int checkedId = radioGroup.getCheckedRadioButtonId();
                for (int i = 0; i < 24; i++) {
                    // The -1 test keeps an empty selection, whose id is -1, from matching a
                    // placeholder slot. If nothing matches, the old value is saved unchanged.
                    if (idRadioButton[i] != -1 && checkedId == idRadioButton[i]) {
                        settingData.widgetRefreshTime = i;
                        break;
                    }
                }
                settingData.saveData(ctx);

                dismiss();
            }
        });
    }
}
