// Stand-in for com.android.billingclient.api.BillingClient (Google Play Billing 4, not served here).
// The Play store can't be had: the stand-in keeps its purchases in this process and answers unpaid:
// a purchase flow ends with a result that is not OK and no purchase. Only a test's own call to
// payForTest(sku) makes the next flow for that SKU end bought; the SKU is then owned until
// clearForTest(). Listeners are answered on the main thread, after the call returns.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {
	public interface BillingResponseCode {
		int OK = 0;
		int USER_CANCELED = 1;
		int BILLING_UNAVAILABLE = 3;
		int ITEM_ALREADY_OWNED = 7;
		int ITEM_NOT_OWNED = 8;
	}

	public interface SkuType {
		String INAPP = "inapp";
	}

	private static final Map<String, Purchase> paid = new HashMap<>();
	private static final Map<String, Purchase> owned = new HashMap<>();

	/** For tests only: the next purchase flow for this SKU ends bought, with the purchase returned here. */
	public static Purchase payForTest(String sku) {
		Purchase purchase = new Purchase(UUID.randomUUID().toString());
		paid.put(sku, purchase);
		return purchase;
	}

	/** For tests only: forgets every payment and owned SKU. */
	public static void clearForTest() {
		paid.clear();
		owned.clear();
	}

	private final PurchasesUpdatedListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private BillingClient(PurchasesUpdatedListener listener) {
		this.listener = listener;
	}

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	public void startConnection(BillingClientStateListener stateListener) {
		// Always answers OK and never calls onBillingServiceDisconnected.
		handler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
	}

	public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
		List<SkuDetails> details = new ArrayList<>();
		// Every requested SKU comes back, with no price or title, whether or not the store would
		// know it.
		for (String sku : params.skus) details.add(new SkuDetails(sku));
		handler.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
	}

	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		String sku = params.skuDetails.sku;
		handler.post(() -> {
			if (owned.containsKey(sku)) {
				listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED), null);
			} else if (paid.containsKey(sku)) {
				Purchase purchase = paid.remove(sku);
				owned.put(sku, purchase);
				listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(purchase));
			} else {
				listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE), null);
			}
		});
		// Returns OK without showing any purchase screen; the outcome arrives only through the
		// listener.
		return new BillingResult(BillingResponseCode.OK);
	}

	public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
		int code = BillingResponseCode.ITEM_NOT_OWNED;
		for (Purchase purchase : owned.values()) {
			if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
				purchase.acknowledged = true;
				code = BillingResponseCode.OK;
			}
		}
		BillingResult result = new BillingResult(code);
		handler.post(() -> responseListener.onAcknowledgePurchaseResponse(result));
	}

	public static class Builder {
		private PurchasesUpdatedListener listener;

		public Builder enablePendingPurchases() {
			// Does nothing here, whereas the library's build() fails when this has not been
			// called.
			return this;
		}

		public Builder setListener(PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}

		public BillingClient build() {
			return new BillingClient(listener);
		}
	}
}
