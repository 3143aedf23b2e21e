/*
 * RecyclerView adapter that shows Subject entries as rows and String entries as 88dp blank
 * footers. Tapping a row opens that subject's edit screen. The delete button asks for confirmation
 * first; removeAt then clears the subject from every stored Timetable, unlinks it from saved
 * assignments, removes it from the saved SubjectList and finally drops the row. The shown list is
 * held by reference, and add and removeAt change it in place with matching notify calls. A
 * registered OnRemovedAllListener hears when no Subject rows are left.
 */
package jp.beldania.nakamura.timetable;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AdapterSubjectList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // リスト最下部の余白のViewTypeを設定
    private final static int ITEMVIEW_TYPE_FOOTER = Integer.MIN_VALUE + 1;
    // コンテンツ部分のViewTypeを設定
    private final static int ITEMVIEW_TYPE_ITEM = Integer.MIN_VALUE;

    private Context mContext;
    /**
     * Optional; while null, removeAt skips the all-removed check.
     */
    private OnRemovedAllListener onRemovedAllListener = null;
    private LayoutInflater mLayoutInflater;
    /**
     * Mixed list: each Subject becomes an item row and each String becomes a footer;
     * getItemViewType tells them apart by runtime class.
     */
    private List<Object> mDataList = new ArrayList<>();
    private int lastPosition = -1;

    /**
     * 内部コールバックリスナー
     */
    // 科目を全て削除したときのリスナー
    public interface OnRemovedAllListener {
        void onRemovedAll();
    }

    /*
     * コールバックの登録関数
     */
    // 科目を全て削除したときのリスナーを登録
    public void setOnRemovedAllListener(OnRemovedAllListener listener) {
        onRemovedAllListener = listener;
    }

    /**
     * コンストラクタ
     */
    public AdapterSubjectList(Context ctx) {
        mContext = ctx;
        mLayoutInflater = LayoutInflater.from(ctx);
    }
    /**
     * Stores the given list itself, so later add and removeAt calls also change the caller's list.
     */
    public AdapterSubjectList(Context ctx, List<Object> dataList) {
        mContext = ctx;
        mLayoutInflater = LayoutInflater.from(mContext);

        mDataList = dataList;
    }

    // リサイクラービューの各アイテムのViewTypeを返す
    // ・科目データか否か
    // ・リスト最下部の余白か否か
    @Override
    public int getItemViewType(int position) {
        // The type depends only on the entry's class, so any String at any position is drawn as a
        // footer.
        return mDataList.get(position) instanceof Subject ? ITEMVIEW_TYPE_ITEM : mDataList.get(position) instanceof String ? ITEMVIEW_TYPE_FOOTER : -1;
    }

    // 各アイテムのビュー設定を行う
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View v, viewFooter;
        switch (viewType) {
            case ITEMVIEW_TYPE_ITEM:
                v = mLayoutInflater.inflate(R.layout.item_subject, parent, false);
                viewHolder = new ViewHolderItem(v);
                break;
            case ITEMVIEW_TYPE_FOOTER:
                // The footer is a bare View whose only job is its height, which leaves space below
                // the last row. 88dp is converted with the screen density and truncated to whole
                // pixels, e.g. density 3.0 gives 264 px.
                viewFooter = new View(mContext);
                float density = mContext.getResources().getDisplayMetrics().density;
                // 高さ88dpの余白
                viewFooter.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (88 * density)));
                viewHolder = new ViewHolderFooter(viewFooter);
                break;
        }
        return viewHolder;
    }

    // アイテム数を返す
    @Override
    public int getItemCount() {
        return mDataList.size();
    }
    // 科目数を返す
    public int getSubjectCount() {
        int count = 0;
        for(Object item : mDataList) {
            if(item instanceof Subject) count++;
        }

        return count;
    }

    // Viewにデータを割り当てる
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ViewHolderItem) {
            ViewHolderItem holderItem = (ViewHolderItem) holder;
            //// 背景色設定
            Subject subject = (Subject) mDataList.get(position);

            // A transparent subject color gets an outlined circle and a SubTextColor icon tint so
            // the marker stays visible. Any other color gets a filled circle with a white icon.
            if(Subject.isTransparentColor(subject.subjectColor)) {
                holderItem.viewSubjectColor.setBackgroundResource(R.drawable.circle_stroke);
                holderItem.imgSubjectColor.setColorFilter(mContext.getResources().getColor(R.color.SubTextColor));
            } else {
                holderItem.viewSubjectColor.setBackgroundResource(R.drawable.circle);
                holderItem.imgSubjectColor.setColorFilter(mContext.getResources().getColor(android.R.color.white));
            }

            // mutate() gives this view its own drawable state, so setting the color here leaves
            // other rows using the same resource unchanged. The cast requires both circle
            // resources to inflate as GradientDrawable.
            GradientDrawable drawable = (GradientDrawable) holderItem.viewSubjectColor.getBackground().mutate();
            drawable.setColor(subject.subjectColor);
            holderItem.viewSubjectColor.setBackgroundDrawable(drawable);
            //// 科目名を設定
            holderItem.txtSubjectName.setText(subject.subjectName);
            //// 教室名設定
            if(subject.roomName.length() == 0) {
                holderItem.txtRoomName.setText(mContext.getResources().getString(R.string.not_set));
            } else {
                holderItem.txtRoomName.setText(subject.roomName);
            }

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            }
        }
    }

    /**
     * Replaces the list by reference and redraws every row, because no positions are carried over
     * from the old list.
     */
    public void setDataList(List<Object> dataList) {
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * position may be from 0 up to the current size. The entry may be a Subject or a String
     * footer.
     */
    public void add(int position, Object object){
        mDataList.add(position, object);
        notifyItemInserted(position);
    }

    /**
     * Deletes the subject at position from each store that holds it. Every step reads that Subject
     * from mDataList, so taking it out of mDataList has to come last. position must hold a
     * Subject, otherwise the casts fail.
     */
    public void removeAt(int position){
        // タイムテーブルのデータを削除
        TimetableIDList timetableIDList = new TimetableIDList(mContext);

        // Each saved timetable is loaded, scanned over seven rows and LIMIT_MAX_PERIOD columns,
        // and saved back even when nothing matched.
        for(int timetableID : timetableIDList) {
            Timetable timeTable = new Timetable(mContext, timetableID);
            for(int i = 0; i < 7; i++) {
                for(int j = 0; j < Timetable.LIMIT_MAX_PERIOD; j++) {
                    if(timeTable.subjectId[i][j] == ((Subject) mDataList.get(position)).subjectId) {
                        // After a matching cell is cleared, the following cells flagged in
                        // flagStraightRecord are cleared too, up to the first unflagged one. E.g.
                        // a match at j=2 with flags at 3 and 4 but not 5 clears cells 2, 3 and 4.
                        timeTable.initializeAt(mContext, i, j);

                        for(int j2 = j + 1; j2 < Timetable.LIMIT_MAX_PERIOD; j2++) {
                            if(timeTable.flagStraightRecord[i][j2]) {
                                timeTable.initializeAt(mContext, i, j2);
                            } else {
                                break;
                            }
                        }
                    }
                }
            }

            timeTable.saveData();
        }

        // アサイメントリストのデータを削除
        AssignmentList assignmentList = new AssignmentList(mContext);
        for(Assignment item : assignmentList) {
            if(item.getSubjectId() == ((Subject) mDataList.get(position)).subjectId) {
                // Assignments of this subject are kept but unlinked: subjectId is set to -1, the
                // value a new Assignment starts with. save then writes them again in deadline
                // order.
                item.setSubjectId(-1);
            }
        }
        assignmentList.save();

        // 科目リストのデータを削除
        SubjectList subjectList = new SubjectList(mContext);
        // Only the first entry with this id is removed and saved. The break matters because the
        // indexes shift after removal.
        for(int i = 0; i < subjectList.size(); i++) {
            if(subjectList.get(i).subjectId == ((Subject) mDataList.get(position)).subjectId) {
                subjectList.remove(i);
                subjectList.save();
                break;
            }
        }

        mDataList.remove(position);
        notifyItemRemoved(position);

        // Fires only when no Subject is left, even if footer entries remain.
        if(onRemovedAllListener != null) {
            if(getSubjectCount() == 0) {
                onRemovedAllListener.onRemovedAll();
            }
        }
    }

    /**
     * リストの項目表示
     */
    public class ViewHolderItem extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View itemSubject;
        public View viewSubjectColor;
        public ImageView imgSubjectColor;
        public TextView txtSubjectName;
        public TextView txtRoomName;
        public View lineSubject;
        public View btnDelete;

        public ViewHolderItem(View v) {
            super(v);
            itemSubject = v.findViewById(R.id.itemSubject);
            itemSubject.setOnClickListener(this);
            btnDelete = v.findViewById(R.id.btnDelete);
            btnDelete.setOnClickListener(this);
            viewSubjectColor = v.findViewById(R.id.viewSubjectColor);
            imgSubjectColor = (ImageView) v.findViewById(R.id.imgSubjectColor);
            txtSubjectName = (TextView) v.findViewById(R.id.txtSubjectName);
            txtRoomName = (TextView) v.findViewById(R.id.txtRoomName);
            lineSubject = v.findViewById(R.id.lineSubject);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.itemSubject:
                    // The position is read at click time, so the id matches the row's current
                    // place after earlier insertions or removals.
                    long subjectID = ((Subject) mDataList.get(getAdapterPosition())).subjectId;
                    Intent intentEditSubject = ActivityEditSubject.createIntent(mContext, subjectID);
                    mContext.startActivity(intentEditSubject);
                    break;

                case R.id.btnDelete:
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext, R.style.DialogTheme);
                    AlertDialog alertDialogDeleteSubject;

                    // Cancel has no listener, so Cancel or a back press just closes the dialog and
                    // nothing is deleted.
                    alertDialogBuilder
                            .setTitle(mContext.getResources().getString(R.string.dialog_title_delete))
                            .setMessage(mContext.getResources().getString(R.string.dialog_message_delete))
                            .setPositiveButton(mContext.getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The position is read when delete is confirmed, not when the
                                    // dialog opened. A row already removed through another of these
                                    // dialogs has none left.
                                    if (getAdapterPosition() != RecyclerView.NO_POSITION) removeAt(getAdapterPosition());
                                }
                            })
                            .setNegativeButton(mContext.getResources().getString(R.string.cancel), null)
                            .setCancelable(true);

                    // ダイアログ生成
                    alertDialogDeleteSubject = alertDialogBuilder.create();
                    alertDialogDeleteSubject.show();
                    break;
            }
        }
    }

    /**
     * フッター表示
     */
    public class ViewHolderFooter extends RecyclerView.ViewHolder {
        public ViewHolderFooter(View v) {
            super(v);
        }
    }
}
