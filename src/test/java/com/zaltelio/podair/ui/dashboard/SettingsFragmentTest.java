/*
 * Opens the settings tab and checks what each row does: the guide, the store page, sending the
 * device log through a chooser, and the version dialog. It then checks the remove-ads row, where
 * only an OK result for a completed remove_ads purchase turns ads off, drops that row and keeps
 * ads off in a new process.
 */
package com.zaltelio.podair.ui.dashboard;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.zaltelio.podair.AdsManager;
import com.zaltelio.podair.MainActivity;
import com.zaltelio.podair.Phone;
import com.zaltelio.podair.R;
import com.zaltelio.podair.ui.HelpActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

public class SettingsFragmentTest extends Phone {

    /**
     * Clicks the settings button and idles so the tab's list is in place before it is looked up.
     */
    private static ListView openSettings(MainActivity activity) {
        activity.findViewById(R.id.buttonSettings).performClick();
        idle();
        return activity.findViewById(R.id.listViewSettings);
    }

    /**
     * Clicks with a freshly built row view, passing the position as the id as well.
     */
    private static void tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /**
     * The JSON carries only the fields the test varies; the test treats purchaseState 0 as
     * completed and 4 as one that must not count.
     */
    private static Purchase purchase(String productId, int purchaseState) throws Exception {
        return new Purchase("{\"productId\":\"" + productId + "\",\"purchaseState\":" + purchaseState
                + ",\"purchaseToken\":\"token\",\"acknowledged\":false}", "signature");
    }

    @Test
    public void settingsRowsDoWhatTheySay() throws Exception {
        // Needed because the send-log row shares log.txt as a content URI through FileProvider.
        Robolectric.setupContentProvider(FileProvider.class);
        MainActivity activity = launchMain();
        started(activity);
        ListView list = openSettings(activity);
        // Five rows while ads are on; after a remove-ads purchase the list has four.
        assertEquals(5, list.getAdapter().getCount());
        scrollTwoRows(list);
        assertRowsShow(list, app.getString(R.string.remove_ads), app.getString(R.string.help), app.getString(R.string.rate),
                app.getString(R.string.send_log_file), app.getString(R.string.app_version));

        tapRow(list, 1);
        assertEquals(HelpActivity.class.getName(), started(activity));
        tapRow(list, 2);
        assertEquals("market://details?id=com.zaltelio.podair", started(activity));

        // Of these two lines, the sent log must hold the info line as "I/tag: message" and leave
        // out the debug line.
        Log.i("SettingsFragmentTest", "a line of the device log");
        Log.d("SettingsFragmentTest", "a debug line");
        tapRow(list, 3);
        // The share goes out as ACTION_CHOOSER wrapping an intent whose EXTRA_STREAM is the log's
        // content URI, which is read back below through the content resolver.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri log = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.zaltelio.podair.provider/files/log.txt", log.toString());
        try (InputStream in = app.getContentResolver().openInputStream(log)) {
            String sent = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(Arrays.asList(sent.split("\n")).contains("I/SettingsFragmentTest: a line of the device log"));
            assertFalse(sent.contains("a debug line"));
        }

        tapRow(list, 4);
        // Row 4 shows the version name and code in a dialog, closed with OK.
        assertEquals("Version Name: 1.5.4\nVersion Code: 72", message(dialog()));
        tap(BUTTON_POSITIVE);
    }

    @Test
    public void onlyAPurchasedRemoveAdsTurnsAdsOff() throws Exception {
        MainActivity activity = launchMain();
        // Here billing setup fails with BILLING_UNAVAILABLE, logged under the tag MainActivity,
        // and ads stay on.
        tapRow(openSettings(activity), 0);
        assertTrue(ShadowLog.getLogsForTag("MainActivity").stream()
                .anyMatch(log -> log.msg.startsWith("Billing setup failed: " + BillingClient.BillingResponseCode.BILLING_UNAVAILABLE)));
        assertTrue(AdsManager.getInstance(activity).showAds());

        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        BillingResult canceled = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.USER_CANCELED).build();
        // None of these three may turn ads off: a remove_ads purchase in state 4, another product,
        // and a remove_ads purchase in a USER_CANCELED result.
        activity.onPurchasesUpdated(ok, Collections.singletonList(purchase("remove_ads", 4)));
        activity.onPurchasesUpdated(ok, Collections.singletonList(purchase("another_product", 0)));
        activity.onPurchasesUpdated(canceled, Collections.singletonList(purchase("remove_ads", 0)));
        assertTrue(AdsManager.getInstance(activity).showAds());

        // Only OK with remove_ads in state 0 turns ads off, and the settings list drops to four
        // rows.
        activity.onPurchasesUpdated(ok, Collections.singletonList(purchase("remove_ads", 0)));
        idle();
        assertFalse(AdsManager.getInstance(activity).showAds());
        assertEquals(4, ((ListView) activity.findViewById(R.id.listViewSettings)).getAdapter().getCount());
        // Ads must still be off after newProcess().
        newProcess();
        assertFalse(AdsManager.getInstance(activity).showAds());
    }
}
