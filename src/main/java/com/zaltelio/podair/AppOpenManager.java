/*
 * Loads and shows one app-open ad when the app process is created or comes back to the foreground.
 * The constructor hooks the manager into activity callbacks, which keep currentActivity on the
 * latest started or resumed activity, and into process lifecycle events, which call
 * showAdIfAvailable. That method either shows the cached ad on currentActivity or starts a load.
 * After a shown ad is dismissed or fails to show, the cache is cleared and a new load begins, so
 * the appOpenAd field holds at most one ad.
 */
package com.zaltelio.podair;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

public class AppOpenManager implements DefaultLifecycleObserver, Application.ActivityLifecycleCallbacks {
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    private static final String LOG_TAG = "AppOpenManager";
    /**
     * Static, so it is shared by every instance. It becomes true only once an ad is on screen and
     * false only on dismissal. A failed show leaves it as it was and drops the cached ad.
     */
    private static boolean isShowingAd = false;
    private Activity currentActivity;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private final MyApplication myApplication;
    private AppOpenAd appOpenAd = null;

    public AppOpenManager(MyApplication myApplication) {
        this.myApplication = myApplication;
        // Events start arriving once the constructor returns, while currentActivity stays null
        // until some activity starts or resumes.
        myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
        Log.d(LOG_TAG, "onCreate");
        showAdIfAvailable();
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
        // Relies on currentActivity having been set by onActivityStarted or onActivityResumed
        // before the process start event arrives.
        Log.e("getname===", "--" + this.currentActivity.getClass().getSimpleName());
        // When AdsManager turns ads off, nothing is shown and no fetch is started from here
        // either.
        if (AdsManager.getInstance(this.currentActivity.getApplicationContext()).showAds()) {
            showAdIfAvailable();
        }
        Log.d(LOG_TAG, "onStart");
    }

    public void showAdIfAvailable() {
        Log.e("checkads===", "--" + (!isShowingAd) + "&&&" + isAdAvailable());
        // Example: while an ad is on screen, isShowingAd is true and appOpenAd is still set, so
        // the else branch runs and fetchAd returns at once without loading.
        if (!isShowingAd && isAdAvailable()) {
            Log.d(LOG_TAG, "Will show ad.");
            showAds();
        } else {
            Log.d(LOG_TAG, "Can not show ad.");
            fetchAd();
        }
    }

    private void showAds() {
        FullScreenContentCallback callback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                AppOpenManager.this.appOpenAd = null;
                AppOpenManager.isShowingAd = false;
                AppOpenManager.this.fetchAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                AppOpenManager.this.appOpenAd = null;
                AppOpenManager.this.fetchAd();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                AppOpenManager.isShowingAd = true;
            }
        };
        // The callback is set before show so that dismissal and show failure reach this manager,
        // which clears the cache and fetches the next ad.
        this.appOpenAd.setFullScreenContentCallback(callback);
        this.appOpenAd.show(this.currentActivity);
    }

    public void fetchAd() {
        // A failed load leaves appOpenAd null, so the next showAdIfAvailable call tries loading
        // again.
        if (isAdAvailable()) {
            return;
        }
        this.loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                AppOpenManager.this.appOpenAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        };
        AdRequest request = getAdRequest();
        // Loads against the application rather than an activity, in portrait orientation; the ad
        // arrives later through loadCallback.
        AppOpenAd.load(this.myApplication, AD_UNIT_ID, request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, this.loadCallback);
    }

    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    public boolean isAdAvailable() {
        return this.appOpenAd != null;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        this.currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.currentActivity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears the reference when any activity is destroyed, even one that is not the current
        // activity.
        this.currentActivity = null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
