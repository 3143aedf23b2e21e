/*
 * Shows one timetable cell as a dialog. newInstance packs the timetable id, the day index periodI
 * and the period index periodJ into arguments, and onCreateView reads them back, loads the
 * Timetable and SubjectList, and fills in the title, colour swatch, names, memo and optional time
 * range. A cell either keeps its own fields (subjectId -1) or points at a Subject whose fields are
 * shown instead. Following periods flagged in flagStraightRecord count as one record of
 * recordLength periods, which the title, the time range and the binding's delete and edit handlers
 * all use. For a linked subject, the number of its assignments with no calGoal is loaded on a
 * background task, and dismissal is passed on to a host listener.
 */
package jp.beldania.nakamura.timetable.fragment.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;

import jp.beldania.nakamura.timetable.R;
import jp.beldania.nakamura.timetable.data.Assignment;
import jp.beldania.nakamura.timetable.data.AssignmentList;
import jp.beldania.nakamura.timetable.data.Subject;
import jp.beldania.nakamura.timetable.data.SubjectList;
import jp.beldania.nakamura.timetable.data.Timetable;
import jp.beldania.nakamura.timetable.model.utils.SubjectUtils;
import jp.beldania.nakamura.timetable.service.WearDataSyncingService;
import jp.beldania.nakamura.timetable.utils.SettingPref;
import jp.beldania.nakamura.timetable.utils.UriUtils;

/**
 * Its fields are public because PeriodDetailsFragment_ViewBinding writes the bound views and reads
 * periodI, periodJ, recordLength, timeTable and deleteTapCount directly.
 */
public class PeriodDetailsFragment extends AppCompatDialogFragment {

    public Timetable timeTable;
    public SubjectList subjectList;

    /**
     * Indexed by periodI, so index 0 is Monday. The title uses it only when the default locale
     * equals Locale.JAPAN.
     */
    public static final String jpDayOfWeek[] = {
            "月曜日",
            "火曜日",
            "水曜日",
            "木曜日",
            "金曜日",
            "土曜日",
            "日曜日",
    };

    /**
     * Same order as jpDayOfWeek. The title uses it for every other locale.
     */
    public static final String enDayOfWeek[] = {
            "Monday",
            "Tuesday",
            "Wednesday",
            "Thursday",
            "Friday",
            "Saturday",
            "Sunday",
    };
    /**
     * These views are filled by the binding on bind and set back to null on unbind, and
     * onPostExecute checks for that null.
     */
    @BindView(R.id.layoutAssignment) public View assignmentCountContainer;
    @BindView(R.id.txtAssignment) public TextView assignmentCountView;
    @BindView(R.id.memo_container) public View memoContainer;
    @BindView(R.id.memo) public TextView memoView;
    @BindView(R.id.btnDelete) public Button deleteButton;
    public Unbinder unbinder;
    public int timetableId;
    public int periodI;
    public int periodJ;
    /**
     * Counts taps on the delete button. The binding deletes only when this is already non-zero, so
     * the first tap just changes the label.
     */
    public int deleteTapCount = 0;
    /**
     * Number of consecutive periods from periodJ that are shown and deleted as one record. It is
     * set in onCreateView and is at least 1.
     */
    public int recordLength;
    public DialogInterface.OnDismissListener onDismissListener;

    /**
     * The three values travel in the arguments Bundle so they survive fragment recreation, and
     * onCreateView reads back the same keys.
     */
    public static PeriodDetailsFragment newInstance(int timetableId, int periodI, int periodJ) {
        PeriodDetailsFragment fragment = new PeriodDetailsFragment();

        Bundle args = new Bundle();
        args.putInt("timetable_id", timetableId);
        args.putInt("period_i", periodI);
        args.putInt("period_j", periodJ);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity takes priority. The parent fragment is used only when the activity is not a
        // listener, and if neither is, the field stays null and onDismiss skips the callback.
        if (context instanceof DialogInterface.OnDismissListener) {
            onDismissListener = (DialogInterface.OnDismissListener) context;
        } else {
            Fragment parentFragment = getParentFragment();
            if (parentFragment != null && parentFragment instanceof DialogInterface.OnDismissListener)
                onDismissListener = (DialogInterface.OnDismissListener) getParentFragment();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), R.style.Theme_Classnote_Dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.dialog_period_details, container, false);
        // Binding has to come before setMemo below, because setMemo uses memoContainer and
        // memoView.
        unbinder = ButterKnife.bind(this, layout);

