/*
 * Shows the splash layout, then a background thread waits three seconds and opens HomeActivity,
 * clearing activities above it, before finishing this one.
 */
package com.belderen.ramdevchalisamp3aarti.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;

import com.belderen.ramdevchalisamp3aarti.R;

public class SplashActivity extends FragmentActivity {
	private void startHomeDelayed(final int[] mediaResources) {
		Thread splashTimer = new Thread() {
			public void run() {
				try {
					// An interrupt cuts the wait short; the finally block still opens the home
					// screen.
					sleep(3000);
				} catch (InterruptedException ie) {

					ie.printStackTrace();
				} finally {
					Intent i = new Intent(SplashActivity.this,
                            HomeActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					finish();

				}
			}
		};
		splashTimer.start();
	}

	private Context context= this;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
        context = this;
		// Allows every operation on the main thread without StrictMode flagging it.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		startHomeDelayed(new int[]{R.raw.f3, R.raw.f4});

    }



}
