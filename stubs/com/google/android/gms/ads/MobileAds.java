/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no registry here
 * serves. An ad service is not rebuilt: nothing is fetched or shown, only what the app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * Does nothing in this stub; the SDK sets itself up here.
     */
    public static void initialize(Context context, String applicationId) {
    }
}
