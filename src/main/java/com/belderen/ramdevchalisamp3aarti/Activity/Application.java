/*
 * Sets process-wide state once when the app starts. It loads the regular and bold typefaces from
 * assets into static AppUtils fields that the activities apply to their text views, and it
 * initializes the Mobile Ads SDK with the app id string. AppUtils.wallpaperEnabled records whether
 * one named package is installed, and it is left unchanged if that check throws.
 */
package com.belderen.ramdevchalisamp3aarti.Activity;

import android.graphics.Typeface;

import com.belderen.ramdevchalisamp3aarti.R;
import com.belderen.ramdevchalisamp3aarti.c.AppUtils;
import com.google.android.gms.ads.MobileAds;

public class Application extends android.app.Application {

    @Override
    public void onCreate() {
        super.onCreate();

        AppUtils.regularFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/NSR.ttf");
        AppUtils.boldFont = Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/NSB.ttf");

        MobileAds.initialize(this, getApplicationContext().getString(R.string.admobid));

        try {
            AppUtils.wallpaperEnabled = AppUtils.isPackageInstalled(getApplicationContext(), "com.whatsapp");

        }
        catch (Exception ex) {
        }

    }

}
