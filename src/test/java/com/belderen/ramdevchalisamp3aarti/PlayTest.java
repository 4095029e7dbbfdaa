/*
 * Robolectric tests build PlayActivity with the audio extras and check playback, its timed loops,
 * the sound and effect buttons, the wallpaper setting and cleanup. The activity's loops run on the
 * main looper, so play() advances the looper clock to stand for elapsed time: the seek loop
 * updates time, seek bar and lyrics within 100 ms, and the photo moves to the next frame every 8
 * s. Players, the handler and its runnables are read by field name, so renaming those fields
 * breaks the tests. setUp() may be called again inside a test to rebuild the activity and
 * controller.
 */
package com.belderen.ramdevchalisamp3aarti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belderen.ramdevchalisamp3aarti.Activity.PlayActivity;
import com.belderen.ramdevchalisamp3aarti.c.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

/**
 * The play screen, opened with the extras the home list sends for the first song. The host's
 * media player is told that each raw track lasts 20 s, as the shipped ones do.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    private ActivityController<PlayActivity> controller;
    private PlayActivity activity;

    @Before
    public void setUp() {
        // MediaInfo(20000, 0) reports every source as 20000 ms long with no preparation delay; it
        // must be in place before the activity creates its players.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
        Intent intent = new Intent().putExtra("fname", "lyrics3").putExtra("title", "Evening Song ♫").putExtra("id", "3");
        // The controller is kept so that the lifecycle can later be driven through pause, stop and
        // destroy.
        controller = Robolectric.buildActivity(PlayActivity.class, intent).setup();
        activity = controller.get();
    }

    private MediaPlayer player(String name) {
        return ReflectionHelpers.getField(activity, name);
    }

    private int image(int id) {
        // Gives the drawable resource the ImageView's current image was created from, so frames
        // and button icons can be compared by id.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void play(Duration time) {
        // Advances the main looper's clock by that time and runs every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void playsAtOnceAndFollowsThePosition() throws Exception {
        // The title bar drops the trailing " ♫" of the title extra.
        assertEquals("Evening Song", activity.getSupportActionBar().getTitle().toString());
        // The lyrics are written to the cache as lyrics3.lrc, one line every 4 s from 00:00.
        assertEquals(Arrays.asList("[00:00.00]Evening Song", "[00:04.00]The sky turns gold and slow",
                        "[00:08.00]We sing as the lamps glow", "[00:12.00]Hands joined, hearts at rest",
                        "[00:16.00]The day is done, we are blessed"),
                Files.readAllLines(new File(activity.getCacheDir(), "lyrics3.lrc").toPath()));
        assertTrue(player("mediaPlayer").isPlaying());
        assertEquals(20000, player("mediaPlayer").getDuration());
        assertEquals(R.drawable.ca_pause, image(R.id.btnPlay));
        assertEquals(R.drawable.w1, image(R.id.imgPhoto));

        // The test pauses and moves the track to 11 s; the time, seek bar and lyrics follow within
        // 100 ms.
        activity.findViewById(R.id.btnPlay).performClick();
        assertFalse(player("mediaPlayer").isPlaying());
        assertEquals(R.drawable.ca_play, image(R.id.btnPlay));
        // From 11000 ms, the remaining 20000 - 11000 = 9000 ms shows as "-0:09", the seek bar
        // holds milliseconds, and the current lyric is the last line at or before 11 s, the 00:08
        // one, since the next starts at 00:12.
        player("mediaPlayer").seekTo(11000);
        play(Duration.ofMillis(100));
        assertEquals("-0:09", text(R.id.txtRemainingTime));
        assertEquals(11000, ((SeekBar) activity.findViewById(R.id.seekBar)).getProgress());
        assertEquals("We sing as the lamps glow", activity.findViewById(R.id.custom_lyric_view).getContentDescription());
        assertEquals("We sing as the lamps glow", activity.findViewById(R.id.lyric_view_full).getContentDescription());

        activity.findViewById(R.id.btnPlay).performClick();
        assertTrue(player("mediaPlayer").isPlaying());
        assertEquals(R.drawable.ca_pause, image(R.id.btnPlay));
        // About 8.1 s have now passed since the start, past the first 8 s frame change, so the
        // photo moves from w1 to w2.
        play(Duration.ofSeconds(8));
        assertEquals(R.drawable.w2, image(R.id.imgPhoto));
    }

    @Test
    public void bellAndShankhToggleTheirSounds() {
        // Each pair is a player field and a view id looked up by its name; two taps start and then
        // stop that player.
        for (String[] button : new String[][]{{"bellPlayer", "btnBell"}, {"shankhPlayer", "btnSankh"}}) {
            View view = activity.findViewById(activity.getResources().getIdentifier(button[1], "id", activity.getPackageName()));
            view.performClick();
            assertTrue(player(button[0]).isPlaying());
            view.performClick();
            assertFalse(player(button[0]).isPlaying());
        }
    }

    @Test
    public void flowersThrowConfettiOverTheContainer() {
        RelativeLayout container = activity.findViewById(R.id.container);
        int views = container.getChildCount();
        // Each tap adds one view to the container for the confetti.
        activity.findViewById(R.id.btnFlower).performClick();
        assertEquals(views + 1, container.getChildCount());
    }

    @Test
    public void lyricsButtonSlidesThePanelUpAndDown() {
        View panel = activity.findViewById(R.id.LayoutLyricsFull);
        assertEquals(View.GONE, panel.getVisibility());
        // Opening makes the panel visible with an animation; the second tap hides it at once, with
        // no wait for an animation.
        activity.findViewById(R.id.btnLyrics).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertNotNull(panel.getAnimation());
        activity.findViewById(R.id.btnLyrics).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    private boolean wallpaper(int id) {
        // True once the given drawable resource was set as the wallpaper.
        return WallpaperManager.getInstance(activity).hasResourceWallpaper(id);
    }

    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling after the click lets any work the button posts finish before the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void photoTapAsksBeforeSettingTheWallpaper() {
        // Frame w1 is on screen, and its wallpaper counterpart is wo1: No leaves the wallpaper
        // unset, Yes sets it.
        activity.findViewById(R.id.imgPhoto).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertFalse(wallpaper(R.drawable.wo1));

        activity.findViewById(R.id.imgPhoto).performClick();
        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(wallpaper(R.drawable.wo1));
    }

    @Test
    public void tickedBoxSetsEachFrameAsWallpaper() {
        play(Duration.ofSeconds(8));
        assertEquals(R.drawable.w2, image(R.id.imgPhoto));
        assertFalse(wallpaper(R.drawable.wo2));
        // The setting is read again at each frame change: with it off, w2 set no wallpaper; once
        // it is on, the next change to w3 sets wo3.
        AppUtils.saveWallpaperSetting(activity, true);
        play(Duration.ofSeconds(8));
        assertEquals(R.drawable.w3, image(R.id.imgPhoto));
        assertTrue(wallpaper(R.drawable.wo3));
    }

    @Test
    public void helpOpensTheStoreLink() {
        shadowOf(activity).clickMenuItem(R.id.action_help);
        assertEquals(AppUtils.marketSearchUrl, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void backAndUpStopTheTrackAndClose() {
        // Back stops the main track before finishing with slide_in_left as the enter animation;
        // Up, on a rebuilt activity, finishes with slide_out_right as the exit animation.
        activity.onBackPressed();
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player("mediaPlayer")).getState());
        assertTrue(activity.isFinishing());
        assertEquals(android.R.anim.slide_in_left, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());

        setUp();
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        assertEquals(android.R.anim.slide_out_right, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void leavingEndsTheLoopsAndReleasesEveryPlayer() {
        // The bell is started first so that an extra player is in use when the activity ends.
        activity.findViewById(R.id.btnBell).performClick();
        Handler handler = ReflectionHelpers.getField(activity, "handler");
        // Ending the activity must leave no frame or seek run posted on the handler and put all
        // three players into END, the state after release().
        controller.pause().stop().destroy();
        for (String loop : new String[]{"frameRunnable", "seekRunnable"}) {
            assertFalse(handler.hasCallbacks(ReflectionHelpers.getField(activity, loop)));
        }
        for (String name : new String[]{"mediaPlayer", "bellPlayer", "shankhPlayer"}) {
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player(name)).getState());
        }
    }
}
