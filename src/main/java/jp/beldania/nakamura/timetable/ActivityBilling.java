/*
 * Binds to the in-app billing service as soon as the activity is created and, once connected, asks
 * it for a purchase intent for the single ad-free item. Depending on the response code, it either
 * launches the purchase screen or closes at once. The purchase result returns through
 * onActivityResult, which turns ads off on success or when the item is already owned, shows a
 * toast, and always finishes. The service handle is set by the connection callback, and the
 * binding is released in onDestroy.
 */
package jp.beldania.nakamura.timetable;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.Window;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityBilling extends Activity {
	private static final String ITEM_ID_AD_FREE_OPTION = "classnote_ad_free_option";
	/**
	 * Response codes compared against the RESPONSE_CODE values the billing service returns; any
	 * other value falls into the failure branches.
	 */
	private static final int BILLING_RESPONSE_RESULT_OK = 0;
	private static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	private static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	private static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	IInAppBillingService mService;

	ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name,
				IBinder service) {
			// Runs only after the bindService call in onCreate has connected, so the purchase flow
			// cannot start earlier; it requests API version 3 with item type inapp.
			mService = IInAppBillingService.Stub.asInterface(service);
			try {
				Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(),
						ITEM_ID_AD_FREE_OPTION, "inapp", "classnote");
				// Codes 0, 1 and 8 all launch the buy intent; code 7 disables ads without showing
				// a purchase screen; any other code shows the failure toast and closes.
				switch (buyIntentBundle.getInt("RESPONSE_CODE")) {
					case BILLING_RESPONSE_RESULT_OK:
					case BILLING_RESPONSE_RESULT_USER_CANCELED:
					case BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED:
						PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
						// Request code 0 is not checked in onActivityResult, which treats any
						// returned result as the purchase outcome.
						startIntentSenderForResult(pendingIntent.getIntentSender(),
						    0, new Intent(), Integer.valueOf(0), Integer.valueOf(0),
						    Integer.valueOf(0));
						break;
					case BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED:
						MyAdRequest.setAdEnabled(ActivityBilling.this, false);
						Toast.makeText(ActivityBilling.this,
								getResources().getString(R.string.message_ads_have_been_removed),
								Toast.LENGTH_SHORT).show();
						finish();
						break;
					default:
						Toast.makeText(ActivityBilling.this,
								getResources().getString(R.string.message_failed_purchase),
								Toast.LENGTH_SHORT).show();
						finish();
				}
			} catch (RemoteException e) {
				finish();
			} catch (IntentSender.SendIntentException e) {
				finish();
			}
		}
  };

	Bundle querySkus = new Bundle();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_billing);

		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		bindService(serviceIntent, mServiceConn, BIND_AUTO_CREATE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A missing RESPONSE_CODE extra defaults to 0, so in that case resultCode alone decides
		// whether the success branch runs.
		int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");

		if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
			try {
				if (purchaseData != null) {
					JSONObject jsonObj = new JSONObject(purchaseData);
					String purchasedProduct = jsonObj.getString("productId");
					// Only the ad-free product id disables ads; a different id produces no toast,
					// but the activity still finishes below.
					if (purchasedProduct.equals(ITEM_ID_AD_FREE_OPTION)) {
						MyAdRequest.setAdEnabled(ActivityBilling.this, false);
						Toast.makeText(ActivityBilling.this,
								getResources().getString(R.string.message_ads_have_been_removed),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(ActivityBilling.this,
							getResources().getString(R.string.message_failed_purchase),
							Toast.LENGTH_SHORT).show();
				}
			} catch(JSONException e) {
				Toast.makeText(ActivityBilling.this,
						getResources().getString(R.string.message_failed_purchase),
						Toast.LENGTH_SHORT).show();
			}
		} else if (responseCode == BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {
			MyAdRequest.setAdEnabled(ActivityBilling.this, false);
			Toast.makeText(ActivityBilling.this,
					getResources().getString(R.string.message_ads_have_been_removed),
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(ActivityBilling.this,
					getResources().getString(R.string.message_failed_purchase),
					Toast.LENGTH_SHORT).show();
		}
		// Reached on every path, so the screen always closes once the purchase flow returns.
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the binding made in onCreate.
		if (mServiceConn != null) unbindService(mServiceConn);
	}
}
