/*
 * Drives the battery screen through the phone helpers (adverts, link connect, system broadcasts)
 * and checks which fragment sits in R.id.framement1 and what it shows. The first test walks from
 * waiting through out of case, in case and an in-place update, then disconnect, reconnect,
 * Bluetooth off and Back. The second checks that a freshly built battery tab picks its screen from
 * the service's last data rather than waiting for the next advert.
 */
package com.zaltelio.podair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.zaltelio.podair.ui.home.AllInCaseChargingFragment;
import com.zaltelio.podair.ui.home.BothOutOfCaseFragment;
import com.zaltelio.podair.ui.home.WaitingForConnectionFragment;

import org.junit.Test;

import eo.view.batterymeter.BatteryMeterView;

public class BatteryScreenTest extends Phone {

    private static BatteryMeterView meter(Fragment fragment, int id) {
        // requireView throws if the fragment has no view, so this only works on a displayed
        // screen.
        return fragment.requireView().findViewById(id);
    }

    @Test
    public void batteryScreenFollowsTheAdvertsAndTheAudioLink() {
        MainActivity activity = launchMain();
        // Before any advert arrives the battery tab waits.
        assertTrue(screen(activity) instanceof WaitingForConnectionFragment);

        // Adverts of earbuds the phone is not connected to leave it waiting.
        advert("208900");
        assertTrue(screen(activity) instanceof WaitingForConnectionFragment);

        // Both out, nothing charging: right 0 is hidden, left 90.
        connect();
        // Connecting first makes the service build the following adverts as connected data.
        advert("200900");
        Fragment out = screen(activity);
        assertTrue(out instanceof BothOutOfCaseFragment);
        // The name comes from the connect broadcast, which carries the device Phone named "My
        // Pods".
        assertEquals("My Pods", text(out, R.id.textViewOutOfCaseAirPodName));
        assertEquals("90%", text(out, R.id.textViewLeftPod));
        assertEquals(90, meter(out, R.id.outOfCaseLeftPodBatteryMeterView).getChargeLevel());
        assertEquals(View.VISIBLE, out.requireView().findViewById(R.id.imageViewLeftPod).getVisibility());
        // The hidden pod's text and image are made invisible.
        assertEquals(View.INVISIBLE, out.requireView().findViewById(R.id.textViewRightPod).getVisibility());
        assertEquals(View.INVISIBLE, out.requireView().findViewById(R.id.imageViewOutOfCaseRight).getVisibility());

        // Right 70, left 80, case 50; the left pod and the case charge.
        advert("207855");
        Fragment inCase = screen(activity);
        assertTrue(inCase instanceof AllInCaseChargingFragment);
        assertEquals("80%", text(inCase, R.id.textViewLeftPod));
        assertEquals("70%", text(inCase, R.id.textViewRightPod));
        assertEquals("50%", text(inCase, R.id.textViewCase));
        assertTrue(meter(inCase, R.id.leftPodBatteryMeterView).isCharging());
        assertFalse(meter(inCase, R.id.rightPodBatteryMeterView).isCharging());
        assertTrue(meter(inCase, R.id.caseBatteryMeterView).isCharging());

        // An update on the same screen changes it in place.
        advert("206955");
        // Same fragment type as before; only its text changes.
        assertEquals("60%", text(screen(activity), R.id.textViewRightPod));

        system(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED));
        // The disconnect broadcast alone sends the screen back to waiting.
        assertTrue(screen(activity) instanceof WaitingForConnectionFragment);

        connect();
        advert("208900");
        assertTrue(screen(activity) instanceof BothOutOfCaseFragment);
        // The adapter is disabled before the broadcast, as on a phone, so AirPodsService.stopScan
        // skips the scanner call.
        shadowOf(adapter).setEnabled(false);
        system(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        assertTrue(screen(activity) instanceof WaitingForConnectionFragment);

        // Back from the waiting screen brings back no earlier screen of the earbuds.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        // Back leaves the waiting screen as it is.
        assertTrue(screen(activity) instanceof WaitingForConnectionFragment);
    }

    @Test
    public void homeChoosesItsScreenFromTheLastData() {
        MainActivity activity = launchMain();
        connect();
        // Only the case charges.
        advert("208844");
        assertTrue(screen(activity) instanceof AllInCaseChargingFragment);

        // Back on the battery tab, the screen comes from the service's last data.
        activity.findViewById(R.id.buttonSettings).performClick();
        idle();
        // The battery button builds a new HomeFragment, which has only the service's stored data
        // to choose from.
        activity.findViewById(R.id.buttonBattery).performClick();
        idle();
        assertTrue(screen(activity) instanceof AllInCaseChargingFragment);
        // The case level comes from the same stored data, not from a fresh advert.
        assertEquals("40%", text(screen(activity), R.id.textViewCase));
    }
}
