/*
 * Runs a one-time device check before the main screen. It checks that Bluetooth is present, that
 * BLE is supported, that runtime permissions are granted, that Bluetooth is on, and that offloaded
 * scan batching is supported. onCreate opens MainActivity at once when the saved preference flag
 * is already set; otherwise it starts loading an interstitial ad and waits for the verify button,
 * which calls verifyBluetooth. verifyBluetooth walks its checks in order and stops at a dialog or
 * a permission request, whose results re-enter it, or reaches verifyOffloadBatching, which saves
 * the flag. The outcome dialogs hand off to showInterstitial, and the shared navigateToMainScreen
 * field decides whether MainActivity opens after the ad, or at once when no ad loaded.
 */
package com.zaltelio.podair.ui;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.BLUETOOTH_CONNECT;
import static android.Manifest.permission.BLUETOOTH_SCAN;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zaltelio.podair.AdsManager;
import com.zaltelio.podair.MainActivity;
import com.zaltelio.podair.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

public class VerifyDeviceBluetoothActivity extends AppCompatActivity {

    private FirebaseAnalytics mFirebaseAnalytics;
    private static final int REQUEST_ENABLE_BT = 1;
    private static final int PERMISSION_REQUEST_ACCESS_FINE_LOCATION = 2;
    private static final int PERMISSION_REQUEST_SCAN_CONNECT_BLUETOOTH = 3;
    private final static String TAG = VerifyDeviceBluetoothActivity.class.getSimpleName();
    /**
     * Filled asynchronously by loadInterstitial and cleared after the ad is dismissed or fails to
     * show, so null means nothing is ready to show.
     */
    private InterstitialAd mInterstitialLaunchAd = null;
    /**
     * String resource ID of the ad unit; loadInterstitial resolves it with getString.
     */
    private int adUnit = R.string.interstitial_ad_unit_id_launch;
    /**
     * Read by showInterstitial and the ad callbacks to decide whether MainActivity opens: failure
     * paths set it false so the user stays on this screen, while the success and enable paths set
     * it true.
     */
    private boolean navigateToMainScreen = true;

    /**
     * Built once in onCreate and shown by verifyBluetooth when the adapter is off; dismissing it
     * launches the system enable-Bluetooth request.
     */
    AlertDialog dialogDisable = null;

    /**
     * Registered as a field initializer because activity result launchers must be registered
     * before the activity is started. RESULT_OK continues to verifyOffloadBatching,
     * RESULT_CANCELED shows the ad without navigating, and other codes do nothing.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if(result.getResultCode() == RESULT_OK) {
                        Bundle bundle2 = new Bundle();
                        mFirebaseAnalytics.logEvent("bluetooth_not_enabled_enabled", bundle2);

                        navigateToMainScreen = true;
                        verifyOffloadBatching();
                    } else if(result.getResultCode() == RESULT_CANCELED) {
                        Bundle bundle = new Bundle();
                        mFirebaseAnalytics.logEvent("bluetooth_not_enabled_denied", bundle);
                        navigateToMainScreen = false;
                        showInterstitial(adUnit);
                    }
                }
            });

    private int loadInterstitialAdCount=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_device_bluetooth);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // getPreferences storage belongs to this activity, and verifyOffloadBatching writes this
        // flag; passing true skips the navigation analytics event.
        if(getPreferences(MODE_PRIVATE).getBoolean("verifiedBluetooth2", false)) {
            navigateToMainScreen(true);
        } else  {
            Bundle bundle = new Bundle();
            mFirebaseAnalytics.logEvent("onCreateVerifiedBluetooth",bundle);

            // Loading starts here so an ad may be ready by the time a verification path ends.
            loadInterstitial(adUnit);

            Button buttonVerifyDevice = findViewById(R.id.buttonVerifyDevice);
            buttonVerifyDevice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    mFirebaseAnalytics.logEvent("verify_device_tapped", bundle);
                    // The string argument is only logged, to tell the callers of verifyBluetooth
                    // apart.
                    verifyBluetooth("111");
                }
            });

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.bluetooth_disabled);
            builder.setMessage(R.string.bluetooth_needs_to_be_enabled);
            // OK has no handler of its own; leaving the dialog in any way runs the dismiss
            // listener below.
            builder.setPositiveButton(android.R.string.ok, null);

            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {

                    dialogInterface.dismiss();

                    // Request enable of bluetooth
                        Bundle bundle = new Bundle();
                        mFirebaseAnalytics.logEvent("bluetooth_not_enabled_requested", bundle);

                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        // The system dialog's result is delivered to someActivityResultLauncher.
                        someActivityResultLauncher.launch(enableBtIntent);
                }
            });
            dialogDisable = builder.create();
        }
    }

    /**
     * Runs its checks in this order and stops at the first that fails: adapter present, BLE
     * feature, scan and connect permissions on API 31+, fine location, adapter enabled.
     * verifyOffloadBatching runs only when all of them pass.
     */
    private void verifyBluetooth(String verifyFrom) {

        Log.e("verifyFrom--",verifyFrom);

        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);

