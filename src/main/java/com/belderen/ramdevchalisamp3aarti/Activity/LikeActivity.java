/*
 * Shows AppUtils.facebookUrl in a full-screen WebView with JavaScript enabled and a banner ad
 * below it. Link taps are kept inside the same WebView, a progress dialog covers loading, and back
 * moves through the page history before it leaves the activity.
 */
package com.belderen.ramdevchalisamp3aarti.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belderen.ramdevchalisamp3aarti.R;
import com.belderen.ramdevchalisamp3aarti.c.AppUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class LikeActivity extends FragmentActivity {

    private WebView webView;
    private Context context = this;
    private AdView adView;

    private void setupAds () {

        adView = findViewById(R.id.adView);

        AdRequest adRequest = AppUtils.buildAdRequest();

        adView.loadAd(adRequest);

    }

    private void setupWebView(){

        WebSettings webSettings = webView.getSettings();
        // JavaScript is switched on before the client is set and the first URL is loaded.
        webSettings.setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {

            // One dialog per page load. It is created on the first resource request and dropped
            // when the next page starts, so resources that load after the page finished open none.
            ProgressDialog loadingDialog;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // A dialog still showing stays for this page and closes when it finishes.
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog = null;
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {

                if (loadingDialog == null){
                    loadingDialog = new ProgressDialog(view.getContext());
                    loadingDialog.setMessage("Loading...");
                    loadingDialog.show();
                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every link in this WebView and returns true, so no outside browser is
                // opened.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                // If no resource loaded for the page, loadingDialog is still null and isShowing()
                // throws; the catch then only prints the stack trace.
                try
                {
                    if (loadingDialog.isShowing())
                    {
                        loadingDialog.dismiss();
                    }
                }
                catch (Exception exception){
                    exception.printStackTrace();
                }
            }


        });

        webView.loadUrl(AppUtils.facebookUrl);

    }

    @Override
    public void onBackPressed() {

        // Back steps through the WebView history first, and leaves the activity only when no
        // earlier page is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.enterFullscreen(this);

        setContentView(R.layout.activity_like);

        setupAds();

        webView = findViewById(R.id.webview);

        setupWebView();

        // Assigns the same activity object that the field initializer already set.
        context = this;

    }
}
