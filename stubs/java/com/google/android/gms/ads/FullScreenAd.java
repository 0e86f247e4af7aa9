/*
 * Stand-in for Google Mobile Ads, which the registry does not serve at a version with this API.
 * There is no ad server here: ads load blank and close as soon as they are shown.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/** What the app-open and the interstitial ad share: a blank ad that closes at once. */
public abstract class FullScreenAd {

    private static final String TAG = "Ads";

    private final String adUnitId;
    private FullScreenContentCallback fullScreenContentCallback;

    protected FullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Hands the ad to the caller later on the main thread, as a real load finishes. */
    protected static void deliver(Runnable onLoaded) {
        new Handler(Looper.getMainLooper()).post(onLoaded);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
        this.fullScreenContentCallback = fullScreenContentCallback;
    }

    public void show(Activity activity) {
        Log.i(TAG, "Showing ad " + adUnitId + " over " + activity.getClass().getSimpleName());
        if (fullScreenContentCallback != null) {
            fullScreenContentCallback.onAdShowedFullScreenContent();
            fullScreenContentCallback.onAdDismissedFullScreenContent();
        }
    }
}
