/*
 * Runs one track chosen by intent extras and keeps two lyric views, a seek bar, a remaining-time
 * label and a slideshow in step with it. onCreate converts an XML resource into a cached .lrc file
 * for both lyric views, then creates the main, bell and conch players and wires the buttons. Its
 * last step clicks the play button so playback starts at once. One Handler drives two repeating
 * loops: frameRunnable every 8 s and seekRunnable every 100 ms. Both read mediaPlayer, so
 * onDestroy clears the Handler before releasing the players. frameIndex is shared by the slideshow
 * loop and the wallpaper dialog.
 */
package com.belderen.ramdevchalisamp3aarti.Activity;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belderen.ramdevchalisamp3aarti.R;
import com.belderen.ramdevchalisamp3aarti.c.AppUtils;
import com.github.jinatonic.confetti.ConfettiManager;
import com.github.jinatonic.confetti.ConfettiSource;
import com.github.jinatonic.confetti.ConfettoGenerator;
import com.github.jinatonic.confetti.confetto.BitmapConfetto;
import com.github.jinatonic.confetti.confetto.Confetto;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import me.zhengken.lyricview.LyricView;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PlayActivity extends AppCompatActivity {
    private ImageView photoView;
    /**
     * Both positions are in milliseconds, as returned by MediaPlayer, and are kept as doubles.
     */
    private double currentPosition = 0.0D;
    private double duration = 0.0D;
    /**
     * Acts as a flag: it becomes 1 after the seek bar's max is set on the first start, so later
     * starts leave the max alone.
     */
    private int maxSet = 0;
    private Handler handler = new Handler();
    private Context context = this;
    /**
     * Index of the next frame to show: after frame k is shown it holds k+1, so frameIndex-1 is the
     * frame on screen.
     */
    private int frameIndex = 0;

    private boolean lyricsVisible = false;

    // Array of frame resource IDs
    private int[] frames = {R.drawable.w1, R.drawable.w2, R.drawable.w3, R.drawable.w4, R.drawable.w5};

    /**
     * Parallel to frames: wallpapers[i] is applied while frames[i] is shown, so both arrays need
     * the same length.
     */
    private int[] wallpapers = {R.drawable.wo1, R.drawable.wo2, R.drawable.wo3, R.drawable.wo4, R.drawable.wo5};

    /**
     * Delay in milliseconds between slideshow steps.
     */
    int frameDelay = 8000;

    private RelativeLayout container;
    /**
     * Ensures frameRunnable is posted only once; a second post would run two loops and advance
     * frames twice as often.
     */
    private boolean animationStarted = false;
    public InterstitialAd interstitialAd;
    private String fileName;
    private String trackId;
    LyricView lyricView, fullLyricView;
    private ImageView bellButton, shankhButton, playButton, flowerButton, lyricsButton;
    private SeekBar seekBar;
    private MediaPlayer mediaPlayer, bellPlayer, shankhPlayer;
    private TextView remainingTimeText;
    private RelativeLayout lyricsLayout;
    private AdView adView;

    /**
     * Slideshow loop: it advances a frame only while the track is playing, but keeps rescheduling
     * itself, so it resumes on the next play without being posted again.
     */
    private final Runnable frameRunnable = new Runnable() {
        @Override
        public void run() {
            try {


                if (mediaPlayer.isPlaying()) {
                    // Wraps at 4 because both arrays hold five entries. After frame 4 is shown,
                    // frameIndex is 5; the next run resets it to 0.
                    if (frameIndex > 4) {
                        frameIndex = 0;
                    }


                    photoView.setImageResource(frames[frameIndex]);
                    // The system wallpaper follows the slideshow only when
                    // AppUtils.isWallpaperEnabled returns true.
                    if( AppUtils.isWallpaperEnabled(context)) {
                        setWallpaper(frameIndex);
                    }

                    frameIndex++;


                }
                // Rescheduling sits inside the try, so an exception thrown above skips it and ends
                // the loop.
                handler.postDelayed(this, frameDelay);

            }catch (Exception e){
                e.printStackTrace();

            }  }
    };

    /**
     * Applies wallpapers[i] as the system wallpaper; an IOException is only printed.
     */
    private void setWallpaper(int i) {
        WallpaperManager myWallpaperManager = WallpaperManager
                .getInstance(getApplicationContext());
        try {
            myWallpaperManager.setResource(wallpapers[i]);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Progress loop: every 100 ms it pushes the player position to both lyric views, the
     * remaining-time label and the seek bar. It never stops itself and is removed only in
     * onDestroy.
     */
    private Runnable seekRunnable=new Runnable() {
        @Override
        public void run() {
            currentPosition=mediaPlayer.getCurrentPosition();
            lyricView.setCurrentTimeMillis((long)currentPosition);
            fullLyricView.setCurrentTimeMillis((long)currentPosition);

            // Example: a duration of 185000 and a position of 60500 leave 124500 ms, which is
            // shown as "-2:04".
            long remainingTime = (long) (duration - currentPosition);
            remainingTimeText.setText(String.format("-%d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(remainingTime),
                    TimeUnit.MILLISECONDS.toSeconds(remainingTime) % 60));
            seekBar.setProgress((int)currentPosition);

            handler.postDelayed(this, 100);
        }
    };

    /**
     * Emits flower bitmaps for one second at 15 per second from the top centre of container,
     * drifting down and sideways while spinning.
     */
    private void showConfetti() {
        Resources resources =getResources();
        final int distanceSlow = resources
                .getDimensionPixelOffset(R.dimen.default_velocity_slow);
        final int distanceNormal = resources
                .getDimensionPixelOffset(R.dimen.default_velocity_normal);

        final int size = resources.getDimensionPixelSize(R.dimen.big_confetti_size);

        ConfettoGenerator confetti = new ConfettoGenerator() {

            @Override
            public Confetto generateConfetto(Random random) {
                // Decode and scale the flower bitmap
                Bitmap flower = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, R.drawable.ca_flowers),
                        size, size, false);

                return new BitmapConfetto(flower);
            }
        };
        int x = container.getWidth() / 2;
        // A y of -100 places the source above the container's top edge, so pieces enter from
        // off-screen.
        ConfettiSource pos = new ConfettiSource(x, -100);
        new ConfettiManager(context, confetti, pos, container)
                .setEmissionDuration(1000L)
                .setEmissionRate(15f)
                .setVelocityX(0f, distanceSlow)
                .setVelocityY(distanceNormal, distanceSlow)
                .setRotationalVelocity(180f, 90f).animate();
    }

    /**
     * One RotateAnimation object is shared by both views, so the circle and the rays turn in step,
     * one full turn every five seconds.
     */
    private void startRotationAnimation() {
        RotateAnimation rotate = new RotateAnimation(
                0, 359, // Start and end angles (0° to 359°)
                Animation.RELATIVE_TO_SELF, 0.5f, // Pivot X (center of view)
                Animation.RELATIVE_TO_SELF, 0.5f  // Pivot Y (center of view)
        );
        rotate.setDuration(5000);  // 5 seconds per rotation
        rotate.setRepeatCount(Animation.INFINITE);  // Infinite loop
        rotate.setInterpolator(new LinearInterpolator());

        ImageView imgCircle = findViewById(R.id.imgCircle);
        ImageView imgRays = findViewById(R.id.imgRays);

        imgCircle.startAnimation(rotate);
        imgRays.startAnimation(rotate);
    }


    /**
     * Loads the banner and the interstitial with the same request. The listener reloads the
     * interstitial after each close, so a later isLoaded() check can find a fresh ad.
     */
    private void initAds() {
        adView = findViewById(R.id.adView);
        interstitialAd=new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial));
        final AdRequest adRequest = AppUtils.buildAdRequest();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();

                interstitialAd.loadAd(adRequest);
            }

        });
        adView.loadAd(adRequest);
    }

    /**
     * Stops the main track so it does not keep sounding after the screen closes; the players are
     * released later in onDestroy.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mediaPlayer.isPlaying()) {

            mediaPlayer.stop();
        }
        this.finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * The order matters: views must be looked up before listeners are set, and
     * playButton.performClick at the end relies on every player and view already being assigned.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.enterFullscreen(this);
        setContentView(R.layout.activity_play);

        initAds();

        // fileName names both the XML lyrics resource and the cache file; trackId picks the raw
        // audio resource "f" + trackId, so an id of "3" loads f3.
        fileName = getIntent().getStringExtra(getResources().getString(R.string.fname));
        trackId = getIntent().getStringExtra("id");

        startRotationAnimation();  // Start animation in your Activity's onCreate()
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        String title = getIntent().getStringExtra("title");

         // The "title" extra must be present, because replace is called on it. The " ♫" suffix is
         // removed before the text is rendered as HTML.
         getSupportActionBar().setTitle(AppUtils.fromHtml(title.replace(" ♫","")));

        photoView = findViewById(R.id.imgPhoto);

        lyricView = findViewById(R.id.custom_lyric_view);
        fullLyricView = findViewById(R.id.lyric_view_full);
        container = findViewById(R.id.container);

        // The resource type passed to getIdentifier is read from the string resource title; an
        // unmatched name yields 0, and getXml then throws.
        XmlResourceParser parser = context.getResources().getXml(getResources().getIdentifier(fileName, getResources().getString(R.string.title), getPackageName()));

        // Write the "c" attribute of every <r> element as one line of an .lrc file
        File tempFile = new File(getCacheDir() + File.separator + fileName+".lrc");
        try {
            // createNewFile does nothing if the file already exists, but FileOutputStream
            // truncates it, so each launch rewrites the .lrc from scratch.
            tempFile.createNewFile();

            OutputStream out = new FileOutputStream(tempFile);


            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if(eventType == XmlPullParser.START_TAG){
                    // Every start tag named "r" adds one line, in document order, so the .lrc
                    // lines follow the order of the XML elements.
                    if(parser.getName().equals("r")){

                        String line = parser
                                .getAttributeValue(null, "c")
                                + System.getProperty("line.separator");
                        out.write(line.getBytes());
                    }
                }
                eventType = parser.next();
            }
            // The stream is closed before the file is handed to the lyric views, so they read the
            // complete contents.
            out.close();

            // Reached only when parsing and writing succeed; on either exception both lyric views
            // are left without a file.
            lyricView.setLyricFile(tempFile);
            fullLyricView.setLyricFile(tempFile);


        } catch (XmlPullParserException e) {
            android.util.Log.e("ContentValues", e.getMessage(), e);

        } catch (IOException e) {

            android.util.Log.e("ContentValues", e.getMessage(), e);
        }finally {
            // The parser is closed whether or not parsing failed.
            parser.close();
        }



        lyricView.setOnPlayerClickListener(new LyricView.OnPlayerClickListener() {
            @Override
            public void onPlayerClicked(long progress, String content) {

            }
        });

        bellButton = findViewById(R.id.btnBell);
        shankhButton = findViewById(R.id.btnSankh);
        playButton = findViewById(R.id.btnPlay);
        flowerButton = findViewById(R.id.btnFlower);
        lyricsButton = findViewById(R.id.btnLyrics);
        lyricsLayout = findViewById(R.id.LayoutLyricsFull);

        remainingTimeText = findViewById(R.id.txtRemainingTime);
        // The main track is resolved by name at run time, while the bell and conch sounds are
        // fixed raw resources.
        mediaPlayer = MediaPlayer.create(this, getResources().getIdentifier("f"+trackId, "raw", getPackageName()));
        bellPlayer = MediaPlayer.create(this, R.raw.bell);
        shankhPlayer = MediaPlayer.create(this, R.raw.shankh);

        seekBar = findViewById(R.id.seekBar);
        // No change listener is attached, so the seek bar only displays progress; moving it does
        // not seek the player.
        seekBar.setClickable(false);


        // Toggles the bell; pause keeps the position, so the next press resumes where it stopped.
        bellButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bellPlayer.isPlaying()) {
                    bellPlayer.pause();
                } else {
                    bellPlayer.start();
                }
            }
        });
        flowerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showConfetti();

            }
        });
        shankhButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shankhPlayer.isPlaying()) {
                    shankhPlayer.pause();
                } else {
                    shankhPlayer.start();
                }
            }
        });
        // Toggles the main track. On start it reads the duration, draws the time and progress at
        // once, and schedules seekRunnable. The slideshow loop is posted only on the first press.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Start frame animation when user starts playback
                if (!animationStarted) {
                    handler.post(frameRunnable);
                    animationStarted = true;
                }
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playButton.setImageResource(R.drawable.ca_play);
                } else {
                    mediaPlayer.start();
                    playButton.setImageResource(R.drawable.ca_pause);
                    duration=mediaPlayer.getDuration();
                    currentPosition=mediaPlayer.getCurrentPosition();

                    // The max is set only on the first start, since the duration of one track does
                    // not change.
                    if(maxSet==0){
                        seekBar.setMax((int)duration);
                        maxSet=1;
                    }


                    // Same calculation and format as in seekRunnable, so the label is correct
                    // right away rather than 100 ms later.
                    long remainingTime = (long) (duration - currentPosition);
                    remainingTimeText.setText(String.format("-%d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes(remainingTime),
                            TimeUnit.MILLISECONDS.toSeconds(remainingTime) % 60));
                    seekBar.setProgress((int)currentPosition);
                    handler.postDelayed(seekRunnable, 100);
                }
            }
        });

        // Toggles the full-screen lyrics panel with a slide animation. Visibility changes as soon
        // as the animation starts, and lyricsVisible tracks which way the next press goes.
        lyricsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lyricsVisible) {
                    // Load slide down animation
                    Animation slideDown = AnimationUtils.loadAnimation(context, R.anim.bottom_down);
                    lyricsLayout.startAnimation(slideDown);

                    lyricsLayout.setVisibility(View.GONE);  // Hide the layout
                    lyricsVisible = false;
                } else {
                    // Load slide up animation
                    Animation slideUp = AnimationUtils.loadAnimation(context, R.anim.bottom_up);
                    lyricsLayout.startAnimation(slideUp);
                    lyricsLayout.setVisibility(View.VISIBLE);

                    lyricsVisible = true;
                }
            }
        });

// Asks before applying the frame last shown by frameRunnable as wallpaper, using frameIndex-1
// because frameIndex already points past it.
photoView.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(getResources().getString(R.string.msg_setwallpaper));
        builder.setPositiveButton(getResources().getString(R.string.exit_yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // if this button is clicked, set the current frame as wallpaper
                        setWallpaper(frameIndex-1);
                        dialog.dismiss();

                    }
                });
        builder.setNegativeButton(getResources().getString(R.string.exit_no),
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // if this button is clicked, just close
                        // the dialog box and do nothing
                        dialog.dismiss();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();

    }
});
// Playback start

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playButton.setImageResource(R.drawable.ca_play);
            }
        });

        // Starts playback, the slideshow and the progress loop as soon as the screen is built; it
        // must come after all the listeners above are set.
        playButton.performClick();
    }


    /**
     * Inflates menu_main and keeps the default result so the menu is shown.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Handler callbacks are cleared before the players are released, because both loops call
     * mediaPlayer and would otherwise use a released player.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both loops end, the main track is stopped, and all three players are released.
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer.isPlaying()) {

            mediaPlayer.stop();
        }
        mediaPlayer.release();
        bellPlayer.release();
        shankhPlayer.release();
    }

    /**
     * Home shows a loaded interstitial and then closes with a slide transition. Any other item
     * falls through to the superclass, whose result is returned; before that, action_help also
     * opens the store.
     */
    public boolean onOptionsItemSelected (MenuItem item){
        boolean handled=true;
        switch (item.getItemId()) {

            case android.R.id.home:
                    // On the UI thread runOnUiThread runs its action immediately, so the
                    // interstitial is shown before finish() is called.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();
                            }
                        }
                    });
                    finish();
                    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    handled = true;


            break;
            default:
                // Help is shown in both branches; the interstitial is shown first only when
                // isLoaded() returns true.
                if(item.getItemId()==R.id.action_help) {
                    runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (interstitialAd.isLoaded()) {
                                    interstitialAd.show();
                                    AppUtils.openPlayStore(context);
                                }
                                else{
                                    AppUtils.openPlayStore(context);
                                }
                            }
                        });

                    }
                handled = super.onOptionsItemSelected(item);
                break;

        }
        return handled;
    }
}
