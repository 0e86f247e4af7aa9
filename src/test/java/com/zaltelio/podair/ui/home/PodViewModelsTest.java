/*
 * Checks the two pod view models fed by update(). The both-out model hides a pod whose level is 0,
 * and the all-in-case model takes its levels, charging flags and name from one update. Both keep
 * their last values when update gets null.
 */
package com.zaltelio.podair.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltelio.podair.Phone;

import org.junit.Test;

public class PodViewModelsTest extends Phone {

    @Test
    public void outOfCaseHidesAPodAtZeroAndKeepsItsStateWithoutData() {
        // Both pod images are visible before any data arrives.
        BothOutOfCaseViewModel model = new BothOutOfCaseViewModel();
        assertTrue(model.getImageLeftPod().getValue());
        assertTrue(model.getImageRightPod().getValue());

        // Right 0, left 90; bit 1 charges the right pod.
        model.update(data("200920"));
        assertFalse(model.getImageRightPod().getValue());
        assertTrue(model.getImageLeftPod().getValue());
        assertEquals("90", model.getTextLeftPod().getValue());
        assertTrue(model.getMeterRightCharging().getValue());
        assertFalse(model.getMeterLeftCharging().getValue());

        // A null update changes nothing: the left text stays "90" and the right pod stays hidden.
        model.update(null);
        assertEquals("90", model.getTextLeftPod().getValue());
        assertFalse(model.getImageRightPod().getValue());
    }

    @Test
    public void inCaseTakesEveryValueFromOneSnapshotAndKeepsThemWithoutData() {
        AllInCaseCharingViewModel model = new AllInCaseCharingViewModel();
        // "207845" gives right 70 and left 80, while 4 sets bit 2 for the case charging and 5
        // gives the case 50.
        model.update(data("207845"));
        assertEquals("80", model.getLeftPodBatteryLevel().getValue());
        assertEquals("70", model.getRightPodBatteryLevel().getValue());
        assertEquals("50", model.getCaseBatteryLevel().getValue());
        assertTrue(model.getCaseCharging().getValue());
        assertFalse(model.getLeftPodCharging().getValue());
        // The name comes from the same update as the levels.
        assertEquals("My Pods", model.getTextPodName().getValue());

        // Null leaves the case level and the other values as they were.
        model.update(null);
        assertEquals("50", model.getCaseBatteryLevel().getValue());
    }
}
