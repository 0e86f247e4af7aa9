/*
 * Stand-in for Google Mobile Ads, which the registry does not serve at a version with this API.
 * There is no ad server here: ads load blank and close as soon as they are shown.
 */
package com.google.android.gms.ads;

public class AdError {

    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
