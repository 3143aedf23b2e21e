package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Play services' WearableListenerService (the phone-watch link): the DeviceLink
 * starts it with one MESSAGE_RECEIVED intent per message, which it turns into onMessageReceived.
 */
public class WearableListenerService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && DeviceLink.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            // Called on the main thread here, where Play services uses a background thread.
            onMessageReceived(new MessageEvent(intent.getData().getPath(), intent.getByteArrayExtra("data")));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }
}
