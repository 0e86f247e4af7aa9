package com.zaltelio.podair;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.BLUETOOTH_CONNECT;
import static android.Manifest.permission.BLUETOOTH_SCAN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View.MeasureSpec;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.zaltelio.podair.service.AirPodsData;
import com.zaltelio.podair.service.AirPodsService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

/**
 * The phone the tests run the app on: Bluetooth LE, Bluetooth on and the app's permissions granted,
 * with what the host does for the app (binding its service, delivering adverts and system
 * broadcasts).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Phone {

    protected Application app;
    protected BluetoothAdapter adapter;
    protected AirPodsService service;
    protected BluetoothDevice pods;

    @Before
    public void setUpPhone() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        pods = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(pods).setName("My Pods");
        shadowOf(app).grantPermissions(BLUETOOTH_SCAN, BLUETOOTH_CONNECT, ACCESS_FINE_LOCATION);
        newProcess();
    }

    /** A phone starts one application per process; here each test has its own. */
    protected static void newProcess() throws Exception {
        staticField(AdsManager.class, "instance").set(null, null);
    }

    @After
    public void tearDownPhone() throws Exception {
        Field field = MyApplication.class.getDeclaredField("appOpenManager");
        field.setAccessible(true);
        ProcessLifecycleOwner.get().getLifecycle().removeObserver((LifecycleObserver) field.get(app));
    }

    private static Field staticField(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Creates AirPodsService and hands its binder to bindService, as Android does. */
    protected void createAirPodsService() {
        service = Robolectric.setupService(AirPodsService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AirPodsService.class), service.onBind(null));
    }

    protected MainActivity launchMain() {
        createAirPodsService();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the system sends: the audio link to the earbuds comes up or goes down, or Bluetooth turns on or off. */
    protected void system(Intent intent) {
        app.sendBroadcast(intent.putExtra(BluetoothDevice.EXTRA_DEVICE, pods));
        idle();
    }

    protected void connect() {
        system(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED));
    }

    /**
     * An advert of the earbuds reaching the running scan. digits are the payload's hex digits 10 to
     * 15: flip flag, unused, two pod statuses, charge bits, case status.
     */
    protected void advert(String digits) {
        ScanResult result = scanResult(payload(digits));
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        idle();
    }

    /** The 27-byte payload the earbuds send under manufacturer id 76. */
    protected static String payload(String digits) {
        return "0719010F20" + digits + "00".repeat(19);
    }

    protected ScanResult scanResult(String payloadHex) {
        byte[] record = new byte[4 + payloadHex.length() / 2];
        record[0] = (byte) (record.length - 1);
        record[1] = (byte) 0xFF;
        record[2] = 0x4C;
        for (int i = 0; i < payloadHex.length() / 2; i++) {
            record[4 + i] = (byte) Integer.parseInt(payloadHex.substring(2 * i, 2 * i + 2), 16);
        }
        return new ScanResult(pods, ScanRecord.parseFromBytes(record), -60, 0);
    }

    /** What AirPodsService makes of the earbuds' advert while they are connected. */
    protected AirPodsData data(String digits) {
        return new AirPodsData(scanResult(payload(digits)), true, "My Pods");
    }

    protected static Fragment screen(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.framement1);
    }

    protected static String text(Fragment fragment, int id) {
        return ((TextView) fragment.requireView().findViewById(id)).getText().toString();
    }

    /** Shows the list two rows high and scrolls it down two rows, so the rows scrolled off are reused. */
    protected static void scrollTwoRows(ListView list) {
        int width = list.getWidth();
        int height = 2 * list.getChildAt(0).getHeight();
        list.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        list.layout(0, 0, width, height);
        list.scrollListBy(height);
        assertTrue(list.getFirstVisiblePosition() > 0);
    }

    /** Each row on screen shows the text of its own position. */
    protected static void assertRowsShow(ListView list, String... rows) {
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(rows[list.getFirstVisiblePosition() + i], ((TextView) list.getChildAt(i)).getText().toString());
        }
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps a button of the dialog on screen, which closes it. */
    protected static void tap(int button) {
        ((AlertDialog) dialog()).getButton(button).performClick();
        idle();
    }

    protected static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent() != null ? intent.getComponent().getClassName()
                : intent.getDataString();
    }

    protected static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** How often the ad stand-in showed the ad unit. */
    protected static long adsShown(String unit) {
        return ShadowLog.getLogsForTag("Ads").stream().filter(log -> log.msg.contains(unit)).count();
    }
}
