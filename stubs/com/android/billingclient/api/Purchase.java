// Stand-in for com.android.billingclient.api.Purchase (Google Play Billing 4, not served here):
// a bought SKU, its token and whether it has been acknowledged.
package com.android.billingclient.api;

public class Purchase {
	public interface PurchaseState {
		int PURCHASED = 1;
	}

	private final String purchaseToken;
	boolean acknowledged;

	Purchase(String purchaseToken) {
		this.purchaseToken = purchaseToken;
	}

	public int getPurchaseState() {
		// Always PURCHASED, so a pending state is never reported.
		return PurchaseState.PURCHASED;
	}

	public boolean isAcknowledged() {
		return acknowledged;
	}

	public String getPurchaseToken() {
		return purchaseToken;
	}
}
