/*
 * Holds one snapshot of a Bluetooth LE device's state: either a bare record with every status,
 * flag and level set to zero, or values parsed from the manufacturer-specific data under ID 76 of
 * a ScanResult. The scan constructor turns that payload into an uppercase hex string with
 * decodeHex. It then uses isFlipped on one hex digit to decide which digits map to left and right,
 * and derives per-part charging flags and charge levels from them. checkForAirPods is the gate
 * callers use before parsing: it accepts only payloads of exactly 27 bytes. All fields are final,
 * so an instance never changes after construction.
 */
package com.zaltelio.podair.service;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.os.Build;
import android.util.Log;

import java.io.Serializable;

public class AirPodsData implements Serializable {

    private final static String TAG = AirPodsData.class.getSimpleName();

    private final String address;
    private final boolean connected;
    private final long lastUpdate;
    private final String name;
    private final int leftStatus;
    private final int rightStatus;
    private final int caseStatus;

    private final boolean chargeL;
    private final boolean chargeR;
    private final boolean chargeCase;

    private final int leftChargeLevel;
    private final int rightChargeLevel;
    private final int caseChargeLevel;


    /**
     * Used when no scan payload is available: statuses, flags and levels are all zero, so the
     * getters report 0 and not charging, while lastUpdate is stamped with the creation time.
     */
    public AirPodsData(String address, boolean connected, String name) {
        this.leftStatus = 0;
        this.rightStatus = 0;
        this.caseStatus = 0;
        this.chargeL = false;
        this.chargeR = false;
        this.chargeCase = false;
        this.leftChargeLevel = 0;
        this.rightChargeLevel = 0;
        this.caseChargeLevel = 0;
        this.address = address;
        this.connected = connected;
        this.lastUpdate = System.currentTimeMillis();
        this.name = name;
    }
    public AirPodsData(ScanResult result, boolean connected, String name) {

        this.lastUpdate = System.currentTimeMillis();

        this.address = result.getDevice().getAddress();
        this.connected = connected;
        this.name = name;


        // getDataStatus exists only from API 26, hence the version guard; a truncated record is
        // only logged and parsing continues.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if(result.getDataStatus() != ScanResult.DATA_COMPLETE)
                Log.i(TAG, "Data truncated");
        }
        if(result.getDevice().getBondState() ==BluetoothDevice.BOND_BONDED) {
            Log.i(TAG, "Bonded");

        }


        // Each byte becomes two hex digits, so digit i of the string is the high half (even i) or
        // low half (odd i) of byte i/2; the reads below use digits 10 to 15, which a 27-byte
        // payload accepted by checkForAirPods covers.
        String hex = decodeHex(result.getScanRecord().getManufacturerSpecificData(76));
        Log.i("TAG.airpodscanhex","Address: " + getAddress() + " " + hex);

        String byte12;
        String byte13;
        // When flipped, digit 12 is taken as left and digit 13 as right; otherwise the two are
        // swapped.
        if(isFlipped(hex)) {
            byte12 = "" + hex.charAt(12);
            byte13 = "" + hex.charAt(13);
        } else {
            byte12 = "" +hex.charAt(13);
            byte13 = "" + hex.charAt(12);
        }
        String byte15 = "" + hex.charAt(15);


        // status (0-10)
        this.leftStatus = Integer.parseInt(byte12, 16);
        this.rightStatus = Integer.parseInt(byte13, 16);
        this.caseStatus = Integer.parseInt(byte15, 16);

        // Digit 14 carries charging bits: bit 0 and bit 1 belong to the two pods, swapped by the
        // same flip rule, and bit 2 to the case. Example: digit '5' (0101), not flipped, gives
        // chargeL true, chargeR false, chargeCase true.
        int byte14 = Integer.parseInt(""+hex.charAt(14), 16);

        if(isFlipped(hex)) {
            this.chargeR = (byte14 & 0x01) != 0;
            this.chargeL = (byte14 & 0x02) != 0;
            this.chargeCase = (byte14 & 0x04) != 0;
        } else {
            this.chargeL = (byte14 & 0x01) != 0;
            this.chargeR = (byte14 & 0x02) != 0;
            this.chargeCase = (byte14 & 0x04) != 0;
        }

        // A status digit is 0 to 15; values up to 10 scale to a percentage in steps of 10 (7
        // becomes 70), and larger values give 0. Right and case follow the same rule.
        if(leftStatus <= 10)
            this.leftChargeLevel = leftStatus*10;
        else
            this.leftChargeLevel = 0;

        if(rightStatus <= 10)
            this.rightChargeLevel = rightStatus*10;
        else
            this.rightChargeLevel = 0;

        if(caseStatus <= 10)
            this.caseChargeLevel = caseStatus*10;
        else
            this.caseChargeLevel = 0;

    }
    /**
     * Accepts only results whose ID 76 data exists and is exactly 27 bytes long.
     */
    public static boolean checkForAirPods(ScanResult result) {
        // check if is airpods manufacturess
        byte[] data = result.getScanRecord().getManufacturerSpecificData(76);
        Log.i(TAG,"Apple Data: " + data + " " + Boolean.toString((data != null && data.length == 27)));
        return (data != null && data.length == 27);
    }
    private final static char[] hexCharset = "0123456789ABCDEF".toCharArray();
    /**
     * Null input yields that literal text instead of hex. Each byte is masked with 0xFF so
     * negative Java bytes map to 0..255; for example, byte -1 becomes 255 and is written as 'F'
     * 'F'.
     */
    private static String decodeHex(byte[] bytes) {
        if(bytes == null)
            return "null data";
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexCharset[v >>> 4];
            hexChars[j * 2 + 1] = hexCharset[v & 0x0F];
        }
        return new String(hexChars);    }
    /**
     * Adding 0x10 forces a five-character binary string, so charAt(3) always lands on the same
     * bit. Example: 'B' is 11, plus 16 is 27, or 11011, and charAt(3) is '1', so not flipped; '5'
     * gives 10101, charAt(3) is '0', so flipped.
     */
    private boolean isFlipped(String hex) {
        // bit 1 of the nibble at index 10 tells whether left and right are swapped
        return Integer.toString(Integer.parseInt("" + hex.charAt(10), 16) + 0x10, 2).charAt(3) == '0';
    }

    public int getLeftStatus() {
        return leftStatus;
    }

    public int getRightStatus() {
        return rightStatus;
    }

    public int getCaseStatus() {
        return caseStatus;
    }

    public boolean isChargeL() {
        return chargeL;
    }

    public boolean isChargeR() {
        return chargeR;
    }

    public boolean isChargeCase() {
        return chargeCase;
    }

    public int getLeftChargeLevel() {
        return leftChargeLevel;
    }

    public int getRightChargeLevel() {
        return rightChargeLevel;
    }

    public int getCaseChargeLevel() {
        return caseChargeLevel;
    }

    public boolean isConnected() {
        return connected;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Returns the same hex text the scan constructor logs, including the null-data text when the
     * record has no ID 76 data.
     */
    public static String getScanDataHex(ScanResult s) {
            return decodeHex(s.getScanRecord().getManufacturerSpecificData(76));
    }

}