        timetableId = getArguments().getInt("timetable_id");
        periodI = getArguments().getInt("period_i");
        periodJ = getArguments().getInt("period_j");

        this.timeTable = new Timetable(getActivity(), timetableId);

        subjectList = new SubjectList(getActivity());
        // Count the following periods that are merged into this record
        recordLength = 1;
        // Scans forward from the next period while the flag is set, stopping at the first unset
        // flag or at the max period from settings. Example: periodJ 2 with flags set at 3 and 4
        // but not at 5 gives recordLength 3.
        for (int j = periodJ + 1; j < SettingPref.getMaxPeriod(getContext()); j++) {
            if (timeTable.flagStraightRecord[periodI][j]) recordLength++;
            else break;
        }

        TextView txtTitle = (TextView) layout.findViewById(R.id.txtTitle);
        final String[] ordinals = {
                "1st", "2nd", "3rd", "4th", "5th",
                "6th", "7th", "8th", "9th", "10th",
                "11th", "12th",
        };
        // Periods are shown one-based. Example: periodJ 1 with recordLength 3 gives "2nd - 4th" in
        // the English branch and "2 - 4" in the Japanese branch.
        if (recordLength == 1) {
            if (Locale.JAPAN.equals(Locale.getDefault()))
                txtTitle.setText(getString(R.string.title_record_detail, jpDayOfWeek[periodI], periodJ + 1));
            else
                txtTitle.setText(getString(R.string.title_record_detail, enDayOfWeek[periodI], ordinals[periodJ]));
        } else {
            if (Locale.JAPAN.equals(Locale.getDefault()))
                txtTitle.setText(getString(R.string.title_record_detail, jpDayOfWeek[periodI], (periodJ + 1) + " - " + (periodJ + recordLength)));
            else
                txtTitle.setText(getString(R.string.title_record_detail, enDayOfWeek[periodI], ordinals[periodJ] + " - " + ordinals[periodJ + recordLength - 1]));
        }

