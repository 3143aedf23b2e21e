/*
 * Binds assignment records to RecyclerView rows and handles each row's share, delete, edit and
 * done/undo buttons. Rows come from the public assignments list, and each row's subject name and
 * colour come from a SubjectList built once in the constructor. A row with no completion time
 * (calGoal null) shows its deadline; otherwise it shows its completion time. Delete, done and undo
 * each load a fresh AssignmentList, change the entry with the row's id and save it. They then
 * remove the row from assignments, notify the RecyclerView, post a ChangeAssignmentStatusEvent on
 * the bus, and call OnRemovedAllListener once the list is left empty.
 */
package jp.beldania.nakamura.timetable.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import jp.beldania.nakamura.timetable.R;
import jp.beldania.nakamura.timetable.activity.EditAssignmentActivity;
import jp.beldania.nakamura.timetable.data.Assignment;
import jp.beldania.nakamura.timetable.data.AssignmentList;
import jp.beldania.nakamura.timetable.data.Subject;
import jp.beldania.nakamura.timetable.data.SubjectList;
import jp.beldania.nakamura.timetable.event.BusProvider;
import jp.beldania.nakamura.timetable.event.ChangeAssignmentStatusEvent;

public class AssignmentsAdapter extends RecyclerView.Adapter {

    /**
     * Used to build the dialogs, load AssignmentList instances, and start the share and edit
     * activities.
     */
    public final Context context;

    public final Resources resources;

    public final LayoutInflater inflater;

    /**
     * Optional; while it is null, emptying the list triggers no callback.
     */
    public OnRemovedAllListener onRemovedAllListener = null;

    /**
     * The rows shown, in display order. It is public so its owner can fill or replace it, and its
     * indices must match adapter positions because getItemCount and every click handler read it
     * directly by position.
     */
    public List<Assignment> assignments = new ArrayList<>();

    public SubjectList subjectList;

    // Indexed by Calendar.DAY_OF_WEEK (1 = Sunday)
    public static final String[] JP_DAY_OF_WEEK = {
        "", "日", "月", "火", "水", "木", "金", "土"
    };

    /**
     * Indexed the same way as the Japanese table. It is chosen whenever the default locale is
     * anything other than exactly Locale.JAPAN, so a Japanese locale without the country part also
     * gets these English names.
     */
    public static final String[] EN_DAY_OF_WEEK = {
        "",
        "Sunday",
        "Monday",
        "Tuesday",
        "Wednesday",
        "Thursday",
        "Friday",
        "Saturday"
    };

    public AssignmentsAdapter(Context context) {
        this.context = context;
        resources = context.getResources();
        inflater = LayoutInflater.from(context);
        subjectList = new SubjectList(context);
    }

