/*
 * Robolectric tests build LikeActivity, drive its WebViewClient by hand to follow the loading
 * dialog across pages, and press back to check history handling. The client opens the dialog at
 * the first resource of a page, keeps that one dialog for later resources, closes it when the page
 * finishes, and opens another only after the next page starts. Links followed in the page are
 * loaded in the same WebView.
 */
package com.belderen.ramdevchalisamp3aarti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belderen.ramdevchalisamp3aarti.Activity.LikeActivity;
import com.belderen.ramdevchalisamp3aarti.c.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Facebook page when no app takes it: LikeActivity shows it in its WebView.
 */
@RunWith(RobolectricTestRunner.class)
public class LikeTest {

    private LikeActivity activity;
    private WebView webView;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(LikeActivity.class).setup().get();
        webView = activity.findViewById(R.id.webview);
    }

    @Test
    public void showsThePageWithTheLoadingDialog() {
        assertEquals(AppUtils.facebookUrl, shadowOf(webView).getLastLoadedUrl());
        // JavaScript must be on for this page.
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A page that finishes before any resource loaded has no dialog to close; that is caught.
        client.onPageFinished(webView, AppUtils.facebookUrl);

        // The first resource of a page opens the dialog; a second resource reuses that same
        // dialog.
        client.onLoadResource(webView, AppUtils.facebookUrl);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        client.onLoadResource(webView, AppUtils.facebookUrl);
        assertEquals(loading, ShadowDialog.getLatestDialog());
        client.onPageFinished(webView, AppUtils.facebookUrl);
        assertFalse(loading.isShowing());
        // A resource that loads after the page finished opens no dialog; the next page does.
        client.onLoadResource(webView, "https://example.com/late.js");
        assertEquals(loading, ShadowDialog.getLatestDialog());
        client.onPageStarted(webView, "https://example.com/next", null);
        client.onLoadResource(webView, "https://example.com/next");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Links stay inside the WebView: the client loads the address itself and returns true, so
        // the system does not hand it to another app.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.com/next"));
        assertEquals("https://example.com/next", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void backStepsThroughTheHistoryFirst() {
        // With history left, back goes one page back and keeps the activity; without it, back
        // finishes the activity.
        shadowOf(webView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        shadowOf(webView).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