        int backgroundColor;
        View subjectColorView = layout.findViewById(R.id.viewSubjectColor);
        GradientDrawable gradientDrawableSubjectColor = (GradientDrawable) subjectColorView.getBackground();
        TextView txtSubjectName = (TextView) layout.findViewById(R.id.txtTitle2);
        ImageView imgFromSubjectList = (ImageView) layout.findViewById(R.id.imgFromSubjectList);
        // A subjectId of -1 marks a cell that stores its own name, room, teacher, memo and colour.
        // Any other id is looked up in SubjectList.
        if (timeTable.subjectId[periodI][periodJ] == -1) {
            backgroundColor = timeTable.subjectColor[periodI][periodJ];
            // A transparent colour removes the swatch drawable instead of tinting it.
            if (SubjectUtils.isTransparentColor(backgroundColor)) {
                subjectColorView.setBackgroundDrawable(null);
            } else {
                gradientDrawableSubjectColor.setColor(backgroundColor);
                subjectColorView.setBackgroundDrawable(gradientDrawableSubjectColor);
            }

            // An empty name shows the free-time text, and an empty room or teacher shows the
            // not-set text.
            if (TextUtils.isEmpty(timeTable.subjectName[periodI][periodJ]))
                txtSubjectName.setText(getString(R.string.free_time));
            else
                txtSubjectName.setText(timeTable.subjectName[periodI][periodJ]);

            if (TextUtils.isEmpty(timeTable.roomName[periodI][periodJ]))
                ((TextView) layout.findViewById(R.id.txtRoomName)).setText(getString(R.string.not_set));
            else
                ((TextView) layout.findViewById(R.id.txtRoomName)).setText(timeTable.roomName[periodI][periodJ]);

            if (TextUtils.isEmpty(timeTable.teacherName[periodI][periodJ]))
                ((TextView) layout.findViewById(R.id.txtTeacherName)).setText(getString(R.string.not_set));
            else
                ((TextView) layout.findViewById(R.id.txtTeacherName)).setText(timeTable.teacherName[periodI][periodJ]);

            setMemo(timeTable.memo[periodI][periodJ], backgroundColor);

            // The subject-list icon is hidden because these values belong to the cell itself.
            imgFromSubjectList.setVisibility(View.GONE);
        } else {
            Subject subject = subjectList.getSubjectFromId(timeTable.subjectId[periodI][periodJ]);
            backgroundColor = subject.subjectColor;
            if (SubjectUtils.isTransparentColor(backgroundColor)) {
                subjectColorView.setBackgroundDrawable(null);
            } else {
                gradientDrawableSubjectColor.setColor(backgroundColor);
                subjectColorView.setBackgroundDrawable(gradientDrawableSubjectColor);
            }
            txtSubjectName.setText(subject.subjectName);

            if (TextUtils.isEmpty(subject.roomName))
                ((TextView) layout.findViewById(R.id.txtRoomName)).setText(getString(R.string.not_set));
            else
                ((TextView) layout.findViewById(R.id.txtRoomName)).setText(subject.roomName);

            if (TextUtils.isEmpty(subject.teacherName))
                ((TextView) layout.findViewById(R.id.txtTeacherName)).setText(getString(R.string.not_set));
            else
                ((TextView) layout.findViewById(R.id.txtTeacherName)).setText(subject.teacherName);

            setMemo(subject.memo, backgroundColor);

            imgFromSubjectList.setVisibility(View.VISIBLE);
        }

        // Both branches above set backgroundColor. The close button's text follows the subject
        // colour, or the secondary text colour when that colour is transparent.
        if (SubjectUtils.isTransparentColor(backgroundColor))
            ((Button) layout.findViewById(R.id.btnClose)).setTextColor(ContextCompat.getColor(getActivity(), R.color.secondary_text));
        else
            ((Button) layout.findViewById(R.id.btnClose)).setTextColor(backgroundColor);

        if (SettingPref.isPeriodTimeEnabled(getContext())) {
            layout.findViewById(R.id.layoutTime).setVisibility(View.VISIBLE);

            int startTimeHour = timeTable.periodStartTime[periodJ].get(Calendar.HOUR_OF_DAY);
            int startTimeMinute = timeTable.periodStartTime[periodJ].get(Calendar.MINUTE);
            // The end time comes from the last period of the record. Example: a three-period
            // record at periodJ 1 spans periodStartTime[1] to periodEndTime[3].
            int endTimeHour = timeTable.periodEndTime[periodJ + recordLength - 1].get(Calendar.HOUR_OF_DAY);
            int endTimeMinute = timeTable.periodEndTime[periodJ + recordLength - 1].get(Calendar.MINUTE);

            String text = getString(R.string.time_format, startTimeHour, startTimeMinute)
                    + " - "
                    + getString(R.string.time_format, endTimeHour, endTimeMinute);

            ((TextView) layout.findViewById(R.id.txtTime)).setText(text);
        } else {
            layout.findViewById(R.id.layoutTime).setVisibility(View.GONE);
        }

