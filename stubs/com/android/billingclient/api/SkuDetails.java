// Stand-in for com.android.billingclient.api.SkuDetails (Google Play Billing 4, not served here):
// the SKU a query asked for.
package com.android.billingclient.api;

public class SkuDetails {
	final String sku;

	SkuDetails(String sku) {
		this.sku = sku;
	}
}
