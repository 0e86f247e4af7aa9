/*
 * Listens for audio-link connect and disconnect and for Bluetooth on and off, and while Bluetooth
 * is on runs a low-latency BLE scan filtered on one manufacturer id. Each advert that
 * AirPodsData.checkForAirPods accepts becomes an AirPodsData built with the current connected flag
 * and name, stored as lastAirPodsData and broadcast as ACTION_UPDATE_AIRPODS. Link events update
 * that flag and name and broadcast connect or disconnect; Bluetooth off stops the scan and clears
 * the data. Bound clients reach the latest data through LocalBinder and getLastAirPodsData.
 */
package com.zaltelio.podair.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.Collections;
import java.util.List;

/**
 * Scans the earbuds' BLE adverts while Bluetooth is on and broadcasts their state to the battery
 * screens. Whether they are connected, and their name, come from the phone's audio link.
 */
public class AirPodsService extends Service {

    private static final String TAG = AirPodsService.class.getSimpleName();
    /**
     * The scan filter's id; the tests build adverts under the same id 76.
     */
    private static final int MANUFACTURER_ID = 76;

    public static final String ACTION_UPDATE_AIRPODS = "com.zaltelio.podair.service.ACTION_UPDATE_AIRPODS";
    public static final String ACTION_CONNECTED_AIRPODS = "com.zaltelio.podair.service.ACTION_CONNECTED_AIRPODS";
    public static final String ACTION_DISCONNECTED_AIRPODS = "com.zaltelio.podair.service.ACTION_DISCONNECTED_AIRPODS";
    public static final String ACTION_BLUETOOTH_TURNED_ON = "com.zaltelio.podair.service.ACTION_BLUETOOTH_TURNED_ON";
    public static final String ACTION_BLUETOOTH_TURNED_OFF = "com.zaltelio.podair.service.ACTION_BLUETOOTH_TURNED_OFF";
    public static final String EXTRA_AIRPODS_DATA = "zaltelio.bluetooth.airpods.data";

    /**
     * Returns the service object itself, so it only works for clients in the same process.
     */
    public class LocalBinder extends Binder {
        public AirPodsService getService() {
            return AirPodsService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothLeScanner bluetoothLeScanner;
    /**
     * Null before the first accepted advert and after Bluetooth turns off; after a disconnect it
     * holds a disconnected record.
     */
    private AirPodsData lastAirPodsData;
    /**
     * Seeded in onCreate from the A2DP state, then set by every ACL connect or disconnect the
     * receiver gets.
     */
    private boolean connected;
    /**
     * Set only on connect and kept after disconnect to label the disconnected record; onCreate
     * seeds only the flag, so the name stays null until a connect event.
     */
    private String connectedName;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            onAdvert(result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                // Batched adverts take the same route as single ones.
                onAdvert(result);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            Log.e(TAG, "Scan failed: " + errorCode);
        }
    };

    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                connected = true;
                connectedName = device.getName();
                sendBroadcast(new Intent(ACTION_CONNECTED_AIRPODS)
                        .putExtra(BluetoothDevice.EXTRA_NAME, connectedName));
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                connected = false;
                // Built from the device address with the last known name, so screens can still
                // label the earbuds after the link drops.
                lastAirPodsData = new AirPodsData(device.getAddress(), false, connectedName);
                sendBroadcast(new Intent(ACTION_DISCONNECTED_AIRPODS)
                        .putExtra(EXTRA_AIRPODS_DATA, lastAirPodsData));
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // ERROR as the default makes a missing extra match neither branch.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (state == BluetoothAdapter.STATE_ON) {
                    // The scan is restarted before listeners hear that Bluetooth is on.
                    startScan();
                    sendBroadcast(new Intent(ACTION_BLUETOOTH_TURNED_ON));
                } else if (state == BluetoothAdapter.STATE_OFF) {
                    stopScan();
                    // Cleared so no battery data from before Bluetooth went off is handed out.
                    lastAirPodsData = null;
                    sendBroadcast(new Intent(ACTION_BLUETOOTH_TURNED_OFF));
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // getAdapter returns null on a device without Bluetooth; the check below then skips
        // seeding and scanning.
        bluetoothAdapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Registered here and unregistered in onDestroy, so link events are tracked for the
        // service's whole life.
        registerReceiver(bluetoothReceiver, filter);

        if (bluetoothAdapter != null) {
            // ACL broadcasts only report changes, so a link already up when the service starts is
            // read from the A2DP profile.
            connected = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP)
                    == BluetoothProfile.STATE_CONNECTED;
            if (bluetoothAdapter.isEnabled()) {
                startScan();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // The scan is stopped before the receiver goes, while the adapter state can still be
        // checked.
        stopScan();
        unregisterReceiver(bluetoothReceiver);
        super.onDestroy();
    }

    public AirPodsData getLastAirPodsData() {
        return lastAirPodsData;
    }

    private void startScan() {
        // The scanner is null while the adapter is off, so no scan starts then.
        bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
        if (bluetoothLeScanner == null) {
            return;
        }
        // Any manufacturer data under the id; AirPodsData.checkForAirPods looks at the payload.
        ScanFilter filter = new ScanFilter.Builder().setManufacturerData(MANUFACTURER_ID, new byte[0]).build();
        // Low latency scans most often, which gives quick battery updates at higher power use.
        ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        bluetoothLeScanner.startScan(Collections.singletonList(filter), settings, scanCallback);
    }

    private void stopScan() {
        // Once Bluetooth is off the scan has ended with it, and stopScan would throw.
        if (bluetoothLeScanner != null && bluetoothAdapter.isEnabled()) {
            bluetoothLeScanner.stopScan(scanCallback);
        }
        // Cleared so a later stopScan does not act on a scanner from an earlier Bluetooth session.
        bluetoothLeScanner = null;
    }

    private void onAdvert(ScanResult result) {
        // The scan filter only matched the manufacturer id, so adverts from other devices under it
        // are dropped here.
        if (!AirPodsData.checkForAirPods(result)) {
            return;
        }
        lastAirPodsData = new AirPodsData(result, connected, connectedName);
        sendBroadcast(new Intent(ACTION_UPDATE_AIRPODS)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, result.getDevice())
                .putExtra(BluetoothDevice.EXTRA_RSSI, Integer.toString(result.getRssi()))
                .putExtra(BluetoothDevice.EXTRA_NAME, connectedName)
                .putExtra(EXTRA_AIRPODS_DATA, lastAirPodsData));
    }
}
