/*
 * Stand-in for Google Mobile Ads, which the registry does not serve at a version with this API.
 * There is no ad server here: ads load blank and close as soon as they are shown.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A banner's place on screen; it shows nothing. */
public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
