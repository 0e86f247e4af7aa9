/*
 * Stand-in for Google Mobile Ads, which the registry does not serve at a version with this API.
 * There is no ad server here: ads load blank and close as soon as they are shown.
 */
package com.google.android.gms.ads.interstitial;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class InterstitialAd extends FullScreenAd {

    private InterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request,
                            InterstitialAdLoadCallback loadCallback) {
        deliver(() -> loadCallback.onAdLoaded(new InterstitialAd(adUnitId)));
    }
}