        // A null adapter means no Bluetooth hardware; the dialog ends the flow with navigation
        // off, so after the ad the user remains on this screen.
        if (bluetoothManager.getAdapter() == null) {

            Bundle bundle = new Bundle();
            mFirebaseAnalytics.logEvent("feature_bluetooth_no", bundle);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.required);
            builder.setMessage(getString(R.string.error_bluetooth_not_supported));
            builder.setPositiveButton(android.R.string.ok, null);
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @SuppressLint("MissingPermission")
                @Override
                public void onDismiss(DialogInterface dialogInterface) {

                    navigateToMainScreen = false;
                    showInterstitial(adUnit);
                }
            });
            builder.show();
        } else if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Bundle bundle = new Bundle();
            mFirebaseAnalytics.logEvent("feature_bluetooth_le_no", bundle);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.required);
            builder.setMessage(getString(R.string.ble_not_supported));
            builder.setPositiveButton(android.R.string.ok, null);
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @SuppressLint("MissingPermission")
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    navigateToMainScreen = false;
                    showInterstitial(adUnit);
                }
            });
            builder.show();
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) &&
                (checkSelfPermission(BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED ||
                        checkSelfPermission(BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)) {
            // The answer arrives in onRequestPermissionsResult, which calls verifyBluetooth again
            // on a grant so the chain restarts from the top.
            requestPermissions(new String[]{BLUETOOTH_SCAN, BLUETOOTH_CONNECT},
                    PERMISSION_REQUEST_SCAN_CONNECT_BLUETOOTH);
        } else if (requestLocationPermission()) {

        } else if (!bluetoothManager.getAdapter().isEnabled()) {
            // get permission to enable bluetooth

            Bundle bundle = new Bundle();
            // Reached only after requestLocationPermission returned false, meaning the permission
            // is held or the API is below 23.
            mFirebaseAnalytics.logEvent("bluetooth_not_enabled_seen", bundle);

            // dialogDisable is created in onCreate in the same branch that sets up the verify
            // button.
            dialogDisable.show();

        } else {
            verifyOffloadBatching();
        }
    }
    /**
     * Returns true only when it has shown the explanation dialog, which tells verifyBluetooth to
     * stop. The system permission request is fired when that dialog is dismissed, and its result
     * comes back through onRequestPermissionsResult.
     */
    private boolean requestLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                Bundle bundle = new Bundle();
                mFirebaseAnalytics.logEvent("location_access_fine_seen", bundle);

                // Android M Permission check
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.need_location_access));
                builder.setMessage(getString(R.string.grant_location_access));
                builder.setPositiveButton(android.R.string.ok, null);
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                        Bundle bundle = new Bundle();
                        mFirebaseAnalytics.logEvent("location_access_fine_requested", bundle);

                        requestPermissions(new String[]{ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_ACCESS_FINE_LOCATION);
                    }
                });
                builder.show();
                return true;
            }
        }
        return false;
    }
    /**
     * Both outcomes save the verified flag and show the ad, and navigateToMainScreen is forced
     * true first, so in both cases MainActivity opens afterwards. They differ only in the message
     * shown and the extra analytics event carrying the device name.
     */
    public void verifyOffloadBatching() {
        navigateToMainScreen = true;
        boolean offloadedScanBatchingSupported = BluetoothAdapter.getDefaultAdapter().isOffloadedScanBatchingSupported();
        if(offloadedScanBatchingSupported) {

            Log.i(TAG, "isOffloadedScanBatchingSupported() YES ");

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.success);
            builder.setMessage(R.string.bluetooth_has_required_features);
            builder.setPositiveButton(android.R.string.ok, null);
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @SuppressLint("MissingPermission")
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
                    editor.putBoolean("verifiedBluetooth2", true);
                    // apply writes asynchronously; the not-supported path below uses commit, which
                    // writes before returning.
                    editor.apply();

                    showInterstitial(adUnit);
                }
            });
            // Hides the enable-Bluetooth dialog if it is still on screen, so the result dialog is
            // not stacked over it.
            if(dialogDisable != null && dialogDisable.isShowing()) {
                dialogDisable.hide();
            }
            builder.show();
        } else {

            Log.i(TAG, "isOffloadedScanBatchingSupported() NO ");

            Bundle bundle = new Bundle();
            // The device name lets the analytics event record which phones lack the feature.
            bundle.putString("phone", getDeviceName());
            mFirebaseAnalytics.logEvent("off_loaded_scan_batching_not_supported", bundle);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.not_supported);
            builder.setMessage(R.string.bluetooth_does_not_have_required);
            builder.setPositiveButton(android.R.string.ok, null);
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @SuppressLint("MissingPermission")
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // mark bluetooth as verified
                    SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
                    editor.putBoolean("verifiedBluetooth2", true);
                    editor.commit();

                    showInterstitial(adUnit);
                }
            });
            builder.show();
        }
    }
    /**
     * Avoids repeating the maker when the model already starts with it, compared
     * case-insensitively. Example: manufacturer "acme" with model "X100" gives "Acme X100", while
     * model "acme x100" gives "Acme x100".
     */
    public String getDeviceName() {
        final String manufacturer = Build.MANUFACTURER;
        final String model = Build.MODEL;

        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }
    /**
     * Null or empty input gives an empty string; only the first character is changed, and the rest
     * is kept as is.
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }

        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        }
        return Character.toUpperCase(first) + s.substring(1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each case judges the request by grantResults[0] only; an empty array, as from a
        // cancelled request, counts as denied.
        switch (requestCode) {

            case PERMISSION_REQUEST_ACCESS_FINE_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "find location permission granted");

                    navigateToMainScreen = true;

                    Bundle bundle = new Bundle();
                    mFirebaseAnalytics.logEvent("location_access_fine_granted", bundle);

                    // Restarts the whole check chain, which now passes the location step.
                    verifyBluetooth("2222");

                } else {

                    Bundle bundle = new Bundle();
                    mFirebaseAnalytics.logEvent("location_access_fine_denied", bundle);

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.cannot_continue);
                    builder.setMessage(getString(R.string.location_access_not_granted));
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                            dialog.dismiss();
                            // With navigation off, the ad is shown but the user stays here and can
                            // tap verify again.
                            navigateToMainScreen = false;
                            showInterstitial(adUnit);

                        }
                    });
                    builder.show();
                }
                break;
            }
            case PERMISSION_REQUEST_SCAN_CONNECT_BLUETOOTH: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "bluetooth scan and connect permission granted");

                    Bundle bundle = new Bundle();
                    mFirebaseAnalytics.logEvent("bluetooth_sc_access_granted", bundle);

                    // Re-runs the whole check chain from the adapter test.
                    verifyBluetooth("3333");

                } else {

                    Bundle bundle = new Bundle();
                    mFirebaseAnalytics.logEvent("bluetooth_sc_access_denied", bundle);

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.cannot_continue);
                    builder.setMessage(getString(R.string.bluetooth_sc_access_not_granted));
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @SuppressLint("MissingPermission")
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                            navigateToMainScreen = false;
                            showInterstitial(adUnit);
                        }
                    });
                    builder.show();
                }
            }
        }
    }
    /**
     * With an ad loaded, navigation waits for the ad to be dismissed or to fail to show; without
     * one, it happens at once. In each case MainActivity opens only when navigateToMainScreen is
     * true.
     */
    private void showInterstitial(int adUnitId) {
        if(mInterstitialLaunchAd != null) {
            Bundle bundle = new Bundle();
            mFirebaseAnalytics.logEvent("startUpInterstitialisLoaded", bundle);

            // The show time is recorded with AdsManager before display, so it is stamped even if
            // showing then fails.
            AdsManager.getInstance(this).setLastAdShownTime(System.currentTimeMillis());

            mInterstitialLaunchAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                @Override
                public void onAdClicked() {
                    // Called when a click is recorded for an ad.
                    super.onAdClicked();
                }

                @Override
                public void onAdDismissedFullScreenContent() {

                    super.onAdDismissedFullScreenContent();

                    // Cleared so that a later call to showInterstitial takes the not-loaded path
                    // instead of reusing this ad.
                    mInterstitialLaunchAd = null;

                    if(navigateToMainScreen) {
                        navigateToMainScreen(false);
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);

                    mInterstitialLaunchAd = null;

                    if(navigateToMainScreen) {
                        navigateToMainScreen(false);
                    }
                }
            });
            mInterstitialLaunchAd.show(this);
        } else {
            Bundle bundle = new Bundle();
            mFirebaseAnalytics.logEvent("startUpInterstitialisNotLoaded", bundle);
            if(navigateToMainScreen) {
                navigateToMainScreen(false);
            }
        }
    }

    /**
     * Loads asynchronously; until onAdLoaded fires, showInterstitial finds null and navigates
     * without an ad.
     */
    private void loadInterstitial(int adUnitId) {
        // load interstitial
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this,getString(adUnitId), adRequest,
                new InterstitialAdLoadCallback() {

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialLaunchAd reference will be null until
                        // an ad is loaded.
                        mInterstitialLaunchAd = interstitialAd;
                        Log.i(TAG, "onAdLoaded");
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        Log.i(TAG, loadAdError.getMessage());
                        mInterstitialLaunchAd = null;
                    }
                });
    }

    /**
     * first is true only for the already-verified launch in onCreate, which skips the analytics
     * event; finish removes this screen so Back does not return to it.
     */
    private void navigateToMainScreen(boolean first) {
        if(!first) {
            Bundle bundle = new Bundle();
            mFirebaseAnalytics.logEvent("navigateToMainScreen", bundle);
        }
        Intent intent = new Intent(this, MainActivity.class) ;
        startActivity(intent);
        finish();
    }
}
