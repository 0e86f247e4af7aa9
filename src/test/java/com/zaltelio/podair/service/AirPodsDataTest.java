/*
 * Checks how AirPodsData reads an earbud advert. The six hex digits passed to data() give each
 * pod's level, the case's level and the charging flags, and a flip bit decides which pod is left
 * and which is right. Only a 27-byte payload under maker id 76 counts as the earbuds.
 */
package com.zaltelio.podair.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import com.zaltelio.podair.Phone;

import org.junit.Test;

public class AirPodsDataTest extends Phone {

    @Test
    public void statusDigitsGiveLevelsAndTheFlipFlagSwapsSides() {
        // Bit 1 of digit 10 set: not flipped, digit 12 is the right pod, 13 the left, bit 0 the left.
        AirPodsData notFlipped = data("20791A");
        // In "20791A" the 2 has bit 1 set, so the sides are not swapped. The 7 gives right 70 and
        // the 9 gives left 90, the 1 sets bit 0 for the left pod, and A (10) gives the case 100.
        assertEquals(90, notFlipped.getLeftChargeLevel());
        assertEquals(70, notFlipped.getRightChargeLevel());
        assertEquals(100, notFlipped.getCaseChargeLevel());
        assertTrue(notFlipped.isChargeL());
        assertFalse(notFlipped.isChargeR());

        // With 0 in place of 2 the sides swap, so the 1's bit 0 now marks the right pod as
        // charging.
        AirPodsData flipped = data("00791B");
        assertEquals(70, flipped.getLeftChargeLevel());
        assertEquals(90, flipped.getRightChargeLevel());
        assertFalse(flipped.isChargeL());
        assertTrue(flipped.isChargeR());
        // Status 11 to 15 means no level.
        assertEquals(11, flipped.getCaseStatus());
        assertEquals(0, flipped.getCaseChargeLevel());
        assertFalse(flipped.isChargeCase());

        // F (15) and C (12) fall in the no-level range, so both pods read 0, while 6 sets bits 1
        // and 2: right pod and case charging.
        AirPodsData caseAndRight = data("20FC60");
        assertEquals(0, caseAndRight.getLeftChargeLevel());
        assertEquals(0, caseAndRight.getRightChargeLevel());
        assertTrue(caseAndRight.isChargeR());
        assertTrue(caseAndRight.isChargeCase());
        assertFalse(caseAndRight.isChargeL());
    }

    @Test
    public void onlyA27BytePayloadUnderId76IsTheEarbuds() {
        String payload = payload("207900");
        assertTrue(AirPodsData.checkForAirPods(scanResult(payload)));
        assertEquals(payload, AirPodsData.getScanDataHex(scanResult(payload)));
        // Dropping or adding one byte (two hex digits) gives 26 or 28 bytes, and neither length is
        // accepted.
        assertFalse(AirPodsData.checkForAirPods(scanResult(payload.substring(2))));
        assertFalse(AirPodsData.checkForAirPods(scanResult(payload + "00")));
        ScanRecord otherMaker = ScanRecord.parseFromBytes(new byte[]{4, (byte) 0xFF, 0x06, 0x00, 0x01});
        assertFalse(AirPodsData.checkForAirPods(new ScanResult(pods, otherMaker, -60, 0)));
    }
}
