/*
 * Detail screen for one text item, chosen by the integer id passed in the launching intent and
 * read from DatabaseHelper. It renders the item's title and body as HTML, with the body's marker
 * characters turned into tags first, and offers two actions: share the text with tags stripped, or
 * copy the raw text to the clipboard. A banner and an interstitial are loaded from one shared
 * AdRequest, and the interstitial reloads whenever it closes.
 */
package com.belderen.ramdevchalisamp3aarti.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belderen.ramdevchalisamp3aarti.R;
import com.belderen.ramdevchalisamp3aarti.b.Item;
import com.belderen.ramdevchalisamp3aarti.c.AppUtils;
import com.belderen.ramdevchalisamp3aarti.c.DatabaseHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class ItemsActivity extends AppCompatActivity {

    private Context context = this;
    public InterstitialAd interstitialAd;
    DatabaseHelper db;
    Item item;

    private TextView titleView;
    private TextView detailView;

    private TextView copyView;
    private TextView shareOtherView;

    private int itemIndex = 1;

    private RelativeLayout facePackLayout;
    private RelativeLayout appUrlLayout;
    private AdView adView;


    /**
     * Builds plain text with the title between asterisks. The trimmed subtitle has <b> tags
     * removed and <br> turned into newlines, and the appsorturl string is added at the end.
     * Example: title " Aarti " and subtitle "a<br><b>b</b>" give "*Aarti*\n\na\nb\n\n" plus the
     * URL.
     */
    private void shareItem() {

        Intent sendIntent = new Intent(Intent.ACTION_SEND);

        sendIntent.putExtra(Intent.EXTRA_SUBJECT, item.title);
        sendIntent.putExtra(Intent.EXTRA_TEXT,
                "*" + item.title.trim() + "*" + "\n\n" + item.subtitle.trim()
                        .replace("<b>", "").replace("</b>", "")
                        .replace("<br>", "\n") + "\n\n" + getString(R.string.appsorturl));

        sendIntent.setType("text/*");
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.send_to)));
    }

    /**
     * Before fromHtml, newlines become <br>, ~ opens <strong> and ^ closes it; for example "~Jai^
     * Ram\nDev" renders "Jai" in bold, then " Ram", a line break and "Dev".
     */
    private void bindItemViews() {
        titleView.setText(AppUtils.fromHtml(item.title));
        detailView.setText(AppUtils.fromHtml(item.subtitle.replace("\n","<br>").replace("~","<strong>").replace("^","</strong>")));
    }

    private void setupAds () {

        adView = findViewById(R.id.adView);

        // Public field; in this class it is only loaded, and its close listener reloads it with
        // the same request.
        interstitialAd = new InterstitialAd(this);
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Runs after super.onBackPressed(), then swaps in the slide-out animation for this
        // screen's exit.
        finish();

        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.enterFullscreen(this);

        setContentView(R.layout.activity_item);

        db = new DatabaseHelper(this);

        Intent i = getIntent();

        String id = i.getStringExtra("id");

        // The id extra must be a decimal integer string; null or non-numeric text makes parseInt
        // throw NumberFormatException, and onCreate stops there.
        int iItem = Integer.parseInt(id);

        item = db.getItem(iItem);

        copyView = findViewById(R.id.txtCopy);
        shareOtherView = findViewById(R.id.txtShareOther);

        titleView = findViewById(R.id.txtItemTitle);
        detailView = findViewById(R.id.txtItemDetail);

        facePackLayout = findViewById(R.id.FacePackLayout);
        appUrlLayout = findViewById(R.id.layAppURL);

        // Uses the typefaces loaded in the Application class's onCreate.
        titleView.setTypeface(AppUtils.boldFont);

        copyView.setTypeface(AppUtils.boldFont);
        shareOtherView.setTypeface(AppUtils.boldFont);

        detailView.setTypeface(AppUtils.regularFont);

        setupAds();

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        // Get a support ActionBar corresponding to this toolbar
        ActionBar ab = getSupportActionBar();

        // Enable the Up button
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        // The toolbar shows the title through the same HTML conversion as the title view.
        ab.setTitle(AppUtils.fromHtml(item.title));

        bindItemViews();

        shareOtherView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareItem();
            }
        });

        copyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Copies the title and subtitle unchanged, markers and tags included, followed by
                // the app_url string, which is a different resource from the one shareItem
                // appends.
                AppUtils.copyToClipboard(context, item.title + "\n\n" + item.subtitle + "\n\n" + getString(R.string.app_url));

                Toast.makeText(context, getString(R.string.msg_text_copied), Toast.LENGTH_SHORT).show();

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean bResult;

        switch (item.getItemId()) {
            // Opens the store directly, without the interstitial that HomeActivity may show for
            // the same menu item.
            case R.id.action_help:

                AppUtils.openPlayStore(context);

                bResult = true;
                break;
            // The Up arrow finishes with the same slide animation as the back button.
            case android.R.id.home:

                finish();

                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

                bResult = true;
                break;
            default:
                bResult = super.onOptionsItemSelected(item);
        }
        return bResult;
    }
}
