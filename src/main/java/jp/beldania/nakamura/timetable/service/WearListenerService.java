package jp.beldania.nakamura.timetable.service;

import com.google.android.gms.wearable.WearableListenerService;

/**
 * It declares no overrides, so every event uses the WearableListenerService defaults.
 */
public class WearListenerService extends WearableListenerService {
}
