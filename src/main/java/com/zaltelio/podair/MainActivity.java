/*
 * Hosts the three tab screens in R.id.container, each button replacing the current fragment and
 * marking it primary. onCreate builds the billing client with this activity as its purchase
 * listener, and both starts and binds AirPodsService, so the service keeps running after the
 * unbind in onDestroy. While resumed, a receiver limited to the app's own broadcasts turns the
 * show-ad action into a call to AdsManager. purchaseRemoveAds connects billing, looks up the
 * remove-ads product and launches the flow; onPurchasesUpdated records the purchase, rebuilds the
 * settings screen if shown, and acknowledges it.
 */
package com.zaltelio.podair;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.zaltelio.podair.service.AirPodsService;
import com.zaltelio.podair.ui.apps.AppsFragment;
import com.zaltelio.podair.ui.dashboard.SettingsFragment;
import com.zaltelio.podair.ui.home.HomeFragment;

import java.util.Collections;
import java.util.List;

/**
 * Main screen: the battery, settings and apps screens, switched by the buttons below them. It
 * starts and binds AirPodsService, shows the timed interstitial when asked, and sells the removal
 * of ads.
 */
public class MainActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    private static final String TAG = "MainActivity";
    /**
     * Must match the store's product id; the same constant is checked in onPurchasesUpdated, and
     * the tests send purchases under it.
     */
    private static final String REMOVE_ADS_PRODUCT_ID = "remove_ads";

    /**
     * Null until onServiceConnected and again after onServiceDisconnected, so any reader has to
     * check it.
     */
    public AirPodsService airPodsService;

    private BillingClient billingClient;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds because AirPodsService.onBind returns its in-process LocalBinder.
            airPodsService = ((AirPodsService.LocalBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            airPodsService = null;
        }
    };

    private final BroadcastReceiver showAdReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Shows nothing if no interstitial has loaded yet; AdsManager swaps in the application
            // context itself.
            AdsManager.getInstance(MainActivity.this).showSecondLaunchInterstitialAd(MainActivity.this);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.buttonBattery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFragment(new HomeFragment());
            }
        });
        findViewById(R.id.buttonSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFragment(new SettingsFragment());
            }
        });
        findViewById(R.id.buttonApps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFragment(new AppsFragment());
            }
        });
        // Only on first creation; a recreated activity keeps the tab its fragment manager restored
        // instead of resetting to battery.
        if (savedInstanceState == null) {
            showFragment(new HomeFragment());
        }

        // With this activity as listener, every result of launchBillingFlow arrives in
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();

        Intent intent = new Intent(this, AirPodsService.class);
        // Starting before binding means the service is not destroyed when the activity unbinds;
        // the binding only supplies the direct reference.
        startService(intent);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * HomeFragment acts on broadcasts only while it is the primary navigation fragment.
     */
    private void showFragment(Fragment fragment) {
        // No back stack entry is added, so Back does not return to an earlier tab.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .setPrimaryNavigationFragment(fragment)
                .commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume and unregistered in onPause, so the ad is only shown over a
        // foreground activity; the pair must stay matched, since unregistering a receiver that is
        // not registered throws.
        ContextCompat.registerReceiver(this, showAdReceiver,
                new IntentFilter("com.zaltelio.podair.adsmanager.ACTION_SHOW_AD"),
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(showAdReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(serviceConnection);
        // Releases the billing connection opened by purchaseRemoveAds.
        billingClient.endConnection();
    }

    public void purchaseRemoveAds(final Activity activity) {
        // Each call opens the connection anew; the product query and the purchase flow both run
        // inside its callbacks.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // A failed setup is only logged; the user sees no purchase screen.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    Log.e(TAG, "Billing setup failed: " + billingResult.getResponseCode() + " "
                            + billingResult.getDebugMessage());
                    return;
                }
                QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                        .setProductList(Collections.singletonList(QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(REMOVE_ADS_PRODUCT_ID)
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build()))
                        .build();
                billingClient.queryProductDetailsAsync(params, (result, productDetailsList) -> {
                    // An OK result with an empty list means the store has no such product, so no
                    // flow is launched.
                    if (result.getResponseCode() != BillingClient.BillingResponseCode.OK
                            || productDetailsList.isEmpty()) {
                        Log.e(TAG, "Remove ads product not found: " + result.getResponseCode());
                        return;
                    }
                    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(Collections.singletonList(
                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                            .setProductDetails(productDetailsList.get(0))
                                            .build()))
                            .build();
                    billingClient.launchBillingFlow(activity, flowParams);
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.i(TAG, "Billing service disconnected");
            }
        });
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // Covers a cancelled flow or any error, as well as a missing list; nothing is recorded.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            Log.i(TAG, "Purchase not made: " + billingResult.getResponseCode());
            return;
        }
        for (Purchase purchase : purchases) {
            // A pending purchase fails the state check and is not recorded here.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                    && purchase.getProducts().contains(REMOVE_ADS_PRODUCT_ID)) {
                // Recorded before acknowledging, so ads stop even if the acknowledgement fails.
                AdsManager.getInstance(this).setRemoveAdsPurchased();
                // This check works because showFragment makes every tab the primary navigation
                // fragment.
                if (getSupportFragmentManager().getPrimaryNavigationFragment() instanceof SettingsFragment) {
                    // The Settings list is built with its rows: build it again without remove ads.
                    showFragment(new SettingsFragment());
                }
                // Acknowledged only once; the result is only logged.
                if (!purchase.isAcknowledged()) {
                    billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken()).build(),
                            result -> Log.i(TAG, "Purchase acknowledged: " + result.getResponseCode()));
                }
            }
        }
    }
}
