/*
 * Checks the rate-us button on both pod screens. Each advert puts one screen up; the negative
 * answer starts nothing and the positive one opens the store page. It opens the http page while
 * only a web handler is installed and the market page once a market handler exists.
 */
package com.zaltelio.podair.ui.home;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.zaltelio.podair.MainActivity;
import com.zaltelio.podair.Phone;
import com.zaltelio.podair.R;

import org.junit.Test;

public class RateUsTest extends Phone {

    /**
     * Built without a scheme so the http form can be made from it.
     */
    private static final String PAGE = "://play.google.com/store/apps/details?id=com.zaltelio.podair";

    /**
     * With checkActivities(true), Robolectric throws on a startActivity that nothing resolves, so
     * each URI the app may open needs a handler registered here.
     */
    private void installHandler(String uri) {
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), new ResolveInfo());
    }

    /**
     * Clicks the rate button inside the screen currently shown, then answers the dialog that click
     * opens.
     */
    private static void answer(MainActivity activity, int rateButton, int answer) {
        screen(activity).requireView().findViewById(rateButton).performClick();
        tap(answer);
    }

    @Test
    public void rateUsOpensTheStorePageFromBothPodScreens() {
        MainActivity activity = launchMain();
        started(activity);
        shadowOf(app).checkActivities(true);
        installHandler("http" + PAGE);
        connect();

        // This advert brings up the all-in-case screen, whose rate button is used next.
        advert("207855");
        answer(activity, R.id.buttonILovePodAirAllIn, BUTTON_NEGATIVE);
        assertNull(started(activity));
        answer(activity, R.id.buttonILovePodAirAllIn, BUTTON_POSITIVE);
        assertEquals("http" + PAGE, started(activity));

        // Once a market handler exists, the positive answer opens the market URI rather than the
        // http page.
        installHandler("market://details?id=com.zaltelio.podair");
        // This advert brings up the both-out screen.
        advert("208900");
        answer(activity, R.id.buttonILovePodAirBothOut, BUTTON_NEGATIVE);
        assertNull(started(activity));
        answer(activity, R.id.buttonILovePodAirBothOut, BUTTON_POSITIVE);
        assertEquals("market://details?id=com.zaltelio.podair", started(activity));
    }
}
