/*
 * Shows a mixed list in a RecyclerView: each Assignment entry becomes a card, the string "HEADER"
 * becomes a thin spacer, and any other String becomes a tall spacer. getItemViewType maps each
 * entry to a view type, onCreateViewHolder builds the matching holder, and onBindViewHolder fills
 * cards from the Assignment and from a SubjectList loaded in the constructor and reloaded by
 * setDataList. The card buttons handled in ViewHolderItem change two copies of an assignment: one
 * in a freshly loaded AssignmentList that is then saved, and one in mDataList. After those changes
 * the adapter is notified. When the last Assignment leaves mDataList, the registered
 * OnRemovedAllListener is called.
 */
package jp.beldania.nakamura.timetable;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 課題のRecyclerView.Adapter.
 */
public class AdapterAssignments extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * 全ての課題が無くなったときに呼ばれるコールバックのリスナー.
     */
    public interface OnRemovedAllListener {
        /**
         * Called from removeAt and from the done-button path when getAssignmentCount reaches zero,
         * so header and footer strings still in the list don't keep it from firing.
         */
        void onRemovedAll();
    }

    // ViewType
    private static final int ITEMVIEW_TYPE_ITEM = Integer.MIN_VALUE;
    private static final int ITEMVIEW_TYPE_HEADER = Integer.MIN_VALUE + 1;
    private static final int ITEMVIEW_TYPE_FOOTER = Integer.MIN_VALUE + 2;

    // ViewHolders
    public class ViewHolderItem extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View itemAssignment;
        public View layoutSubject; // 科目の背景
        public TextView txtSubject; // 科目名
        public ImageView imgEnabledNotification;
        public TextView txtName; // 課題名
        public TextView txtLimit;
        public TextView txtGoal;
        public TextView txtMemo;
        public View btnShare;
        public View btnDelete;
        public Button btnEdit;
        public Button btnDone;

        /**
         * Every child view is looked up once here, and all four buttons get this holder as
         * listener, so onClick must tell them apart by view id.
         */
        public ViewHolderItem(View v){
            super(v);

            itemAssignment = v.findViewById(R.id.itemAssignment);
            layoutSubject = v.findViewById(R.id.layoutSubject);
            txtSubject = (TextView) v.findViewById(R.id.txtSubject);
            imgEnabledNotification = (ImageView) v.findViewById(R.id.imgEnabledNotification);
            txtName = (TextView) v.findViewById(R.id.txtName);
            txtLimit = (TextView) v.findViewById(R.id.txtLimit);
            txtGoal = (TextView) v.findViewById(R.id.txtGoal);
            txtMemo = (TextView) v.findViewById(R.id.txtMemo);
            btnShare = v.findViewById(R.id.btnShare);
            btnShare.setOnClickListener(this);
            btnDelete = v.findViewById(R.id.btnDelete);
            btnDelete.setOnClickListener(this);
            btnEdit = (Button) v.findViewById(R.id.btnEdit);
            btnEdit.setOnClickListener(this);
            btnDone = (Button) v.findViewById(R.id.btnDone);
            btnDone.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch(v.getId()){
                case R.id.btnDelete:
                    // Delete only asks for confirmation here; storage and mDataList change only in
                    // the positive-button callback, through removeAt.
                    new AlertDialog.Builder(mContext, R.style.DialogTheme)
                            .setTitle(mContext.getResources().getString(R.string.dialog_title_delete_assignment))
                            .setMessage(mContext.getResources().getString(R.string.dialog_message_delete_assignment))
                            .setPositiveButton(mContext.getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The position is taken when deletion is confirmed, so it
                                    // matches the row's current place in the list. A row already
                                    // removed through another of these dialogs has none left.
                                    if (getAdapterPosition() != RecyclerView.NO_POSITION) removeAt(getAdapterPosition());
                                }
                            })
                            .setNegativeButton(mContext.getResources().getString(R.string.cancel), null)
                            .setCancelable(true)
                            .create().show();
                    break;
                case R.id.btnEdit:
                    // This cast holds because ViewHolderItem is only created for Assignment
                    // entries.
                    long assignmentID = ((Assignment) mDataList.get(getAdapterPosition())).getId(); // 課題の持つID
                    // The edit screen receives the assignment's id rather than its list position,
                    // together with ID_TYPE_ASSIGNMENT as the kind of id.
                    Intent intentEditAssignment = ActivityEditAssignment.createIntent(mContext, assignmentID, ActivityEditAssignment.ID_TYPE_ASSIGNMENT); // 課題の編集
                    mContext.startActivity(intentEditAssignment);
                    break;
                case R.id.btnShare:
                    // Builds a plain-text ACTION_SEND intent; a null goal shares the deadline
                    // through share_assignment, while a set goal (completion time) shares that
                    // time through share_assignment_done.
                    Intent intentShare = new Intent();
                    intentShare.setAction(Intent.ACTION_SEND);
                    intentShare.setType("text/plain");
                    Assignment assignmentShare = (Assignment) mDataList.get(getAdapterPosition());
                    String strShareMessage;
                    if(assignmentShare.getGoal()==null){
                        // 共有メッセージ、提出期限の場合
                        int year = assignmentShare.getLimit().get(Calendar.YEAR);
                        // Calendar.MONTH is zero-based, so 1 is added: MONTH 0 becomes 1 for
                        // January.
                        int month = assignmentShare.getLimit().get(Calendar.MONTH) + 1;
                        int day = assignmentShare.getLimit().get(Calendar.DAY_OF_MONTH);
                        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday) and indexes the weekday
                        // arrays directly, e.g. 2 gives "月" or "Monday".
                        int week = assignmentShare.getLimit().get(Calendar.DAY_OF_WEEK);
                        String date;
                        // Only a default locale equal to Locale.JAPAN (language ja, country JP)
                        // picks the Japanese weekday names; any other locale, including Japanese
                        // without a country, gets the English names.
                        if(Locale.JAPAN.equals(Locale.getDefault())){
                            // 日本語圏の場合
                            date = res.getString(R.string.day_format_with_week, year, month, day, jpDayOfWeek[week]);
                        }else{
                            // 英語圏の場合
                            date = res.getString(R.string.day_format_with_week, year, month, day, enDayOfWeek[week]);
                        }
                        strShareMessage = res.getString(R.string.share_assignment, assignmentShare.getName(), date);
                    }else{
                        // 共有メッセージ、完了の場合
                        int year = assignmentShare.getGoal().get(Calendar.YEAR);
                        int month = assignmentShare.getGoal().get(Calendar.MONTH) + 1;
                        int day = assignmentShare.getGoal().get(Calendar.DAY_OF_MONTH);
                        int week = assignmentShare.getGoal().get(Calendar.DAY_OF_WEEK);
                        String date;
                        if(Locale.JAPAN.equals(Locale.getDefault())){
                            // 日本語圏の場合
                            date = res.getString(R.string.day_format_with_week, year, month, day, jpDayOfWeek[week]);
                        }else{
                            // 英語圏の場合
                            date = res.getString(R.string.day_format_with_week, year, month, day, enDayOfWeek[week]);
                        }
                        strShareMessage = res.getString(R.string.share_assignment_done, assignmentShare.getName(), date);
                    }
                    intentShare.putExtra(Intent.EXTRA_TEXT, strShareMessage);
                    // A bare ACTION_SEND intent is started, so the system picks the app that
                    // receives the text.
                    mContext.startActivity(intentShare); // 共有画面を表示
                    break;
                case R.id.btnDone:
                    // Done works as a toggle: with no goal the assignment is marked complete now,
                    // and with a goal set the user is asked before the completion is cleared.
                    if(((Assignment) mDataList.get(getAdapterPosition())).getGoal()==null){
                        // まだ完了していない場合
                        AssignmentList assignmentList = new AssignmentList(mContext); // 課題のリスト
                        int index = assignmentList.getIndexFromId(((Assignment) mDataList.get(getAdapterPosition())).getId()); // IDからインデックスを取得
                        assignmentList.get(index).setGoal(Calendar.getInstance()); // 完了した時間をセット
                        assignmentList.save(); // 完了したことを保存
                        SettingData settingData = new SettingData(); // 設定データの読み込み
                        settingData.loadData(mContext);
                        ((Assignment) mDataList.get(getAdapterPosition())).setGoal(Calendar.getInstance()); // 完了した時間をセット
                        // With showOnlyUnfinishedAssignments on, a completed row leaves the list;
                        // otherwise it stays and is rebound with its completion time and the
                        // not_yet label.
                        if(settingData.showOnlyUnfinishedAssignments){
                            // 未提出の課題だけを表示する場合
                            mDataList.remove(getAdapterPosition()); // 削除
                            // getAdapterPosition is read here before notifyItemRemoved records the
                            // removal, so this call gets the same position the previous line
                            // removed.
                            notifyItemRemoved(getAdapterPosition()); // 削除を通知
                            if(onRemovedAllListener!=null && getAssignmentCount()==0){
                                onRemovedAllListener.onRemovedAll();
                            }
                        }else{
                            // 完了した課題も表示する場合
                            notifyItemChanged(getAdapterPosition()); // 変更したことを通知
                        }
                    }else{
                        // すでに完了している場合
                        new AlertDialog.Builder(mContext, R.style.DialogTheme)
                                .setTitle(mContext.getResources().getString(R.string.dialog_title_assignment_not_yet))
                                .setMessage(mContext.getResources().getString(R.string.dialog_message_assignment_not_yet))
                                .setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        AssignmentList assignmentList = new AssignmentList(mContext); // 課題のリスト
                                        // The position is read when OK is pressed, so it matches
                                        // the row's place at that moment rather than when the
                                        // dialog opened.
                                        int index = assignmentList.getIndexFromId(((Assignment) mDataList.get(getAdapterPosition())).getId()); // IDからインデックスを取得
                                        assignmentList.get(index).setGoal(null); // 完了した時間をnullに設定
                                        assignmentList.save(); // 未完了になったことを保存
                                        ((Assignment) mDataList.get(getAdapterPosition())).setGoal(null); // 完了した時間をnullに設定
                                        // Rebinding switches the row back to the deadline view and
                                        // the done label.
                                        notifyItemChanged(getAdapterPosition()); // 変更したことを通知
                                    }
                                })
                                .setNegativeButton(mContext.getResources().getString(R.string.cancel), null)
                                .setCancelable(true)
                                .create().show();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Header and footer holders wrap bare Views with fixed heights and hold no fields, because
     * these spacers have nothing to bind.
     */
    public class ViewHolderHeader extends RecyclerView.ViewHolder {
        public ViewHolderHeader(View v){
            super(v);
        }
    }

    public class ViewHolderFooter extends RecyclerView.ViewHolder {
        public ViewHolderFooter(View v){
            super(v);
        }
    }

    private Context mContext; // Context
    private LayoutInflater mLayoutInflater;
    private Resources res;
    /**
     * Holds Assignment objects and marker strings; setDataList replaces it with the caller's list
     * object itself, so that list is changed in place by add, removeAt and the done button.
     */
    private List<Object> mDataList = new ArrayList<>(); // RecyclerViewに表示する項目のリスト
    private int lastPosition = -1;
    /**
     * Index 0 is empty because Calendar.DAY_OF_WEEK starts at 1; both arrays must keep eight
     * entries in this order.
     */
    final String[] jpDayOfWeek = {"", "日", "月", "火", "水", "木", "金", "土"}; // 曜日
    final String[] enDayOfWeek = {"", "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"}; // 曜日
    private OnRemovedAllListener onRemovedAllListener = null; // 全ての課題が削除された時のリスナー
    /**
     * Used to look up subject name and color when binding; it reflects stored subjects only as of
     * construction or the last setDataList.
     */
    private SubjectList subjectList; // 科目のリスト

    /**
     * The context must be able to start activities and show dialogs, since the card buttons use it
     * for both.
     */
    public AdapterAssignments(Context ctx){
        mContext = ctx; // Context
        res = ctx.getResources(); // リソース
        mLayoutInflater = LayoutInflater.from(ctx); // ViewのInflate
        subjectList = new SubjectList(ctx); // 科目のリストの読み込み
    }

    public void setOnRemovedAllListener(OnRemovedAllListener listener){
        onRemovedAllListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: the list ["HEADER", a1, a2, "FOOTER"] gives HEADER, ITEM, ITEM, FOOTER; any
        // string other than "HEADER" counts as a footer.
        return mDataList.get(position) instanceof Assignment ? ITEMVIEW_TYPE_ITEM
                : mDataList.get(position) instanceof String
                ? mDataList.get(position).equals("HEADER") ? ITEMVIEW_TYPE_HEADER : ITEMVIEW_TYPE_FOOTER : -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Spacer heights are in dp, turned into pixels by density and truncated by the int cast:
        // at density 2.0 the header is 8 px and the footer 168 px, and at 1.3125 the header is 5
        // px.
        float density = res.getDisplayMetrics().density;
        RecyclerView.ViewHolder holder = null;
        switch(viewType){
            case ITEMVIEW_TYPE_ITEM:
                View v = mLayoutInflater.inflate(R.layout.item_assignment, parent, false);
                holder = new ViewHolderItem(v);
                break;
            case ITEMVIEW_TYPE_HEADER:
                View viewHeader = new View(mContext);
                viewHeader.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(4 * density)));
                holder = new ViewHolderHeader(viewHeader);
                break;
            case ITEMVIEW_TYPE_FOOTER:
                View viewFooter = new View(mContext);
                viewFooter.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(84 * density)));
                holder = new ViewHolderFooter(viewFooter);
                break;
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Counts only Assignment entries by a full scan, so a list holding nothing but the header and
     * footer strings gives 0.
     */
    public int getAssignmentCount(){
        int count = 0;
        for(Object obj : mDataList){
            if(obj instanceof Assignment){
                count++;
            }
        }
        return count;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only assignment cards are bound; spacer holders are left as created.
        if(holder instanceof ViewHolderItem){
            ViewHolderItem holderItem = (ViewHolderItem) holder;
            Assignment assignment = (Assignment) mDataList.get(position); // 課題

            Subject subject = new Subject();
            // A subject id of -1 means the assignment has no subject, so the subject badge is
            // hidden.
            if(assignment.getSubjectId()==-1){
                // 科目に紐づいていない場合
                holderItem.layoutSubject.setVisibility(View.GONE); // 科目用のレイアウトを非表示にする
            }else{
                // 科目に紐づいている場合
                holderItem.layoutSubject.setVisibility(View.VISIBLE); // 科目用のレイアウトを表示する
                subject = subjectList.getSubjectFromId(assignment.getSubjectId());
                holderItem.txtSubject.setText(subject.subjectName); // 科目名
                GradientDrawable drawable;
                // mutate() gives this view its own drawable state, so setting the color here does
                // not recolor other cards whose backgrounds come from the same resource.
                drawable = (GradientDrawable) holderItem.layoutSubject.getBackground().mutate();
                // A transparent subject color is replaced by SubTextColor, so the badge background
                // is drawn in a visible color.
                if(Subject.isTransparentColor(subject.subjectColor)){
                    // 科目の色が透明の場合
                    drawable.setColor(res.getColor(R.color.SubTextColor));
                }else{
                    drawable.setColor(subject.subjectColor); // 科目の色に設定
                }
                holderItem.layoutSubject.setBackgroundDrawable(drawable);
            }

            holderItem.txtName.setText(assignment.getName()); // 課題名

            // 通知
            if(assignment.getNotificationCal()==null){
                holderItem.imgEnabledNotification.setVisibility(View.GONE);
            }else{
                holderItem.imgEnabledNotification.setVisibility(View.VISIBLE);
                if(assignment.getNotificationCal().before(Calendar.getInstance()) || assignment.getGoal()!=null){
                    // すでに通知している場合もしくは完了済みの場合
                    holderItem.imgEnabledNotification.setColorFilter(res.getColor(R.color.HintTextColor));
                }else{
                    holderItem.imgEnabledNotification.setColorFilter(res.getColor(R.color.AccentColor));
                }
            }

            // 提出期限or完了
            if(assignment.getGoal()==null){
                // まだ完了していない場合
                holderItem.txtLimit.setVisibility(View.VISIBLE);
                holderItem.txtGoal.setVisibility(View.GONE);

                String dateLimit; // 期限を示す文字列
                int year = assignment.getLimit().get(Calendar.YEAR); // 年
                int month = assignment.getLimit().get(Calendar.MONTH) + 1; // 月
                int day = assignment.getLimit().get(Calendar.DAY_OF_MONTH); // 日
                int week = assignment.getLimit().get(Calendar.DAY_OF_WEEK); // 曜日
                if(Locale.JAPAN.equals(Locale.getDefault())){
                    // 日本語圏の場合
                    dateLimit = res.getString(R.string.day_format_with_week, year, month, day, jpDayOfWeek[week]);
                    holderItem.txtLimit.setText(res.getString(R.string.format_limit, dateLimit));
                }else{
                    // 英語圏の場合
                    dateLimit = res.getString(R.string.day_format_with_week, year, month, day, enDayOfWeek[week]);
                    holderItem.txtLimit.setText(res.getString(R.string.format_limit, dateLimit));
                }

                // すでに過ぎたかどうかで色を変える
                Calendar calNow = Calendar.getInstance();
                // The deadline turns IncorrectColor as soon as the current time is after it,
                // checked each time the row is bound.
                if(calNow.after(assignment.getLimit())){
                    holderItem.txtLimit.setTextColor(res.getColor(R.color.IncorrectColor));
                }else{
                    holderItem.txtLimit.setTextColor(res.getColor(R.color.SubTextColor));
                }

                holderItem.btnDone.setText(R.string.done); // 完了ボタン
            }else{
                // 完了した日時
                holderItem.txtLimit.setVisibility(View.GONE);
                holderItem.txtGoal.setVisibility(View.VISIBLE);

                String dateGoal; // 完了日時を示す文字列
                // The completion line also shows hour (0–23 from HOUR_OF_DAY) and minute, while
                // the deadline shows only the date.
                int year = assignment.getGoal().get(Calendar.YEAR); // 年
                int month = assignment.getGoal().get(Calendar.MONTH) + 1; // 月
                int day = assignment.getGoal().get(Calendar.DAY_OF_MONTH); // 日
                int week = assignment.getGoal().get(Calendar.DAY_OF_WEEK); // 曜日
                int hour = assignment.getGoal().get(Calendar.HOUR_OF_DAY); // 時
                int minute = assignment.getGoal().get(Calendar.MINUTE); // 分
                if(Locale.JAPAN.equals(Locale.getDefault())){
                    // 日本語圏の場合
                    dateGoal = res.getString(R.string.date_format_with_week, year, month, day, jpDayOfWeek[week], hour, minute); // 完了した日時
                    holderItem.txtGoal.setText(res.getString(R.string.format_goal, dateGoal));
                }else{
                    // 英語圏の場合
                    dateGoal = res.getString(R.string.date_format_with_week, year, month, day, enDayOfWeek[week], hour, minute); // 完了した日時
                    holderItem.txtGoal.setText(res.getString(R.string.format_goal, dateGoal));
                }

                holderItem.btnDone.setText(R.string.not_yet); // 未完了に戻すボタン
            }

            // 注釈
            if(assignment.getMemo()=="" || assignment.getMemo().length()==0){
                // 注釈なしの場合
                holderItem.txtMemo.setVisibility(View.GONE);
            }else{
                // 注釈ありの場合
                holderItem.txtMemo.setVisibility(View.VISIBLE);
                holderItem.txtMemo.setText(assignment.getMemo());
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Lollipop以上の場合
            }
        }
    }

    // 課題のリストをセット
    public void setDataList(List<Object> dataList){
        // The caller's list object becomes the adapter's list, so later changes made here are
        // visible to the caller and the reverse.
        mDataList = dataList; // 課題のリストのデータをセット
        // Subjects are reloaded with every new list, so edited subject names or colors appear
        // after this call.
        subjectList = new SubjectList(mContext); // 科目のリストの読み込み
        notifyDataSetChanged(); // 変更を通知
    }

    // 項目の追加
    public void add(int position, Object object){
        // Changes only the displayed list; nothing is written to storage, unlike removeAt.
        mDataList.add(position, object); // データを追加
        notifyItemInserted(position); // 追加を通知
    }

    // 項目の削除
    public void removeAt(int position){
        // The entry at position must be an Assignment: it is deleted from storage by id first,
        // then from mDataList, and after that the listener is called if no Assignment entries
        // remain.
        long removeId = ((Assignment) mDataList.get(position)).getId();
        AssignmentList assignmentList = new AssignmentList(mContext); // 課題のリストの読み込み
        assignmentList.remove(assignmentList.getIndexFromId(removeId)); // ここから課題を削除
        assignmentList.save(); // 保存
        mDataList.remove(position); // 課題のリストからも課題を削除
        notifyItemRemoved(position); // 削除したことを通知
        if(onRemovedAllListener!=null && getAssignmentCount()==0){
            onRemovedAllListener.onRemovedAll();
        }
    }
}
