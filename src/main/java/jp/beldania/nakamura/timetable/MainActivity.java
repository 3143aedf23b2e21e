/*
 * Shows today's lessons on a watch, using timetable data that a paired phone syncs through the
 * Wearable Data Layer. onCreate binds the views, shows a spinner and registers for data changes,
 * then also reads items already synced. Both paths feed handleDataItem, which turns a "/periods"
 * item into Periods, keeps it only if it is for today's weekday, and then swaps the spinner for
 * the list on the UI thread. Tapping a row opens PeriodDetailsActivity, and onDestroy removes the
 * listener added in onCreate.
 */
package jp.beldania.nakamura.timetable;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.support.wearable.view.ProgressSpinner;
import android.support.wearable.view.WearableListView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.wearable.DataClient;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;

import java.util.Calendar;

import jp.beldania.nakamura.timetable.common.model.Period;
import jp.beldania.nakamura.timetable.common.model.Periods;

public class MainActivity extends Activity
        implements WearableListView.ClickListener, DataClient.OnDataChangedListener {
    @BindView(R.id.list_view)
    public WearableListView listView;
    @BindView(R.id.header_container)
    public FrameLayout headerContainer;
    @BindView(R.id.header)
    public TextView headerView;
    @BindView(R.id.no_lessons)
    public TextView noLessonsView;
    @BindView(R.id.progress)
    public ProgressSpinner progress;

    public DataClient dataClient;
    public MainListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        int progressColor = ContextCompat.getColor(this, R.color.classnote_lighter_ui_element);
        progress.setColors(new int[]{progressColor});

        adapter = new MainListAdapter(this);
        listView.setAdapter(adapter);
        listView.setClickListener(this);
        listView.addOnScrollListener(onScrollListener);

        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday) and is used as the array index as is,
        // so day_of_week needs at least eight entries; index 0 is never read here.
        int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        String[] weekdays = getResources().getStringArray(R.array.day_of_week);
        headerView.setText(weekdays[dayOfWeek]);
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                headerContainer.setBackgroundResource(R.color.sunday_background);
                break;
            case Calendar.SATURDAY:
                headerContainer.setBackgroundResource(R.color.saturday_background);
                break;
            default:
                headerContainer.setBackgroundResource(R.color.classnote_lighter_background);
                break;
        }

        // List and header stay hidden behind the spinner until matching data arrives, which may be
        // never if no item is for today.
        setListShown(false);

        dataClient = Wearable.getDataClient(this);
        dataClient.addListener(this);
        // Load data items that were already synced before the listener was registered
        dataClient.getDataItems().addOnSuccessListener(dataItems -> {
            for (DataItem item : dataItems) {
                handleDataItem(item);
            }
            dataItems.release();
        });
        Wearable.getNodeClient(this).getConnectedNodes().addOnSuccessListener(nodes -> {
            // With no phone connected, only the empty-state text changes; the view itself becomes
            // visible only through handleDataItem.
            if (nodes.size() == 0) {
                noLessonsView.setText(R.string.connect_with_smartphone);
            }
        });
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        for (DataEvent event : dataEvents) {
            // Deletions are ignored, so the last list shown stays on screen.
            if (event.getType() == DataEvent.TYPE_CHANGED) {
                handleDataItem(event.getDataItem());
            }
        }
        // The buffer must be released after iterating, as is also done for the item buffer in
        // onCreate.
        dataEvents.release();
    }

    public final void handleDataItem(DataItem item) {
        if (!item.getUri().getPath().equals("/periods")) return;
        DataMap map = DataMap.fromByteArray(item.getData());
        byte[] bytes = map.getByteArray("periods_data");
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // Unmarshalling leaves the position at the end of the data, so it is reset to 0 before the
        // creator reads it.
        parcel.setDataPosition(0);
        Periods periods = Periods.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // A timetable for another weekday is dropped; for example, Monday's data arriving on a
        // Tuesday leaves the spinner showing.
        if (periods == null || periods.dayOfWeek != today) return;
        // Data callbacks are not assumed to run on the main thread, so all view changes are posted
        // to it.
        runOnUiThread(() -> {
            setListShown(true);
            if (periods.periods.isEmpty()) {
                noLessonsView.setVisibility(View.VISIBLE);
            } else {
                noLessonsView.setVisibility(View.GONE);
            }
            adapter.setPeriods(periods);
        });
    }

    @Override
    public void onClick(WearableListView.ViewHolder viewHolder) {
        // Relies on each row's tag being its Integer position in adapter.periods.periods.
        int position = (Integer) viewHolder.itemView.getTag();
        Periods list = adapter.periods;
        Period period = list.periods.get(position);
        boolean isPeriodTimeEnabled = list.isPeriodTimeEnabled;
        Intent intent = new Intent(this, PeriodDetailsActivity.class);
        intent.putExtra("period", period);
        intent.putExtra("period_time_enabled", isPeriodTimeEnabled);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dataClient.removeListener(this);
    }

    public final void setListShown(boolean shown) {
        listView.setVisibility(shown ? View.VISIBLE : View.GONE);
        headerContainer.setVisibility(shown ? View.VISIBLE : View.GONE);
        // isShown guards each branch, so repeated calls with the same value do not replay the
        // animation.
        if (shown && progress.isShown()) {
            progress.hideWithAnimation();
        } else if (!shown && !progress.isShown()) {
            progress.showWithAnimation();
        }
    }

    public WearableListView.OnScrollListener onScrollListener =
            new WearableListView.OnScrollListener() {
        @Override
        public void onAbsoluteScrollChange(int y) {
            // The header moves up with the list but never below its starting place: y=30 gives
            // -30, while y=-10 from overscroll gives 0.
            headerContainer.setTranslationY(Math.min(-y, 0));
        }

        @Override
        public void onScroll(int scroll) {
        }

        @Override
        public void onScrollStateChanged(int scrollState) {
        }

        @Override
        public void onCentralPositionChanged(int centralPosition) {
        }
    };
}
