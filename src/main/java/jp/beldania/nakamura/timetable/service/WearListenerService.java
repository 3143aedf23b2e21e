package jp.beldania.nakamura.timetable.service;

import android.content.Intent;
import android.os.Parcel;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

import java.util.Calendar;

import jp.beldania.nakamura.timetable.activity.MainActivity;
import jp.beldania.nakamura.timetable.common.model.Period;
import jp.beldania.nakamura.timetable.utils.TimetablePref;

/**
 * Opens the period the watch sends on "/open_on_phone" in the main screen's period details.
 */
public class WearListenerService extends WearableListenerService {
    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        if (!messageEvent.getPath().equals("/open_on_phone")) return;
        byte[] bytes = messageEvent.getData();
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        parcel.setDataPosition(0);
        Period period = Period.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The period is one of today's in the current timetable, as WearDataSyncingService sent
        // it: Monday is index 0 and startPeriod is one-based.
        int dayIndex = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        Intent intent = new Intent(this, MainActivity.class);
        intent.setAction("period_details");
        intent.putExtra("timetable_id", TimetablePref.getCurrentTimetableId(this));
        intent.putExtra("period_i", dayIndex);
        intent.putExtra("period_j", period.startPeriod - 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
