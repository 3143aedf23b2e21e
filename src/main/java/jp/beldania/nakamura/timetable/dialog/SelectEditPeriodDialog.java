/*
 * Lists each slot of a record that spans several periods so that one of them can be chosen for
 * editing. The constructor inflates one row per slot into layoutRecords and labels it with the
 * weekday and period. Each row gets a click listener that opens EditActivity for its own slot; the
 * cancel button only dismisses.
 */
package jp.beldania.nakamura.timetable.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import jp.beldania.nakamura.timetable.R;
import jp.beldania.nakamura.timetable.activity.EditActivity;

public class SelectEditPeriodDialog extends Dialog{
    public SelectEditPeriodDialog(final Context ctx, final int ID, final int request_i, final int request_j, int recordCount){
        super(ctx, R.style.Theme_Classnote_Dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select_edit_period);

        // The weekday arrays are indexed by the day index request_i, with 0 as Monday. The English
        // ordinals start at index 0 for period 1, so request_j + i must stay below 12.
        final String[] weekDays = {"月曜日","火曜日","水曜日","木曜日","金曜日","土曜日","日曜日"};
        final String[] weekDays_e = {"Monday","Tuesday","Wednesday","Thursday","Friday","Saturday","Sunday"};
        final String[] mPeriod_e = {"1st", "2nd", "3rd", "4th", "5th", "6th", "7th", "8th", "9th", "10th", "11th", "12th"};

        LinearLayout layoutRecords = findViewById(R.id.layoutRecords);
        LayoutInflater inflater = LayoutInflater.from(ctx);
        layoutRecords.removeAllViews();

        for(int i = 0; i < recordCount; i++) {
            //項目のlayoutの作成
            RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.item_select_edit_period, null);
            TextView txtPeriod = layout.findViewById(R.id.txtPeriod);
            // Only the exact Japan locale gets the Japanese weekday with a numeric period; every
            // other locale gets the English name and an ordinal. Example: request_i = 2, request_j
            // = 1 and two records give the rows Wednesday 2nd and Wednesday 3rd.
            if (Locale.JAPAN.equals(Locale.getDefault())) {
                txtPeriod.setText(ctx.getString(R.string.title_record_detail, weekDays[request_i], request_j + i + 1));
            }else {
                txtPeriod.setText(ctx.getString(R.string.title_record_detail, weekDays_e[request_i], mPeriod_e[request_j + i]));
            }

            // Copies the loop index into a final local so that each listener opens its own slot, j
            // + index, rather than a shared loop value.
            final int index = i;
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = EditActivity.createIntent(ctx, ID, request_i, request_j + index);
                    ctx.startActivity(intent);
                }
            });

            //LinearLayoutにitemを追加
            layoutRecords.addView(layout);
        }

        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
