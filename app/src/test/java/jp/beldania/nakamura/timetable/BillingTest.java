/*
 * Robolectric tests of removing ads. The main screen shows a banner and a drawer item, and the
 * item starts BillingActivity; the billing outcome then decides the toast, the stored ad flag and
 * whether the banner stays. BillingClient's clearForTest and payForTest decide whether the add-on
 * is owned before the flow runs. startMain must run before tapRemoveAds, which clicks the item,
 * pauses the main screen, runs BillingActivity and idles it. Results are read from the latest
 * toast, isFinishing, AdUtils and the AdData preferences, then main.resume() shows the screen's ad
 * state.
 */
package jp.beldania.nakamura.timetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import jp.beldania.nakamura.timetable.activity.BillingActivity;
import jp.beldania.nakamura.timetable.activity.MainActivity;
import jp.beldania.nakamura.timetable.utils.AdUtils;

/** Issue 8: remove ads (BillingActivity from the drawer) and the banner of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * Product id that payForTest marks as bought.
     */
    private static final String ADD_ON = "classnote_ad_free_option";

    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        // No purchases carry over, so each test starts unpaid unless it pays.
        BillingClient.clearForTest();
    }

    private MainActivity startMain() {
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        ShadowLooper.idleMainLooper();
        return main.get();
    }

    /** Taps the drawer's remove-ads item and runs the BillingActivity it starts to its end. */
    private BillingActivity tapRemoveAds() {
        MainActivity activity = main.get();
        activity.findViewById(R.id.navigation_item_remove_ads).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The main screen is paused here, and the later resume makes it re-read whether ads are
        // on.
        main.pause();
        BillingActivity billing = Robolectric.buildActivity(BillingActivity.class, started).setup().get();
        // Idle so the queued billing callbacks run and the activity reaches its toast and finish.
        ShadowLooper.idleMainLooper();
        return billing;
    }

    private void assertAdsShown(MainActivity activity, int visibility) {
        assertEquals(visibility, activity.findViewById(R.id.ad_view_container).getVisibility());
        // The banner container and the remove-ads item must share one visibility.
        assertEquals(visibility, activity.findViewById(R.id.navigation_item_remove_ads).getVisibility());
    }

    // Job 1: a new install shows the banner and the remove-ads item, which opens BillingActivity.
    @Test
    public void newInstallShowsAdsAndRemoveAdsOpensBilling() {
        MainActivity activity = startMain();
        assertAdsShown(activity, View.VISIBLE);
        activity.findViewById(R.id.navigation_item_remove_ads).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BillingActivity.class.getName(), started.getComponent().getClassName());
    }

    // Job 2: unpaid, the flow ends with message_failed_purchase, the activity finishes, ads stay.
    @Test
    public void unpaidFlowFailsFinishesAndKeepsAds() {
        startMain();
        BillingActivity billing = tapRemoveAds();
        assertEquals(context.getString(R.string.message_failed_purchase), ShadowToast.getTextOfLatestToast());
        assertTrue(billing.isFinishing());
        assertTrue(AdUtils.isAdEnabled(context));
        main.resume();
        assertAdsShown(main.get(), View.VISIBLE);
    }

    // Job 3: bought, ads are removed, the purchase is acknowledged and the main screen drops the ads.
    @Test
    public void boughtRemovesAdsAndAcknowledges() {
        Purchase purchase = BillingClient.payForTest(ADD_ON);
        startMain();
        BillingActivity billing = tapRemoveAds();
        assertEquals(context.getString(R.string.message_ads_have_been_removed), ShadowToast.getTextOfLatestToast());
        assertTrue(purchase.isAcknowledged());
        // The default true makes a missing key fail; only a stored false passes.
        assertFalse(context.getSharedPreferences("AdData", Context.MODE_PRIVATE).getBoolean("Enabled", true));
        assertTrue(billing.isFinishing());
        main.resume();
        assertAdsShown(main.get(), View.GONE);
    }

    // An item already owned (bought before, ads on again, e.g. after a reinstall) removes the ads too.
    @Test
    public void alreadyOwnedItemRemovesAds() {
        BillingClient.payForTest(ADD_ON);
        startMain();
        tapRemoveAds();
        // commit writes synchronously, putting ads back on while the add-on stays owned.
        context.getSharedPreferences("AdData", Context.MODE_PRIVATE).edit().putBoolean("Enabled", true).commit();
        main.resume();
        // The second flow finds the item already owned and must still switch ads off.
        BillingActivity billing = tapRemoveAds();
        assertEquals(context.getString(R.string.message_ads_have_been_removed), ShadowToast.getTextOfLatestToast());
        assertFalse(AdUtils.isAdEnabled(context));
        assertTrue(billing.isFinishing());
    }
}
