/*
 * Robolectric tests build ItemsActivity with the same string id extra the home list sends for its
 * first text entry, then check what the screen shows and what copy, share, help and leaving do.
 * The stored text marks bold parts between ~ and ^; the screen drops the markers and bolds what
 * lies between, while copy and share pass the raw text on unchanged. setUp() gives each test a
 * fresh activity, and a test may call it again to rebuild one.
 */
package com.belderen.ramdevchalisamp3aarti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.belderen.ramdevchalisamp3aarti.Activity.ItemsActivity;
import com.belderen.ramdevchalisamp3aarti.c.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The item screen, opened with the id the home list sends: reading, copying, sharing, help and
 * leaving.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemsTest {

    /**
     * The stored text of id 2 with its markers; copy and share must reproduce it exactly.
     */
    private static final String TEXT = "~Morning Prayer^\nI greet the rising sun\nand ask for a calm and kind day.\n~May all be well.^";

    private ItemsActivity activity;

    @Before
    public void setUp() {
        Intent intent = new Intent().putExtra("id", "2");
        activity = Robolectric.buildActivity(ItemsActivity.class, intent).setup().get();
    }

    @Test
    public void showsTitleAndTextWithBoldPartsAndLineBreaks() {
        assertEquals("Morning Prayer", activity.getSupportActionBar().getTitle().toString());
        assertEquals("Morning Prayer", ((TextView) activity.findViewById(R.id.txtItemTitle)).getText().toString());
        Spanned detail = (Spanned) ((TextView) activity.findViewById(R.id.txtItemDetail)).getText();
        // Both ~…^ pairs lose their markers, and the line breaks stay as they were.
        assertEquals("Morning Prayer\nI greet the rising sun\nand ask for a calm and kind day.\nMay all be well.", detail.toString());
        StyleSpan[] bold = detail.getSpans(0, detail.length(), StyleSpan.class);
        // One bold span per pair: "Morning Prayer" and "May all be well.", the first checked by
        // its range.
        assertEquals(2, bold.length);
        assertEquals(Typeface.BOLD, bold[0].getStyle());
        assertEquals("Morning Prayer", detail.subSequence(detail.getSpanStart(bold[0]), detail.getSpanEnd(bold[0])).toString());
    }

    @Test
    public void copyPutsTitleTextAndUrlOnTheClipboard() {
        activity.findViewById(R.id.txtCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy joins the title, the raw text and R.string.app_url with blank lines between them,
        // then shows the copied message as a toast.
        assertEquals("Morning Prayer\n\n" + TEXT + "\n\n" + activity.getString(R.string.app_url),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.msg_text_copied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOpensAChooserWithTheItem() {
        activity.findViewById(R.id.txtShareOther).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Morning Prayer", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body stars the title and ends with R.string.appsorturl, not the app_url that copy
        // uses; the subject holds the bare title.
        assertEquals("*Morning Prayer*\n\n" + TEXT + "\n\n" + activity.getString(R.string.appsorturl),
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void helpOpensTheStoreLink() {
        shadowOf(activity).clickMenuItem(R.id.action_help);
        assertEquals(AppUtils.marketSearchUrl, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void backAndUpCloseWithTheSlide() {
        // Up finishes with slide_in_left as the enter animation and back with slide_out_right as
        // the exit animation; each check reads only one side of the pending transition.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        assertEquals(android.R.anim.slide_in_left, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());

        // The first activity is already finishing, so a new one is built for the back press.
        setUp();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(android.R.anim.slide_out_right, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }
}
