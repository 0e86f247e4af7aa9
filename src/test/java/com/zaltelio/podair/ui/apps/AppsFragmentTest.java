/*
 * Opens the apps tab of the main screen and checks that it lists four apps, each of whose rows
 * opens its own market details page, and that the labels still show in order after scrolling.
 */
package com.zaltelio.podair.ui.apps;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.zaltelio.podair.MainActivity;
import com.zaltelio.podair.Phone;
import com.zaltelio.podair.R;

import org.junit.Test;

public class AppsFragmentTest extends Phone {

    @Test
    public void eachAppRowOpensItsStorePage() {
        MainActivity activity = launchMain();
        // Clears the guide that the first main screen starts, so the next started() sees only the
        // row taps.
        started(activity);
        activity.findViewById(R.id.buttonApps).performClick();
        idle();
        ListView list = activity.findViewById(R.id.listViewApps);
        String[] apps = {"findmyheadphones", "fitbitbandfinder", "devicefinder", "walkbeforeyourun"};
        assertEquals(apps.length, list.getAdapter().getCount());
        for (int i = 0; i < apps.length; i++) {
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            assertEquals("market://details?id=com.zaltelio." + apps[i], started(activity));
        }

        // After scrolling two rows, the four labels must still match, in order.
        scrollTwoRows(list);
        assertRowsShow(list, app.getString(R.string.app_fmh), app.getString(R.string.app_fmf),
                app.getString(R.string.app_fmd), app.getString(R.string.app_hwe));
    }
}
