/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no registry here
 * serves. An ad service is not rebuilt: nothing is fetched or shown, only what the app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The banner: an empty view that loads nothing.
 */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * An empty body: the SDK's loadAd requests a banner for the view's ad unit and shows it when
     * it arrives, which never happens here.
     */
    public void loadAd(AdRequest request) {
    }
}
