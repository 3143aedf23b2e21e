/*
 * Runs a single in-app purchase that turns ads off, then closes. onCreate builds a billing client
 * with this activity as the purchase listener and connects. On a successful connection it queries
 * the one product id and launches the purchase flow for each detail returned. The billing library
 * then calls onPurchasesUpdated, which acknowledges new purchases, records the ad-free flag in the
 * "AdData" preferences, shows a toast and finishes the activity. The billingClient field is shared
 * by both callbacks, so it must be built before startConnection.
 */
package jp.beldania.nakamura.timetable.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.List;

import jp.beldania.nakamura.timetable.R;

public class BillingActivity extends Activity implements PurchasesUpdatedListener {
    public BillingClient billingClient;

    /**
     * Sole product id requested; it is queried with type INAPP, so it is looked up as a one-time
     * product rather than a subscription.
     */
    final String ADD_ON = "classnote_ad_free_option";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No layout is set anywhere, so the activity shows only a title-less window while the
        // purchase dialog is on top.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // setListener(this) routes every purchase result to onPurchasesUpdated below.
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // The query runs only after a successful setup; on any other code nothing more
                // happens and the activity stays open.
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    List<String> skuList = new ArrayList<>();
                    skuList.add(ADD_ON);
                    SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.INAPP).build();
                    billingClient.querySkuDetailsAsync(params, (billingResult1, skuDetailsList) -> {
                        // The detail list may be null even when the call returns, so both are
                        // checked before use.
                        if(billingResult1.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                            for(SkuDetails skuDetails: skuDetailsList) {
                                BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                                // With one requested id this normally launches one flow; its
                                // outcome arrives later in onPurchasesUpdated.
                                billingClient.launchBillingFlow(BillingActivity.this, flowParams);
                            }
                        }
                    });

                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        switch (billingResult.getResponseCode()) {
            case BillingClient.BillingResponseCode.OK: {
                // Set only if some purchase is in PURCHASED state; a PENDING purchase leaves it
                // false, so the user sees the failure toast.
                boolean purchased = false;
                if (purchases != null) {
                    for (Purchase purchase : purchases) {
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            purchased = true;
                            if (!purchase.isAcknowledged()) {
                                AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken()).build();
                                // Play Billing reverses purchases left unacknowledged, so each
                                // newly bought item is acknowledged here; the callback's result is
                                // not examined.
                                billingClient.acknowledgePurchase(acknowledgeParams, acknowledgeResult -> { });
                            }
                        }
                    }
                }
                if (purchased) {
                    // apply writes the flag asynchronously; Enabled=false in the private "AdData"
                    // file marks the ad-free state.
                    getSharedPreferences("AdData", MODE_PRIVATE).edit().putBoolean("Enabled", false).apply();
                    Toast.makeText(BillingActivity.this, R.string.message_ads_have_been_removed, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(BillingActivity.this, R.string.message_failed_purchase, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            // An already-owned item is treated as success, so repurchasing restores the ad-free
            // flag without a new acknowledgement.
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                getSharedPreferences("AdData", MODE_PRIVATE).edit().putBoolean("Enabled", false).apply();
                Toast.makeText(BillingActivity.this, R.string.message_ads_have_been_removed, Toast.LENGTH_SHORT).show();
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                Toast.makeText(BillingActivity.this, R.string.message_failed_purchase, Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(BillingActivity.this, R.string.message_failed_purchase, Toast.LENGTH_SHORT).show();
                break;
        }
        // Every response code reaches this, so the activity closes after one purchase attempt.
        finish();
    }

}
