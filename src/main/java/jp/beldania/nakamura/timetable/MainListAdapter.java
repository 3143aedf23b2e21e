/*
 * Fills the wearable list with one row per Period held in a Periods container. Each row is built
 * as a MainListItemView and given the period's color, number, subject and room. setPeriods swaps
 * the whole container and asks the list to redraw. The row count comes from the container's
 * periods list, so a null or empty list shows no rows.
 */
package jp.beldania.nakamura.timetable;

import android.content.Context;
import android.support.wearable.view.WearableListView;
import android.view.ViewGroup;

import jp.beldania.nakamura.timetable.common.model.Period;
import jp.beldania.nakamura.timetable.common.model.Periods;

public class MainListAdapter extends WearableListView.Adapter {
    public final Context context;
    /**
     * Starts with a fresh Periods so getItemCount has an object to read before the first
     * setPeriods; if its list is still null, that counts as zero rows.
     */
    public Periods periods = new Periods();

    public MainListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public WearableListView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ItemViewHolder(new MainListItemView(viewGroup.getContext()));
    }

    @Override
    public void onBindViewHolder(WearableListView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        Period period = periods.periods.get(position);
        itemHolder.itemView.setSubjectColor(period.subjectColor);
        // displayPeriod is one-based, as the phone writes it, and is shown as it is.
        itemHolder.itemView.setPeriod(period.displayPeriod);
        itemHolder.itemView.setSubjectName(period.subjectName);
        itemHolder.itemView.setRoomName(period.roomName);
        // MainActivity.onClick reads the row's position from this tag.
        holder.itemView.setTag(position);
    }

    public void setPeriods(Periods periods) {
        // Only the reference is stored, so later changes to the passed Periods appear on the next
        // bind or redraw.
        this.periods = periods;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The null check means a Periods whose list was never set yields 0 instead of throwing; an
        // empty list also yields 0.
        return periods.periods == null || periods.periods.isEmpty() ? 0 : periods.periods.size();
    }

    public static class ItemViewHolder extends WearableListView.ViewHolder {
        public final MainListItemView itemView;

        public ItemViewHolder(MainListItemView itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }
}
