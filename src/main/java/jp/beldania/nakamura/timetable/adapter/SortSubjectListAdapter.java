/*
 * Shows every subject from a SubjectList, loaded at construction, as rows with up and down buttons
 * that reorder the subjects. A click swaps the subject with its neighbour inside mDataList. It
 * then tells RecyclerView both to animate the move and to rebind the two rows, so each row's
 * button visibility follows its new place. The adapter never saves the order itself; the new order
 * exists only in the public mDataList.
 */
package jp.beldania.nakamura.timetable.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import jp.beldania.nakamura.timetable.R;
import jp.beldania.nakamura.timetable.data.Subject;
import jp.beldania.nakamura.timetable.data.SubjectList;

public class SortSubjectListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds both the data shown and the working order; the click handler edits it in place.
     */
    public SubjectList mDataList;

    public LayoutInflater mLayoutInflater;

    public SortSubjectListAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        mDataList = new SubjectList(context);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolderItem) {
            final ViewHolderItem viewHolderItem = (ViewHolderItem) holder;
            final Subject subject = mDataList.get(position);
            // A transparent subject colour gets the stroked circle so the swatch still shows an
            // outline. Either drawable is then filled with the subject colour, after mutate() so
            // that other rows sharing the drawable are not recoloured.
            if (Subject.isTransparentColor(subject.subjectColor)) {
                viewHolderItem.viewSubjectColor.setBackgroundResource(R.drawable.circle_stroke);
            } else {
                viewHolderItem.viewSubjectColor.setBackgroundResource(R.drawable.circle);
            }
            GradientDrawable background = (GradientDrawable) viewHolderItem.viewSubjectColor.getBackground().mutate();
            background.setColor(subject.subjectColor);
            viewHolderItem.viewSubjectColor.setBackgroundDrawable(background);
            viewHolderItem.txtSubjectName.setText(subject.subjectName);

            // Up is hidden on the first row and down on the last. With three subjects, row 0 shows
            // down only, row 1 shows both and row 2 shows up only; a single subject shows neither.
            // INVISIBLE rather than GONE keeps each button's space, so the rows stay aligned.
            if (position == 0) {
                viewHolderItem.btnUp.setVisibility(View.INVISIBLE);
                if (mDataList.size() != 1) {
                    viewHolderItem.btnDown.setVisibility(View.VISIBLE);
                } else {
                    viewHolderItem.btnDown.setVisibility(View.INVISIBLE);
                }
            } else if (position == mDataList.size() - 1) {
                viewHolderItem.btnUp.setVisibility(View.VISIBLE);
                viewHolderItem.btnDown.setVisibility(View.INVISIBLE);
            } else {
                viewHolderItem.btnUp.setVisibility(View.VISIBLE);
                viewHolderItem.btnDown.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View v;

        // There is only one view type: getItemViewType returns Integer.MIN_VALUE for every
        // position, so this switch always inflates the sort row.
        switch (viewType) {
            case Integer.MIN_VALUE:
                v = mLayoutInflater.inflate(R.layout.item_subject_sort, parent, false);
                holder = new ViewHolderItem(v);
                break;
            default:
                holder = null;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        return Integer.MIN_VALUE;
    }

    public class ViewHolderItem extends RecyclerView.ViewHolder implements View.OnClickListener {

        public View itemSubject;
        public View viewSubjectColor;
        public TextView txtSubjectName;
        public View btnUp;
        public View btnDown;

        public ViewHolderItem(View itemView) {
            super(itemView);
            itemSubject = itemView.findViewById(R.id.itemSubject);
            viewSubjectColor = itemView.findViewById(R.id.viewSubjectColor);
            txtSubjectName = (TextView) itemView.findViewById(R.id.txtSubjectName);
            btnUp = itemView.findViewById(R.id.btnUp);
            btnUp.setOnClickListener(this);
            btnDown = itemView.findViewById(R.id.btnDown);
            btnDown.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Swaps the subject with its neighbour. The buttons show only where a neighbour
            // exists, so the index stays in range.
            // The position is read once, before the swap: afterwards it already reports the new one.
            int pos = getAdapterPosition();
            switch (v.getId()) {
                case R.id.btnUp:
                    Subject tmp = mDataList.get(pos);
                    mDataList.set(pos, mDataList.get(pos - 1));
                    mDataList.set(pos - 1, tmp);
                    // notifyItemMoved animates the swap. The two notifyItemChanged calls rebind
                    // both rows, because a row that moves into the first or last place must change
                    // which buttons it shows.
                    notifyItemMoved(pos, pos - 1);
                    notifyItemChanged(pos);
                    notifyItemChanged(pos - 1);
                    break;
                case R.id.btnDown:
                    tmp = mDataList.get(pos);
                    mDataList.set(pos, mDataList.get(pos + 1));
                    mDataList.set(pos + 1, tmp);
                    notifyItemMoved(pos, pos + 1);
                    notifyItemChanged(pos);
                    notifyItemChanged(pos + 1);
                    break;
            }
        }
    }

}
