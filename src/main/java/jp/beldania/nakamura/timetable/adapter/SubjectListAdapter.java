/*
 * Shows a list whose entries are Subject objects, drawn as rows, or String objects, drawn as a
 * blank footer spacer; callers fill mDataList directly. Tapping a row opens EditSubjectActivity
 * for that subject, and its delete button asks for confirmation before calling removeAt. removeAt
 * deletes the subject from every saved timetable, the saved assignments and the saved subject
 * list. It then drops the row, calls onRemovedAllListener once no subjects remain, and queues a
 * wear data sync and a widget broadcast.
 */
package jp.beldania.nakamura.timetable.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import jp.beldania.nakamura.timetable.R;
import jp.beldania.nakamura.timetable.Widget;
import jp.beldania.nakamura.timetable.activity.EditSubjectActivity;
import jp.beldania.nakamura.timetable.data.Assignment;
import jp.beldania.nakamura.timetable.data.AssignmentList;
import jp.beldania.nakamura.timetable.data.Subject;
import jp.beldania.nakamura.timetable.data.SubjectList;
import jp.beldania.nakamura.timetable.data.Timetable;
import jp.beldania.nakamura.timetable.data.TimetableIDList;
import jp.beldania.nakamura.timetable.service.WearDataSyncingService;

public class SubjectListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Called when the last Subject entry has been removed, even though the footer entry may still
     * be in the list.
     */
    public interface OnRemovedAllListener {
        void onRemovedAll();
    }
    /**
     * Optional; removeAt checks for null before calling it.
     */
    public OnRemovedAllListener onRemovedAllListener = null;

    public Context mContext;
    public LayoutInflater mLayoutInflater;
    /**
     * Mixed list: Subject entries become rows and String entries become the footer; any other type
     * falls through to the final return of getItemViewType.
     */
    public List<Object> mDataList = new ArrayList<>();

    public int lastPosition = -1;

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; the two
     * values must stay distinct.
     */
    protected static final int VIEW_TYPE_ITEM = Integer.MIN_VALUE;
    protected static final int VIEW_TYPE_FOOTER = Integer.MIN_VALUE + 1;

    /**
     * Holds one subject row's views and handles both of its clickable areas, finding its subject
     * from the holder's adapter position at click time rather than at bind time.
     */
    public class ViewHolderItem extends RecyclerView.ViewHolder implements View.OnClickListener {

        public View itemSubject;
        public View viewSubjectColor;
        public ImageView imgSubjectColor;
        public TextView txtSubjectName;
        public TextView txtRoomName;
        public View lineSubject;
        public View btnDelete;

        public ViewHolderItem(View itemView) {
            super(itemView);

            itemSubject = itemView.findViewById(R.id.itemSubject);
            // The row body and the delete button both report to this holder's onClick, which tells
            // them apart by view id.
            itemSubject.setOnClickListener(ViewHolderItem.this);
            btnDelete = itemView.findViewById(R.id.btnDelete);
            btnDelete.setOnClickListener(ViewHolderItem.this);
            viewSubjectColor = itemView.findViewById(R.id.viewSubjectColor);
            imgSubjectColor = (ImageView) itemView.findViewById(R.id.imgSubjectColor);
            txtSubjectName = (TextView) itemView.findViewById(R.id.txtSubjectName);
            txtRoomName = (TextView) itemView.findViewById(R.id.txtRoomName);
            lineSubject = itemView.findViewById(R.id.lineSubject);

        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, so after earlier removals it still points at
            // this row's current entry in mDataList.
            switch (v.getId()) {
                case R.id.itemSubject:
                    // Only Subject entries get this holder type, so the cast holds for a row that
                    // still has a position.
                    Subject subject = (Subject) mDataList.get(getAdapterPosition());
                    Intent intent = new Intent(mContext, EditSubjectActivity.class);
                    // The edit screen receives only the subject id, under the key "subject_id".
                    intent.putExtra("subject_id", subject.subjectId);
                    mContext.startActivity(intent);
                    break;
                case R.id.btnDelete:
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(R.string.dialog_title_delete);
                    builder.setMessage(R.string.dialog_message_delete);
                    // A row already removed through another of these dialogs has no position left.
                    builder.setPositiveButton(R.string.delete, (dialog, which) -> {
                        if (getAdapterPosition() != RecyclerView.NO_POSITION) removeAt(getAdapterPosition());
                    });
                    builder.setNegativeButton(R.string.cancel, null);
                    builder.setCancelable(true);
                    builder.show();
                    break;
            }
        }
    }

    public class ViewHolderFooter extends RecyclerView.ViewHolder {

        public ViewHolderFooter(View itemView) {
            super(itemView);
        }

    }

    /**
     * The context is kept for inflating rows, starting the edit screen, building dialogs and
     * constructing the storage classes that removeAt uses.
     */
    public SubjectListAdapter(Context context) {
        super();
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Counts only Subject entries. Three subjects plus the footer give 3 here, while getItemCount
     * gives 4.
     */
    public int getSubjectCount() {
        int count = 0;
        for (Object item : mDataList) {
            if (item instanceof Subject) count++;
        }
        return count;
    }

    /**
     * Clears the subject from every timetable cell, unlinks it from assignments and deletes it
     * from the saved subject list before the row is dropped. The entry at position must be a
     * Subject.
     */
    public void removeAt(int position) {
        // The id, not the position, is used for every storage lookup that follows, because the
        // saved lists keep their own order.
        long subjectId = ((Subject) mDataList.get(position)).subjectId;

        // Each saved timetable is loaded, its 7-by-12 cell grid scanned for the id, and saved
        // again whether or not any cell matched.
        for (int timetableId : new TimetableIDList(mContext)) {
            Timetable timetable = new Timetable(mContext, timetableId);
            for (int i = 0; i < 7; i++) {
                for (int j = 0; j < 12; j++) {
                    if (timetable.subjectId[i][j] == subjectId) {
                        // Example: a match at j = 2, with flagStraightRecord set at 3 and 4 but
                        // not at 5, clears cells 2, 3 and 4.
                        timetable.initializeAt(i, j);
                        // Flagged cells after a match continue the same entry and are cleared
                        // with it.
                        for (int k = j + 1; k < 12 && timetable.flagStraightRecord[i][k]; k++) {
                            timetable.initializeAt(i, k);
                        }
                    }
                }
            }
            timetable.saveData();
        }

        AssignmentList assignmentList = new AssignmentList(mContext);
        for (Assignment assignment : assignmentList) {
            // The assignments stay but lose their subject, marked by -1, the same value a new
            // Assignment starts with.
            if (assignment.subjectId == subjectId) assignment.subjectId = -1;
        }
        // save also re-sorts the assignments by deadline and reschedules assignment notifications.
        assignmentList.save();

        SubjectList subjectList = new SubjectList(mContext);
        int index = subjectList.getIndexFromId(subjectId);
        // A subject missing from storage is still removed from the screen below.
        if (index != -1) {
            subjectList.remove(index);
            subjectList.save();
        }

        // Storage is updated before the row is removed, so position refers to the same entry up to
        // this point.
        mDataList.remove(position);
        notifyItemRemoved(position);

        // The footer entry stays, so the subjects are counted rather than the items.
        if (onRemovedAllListener != null && getSubjectCount() == 0) {
            onRemovedAllListener.onRemovedAll();
        }

        // The wear sync and the widget refresh run after every removal, not only after the last
        // one.
        WearDataSyncingService.enqueueWork(mContext);
        mContext.sendBroadcast(new Intent(mContext, Widget.class));
    }

    @Override
    public int getItemViewType(int position) {

        // Any entry that is neither a Subject nor a String gets -1.
        if (mDataList.get(position) instanceof Subject) return VIEW_TYPE_ITEM;
        if (mDataList.get(position) instanceof String) return VIEW_TYPE_FOOTER;

        return -1;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Footer holders carry no data, so they are left untouched.
        if (holder instanceof ViewHolderItem) {

            ViewHolderItem viewHolder = (ViewHolderItem) holder;

            Subject current = (Subject) mDataList.get(position);

            // Colors that Subject.isTransparentColor treats as near white get an outlined circle
            // and a grey icon tint so they stay visible. All other colors get a filled circle and
            // a white tint.
            if (Subject.isTransparentColor(current.subjectColor)) {
                viewHolder.viewSubjectColor.setBackgroundResource(R.drawable.circle_stroke);
                viewHolder.imgSubjectColor.setColorFilter(mContext.getResources().getColor(R.color.secondary_text));
            } else {
                viewHolder.viewSubjectColor.setBackgroundResource(R.drawable.circle);
                viewHolder.imgSubjectColor.setColorFilter(mContext.getResources().getColor(android.R.color.white));
            }

            // mutate gives this view its own drawable state, so setting the color does not change
            // other views that share the drawable resource. The cast needs both circle drawables
            // to be GradientDrawable.
            GradientDrawable grad = (GradientDrawable) viewHolder.viewSubjectColor.getBackground().mutate();
            grad.setColor(current.subjectColor);
            viewHolder.viewSubjectColor.setBackgroundDrawable(grad);

            viewHolder.txtSubjectName.setText(current.subjectName);

            // An empty room name shows the not_set text instead of a blank line.
            if (current.roomName.length() == 0) {
                viewHolder.txtRoomName.setText(mContext.getResources().getString(R.string.not_set));
            } else {
                viewHolder.txtRoomName.setText(current.roomName);
            }

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = null;

        switch (viewType) {
            case VIEW_TYPE_ITEM:
                itemView = mLayoutInflater.inflate(R.layout.item_subject, parent, false);
                return new ViewHolderItem(itemView);

            case VIEW_TYPE_FOOTER:
                // Empty spacer at the end of the list
                itemView = new View(mContext);
                // 88 dp is converted to pixels and truncated; at density 2.0 the spacer is 176 px
                // tall.
                float density = mContext.getResources().getDisplayMetrics().density;
                android.view.ViewGroup.LayoutParams layoutParams = new android.view.ViewGroup.LayoutParams(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        (int)(density * 88.0F));
                itemView.setLayoutParams(layoutParams);
                return new ViewHolderFooter(itemView);
        }

        return null;

    }

}
