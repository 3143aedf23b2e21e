/*
 * Dialog for choosing how many periods a day has, stored in settingData.maxPeriod. The
 * idRadioButton array links each period count to its radio button in both directions: it selects
 * the current value on open and maps the chosen button back to a count on OK. Button labels use a
 * bare digit in the Japanese locale and an English ordinal otherwise. OK saves the settings and
 * Cancel closes without saving.
 */
package jp.beldania.nakamura.timetable;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.Locale;

public class DialogSettingsMaxPeriod extends Dialog {
    public DialogSettingsMaxPeriod (final Context ctx, final SettingData settingData) {
        super(ctx, R.style.DialogTheme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_settings_max_period);
        final RadioGroup radioGroup = (RadioGroup)findViewById(R.id.radioGroup);

        // The index is the period count itself. Slots 0 to 2 hold -1 because there are no buttons
        // for those counts, so the offered values 3 to 8 index directly.
        final int[] idRadioButton = {
                -1,
                -1,
                -1,
                R.id.radioButton3,
                R.id.radioButton4,
                R.id.radioButton5,
                R.id.radioButton6,
                R.id.radioButton7,
                R.id.radioButton8
        };

        // maxPeriod is used as an index into the array, so it must lie between 0 and 8. For a
        // value from 0 to 2 this passes -1, which makes RadioGroup clear the selection.
        radioGroup.check(idRadioButton[settingData.maxPeriod]);

        // Only an exact match with Locale.JAPAN (ja_JP) takes this branch; other Japanese variants
        // get the ordinal labels.
        if (Locale.JAPAN.equals(Locale.getDefault())) {
            ((RadioButton)findViewById(idRadioButton[3])).setText(ctx.getString(R.string.settings_value_max_period, "3"));
            ((RadioButton)findViewById(idRadioButton[4])).setText(ctx.getString(R.string.settings_value_max_period, "4"));
            ((RadioButton)findViewById(idRadioButton[5])).setText(ctx.getString(R.string.settings_value_max_period, "5"));
            ((RadioButton)findViewById(idRadioButton[6])).setText(ctx.getString(R.string.settings_value_max_period, "6"));
            ((RadioButton)findViewById(idRadioButton[7])).setText(ctx.getString(R.string.settings_value_max_period, "7"));
            ((RadioButton)findViewById(idRadioButton[8])).setText(ctx.getString(R.string.settings_value_max_period, "8"));
        } else {
            // Indexed by period count, so strPeriod[5] gives "5th" for the five-period button.
            final String[] strPeriod = {"", "1st", "2nd", "3rd", "4th", "5th", "6th", "7th", "8th"};
            ((RadioButton)findViewById(idRadioButton[3])).setText(ctx.getString(R.string.settings_value_max_period, strPeriod[3]));
            ((RadioButton)findViewById(idRadioButton[4])).setText(ctx.getString(R.string.settings_value_max_period, strPeriod[4]));
            ((RadioButton)findViewById(idRadioButton[5])).setText(ctx.getString(R.string.settings_value_max_period, strPeriod[5]));
            ((RadioButton)findViewById(idRadioButton[6])).setText(ctx.getString(R.string.settings_value_max_period, strPeriod[6]));
            ((RadioButton)findViewById(idRadioButton[7])).setText(ctx.getString(R.string.settings_value_max_period, strPeriod[7]));
            ((RadioButton)findViewById(idRadioButton[8])).setText(ctx.getString(R.string.settings_value_max_period, strPeriod[8]));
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
                // Reverse lookup from the checked button id to its index; the first match sets
                // maxPeriod. The settings are saved even when the value is unchanged.
                for (int i = 0; i < 9; i++) {
                    if (checkedId == idRadioButton[i]) {
                        settingData.maxPeriod = i;
                        break;
                    }
                }
                settingData.saveData(ctx);

                dismiss();
            }
        });
    }
}
