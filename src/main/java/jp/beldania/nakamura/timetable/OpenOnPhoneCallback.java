/*
 * Takes the list of connected Wearable nodes and sends each one an "/open_on_phone" message. The
 * payload is the activity's current Period flattened through a Parcel. With no connected nodes,
 * nothing is sent.
 */
package jp.beldania.nakamura.timetable;

import android.os.Parcel;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import jp.beldania.nakamura.timetable.common.model.Period;

public class OpenOnPhoneCallback implements ResultCallback<NodeApi.GetConnectedNodesResult> {
  public final PeriodDetailsActivity activity;

  public OpenOnPhoneCallback(PeriodDetailsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onResult(NodeApi.GetConnectedNodesResult getConnectedNodesResult) {
    for (Node node : getConnectedNodesResult.getNodes()) {
      // The period is read from the activity when the result arrives, not when the click happened.
      Wearable.MessageApi.sendMessage(activity.googleApiClient, node.getId(), "/open_on_phone", getBytes(activity.period));
    }
  }

  private static byte[] getBytes(Period period) {
    // The Parcel comes from a shared pool and is recycled once marshall has returned its bytes, so
    // it must not be touched afterwards.
    Parcel parcel = Parcel.obtain();
    period.writeToParcel(parcel, 0);
    byte[] bytes = parcel.marshall();
    parcel.recycle();
    return bytes;
  }
}
