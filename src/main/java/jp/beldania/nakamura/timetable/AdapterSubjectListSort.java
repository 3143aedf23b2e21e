/*
 * RecyclerView adapter for reordering subjects. It loads the stored SubjectList once, in the
 * constructor, and shows one row per subject with up and down buttons. Each button swaps its row
 * with the neighbor directly in that list and tells the RecyclerView. Nothing is saved here;
 * getSubjectList returns the same list, so its current order can be read or stored.
 */
package jp.beldania.nakamura.timetable;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdapterSubjectListSort extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // コンテンツ部分のViewTypeを設定
    private final static int ITEMVIEW_TYPE_ITEM = Integer.MIN_VALUE;

    private LayoutInflater mLayoutInflater;
    /**
     * Loaded once; the swaps in ViewHolderItem.onClick reorder this object directly.
     */
    private SubjectList mDataList;

    /**
     * コンストラクタ
     */
    public AdapterSubjectListSort(Context ctx) {
        mLayoutInflater = LayoutInflater.from(ctx);

        mDataList = new SubjectList(ctx);
    }

    // リサイクラービューの各アイテムのViewTypeを返す
    @Override
    public int getItemViewType(int position) {
        return ITEMVIEW_TYPE_ITEM;
    }

    // 各アイテムのビュー設定を行う
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case ITEMVIEW_TYPE_ITEM:
                View v = mLayoutInflater.inflate(R.layout.item_subject_sort, parent, false);
                viewHolder = new ViewHolderItem(v);
                break;
        }
        return viewHolder;
    }

    // アイテム数を返す
    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Returns the live list, so it reflects every swap made so far.
     */
    public SubjectList getSubjectList() {
        return mDataList;
    }

    // Viewにデータを割り当てる
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ViewHolderItem) {
            ViewHolderItem holderItem = (ViewHolderItem) holder;
            //// 背景色設定
            Subject subject = mDataList.get(position);

            if(Subject.isTransparentColor(subject.subjectColor)) {
                holderItem.viewSubjectColor.setBackgroundResource(R.drawable.circle_stroke);
            } else {
                holderItem.viewSubjectColor.setBackgroundResource(R.drawable.circle);
            }

            GradientDrawable drawable = (GradientDrawable) holderItem.viewSubjectColor.getBackground().mutate();
            drawable.setColor(subject.subjectColor);
            holderItem.viewSubjectColor.setBackgroundDrawable(drawable);
            //// 科目名を設定
            holderItem.txtSubjectName.setText(subject.subjectName);

            // Button visibility keeps moves inside the list: the first row hides up, the last row
            // hides down, and a single row hides both. With three rows, row 0 shows only down, row
            // 1 shows both and row 2 shows only up. INVISIBLE keeps the row layout unchanged,
            // where GONE would not.
            if(position == 0) {// リストの一番上の項目
                // 上移動ボタンを非表示
                holderItem.btnUp.setVisibility(View.INVISIBLE);

                if(mDataList.size() != 1) {// 項目が複数ある場合
                    // 下移動ボタンを表示
                    holderItem.btnDown.setVisibility(View.VISIBLE);
                } else {
                    holderItem.btnDown.setVisibility(View.INVISIBLE);
                }
            } else if(position == (mDataList.size() - 1)) {// リストの一番下の項目
                // 上移動ボタンを表示
                holderItem.btnUp.setVisibility(View.VISIBLE);
                // 下移動ボタンを非表示
                holderItem.btnDown.setVisibility(View.INVISIBLE);
            } else {
                // 上下移動ボタンを表示
                holderItem.btnUp.setVisibility(View.VISIBLE);
                holderItem.btnDown.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * リストの項目表示
     */
    public class ViewHolderItem extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View lineSubject;
        public View itemSubject;
        public View viewSubjectColor;
        public TextView txtSubjectName;
        public View btnUp;
        public View btnDown;

        /**
         * Only the two buttons get click listeners, so a tap elsewhere on the row does nothing.
         */
        public ViewHolderItem(View v) {
            super(v);
            itemSubject = v.findViewById(R.id.itemSubject);
            viewSubjectColor = v.findViewById(R.id.viewSubjectColor);
            txtSubjectName = (TextView) v.findViewById(R.id.txtSubjectName);
            btnUp = v.findViewById(R.id.btnUp);
            btnUp.setOnClickListener(this);
            btnDown = v.findViewById(R.id.btnDown);
            btnDown.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // pos is the current adapter position. The edge visibility rules in onBindViewHolder
            // keep pos - 1 and pos + 1 inside the list.
            int pos = getAdapterPosition();
            switch (v.getId()) {
                case R.id.btnUp:
                    // 上下のアイテムのデータと入れ替え
                    Subject subjectUp = mDataList.get(pos);
                    // E.g. pressing up at pos 2 swaps entries 2 and 1.
                    mDataList.set(pos, mDataList.get(pos - 1));
                    mDataList.set(pos - 1, subjectUp);
                    // リストの順序を入れ替え、更新
                    notifyItemMoved(pos, pos - 1);
                    notifyItemChanged(pos);
                    notifyItemChanged(pos - 1);
                    break;

                case R.id.btnDown:
                    // 上下のアイテムのデータと入れ替え
                    Subject subjectDown = mDataList.get(pos);
                    mDataList.set(pos, mDataList.get(pos + 1));
                    mDataList.set(pos + 1, subjectDown);
                    // リストの順序を入れ替え、更新
                    notifyItemMoved(pos, pos + 1);
                    notifyItemChanged(pos);
                    notifyItemChanged(pos + 1);
                    break;
            }
        }
    }
}
