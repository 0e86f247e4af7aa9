/*
 * Checks that the first main screen opens the guide, that later ones don't, and that the guide
 * shows its page with no banner.
 */
package com.zaltelio.podair.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.zaltelio.podair.MainActivity;
import com.zaltelio.podair.Phone;
import com.zaltelio.podair.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HelpActivityTest extends Phone {

    @Test
    public void firstMainScreenOpensTheGuideOnce() {
        assertEquals(HelpActivity.class.getName(), started(launchMain()));
        // A second MainActivity starts nothing, so the guide opens only the first time.
        assertNull(started(Robolectric.buildActivity(MainActivity.class).setup().get()));

        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertEquals("https://help.vendor.example/hc/en-us/articles/usage-guide",
                shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl());
        // The banner view adViewHome is GONE on the guide.
        assertEquals(View.GONE, help.findViewById(R.id.adViewHome).getVisibility());
    }
}
