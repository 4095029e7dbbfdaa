/*
 * Robolectric tests build a fresh HomeActivity and drive it through its list rows, drawer items,
 * options menu and back button, then check the intents it starts. setUp() lays the list out so
 * that every row has a bound holder, which row() finds by adapter position. Started intents queue
 * up in the shadow activity, so each test reads them in order with next(), and a null from next()
 * shows nothing further was started. idle() runs tasks already posted to the main looper; the
 * tests call it where an interstitial's closing is expected to have run. setUp() may be called
 * again inside a test, and from then on the fields point to a new activity.
 */
package com.belderen.ramdevchalisamp3aarti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belderen.ramdevchalisamp3aarti.Activity.HomeActivity;
import com.belderen.ramdevchalisamp3aarti.Activity.ItemsActivity;
import com.belderen.ramdevchalisamp3aarti.Activity.LikeActivity;
import com.belderen.ramdevchalisamp3aarti.Activity.PlayActivity;
import com.belderen.ramdevchalisamp3aarti.c.AppUtils;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The home screen: its list, opening items, the bottom row, the drawer, the help item, the exit
 * dialog and the ads.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Rebuilt by every setUp() call, so a test that calls setUp() again works on a fresh activity
     * from then on.
     */
    private HomeActivity home;
    /**
     * The current activity's home RecyclerView, which row() searches for bound rows.
     */
    private RecyclerView list;

    @Before
    public void setUp() {
        // setup() runs create, start, post-create, resume and visible, so the adapter is attached
        // before the list is measured.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        list = home.findViewById(R.id.list);
        // A RecyclerView binds view holders only during layout; without this explicit measure and
        // layout, findViewHolderForAdapterPosition gives null and row() throws. The 6000-pixel
        // height is what keeps row 5, the bottom row, inside the laid-out area.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
    }

    /**
     * Looks up a child of the holder bound at that adapter position; a position that was not laid
     * out has no holder and ends in a NullPointerException.
     */
    private View row(int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /**
     * Takes the oldest start not yet read from the shadow's queue, or null when none is left, so
     * starts are read in the order they happened.
     */
    private Intent next() {
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Runs the drawer item's handler as a tap would, without opening the drawer; flag 0 asks for
     * no special behaviour.
     */
    private void drawer(int id) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(id, 0);
    }

    /**
     * Runs only the tasks already posted to the main looper, without moving its clock.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Share and feedback go through a chooser, so this checks the outer action and returns the
     * intent it wraps.
     */
    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void listsHeaderItemsAndBottomRow() {
        // Six rows: the header at position 0 with type 0, the item rows, and the share/rate row at
        // position 5.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals(0, list.getAdapter().getItemViewType(0));
        TextView text = (TextView) row(1, R.id.txtCaption);
        assertEquals("Morning Prayer", text.getText().toString());
        // Position 2 is an audio entry: its caption carries a bold span, while the text entry at
        // position 1 must carry no span at all.
        Spanned audio = (Spanned) ((TextView) row(2, R.id.txtCaption)).getText();
        assertEquals("Evening Song ♫", audio.toString());
        StyleSpan[] bold = audio.getSpans(0, audio.length(), StyleSpan.class);
        assertEquals(Typeface.BOLD, bold[0].getStyle());
        assertEquals(0, ((Spanned) text.getText()).getSpans(0, text.length(), StyleSpan.class).length);
        // The bottom row binds its captions and texts from string resources.
        assertEquals(home.getString(R.string.menu_share_caption), ((TextView) row(5, R.id.txtShareCaption)).getText().toString());
        assertEquals(home.getString(R.string.menu_rate_text), ((TextView) row(5, R.id.txtRateText)).getText().toString());
    }

    @Test
    public void tappingRowsOpensTextAndAudioItems() {
        // Position 1 opens item id "2" and position 2 id "3", so ids run one above the list
        // positions, and the id travels as a string extra.
        row(1, R.id.txtCaption).performClick();
        Intent text = next();
        assertEquals(ItemsActivity.class.getName(), text.getComponent().getClassName());
        assertEquals("2", text.getStringExtra("id"));

        // An audio entry goes to PlayActivity instead and also passes its lyrics name, under the
        // key from R.string.fname, and its title with the ♫ kept.
        row(2, R.id.txtCaption).performClick();
        Intent audio = next();
        assertEquals(PlayActivity.class.getName(), audio.getComponent().getClassName());
        assertEquals("3", audio.getStringExtra("id"));
        assertEquals("lyrics3", audio.getStringExtra(home.getString(R.string.fname)));
        assertEquals("Evening Song ♫", audio.getStringExtra("title"));
    }

    @Test
    public void wallpaperBoxSavesTheSettingAndBindingReadsItBack() {
        CheckBox box = (CheckBox) row(5, R.id.chkWallpaper);
        assertFalse(box.isChecked());
        // The click stores the setting through AppUtils; calling setUp() again rebuilds the
        // activity and list, and the new bottom row must bind the box from the stored value.
        box.performClick();
        assertTrue(AppUtils.isWallpaperEnabled(home));

        setUp();
        assertTrue(((CheckBox) row(5, R.id.chkWallpaper)).isChecked());
    }

    @Test
    public void shareAppFromBottomRowAndDrawer() {
        row(5, R.id.txtShareText).performClick();
        Intent share = chosen(next());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(home.getString(R.string.share_app_subject), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(home.getString(R.string.share_app_text), share.getStringExtra(Intent.EXTRA_TEXT));

        // The drawer's share entry must send the same text as the bottom row.
        drawer(R.id.nav_share);
        assertEquals(home.getString(R.string.share_app_text), chosen(next()).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateAndUpdateOpenTheStorePage() {
        // Rate in the bottom row, rate in the drawer and update all open the same store page.
        row(5, R.id.txtRateCaption).performClick();
        assertEquals(AppUtils.playStoreUrl, next().getDataString());
        drawer(R.id.nav_rate);
        assertEquals(AppUtils.playStoreUrl, next().getDataString());
        // With an interstitial ready, update shows it first; its closing opens nothing more.
        drawer(R.id.nav_update_app);
        // The store page is already queued before idle(), so opening it does not wait for the ad
        // to close.
        assertEquals(AppUtils.playStoreUrl, next().getDataString());
        idle();
        assertNull(next());
    }

    @Test
    public void moreAppsAndHelpOpenTheStoreLink() {
        // More apps in the bottom row, other apps in the drawer and the help menu item all open
        // the store search.
        row(5, R.id.txtMoreApps).performClick();
        assertEquals(AppUtils.marketSearchUrl, next().getDataString());
        drawer(R.id.nav_other_app);
        assertEquals(AppUtils.marketSearchUrl, next().getDataString());

        // With an interstitial ready, help shows it first; its closing opens nothing more.
        shadowOf(home).clickMenuItem(R.id.action_help);
        // clickMenuItem goes through onOptionsItemSelected as a toolbar tap would, and the search
        // is already queued before the ad closes.
        assertEquals(AppUtils.marketSearchUrl, next().getDataString());
        idle();
        assertNull(next());
    }

    @Test
    public void facebookEntryOpensThePageOrLikeActivity() {
        // By default Robolectric starts any intent, so the page address is recorded as a view
        // intent.
        drawer(R.id.nav_facebook);
        assertEquals(AppUtils.facebookUrl, next().getDataString());

        // From here a start that no activity resolves throws ActivityNotFoundException, and the
        // activity must then open LikeActivity instead.
        shadowOf(home.getApplication()).checkActivities(true);
        drawer(R.id.nav_facebook);
        assertEquals(LikeActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void facebookUrlDependsOnTheInstalledApp() {
        // With no Facebook app installed, the plain web address comes back.
        assertEquals(AppUtils.facebookUrl, home.getFacebookUrl(home));
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Version 3002849 gives the page link and 3002850 the faceweb link, so the switch lies
        // exactly between these two codes; installing again replaces the earlier package info.
        facebook.versionCode = 3002849;
        shadowOf(home.getPackageManager()).installPackage(facebook);
        assertEquals("fb://page/" + AppUtils.facebookPageId, home.getFacebookUrl(home));
        facebook.versionCode = 3002850;
        shadowOf(home.getPackageManager()).installPackage(facebook);
        assertEquals("fb://facewebmodal/f?href=" + AppUtils.facebookUrl, home.getFacebookUrl(home));
    }

    @Test
    public void feedbackOpensAnEmailChooser() {
        drawer(R.id.nav_feedback);
        Intent mail = chosen(next());
        // The chooser wraps a mail intent: message/rfc822 type, the support address first among
        // the recipients, a subject led by the app name and a body with device and version lines.
        assertEquals("message/rfc822", mail.getType());
        assertEquals(AppUtils.supportEmail, mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Feedback for " + home.getString(R.string.app_name)));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Device OS: Android"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("App Version: 1.0"));
        // The interstitial shown first opens no second chooser when it closes.
        idle();
        assertNull(next());
    }

    @Test
    public void backShowsTheExitDialog() {
        // The activity is marked as its task's root before back is pressed.
        shadowOf(home).setIsTaskRoot(true);
        // Each press makes a new dialog, so the latest one is fetched again after every press: No
        // dismisses it and keeps the activity, More apps opens the store search, Yes finishes the
        // activity.
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.imgNo).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.imgMoreApp).performClick();
        assertEquals(AppUtils.marketSearchUrl, next().getDataString());

        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.imgYes).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void everyFifthOpenTriesTheInterstitialFirst() {
        // Read by field name, so renaming the activity's interstitialAd field breaks this test.
        InterstitialAd ad = ReflectionHelpers.getField(home, "interstitialAd");
        // Opens one to four find the ad loaded and leave it unused; the fifth shows it, which
        // leaves it unloaded until idle() lets it load again.
        for (int i = 0; i < 4; i++) {
            row(1, R.id.txtCaption).performClick();
            assertTrue(ad.isLoaded());
        }
        row(1, R.id.txtCaption).performClick();
        assertFalse(ad.isLoaded());
        idle();
        assertTrue(ad.isLoaded());
        // Five taps give exactly five ItemsActivity starts, the fifth included, although an ad was
        // shown on it.
        for (int i = 0; i < 5; i++) {
            assertEquals(ItemsActivity.class.getName(), next().getComponent().getClassName());
        }
        // The closed ad ran the pending action -1, which opens nothing.
        assertNull(next());

        // The counter starts again only when an ad was shown: with none ready, each later open
        // tries again.
        for (int i = 0; i < 4; i++) {
            row(1, R.id.txtCaption).performClick();
        }
        // Spending the ad by hand after four more opens means the fifth finds none ready and the
        // counter is not reset; after idle() the sixth open tries again and spends the ad that
        // loaded meanwhile.
        ad.show();
        row(1, R.id.txtCaption).performClick();
        assertFalse(ad.isLoaded());
        idle();
        row(1, R.id.txtCaption).performClick();
        assertFalse(ad.isLoaded());
    }
}
