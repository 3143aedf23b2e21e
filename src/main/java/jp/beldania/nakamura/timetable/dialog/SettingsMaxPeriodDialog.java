/*
 * Lets the user pick how many periods a day has, from 3 to 12, and stores the choice. The
 * constructor checks the radio button for the current setting and labels each button according to
 * the locale. OK writes the index of the checked button to the SettingData preferences as
 * maxPeriod, and both buttons close the dialog.
 */
package jp.beldania.nakamura.timetable.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.Locale;

import jp.beldania.nakamura.timetable.R;
import jp.beldania.nakamura.timetable.utils.SettingPref;

public class SettingsMaxPeriodDialog extends Dialog {

    public SettingsMaxPeriodDialog(final Context context) {
        super(context, R.style.Theme_Classnote_Dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_settings_max_period);
        final RadioGroup radioGroup = findViewById(R.id.radioGroup);
        // The array is indexed by period count, so an index is also the value that gets stored.
        // Entries 0 to 2 hold -1 because there is no button for fewer than 3 periods. Example: a
        // stored 6 checks radioButton6.
        final int[] idRadioButton = {-1,-1,-1, R.id.radioButton3, R.id.radioButton4, R.id.radioButton5, R.id.radioButton6, R.id.radioButton7, R.id.radioButton8, R.id.radioButton9, R.id.radioButton10, R.id.radioButton11, R.id.radioButton12};
        radioGroup.check(idRadioButton[SettingPref.getMaxPeriod(context)]);
        // The Japanese labels pass the bare number into the format string, while other locales
        // pass an ordinal.
        if (Locale.JAPAN.equals(Locale.getDefault())) {
            ((RadioButton) findViewById(idRadioButton[3])).setText(context.getString(R.string.settings_value_max_period, "3"));
            ((RadioButton) findViewById(idRadioButton[4])).setText(context.getString(R.string.settings_value_max_period, "4"));
            ((RadioButton) findViewById(idRadioButton[5])).setText(context.getString(R.string.settings_value_max_period, "5"));
            ((RadioButton) findViewById(idRadioButton[6])).setText(context.getString(R.string.settings_value_max_period, "6"));
            ((RadioButton) findViewById(idRadioButton[7])).setText(context.getString(R.string.settings_value_max_period, "7"));
            ((RadioButton) findViewById(idRadioButton[8])).setText(context.getString(R.string.settings_value_max_period, "8"));
            ((RadioButton) findViewById(idRadioButton[9])).setText(context.getString(R.string.settings_value_max_period, "9"));
            ((RadioButton) findViewById(idRadioButton[10])).setText(context.getString(R.string.settings_value_max_period, "10"));
            ((RadioButton) findViewById(idRadioButton[11])).setText(context.getString(R.string.settings_value_max_period, "11"));
            ((RadioButton) findViewById(idRadioButton[12])).setText(context.getString(R.string.settings_value_max_period, "12"));
        }else {
            // The leading empty entry shifts the ordinals so that index n holds the ordinal for n;
            // for example, index 3 gives 3rd.
            final String[] mPeriod_e = {"", "1st", "2nd", "3rd", "4th", "5th", "6th", "7th", "8th", "9th", "10th", "11th", "12th"};
            ((RadioButton) findViewById(idRadioButton[3])).setText(context.getString(R.string.settings_value_max_period, mPeriod_e[3]));
            ((RadioButton) findViewById(idRadioButton[4])).setText(context.getString(R.string.settings_value_max_period, mPeriod_e[4]));
            ((RadioButton) findViewById(idRadioButton[5])).setText(context.getString(R.string.settings_value_max_period, mPeriod_e[5]));
            ((RadioButton) findViewById(idRadioButton[6])).setText(context.getString(R.string.settings_value_max_period, mPeriod_e[6]));
            ((RadioButton) findViewById(idRadioButton[7])).setText(context.getString(R.string.settings_value_max_period, mPeriod_e[7]));
            ((RadioButton) findViewById(idRadioButton[8])).setText(context.getString(R.string.settings_value_max_period, mPeriod_e[8]));
            ((RadioButton) findViewById(idRadioButton[9])).setText(context.getString(R.string.settings_value_max_period, mPeriod_e[9]));
            ((RadioButton) findViewById(idRadioButton[10])).setText(context.getString(R.string.settings_value_max_period, mPeriod_e[10]));
            ((RadioButton) findViewById(idRadioButton[11])).setText(context.getString(R.string.settings_value_max_period, mPeriod_e[11]));
            ((RadioButton) findViewById(idRadioButton[12])).setText(context.getString(R.string.settings_value_max_period, mPeriod_e[12]));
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
                // Maps the checked button back to its period count by scanning the same array. The
                // first match wins, and its index is saved with apply, which writes the preference
                // asynchronously.
                int rb_id = radioGroup.getCheckedRadioButtonId();
                for(int i = 0; i < 13; i++){
                    if (rb_id == idRadioButton[i]) {
                        getContext().getSharedPreferences("SettingData", Context.MODE_PRIVATE).edit().putInt("maxPeriod", i).apply();
                        break;
                    }
                }
                dismiss();
            }
        });
    }
}
