/*
 * Holds the app-wide ad state: a persisted remove-ads flag, the time of the last ad, and at most
 * one preloaded timed interstitial. getInstance builds the single instance on the application
 * context, and construction starts the first load. Loads run only while showAds is true.
 * showSecondLaunchInterstitialAd hands the loaded ad out once, clearing the field before showing
 * it, and its dismiss or failure callback starts the next load. shouldShowAnAd combines the
 * purchase flag with the gap since the time given to setLastAdShownTime.
 */
package com.zaltelio.podair;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Decides whether ads are shown, and keeps the timed interstitial loaded while they are. Ads stop
 * only once the remove-ads purchase is recorded; the record lasts across launches.
 */
public class AdsManager {

    private static final String TAG = "AdsManager";
    /**
     * The file name and key hold the only persisted ad state; changing either makes an earlier
     * purchase read as not made, since showAds defaults to showing ads.
     */
    private static final String PREFERENCES = "AdsManager";
    private static final String REMOVE_ADS_PURCHASED = "removeAdsPurchased";
    /** Shortest time between two ads, so they are not shown back to back. */
    private static final long AD_INTERVAL_MILLIS = 3 * 60 * 1000;

    /**
     * One per process; the test base class resets this field by reflection, so renaming it breaks
     * the tests.
     */
    private static AdsManager instance;

    private final Context context;
    /**
     * Zero means no ad yet: now minus 0 is far above the interval, so the first shouldShowAnAd
     * passes at once.
     */
    private long lastAdShownTime = 0;
    /**
     * Null before the first load completes, after a failed load, and from the moment an ad is
     * shown until the next load finishes.
     */
    private InterstitialAd secondLaunchInterstitialAd = null;

    public static synchronized AdsManager getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding an activity alive after it
            // is destroyed; a context given in later calls is ignored.
            instance = new AdsManager(context.getApplicationContext());
        }
        return instance;
    }

    private AdsManager(Context context) {
        this.context = context;
        // Loading at construction gives the ad time to arrive before the first update asks for it.
        loadSecondLaunchInterstitialAd();
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public boolean showAds() {
        // Without the key the default false means ads show; nothing in this class ever sets the
        // key back to false.
        return !getPreferences().getBoolean(REMOVE_ADS_PURCHASED, false);
    }

    /** Called only for a PURCHASED remove-ads purchase. */
    public void setRemoveAdsPurchased() {
        // apply writes to disk in the background but updates the in-memory value at once, so the
        // next showAds already returns false.
        getPreferences().edit().putBoolean(REMOVE_ADS_PURCHASED, true).apply();
    }

    public void setLastAdShownTime(long lastAdShownTime) {
        this.lastAdShownTime = lastAdShownTime;
    }

    public boolean shouldShowAnAd() {
        // Example: last ad at 1,000,000 ms and now 1,120,000 gives 120,000 < 180,000, so false; at
        // 1,180,000 the gap equals the interval and it returns true.
        return showAds() && System.currentTimeMillis() - lastAdShownTime >= AD_INTERVAL_MILLIS;
    }

    public boolean isSecondLaunchInterstitialAdLoaded() {
        return secondLaunchInterstitialAd != null;
    }

    /** Shows the timed interstitial over the activity; when it closes, the next one loads. */
    public void showSecondLaunchInterstitialAd(Activity activity) {
        // With nothing loaded the call simply returns, so callers need not check
        // isSecondLaunchInterstitialAdLoaded first.
        if (secondLaunchInterstitialAd == null) {
            return;
        }
        // The callback is set before show, so both closing the ad and failing to show it start the
        // next load.
        secondLaunchInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                loadSecondLaunchInterstitialAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                loadSecondLaunchInterstitialAd();
            }
        });
        // The field is cleared before show, so a second call while this ad is up finds null and
        // returns, and one ad object is never shown twice.
        InterstitialAd ad = secondLaunchInterstitialAd;
        secondLaunchInterstitialAd = null;
        ad.show(activity);
    }

    private void loadSecondLaunchInterstitialAd() {
        // After the purchase no further ads are requested, including from the dismiss callback.
        if (!showAds()) {
            return;
        }
        InterstitialAd.load(context, context.getString(R.string.interstitial_ad_unit_id_timed),
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        secondLaunchInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // A failed load is only logged; the field keeps its value until a later
                        // load succeeds.
                        Log.i(TAG, loadAdError.getMessage());
                    }
                });
    }
}
