/*
 * Robolectric tests that the app-open ad shows on each return to the foreground and the timed
 * interstitial on earbud updates, and that both stop after the remove-ads purchase. Ads are
 * counted by unit with adsShown, and purchases are fed straight into
 * MainActivity.onPurchasesUpdated instead of running a billing flow.
 */
package com.zaltelio.podair;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;

public class AdsTest extends Phone {

    private static final String APP_OPEN_AD = "ca-app-pub-0000000000000000/0000000000";

    private static void removeAds(MainActivity activity) throws Exception {
        // An OK result carrying one purchase of remove_ads, as the billing library would deliver
        // after a completed flow; the token lets the acknowledge step run.
        activity.onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(new Purchase(
                        "{\"productId\":\"remove_ads\",\"purchaseState\":0,\"purchaseToken\":\"t\"}", "s")));
    }

    /** The app leaves the foreground; Android reports it to the process lifecycle a moment later. */
    private static void background(ActivityController<MainActivity> controller) {
        controller.pause().stop();
        // Idling one second covers the delay before the process lifecycle reports the stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void appOpenAdShowsWhenTheAppComesToTheForegroundUntilAdsAreRemoved() throws Exception {
        // Starts the provider that initialises ProcessLifecycleOwner, which the app-open path
        // depends on.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        idle();
        createAirPodsService();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // The first launch counts as coming to the foreground.
        assertEquals(1, adsShown(APP_OPEN_AD));

        background(controller);
        controller.restart().resume();
        idle();
        assertEquals(2, adsShown(APP_OPEN_AD));

        removeAds(controller.get());
        background(controller);
        controller.restart().resume();
        idle();
        // After the purchase, returning to the foreground shows nothing more, so the count stays
        // at 2.
        assertEquals(2, adsShown(APP_OPEN_AD));
        background(controller);
        // Backgrounding first takes the activity through pause and stop before it is destroyed.
        controller.destroy();
    }

    @Test
    public void updatesShowTheTimedInterstitialOnlyWhenAdsManagerAllows() throws Exception {
        String timedAd = app.getString(R.string.interstitial_ad_unit_id_timed);
        // At the process start, as AppOpenManager does.
        AdsManager.getInstance(app);
        MainActivity activity = launchMain();
        connect();
        advert("208900");
        // The first update shows the ad because lastAdShownTime starts at 0.
        assertEquals(1, adsShown(timedAd));
        advert("208900");
        // A second update right after does not, the three-minute gap not having passed.
        assertEquals(1, adsShown(timedAd));

        // Setting 0 makes the gap look elapsed without waiting three minutes.
        AdsManager.getInstance(app).setLastAdShownTime(0);
        advert("208900");
        assertEquals(2, adsShown(timedAd));

        AdsManager.getInstance(app).setLastAdShownTime(0);
        removeAds(activity);
        advert("208900");
        // Even with the gap elapsed, the recorded purchase makes shouldShowAnAd false.
        assertEquals(2, adsShown(timedAd));
    }
}