    @Override
    public int getItemCount() {
        return assignments.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final Assignment item = assignments.get(position);
        // A subject id of -1 means the assignment has no subject, so the coloured subject label is
        // hidden.
        if (item.subjectId == -1) {
            viewHolder.layoutSubject.setVisibility(View.GONE);
        } else {
            viewHolder.layoutSubject.setVisibility(View.VISIBLE);
            final Subject subject = subjectList.getSubjectFromId(item.subjectId);
            viewHolder.txtSubject.setText(subject.subjectName);
            // mutate() gives this row its own drawable state, so setting the colour does not
            // recolour other rows that share the same background resource. A transparent subject
            // colour is replaced by the secondary text colour.
            final GradientDrawable background = (GradientDrawable) viewHolder.layoutSubject.getBackground().mutate();
            if (Subject.isTransparentColor(subject.subjectColor)) {
                background.setColor(resources.getColor(R.color.secondary_text));
            } else {
                background.setColor(subject.subjectColor);
            }
            viewHolder.layoutSubject.setBackgroundDrawable(background);
        }
        viewHolder.txtName.setText(item.name);
        // The bell icon appears only when a notification time is set. It is dimmed to the hint
        // colour once that time has passed or the assignment is finished, and it is drawn in the
        // accent colour otherwise.
        if (item.calNotification == null) {
            viewHolder.imgEnabledNotification.setVisibility(View.GONE);
        } else {
            viewHolder.imgEnabledNotification.setVisibility(View.VISIBLE);
            if (item.calNotification.before(Calendar.getInstance()) || item.calGoal != null) {
                viewHolder.imgEnabledNotification.setColorFilter(resources.getColor(R.color.hint_text));
            } else {
                viewHolder.imgEnabledNotification.setColorFilter(resources.getColor(R.color.classnote_accent));
            }
        }
        // An unfinished assignment shows its deadline as a date only, and its button reads as
        // done. Calendar.MONTH is zero-based, hence the +1: March gives 2 and is shown as 3.
        // DAY_OF_WEEK (1 to 7) indexes the day-name tables directly.
        if (item.calGoal == null) {
            viewHolder.txtLimit.setVisibility(View.VISIBLE);
            viewHolder.txtGoal.setVisibility(View.GONE);
            final int year = item.calLimit.get(Calendar.YEAR);
            final int month = item.calLimit.get(Calendar.MONTH) + 1;
            final int day = item.calLimit.get(Calendar.DAY_OF_MONTH);
            final int dayOfWeek = item.calLimit.get(Calendar.DAY_OF_WEEK);
            final String date;
            if (Locale.JAPAN.equals(Locale.getDefault())) {
                date = resources.getString(R.string.day_format_with_week, year, month, day, JP_DAY_OF_WEEK[dayOfWeek]);
                viewHolder.txtLimit.setText(resources.getString(R.string.assignments_limit_format, date));
            } else {
                date = resources.getString(R.string.day_format_with_week, year, month, day, EN_DAY_OF_WEEK[dayOfWeek]);
                viewHolder.txtLimit.setText(resources.getString(R.string.assignments_limit_format, date));
            }
            // The deadline switches to the incorrect colour as soon as the current moment is after
            // calLimit, compared to the millisecond rather than by calendar day.
            if (Calendar.getInstance().after(item.calLimit)) {
                viewHolder.txtLimit.setTextColor(resources.getColor(R.color.incorrect));
            } else {
                viewHolder.txtLimit.setTextColor(resources.getColor(R.color.secondary_text));
            }
            viewHolder.btnDone.setText(R.string.done);
        } else {
            viewHolder.txtLimit.setVisibility(View.GONE);
            viewHolder.txtGoal.setVisibility(View.VISIBLE);
            final int year = item.calGoal.get(Calendar.YEAR);
            final int month = item.calGoal.get(Calendar.MONTH) + 1;
            final int day = item.calGoal.get(Calendar.DAY_OF_MONTH);
            final int dayOfWeek = item.calGoal.get(Calendar.DAY_OF_WEEK);
            final int hour = item.calGoal.get(Calendar.HOUR_OF_DAY);
            final int minute = item.calGoal.get(Calendar.MINUTE);
            final String date;
            if (Locale.JAPAN.equals(Locale.getDefault())) {
                date = resources.getString(R.string.date_format_with_week, year, month, day, JP_DAY_OF_WEEK[dayOfWeek], hour, minute);
                viewHolder.txtGoal.setText(resources.getString(R.string.assignments_goal_format, date));
            } else {
                date = resources.getString(R.string.date_format_with_week, year, month, day, EN_DAY_OF_WEEK[dayOfWeek], hour, minute);
                viewHolder.txtGoal.setText(resources.getString(R.string.assignments_goal_format, date));
            }
            viewHolder.btnDone.setText(R.string.assignments_undo);
        }
        // A memo of length zero hides the memo line; both tests match the same empty string.
        if (item.memo.equals("") || item.memo.length() == 0) {
            viewHolder.txtMemo.setVisibility(View.GONE);
        } else {
            viewHolder.txtMemo.setVisibility(View.VISIBLE);
            viewHolder.txtMemo.setText(item.memo);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = inflater.inflate(R.layout.item_assignment, parent, false);
        return new ViewHolder(v);
    }

    /**
     * A single listener serves all four buttons. onClick dispatches on the clicked view's id and
     * looks up the assignment by the holder's current adapter position.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public View itemAssignment;
        public View layoutSubject;
        public TextView txtSubject;
        public ImageView imgEnabledNotification;
        public TextView txtName;
        public TextView txtLimit;
        public TextView txtGoal;
        public TextView txtMemo;
        public View btnShare;
        public View btnDelete;
        public Button btnEdit;
        public Button btnDone;

        public ViewHolder(View itemView) {
            super(itemView);
            itemAssignment = itemView.findViewById(R.id.itemAssignment);
            layoutSubject = itemView.findViewById(R.id.layoutSubject);
            txtSubject = (TextView) itemView.findViewById(R.id.txtSubject);
            imgEnabledNotification = (ImageView) itemView.findViewById(R.id.imgEnabledNotification);
            txtName = (TextView) itemView.findViewById(R.id.txtName);
            txtLimit = (TextView) itemView.findViewById(R.id.txtLimit);
            txtGoal = (TextView) itemView.findViewById(R.id.txtGoal);
            txtMemo = (TextView) itemView.findViewById(R.id.txtMemo);
            btnShare = itemView.findViewById(R.id.btnShare);
            btnShare.setOnClickListener(this);
            btnDelete = itemView.findViewById(R.id.btnDelete);
            btnDelete.setOnClickListener(this);
            btnEdit = (Button) itemView.findViewById(R.id.btnEdit);
            btnEdit.setOnClickListener(this);
            btnDone = (Button) itemView.findViewById(R.id.btnDone);
            btnDone.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Shares plain text through ACTION_SEND. An unfinished assignment is described
                // with its deadline and a finished one with its completion date. Both use the
                // date-only format, so the completion time of day is left out.
                case R.id.btnShare: {
                    final Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    final Assignment assignment = assignments.get(getAdapterPosition());
                    final String text;
                    if (assignment.calGoal == null) {
                        final int year = assignment.calLimit.get(Calendar.YEAR);
                        final int month = assignment.calLimit.get(Calendar.MONTH) + 1;
                        final int day = assignment.calLimit.get(Calendar.DAY_OF_MONTH);
                        final int dayOfWeek = assignment.calLimit.get(Calendar.DAY_OF_WEEK);
                        final String limit;
                        if (Locale.JAPAN.equals(Locale.getDefault())) {
                            limit = resources.getString(R.string.day_format_with_week, year, month, day, JP_DAY_OF_WEEK[dayOfWeek]);
                        } else {
                            limit = resources.getString(R.string.day_format_with_week, year, month, day, EN_DAY_OF_WEEK[dayOfWeek]);
                        }
                        text = resources.getString(R.string.assignments_share_unfinished_format, assignment.name, limit);
                    } else {
                        final int year = assignment.calGoal.get(Calendar.YEAR);
                        final int month = assignment.calGoal.get(Calendar.MONTH) + 1;
                        final int day = assignment.calGoal.get(Calendar.DAY_OF_MONTH);
                        final int dayOfWeek = assignment.calGoal.get(Calendar.DAY_OF_WEEK);
                        final String limit;
                        if (Locale.JAPAN.equals(Locale.getDefault())) {
                            limit = resources.getString(R.string.day_format_with_week, year, month, day, JP_DAY_OF_WEEK[dayOfWeek]);
                        } else {
                            limit = resources.getString(R.string.day_format_with_week, year, month, day, EN_DAY_OF_WEEK[dayOfWeek]);

                        }
                        text = resources.getString(R.string.assignments_share_finished_format, assignment.name, limit);
                    }
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                    context.startActivity(intent);
                    break;
                }
                // Deletion happens only through the confirmation dialog's positive button;
                // cancelling or dismissing the dialog leaves the data unchanged.
                case R.id.btnDelete: {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(context.getResources().getString(R.string.assignments_delete_dialog_title));
                    builder.setMessage(context.getResources().getString(R.string.assignments_delete_dialog_message));
                    builder.setPositiveButton(context.getResources().getString(R.string.delete), (dialog, which) -> {
                        // A row already removed through another of these dialogs has no position left.
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        // The stored list is loaded afresh and the entry is matched by id rather
                        // than by position. It is saved before the in-memory row is removed.
                        final AssignmentList assignmentList = new AssignmentList(context);
                        assignmentList.deleteAssignmentFromId(assignments.get(getAdapterPosition()).id);
                        assignmentList.save();
                        // The row leaves assignments before notifyItemRemoved is called, so
                        // getItemCount already reflects the removal when RecyclerView reacts.
                        assignments.remove(getAdapterPosition());
                        notifyItemRemoved(getAdapterPosition());
                        BusProvider.INSTANCE.bus.onNext(new ChangeAssignmentStatusEvent());
                        // Checked after the removal, so the listener fires for the delete that
                        // empties the list.
                        if (onRemovedAllListener != null && assignments.isEmpty()) {
                            onRemovedAllListener.onRemovedAll();
                        }
                    });
                    builder.setNegativeButton(context.getResources().getString(R.string.cancel), null);
                    builder.setCancelable(true);
                    builder.show();
                    break;
                }
                case R.id.btnEdit: {
                    final long assignmentId = assignments.get(getAdapterPosition()).id;
                    // Only the assignment's id is passed to the edit screen.
                    final Intent intent = EditAssignmentActivity.createIntent(context, assignmentId, 0);
                    context.startActivity(intent);
                    break;
                }
                case R.id.btnDone: {
                    // Marking an assignment done sets calGoal to the current time, both in the
                    // stored record and in this row's object, and then removes the row from this
                    // list. This path posts ChangeAssignmentStatusEvent(true), whereas delete and
                    // undo post the no-argument event.
                    if (assignments.get(getAdapterPosition()).calGoal == null) {
                        final AssignmentList assignmentList = new AssignmentList(context);
                        // The row's id is turned into an index in the freshly loaded list;
                        // positions in assignments are never used to address the stored list.
                        final Assignment assignment = assignmentList.get(assignmentList.getIndexFromId(assignments.get(getAdapterPosition()).id));
                        assignment.calGoal = Calendar.getInstance();
                        assignmentList.save();
                        assignments.get(getAdapterPosition()).calGoal = Calendar.getInstance();
                        assignments.remove(getAdapterPosition());
                        notifyItemRemoved(getAdapterPosition());
                        BusProvider.INSTANCE.bus.onNext(new ChangeAssignmentStatusEvent(true));
                        if (onRemovedAllListener != null && assignments.isEmpty()) {
                            onRemovedAllListener.onRemovedAll();
                        }
                    } else {
                        // Undo asks for confirmation first. Confirming clears calGoal in the
                        // stored record and in this row, removes the row, and posts the
                        // no-argument event.
                        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(R.string.assignments_undo_dialog_title);
                        builder.setMessage(R.string.assignments_undo_dialog_message);
                        builder.setPositiveButton(R.string.assignments_undo_dialog_undo, (dialog, which) -> {
                            final AssignmentList assignmentList = new AssignmentList(context);
                            final Assignment assignment = assignmentList.get(assignmentList.getIndexFromId(assignments.get(getAdapterPosition()).id));
                            assignment.calGoal = null;
                            assignmentList.save();
                            assignments.get(getAdapterPosition()).calGoal = null;
                            assignments.remove(getAdapterPosition());
                            notifyItemRemoved(getAdapterPosition());
                            BusProvider.INSTANCE.bus.onNext(new ChangeAssignmentStatusEvent());
                            if (onRemovedAllListener != null && assignments.isEmpty()) {
                                onRemovedAllListener.onRemovedAll();
                            }
                        });
                        builder.setNegativeButton(R.string.cancel, null);
                        builder.setCancelable(true);
                        builder.show();
                    }
                    break;
                }
            }
        }

    }

    /**
     * Callback fired after a delete, done or undo leaves assignments empty.
     */
    public interface OnRemovedAllListener {
        void onRemovedAll();
    }

}
