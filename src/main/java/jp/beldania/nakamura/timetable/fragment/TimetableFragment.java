/*
 * Builds and refreshes a weekly timetable grid on the main screen, and turns taps on its cells
 * into detail and edit dialogs. onCreateView inflates the layout, caches the seven row containers
 * and their separators, and creates the subject list. onResume hides the activity's tab strip and
 * calls drawTimeTable, which reloads the current timetable and subjects, rebuilds the period
 * header, and fills each shown row with one cell per period, merging consecutive periods into one
 * taller cell. The click handlers read the row-to-day mapping in orderDayOfWeeks and the cells in
 * itemRecord to turn a tapped view back into a day and period. Dialogs that can change data call
 * drawTimeTable again when dismissed, so the grid is always rebuilt from stored data.
 */
package jp.beldania.nakamura.timetable.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import jp.beldania.nakamura.timetable.R;
import jp.beldania.nakamura.timetable.TimetableApplication;
import jp.beldania.nakamura.timetable.activity.MainActivity;
import jp.beldania.nakamura.timetable.activity.ManageTimetableActivity;
import jp.beldania.nakamura.timetable.data.Subject;
import jp.beldania.nakamura.timetable.data.SubjectList;
import jp.beldania.nakamura.timetable.data.Timetable;
import jp.beldania.nakamura.timetable.dialog.EditPeriodTimeDialog;
import jp.beldania.nakamura.timetable.dialog.PeriodContextMenuDialog;
import jp.beldania.nakamura.timetable.fragment.dialog.PeriodDetailsFragment;
import jp.beldania.nakamura.timetable.utils.SettingPref;
import jp.beldania.nakamura.timetable.utils.TimetablePref;

/**
 * メイン時間割表のFragment
 */
public class TimetableFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener, DialogInterface.OnDismissListener {

    /**
     * Stays null until onCreateView runs; drawTimeTable checks it, so a redraw requested before
     * the view exists does nothing.
     */
    public View viewRoot;
    /**
     * Indexed by display position, not by day id: index 0 holds whatever day orderDayOfWeeks puts
     * first, so it holds Sunday when the week starts with Sunday.
     */
    public LinearLayout[]          layoutRecord = new LinearLayout[7];
    /**
     * Paired with layoutRecord by the same index; drawTimeTable shows or hides both together.
     */
    public View[]                  lineRecord = new View[7];
    /**
     * The second index is the zero-based period, so the maximum period setting must stay at or
     * below 12 for drawTimeTable and the click handlers to stay inside the array. Entries are
     * overwritten on every redraw, including cells that are inflated but never attached because
     * they continue an earlier period.
     */
    public RelativeLayout[][]      itemRecord = new RelativeLayout[7][12]; /** 時間割セルのレイアウトの配列 */

    public Timetable       timeTable;
    public SubjectList     subjectList;
    /**
     * Maps row position to day id, with Monday as 0 through Saturday as 5 and Sunday as 6; the
     * click handlers use it to turn a row index back into a day.
     */
    public List<Integer>   orderDayOfWeeks = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //fragmentのビューを取得
        viewRoot = inflater.inflate(R.layout.fragment_timetable, container, false);

        //ビュー要素取得
        layoutRecord[0] = (LinearLayout) viewRoot.findViewById(R.id.layoutRecord0);
        layoutRecord[1] = (LinearLayout) viewRoot.findViewById(R.id.layoutRecord1);
        layoutRecord[2] = (LinearLayout) viewRoot.findViewById(R.id.layoutRecord2);
        layoutRecord[3] = (LinearLayout) viewRoot.findViewById(R.id.layoutRecord3);
        layoutRecord[4] = (LinearLayout) viewRoot.findViewById(R.id.layoutRecord4);
        layoutRecord[5] = (LinearLayout) viewRoot.findViewById(R.id.layoutRecord5);
        layoutRecord[6] = (LinearLayout) viewRoot.findViewById(R.id.layoutRecord6);
        lineRecord[0] = viewRoot.findViewById(R.id.lineRecord0);
        lineRecord[1] = viewRoot.findViewById(R.id.lineRecord1);
        lineRecord[2] = viewRoot.findViewById(R.id.lineRecord2);
        lineRecord[3] = viewRoot.findViewById(R.id.lineRecord3);
        lineRecord[4] = viewRoot.findViewById(R.id.lineRecord4);
        lineRecord[5] = viewRoot.findViewById(R.id.lineRecord5);
        lineRecord[6] = viewRoot.findViewById(R.id.lineRecord6);