        // The assignment link and count apply only to cells linked to a subject, because
        // assignments are matched by subjectId.
        if (timeTable.subjectId[periodI][periodJ] != -1) {
            layout.findViewById(R.id.txtAssignment).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the dialog first, then queues a wear data sync and sends the
                    // CHANGE_FRAGMENT broadcast with launch_mode 1.
                    dismiss();

                    Intent intent = new Intent("jp.beldania.nakamura.timetable.CHANGE_FRAGMENT");
                    intent.putExtra("launch_mode", 1);
                    WearDataSyncingService.enqueueWork(getContext());
                    getContext().sendBroadcast(intent);
                }
            });

            long subjectId = timeTable.subjectId[periodI][periodJ];
            // The assignment list is read off the UI thread, with the context taken now, since the
            // dialog may be closed by then. Only the count comes back to onPostExecute.
            final Context context = getContext();
            new AsyncTask<Long, Void, Integer>() {
                @Override
                protected Integer doInBackground(Long[] params) {
                    AssignmentList assignmentList = new AssignmentList(context);

                    // Counts only this subject's assignments whose calGoal is null. An empty list
                    // returns 0, which hides the count row.
                    int incompleteCount = 0;
                    for (Assignment assignment : assignmentList) {
                        if (assignment.subjectId == params[0]) {
                            if (assignment.calGoal == null)
                                incompleteCount++;
                        }
                    }

                    return incompleteCount;
                }

                @Override
                protected void onPostExecute(Integer count) {
                    // A dialog closed before the count came back has no views left to fill.
                    if (assignmentCountContainer == null) return;
                    if (count != 0) {
                        assignmentCountContainer.setVisibility(View.VISIBLE);
                        // The colour is read from subjectList again when the result arrives, and a
                        // transparent subject colour is replaced by the secondary text colour.
                        assignmentCountContainer.setBackgroundColor(subjectList.getSubjectFromId(timeTable.subjectId[periodI][periodJ]).subjectColor);
                        if (SubjectUtils.isTransparentColor(subjectList.getSubjectFromId(timeTable.subjectId[periodI][periodJ]).subjectColor)) {
                            assignmentCountContainer.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.secondary_text));
                        }
                        // count is passed twice: once to choose the plural form and once as the
                        // format argument.
                        String contentText = getResources().getQuantityString(R.plurals.incomplete_assignments_format, count, count);
                        assignmentCountView.setText(contentText);
                    } else {
                        assignmentCountContainer.setVisibility(View.GONE);
                    }
                }
            }.execute(subjectId);
        }

        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the bound view fields back to null, which the onPostExecute guard relies on. A
        // second unbind throws.
        unbinder.unbind();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The superclass closes the fragment only while the view still exists. The host listener
        // is notified either way.
        super.onDismiss(dialog);

        if (onDismissListener != null)
            onDismissListener.onDismiss(dialog);
    }

    /**
     * Empty or null text hides the memo box. Otherwise each URI_PATTERN match becomes a tappable
     * span in the subject colour, running from group 1 of the match to the end of the match, so
     * any text before group 1 stays plain.
     */
    public final void setMemo(String memoText, int backgroundColor) {
        if (TextUtils.isEmpty(memoText)) {
            memoContainer.setVisibility(View.GONE);
            return;
        }
        memoContainer.setVisibility(View.VISIBLE);

        if (SubjectUtils.isTransparentColor(backgroundColor)) {
            // Without this fallback, links in a memo under a transparent subject colour would be
            // drawn in that transparent colour.
            backgroundColor = ContextCompat.getColor(getContext(), R.color.secondary_text);
        }

        Matcher matcher = UriUtils.URI_PATTERN.matcher(memoText);
        final SpannableString spannableString = new SpannableString(memoText);

        while (matcher.find()) {
            final int matchStart = matcher.start(1);
            final int matchEnd = matcher.end();

            spannableString.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // The link text is read from the span range at tap time and opened
                            // with ACTION_VIEW. If no app can handle it, a toast is shown instead
                            // of letting the exception escape.
                            String uriString = spannableString.subSequence(matchStart, matchEnd).toString();
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(getContext(), R.string.period_details_failed_open_uri, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, matchStart, matchEnd,
                    SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(new ForegroundColorSpan(backgroundColor),
                    matchStart,
                    matchEnd,
                    SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        memoView.setText(spannableString);
        // LinkMovementMethod is what routes taps to the ClickableSpans. Without it the links would
        // not respond.
        memoView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
