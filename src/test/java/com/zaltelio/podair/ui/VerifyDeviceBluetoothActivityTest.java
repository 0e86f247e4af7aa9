/*
 * Drives the verify screen through each check the button runs: Bluetooth LE support, location
 * permission and Bluetooth being on. Each check answers with a dialog whose text names its
 * outcome. Tapping OK after success stores a flag, shows the launch interstitial and moves to
 * MainActivity, and any later launch goes there at once.
 */
package com.zaltelio.podair.ui;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.zaltelio.podair.MainActivity;
import com.zaltelio.podair.Phone;
import com.zaltelio.podair.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class VerifyDeviceBluetoothActivityTest extends Phone {

    /**
     * Every scenario starts here. On a launch after verification, the activity has already started
     * MainActivity and is finishing by the time this returns.
     */
    private VerifyDeviceBluetoothActivity launch() {
        VerifyDeviceBluetoothActivity activity = Robolectric.buildActivity(VerifyDeviceBluetoothActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Each tap runs the checks afresh on a new launch, and the result shows as a dialog read by
     * assertMessage.
     */
    private VerifyDeviceBluetoothActivity tapVerify() {
        VerifyDeviceBluetoothActivity activity = launch();
        activity.findViewById(R.id.buttonVerifyDevice).performClick();
        return activity;
    }

    /**
     * Compares the current dialog's text with a string resource, so a failure shows which outcome
     * was reached.
     */
    private void assertMessage(int message) {
        assertEquals(app.getString(message), message(dialog()));
    }

    /**
     * Staying means no activity was started and this one is not finishing.
     */
    private static void assertStays(Activity activity) {
        assertNull(started(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void verifiesOnFirstLaunchThenGoesStraightToTheMainScreen() {
        VerifyDeviceBluetoothActivity first = tapVerify();
        assertMessage(R.string.bluetooth_does_not_have_required);
        tap(BUTTON_POSITIVE);
        // OK on the success dialog stores verifiedBluetooth2 in the activity's private
        // preferences, and the later launch below skips the dialog.
        assertTrue(first.getPreferences(Context.MODE_PRIVATE).getBoolean("verifiedBluetooth2", false));
        // Exactly one interstitial with the launch ad unit is shown on the way to the main screen.
        assertEquals(1, adsShown(app.getString(R.string.interstitial_ad_unit_id_launch)));
        assertEquals(MainActivity.class.getName(), started(first));
        assertTrue(first.isFinishing());

        VerifyDeviceBluetoothActivity later = launch();
        assertEquals(MainActivity.class.getName(), started(later));
        assertTrue(later.isFinishing());
    }

    @Test
    public void failedChecksKeepTheUserOnVerify() {
        // First check: with no Bluetooth LE feature, OK leaves the user here.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        VerifyDeviceBluetoothActivity activity = tapVerify();
        assertMessage(R.string.ble_not_supported);
        tap(BUTTON_POSITIVE);
        assertStays(activity);

        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // With location denied, OK requests ACCESS_FINE_LOCATION only, and a denied answer gives a
        // second message before staying.
        shadowOf(app).denyPermissions(ACCESS_FINE_LOCATION);
        activity = tapVerify();
        assertMessage(R.string.grant_location_access);
        tap(BUTTON_POSITIVE);
        assertArrayEquals(new String[]{ACCESS_FINE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        activity.onRequestPermissionsResult(2, new String[]{ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertMessage(R.string.location_access_not_granted);
        tap(BUTTON_POSITIVE);
        assertStays(activity);

        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        // With Bluetooth off, OK starts ACTION_REQUEST_ENABLE for a result, and a cancel keeps the
        // user here.
        shadowOf(adapter).setEnabled(false);
        activity = tapVerify();
        assertMessage(R.string.bluetooth_needs_to_be_enabled);
        tap(BUTTON_POSITIVE);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        idle();
        assertStays(activity);

        // On the same activity a second try answered RESULT_OK goes on to the success dialog,
        // whose text is bluetooth_does_not_have_required, as in the first test.
        activity.findViewById(R.id.buttonVerifyDevice).performClick();
        tap(BUTTON_POSITIVE);
        request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        idle();
        assertMessage(R.string.bluetooth_does_not_have_required);

        // After a cancel, Bluetooth turned on in the phone's settings: verify goes on to the main screen.
        activity = tapVerify();
        tap(BUTTON_POSITIVE);
        request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        idle();
        // The cancel is not remembered: once the adapter is on, the next tap passes every check
        // and starts MainActivity.
        shadowOf(adapter).setEnabled(true);
        activity.findViewById(R.id.buttonVerifyDevice).performClick();
        tap(BUTTON_POSITIVE);
        assertEquals(MainActivity.class.getName(), started(activity));
    }
}