        //教科データの読み込み
        subjectList = new SubjectList(getActivity().getApplicationContext());

        return viewRoot;
    }
    @Override
    public void onResume() {
        super.onResume();
        //表示設定のため行の追加と時間割記録の配置
        HorizontalScrollView tabLayout = ((MainActivity) getActivity()).tabLayout;
        if (tabLayout != null) {
            tabLayout.setVisibility(HorizontalScrollView.GONE);//上段のタブ消す
        }
        // Redrawing on every resume picks up changes made on other screens, such as a different
        // current timetable chosen in ManageTimetableActivity.
        drawTimeTable();
    }

    /**
     * Fragment再開時、ダイアログ終了時の時間割描画
     */
    public void drawTimeTable() {
        // Dismiss callbacks can fire after the fragment is detached or before its view exists;
        // returning here avoids getResources and findViewById calls that need both.
        if (getActivity() == null || viewRoot == null) {
            return;
        }
        //時間割のIDを取得
        Resources resources = getResources();
        int timeTableID = TimetablePref.getCurrentTimetableId(getActivity());
        int maxPeriod = SettingPref.getMaxPeriod(getContext());
        //時間割とその記録をロード
        timeTable = new Timetable(getActivity().getApplicationContext(), timeTableID);
        subjectList.load();
        //infraterの生成
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        //時間割曜日の表示設定
        if (SettingPref.isSaturdayEnabled(getContext())) {
            viewRoot.findViewById(R.id.txtSaturday).setVisibility(View.VISIBLE);
            viewRoot.findViewById(R.id.lineRecord5).setVisibility(View.VISIBLE);
            viewRoot.findViewById(R.id.layoutRecord5).setVisibility(View.VISIBLE);
        } else {
            viewRoot.findViewById(R.id.txtSaturday).setVisibility(View.GONE);
            viewRoot.findViewById(R.id.lineRecord5).setVisibility(View.GONE);
            viewRoot.findViewById(R.id.layoutRecord5).setVisibility(View.GONE);
        }
        if (SettingPref.isSundayEnabled(getContext())) {
            // Sunday has two header labels, one before Monday and one after Saturday; exactly one
            // is shown, matching where Sunday is placed in orderDayOfWeeks.
            if (SettingPref.shouldStartWeekWithSunday(getContext())) {
                viewRoot.findViewById(R.id.txtSundayStart).setVisibility(View.VISIBLE);
                viewRoot.findViewById(R.id.txtSunday).setVisibility(View.GONE);
            } else {
                viewRoot.findViewById(R.id.txtSundayStart).setVisibility(View.GONE);
                viewRoot.findViewById(R.id.txtSunday).setVisibility(View.VISIBLE);
            }
            viewRoot.findViewById(R.id.lineRecord6).setVisibility(View.VISIBLE);
            viewRoot.findViewById(R.id.layoutRecord6).setVisibility(View.VISIBLE);
        } else {
            viewRoot.findViewById(R.id.txtSundayStart).setVisibility(View.GONE);
            viewRoot.findViewById(R.id.txtSunday).setVisibility(View.GONE);
            viewRoot.findViewById(R.id.lineRecord6).setVisibility(View.GONE);
            viewRoot.findViewById(R.id.layoutRecord6).setVisibility(View.GONE);
        }

        //時限表示
        //空白の位置を取得
        View spaceDayOfWeekLeft = viewRoot.findViewById(R.id.spaceDayOfWeekLeft);
        LinearLayout layoutPeriod = (LinearLayout) viewRoot.findViewById(R.id.layoutPeriod);
        // Cleared first so repeated redraws do not stack duplicate period labels.
        layoutPeriod.removeAllViews();
        //時限時刻表示設定
        if (SettingPref.isPeriodTimeEnabled(getContext())) {
            RelativeLayout item;
            TextView txtPeriod, txtStartTime, txtEndTime;

            //空白の幅を設定
            ViewGroup.LayoutParams layoutParams = spaceDayOfWeekLeft.getLayoutParams();
            // The spacer above the period column is widened when times are shown, so the day
            // header lines up with the wider period items.
            layoutParams.width = resources.getDimensionPixelSize(R.dimen.timetable_layout_period_with_time_width);
            spaceDayOfWeekLeft.setLayoutParams(layoutParams);

            for (int i = 0; i < maxPeriod; i++) {
                // Copied into a final local because the anonymous click listener below captures
                // it; the changing loop variable cannot be captured.
                final int period = i;                            //時限

                //時限+時刻を追加
                item = (RelativeLayout) inflater.inflate(R.layout.item_period_with_time, layoutPeriod, false);
                txtPeriod = (TextView) item.findViewById(R.id.txtPeriod);
                txtPeriod.setText(String.valueOf(i + 1));
                txtStartTime = (TextView) item.findViewById(R.id.txtStartTime);
                // Hour of day and minute come from the timetable's Calendar for this period, so
                // periodStartTime and periodEndTime need at least maxPeriod entries.
                txtStartTime.setText(resources.getString(R.string.time_format,
                        timeTable.periodStartTime[period].get(Calendar.HOUR_OF_DAY),
                        timeTable.periodStartTime[period].get(Calendar.MINUTE)));
                txtEndTime = (TextView) item.findViewById(R.id.txtEndTime);
                txtEndTime.setText(resources.getString(R.string.time_format,
                        timeTable.periodEndTime[period].get(Calendar.HOUR_OF_DAY),
                        timeTable.periodEndTime[period].get(Calendar.MINUTE)));
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Changing a period's times alters the timetable, so the dismiss listener
                        // redraws the whole grid to show the new times.
                        EditPeriodTimeDialog dialog = new EditPeriodTimeDialog(getActivity(), timeTable.id, period);
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                drawTimeTable();
                            }
                        });
                        dialog.show();
                    }
                });
                layoutPeriod.addView(item);
            }
        } else {
            RelativeLayout item;
            TextView txtPeriod;

            //空白の幅を設定
            ViewGroup.LayoutParams layoutParams = spaceDayOfWeekLeft.getLayoutParams();
            // Without times the narrower period width is used for the spacer, keeping header and
            // rows aligned.
            layoutParams.width = resources.getDimensionPixelSize(R.dimen.timetable_layout_period_width);
            spaceDayOfWeekLeft.setLayoutParams(layoutParams);

            for (int i = 0; i < maxPeriod; i++) {
                //時限のみを追加
                item = (RelativeLayout) inflater.inflate(R.layout.item_period, layoutPeriod, false);
                txtPeriod = (TextView) item.findViewById(R.id.txtPeriod);
                txtPeriod.setText(String.valueOf(i + 1));
                layoutPeriod.addView(item);
            }
        }

        //表示する曜日のリストを作成
        orderDayOfWeeks.clear();
        //月火水木金の順に追加
        orderDayOfWeeks.addAll(Arrays.asList(
                Calendar.MONDAY - 2,
                Calendar.TUESDAY - 2,
                Calendar.WEDNESDAY - 2,
                Calendar.THURSDAY - 2,
                Calendar.FRIDAY - 2
        ));
        if (SettingPref.isSaturdayEnabled(getContext())) {
            orderDayOfWeeks.add(Calendar.SATURDAY - 2);
        }
        //日曜日の曜日idは6
        if (SettingPref.isSundayEnabled(getContext())) {
            if (SettingPref.shouldStartWeekWithSunday(getContext())) {
                // Inserting at index 0 shifts the weekdays down one row: with both weekend days on
                // and Sunday first, the list is 6, 0, 1, 2, 3, 4, 5.
                orderDayOfWeeks.add(0, 6);
            } else {
                orderDayOfWeeks.add(6);
            }
        }

        for (int i = 0; i < 7; i++) {
            // Old cells are removed before refilling or hiding, so redraws never duplicate cells.
            layoutRecord[i].removeAllViews();    //子を全て除去
            // Rows past the end of the list are hidden; with weekdays only, rows 5 and 6 are
            // hidden.
            if (i < orderDayOfWeeks.size()) {
                lineRecord[i].setVisibility(View.VISIBLE);
                layoutRecord[i].setVisibility(View.VISIBLE);

                int dayOfWeek = orderDayOfWeeks.get(i);    //曜日idを取得

                for (int j = 0; j < maxPeriod; j++) {
                    //時間割セルの追加
                    itemRecord[i][j] = (RelativeLayout) inflater.inflate(R.layout.item_record, layoutRecord[i], false);
                    // The id i * 100 + j is distinct for every cell while j stays below 100, so
                    // row 3, period 5 gets 305; onClick and onLongClick match on this id.
                    itemRecord[i][j].setId(i * 100 + j);//適当なIDを設定
                    TextView txtSubjectName = (TextView) itemRecord[i][j].findViewById(R.id.txtSubjectName);
                    TextView txtRoomName = (TextView) itemRecord[i][j].findViewById(R.id.txtRoomName);
                    View viewColor = itemRecord[i][j].findViewById(R.id.viewSubjectColor);

                    //連続休講は追加しない
                    if (!timeTable.flagStraightRecord[dayOfWeek][j]) {
                        //連続講義数を数える
                        int straightCount = 1;//連続は1つ目から数えるので1
                        // A true flag marks a period that continues the one before it and gets no
                        // cell of its own. The first cell of a run counts the flagged periods
                        // right after it, stopping at the first unflagged one: periods 2 and 3
                        // flagged after period 1 give straightCount 3.
                        for (int k = j + 1; k < maxPeriod; k++) {
                            if (timeTable.flagStraightRecord[dayOfWeek][k]) {
                                straightCount++;
                            } else break;
                        }

                        //レイアウトの横幅調節
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        // With maxPeriod 6 and a run of 2, the weight is 1/5 × 4 = 0.8, while
                        // single cells keep 1.0. A run above 1 needs maxPeriod of at least 2, so
                        // the divisor is never zero.
                        if (straightCount > 1) {  //連続する場合
                            layoutParams.weight = (1.0f / (maxPeriod - 1)) * (maxPeriod - straightCount);
                        } else {  //連続力ウントが1の場合のみ例外的に処理
                            layoutParams.weight = 1.0f;
                        }
                        itemRecord[i][j].setLayoutParams(layoutParams);

                        //セルの縦幅調整(最低セルの高さに合わせる)
                        int minHeight = getResources().getDimensionPixelOffset(R.dimen.period_record_min_height);
                        // A merged cell is at least as tall as the cells it replaces: a run of 3
                        // gets three times the single minimum height.
                        itemRecord[i][j].setMinimumHeight(minHeight * straightCount);
                        //教科色の縦幅調整
                        minHeight = getResources().getDimensionPixelOffset(R.dimen.period_record_color_min_height);
                        int padding = getResources().getDimensionPixelOffset(R.dimen.period_record_color_padding);
                        // The colour strip also spans the padding between merged cells, two
                        // paddings per joined boundary; a run of 3 with a 40 px colour height and
                        // 4 px padding would be 120 + 16 = 136 px.
                        viewColor.setMinimumHeight(minHeight * straightCount + padding * (2 * (straightCount - 1)));

                        //教科名と教室名の表示
                        if (timeTable.subjectId[dayOfWeek][j] == -1) {  //教科がない場合
                            // A subjectId of -1 means the cell keeps its own colour, name and room
                            // in the timetable arrays. mutate gives this cell's background its own
                            // state, so setting the colour does not tint other cells that share
                            // the same drawable resource.
                            GradientDrawable gradientDrawable = (GradientDrawable) viewColor.getBackground().mutate();
                            gradientDrawable.setColor(timeTable.subjectColor[dayOfWeek][j]);
                            viewColor.setBackgroundDrawable(gradientDrawable);
                            txtSubjectName.setText(timeTable.subjectName[dayOfWeek][j]);
                            txtRoomName.setText(timeTable.roomName[dayOfWeek][j]);
                        } else {  //教科がある場合
                            // Otherwise the colour, name and room come from the subject list
                            // loaded above, so editing a subject changes every cell that refers to
                            // it.
                            Subject subject = subjectList.getSubjectFromId(timeTable.subjectId[dayOfWeek][j]);
                            GradientDrawable gradientDrawable = (GradientDrawable) viewColor.getBackground().mutate();
                            gradientDrawable.setColor(subject.subjectColor);
                            viewColor.setBackgroundDrawable(gradientDrawable);
                            txtSubjectName.setText(subject.subjectName);
                            txtRoomName.setText(subject.roomName);
                        }
                        //教室名表示設定
                        if (SettingPref.shouldShowRoomName(getContext())) {
                            txtRoomName.setVisibility(View.VISIBLE);
                        } else {
                            txtRoomName.setVisibility(View.GONE);
                        }

                        //時限クリックリスナの追加
                        itemRecord[i][j].setOnClickListener(this);
                        itemRecord[i][j].setOnLongClickListener(this);

                        // Only the first cell of each run is attached; cells for continued periods
                        // stay in itemRecord but are never added.
                        layoutRecord[i].addView(itemRecord[i][j]);
                    }
                }
            } else {
                // Hidden rows keep no children after the removal above.
                lineRecord[i].setVisibility(View.GONE);
                layoutRecord[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Scans every 7 × 12 slot for the cell whose id equals the tapped view's id; the row index
     * becomes a day id through orderDayOfWeeks, the column is the period, and both go with the
     * current timetable id to the details sheet.
     */
    @Override
    public void onClick(View view) {
        //時間割idの取得
        int timeTableID = TimetablePref.getCurrentTimetableId(getActivity());
        //曜日、時限の特定
        for (int i = 0; i < 7; i++)
            for (int j = 0; j < 12; j++)
                if (itemRecord[i][j] != null)
                    if (view.getId() == itemRecord[i][j].getId()) {
                        TimetableApplication application = (TimetableApplication) getActivity().getApplicationContext();
                        // The sheet is stored on the application object before it is shown, so
                        // other code can reach the open details sheet through it.
                        application.periodDetailsFragment =
                                PeriodDetailsFragment.newInstance(
                                        timeTableID,
                                        orderDayOfWeeks.get(i),
                                        j
                                );
                        application.periodDetailsFragment.show(getFragmentManager(), "PeriodDetailsFragment");
                        return;
                    }
    }
    /**
     * Uses the same id lookup as onClick but opens the context menu dialog for the cell; true
     * marks the long press as consumed, and false is returned when no cell matches.
     */
    @Override
    public boolean onLongClick(View view) {
        //時間割idの取得
        int timeTableID = TimetablePref.getCurrentTimetableId(getActivity());
        //曜日、時限の特定
        for (int i = 0; i < 7; i++)
            for (int j = 0; j < 12; j++)
                if (itemRecord[i][j] != null)
                    if (view.getId() == itemRecord[i][j].getId()) {
                        TimetableApplication application = (TimetableApplication) getActivity().getApplicationContext();
                        application.periodContextMenuDialog =
                                new PeriodContextMenuDialog(getActivity(), timeTableID, orderDayOfWeeks.get(i), j);
                        application.periodContextMenuDialog
                                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // Context menu actions can change the period, so the grid
                                        // is rebuilt when the menu closes.
                                        drawTimeTable();
                                    }
                                });
                        application.periodContextMenuDialog.show();
                        return true;
                    }
        return false;
    }

    /**
     * Redraws whenever a dialog that has this fragment as its dismiss listener closes.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        drawTimeTable();
    }

    /**
     * Returns true for the two handled items; false leaves any other item to other handlers.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_manage_timetable:
                // Changes made on the management screen are picked up by onResume when the user
                // comes back.
                startActivity(new Intent(getActivity(), ManageTimetableActivity.class));
                return true;
            case R.id.action_delete_all_periods:
                // Deletion runs in DeleteAllPeriodsClickListener, which gets this fragment, only
                // after the positive button; the negative button has no listener and just closes
                // the dialog.
                AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.dialog_delete_all_periods_title)
                        .setMessage(R.string.dialog_delete_all_periods_message)
                        .setPositiveButton(R.string.delete, new DeleteAllPeriodsClickListener(TimetableFragment.this))
                        .setNegativeButton(R.string.cancel, null)
                        .setCancelable(true)
                        .create();
                alertDialog.show();
                return true;
            default:
                return false;
        }
    }
}
