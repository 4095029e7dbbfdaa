/*
 * Main screen: loads every item from DatabaseHelper into a RecyclerView list that ends with one
 * share/rate footer entry, and sends item taps to a player or a detail screen. A banner and one
 * interstitial share a single AdRequest. Drawer and toolbar actions are coded in pendingAction and
 * run through performPendingAction, either at once or right after an interstitial is shown.
 * Closing the interstitial calls performPendingAction again with whatever code is stored at that
 * moment, so callers that have already run their action store -1 first. Item opens are counted in
 * adCounter to space out interstitials.
 */
package com.belderen.ramdevchalisamp3aarti.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.belderen.ramdevchalisamp3aarti.R;
import com.belderen.ramdevchalisamp3aarti.a.ContentAdapter;
import com.belderen.ramdevchalisamp3aarti.b.Item;
import com.belderen.ramdevchalisamp3aarti.b.BottomMenuItem;
import com.belderen.ramdevchalisamp3aarti.c.AppUtils;
import com.belderen.ramdevchalisamp3aarti.c.DatabaseHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    Context context = this;

    /**
     * Action code shared by the drawer handler, performPendingAction and the interstitial's close
     * listener: 0 share, 1 update, 2 rate, 3 social page, 4 store, 5 feedback; -1 matches no case,
     * so only the drawers close.
     */
    int pendingAction = 0;

    /**
     * Holds the products in database order followed by exactly one BottomMenuItem, which is why it
     * is typed as Object for ContentAdapter.
     */
    private List<Object> listItems = new ArrayList<>();

    /**
     * Starts at 1 and rises once per item open until an interstitial is actually shown.
     */
    private int adCounter = 1;

    Toolbar toolbar;
    private RecyclerView recyclerView;
    private AdView adView;
    private InterstitialAd interstitialAd;
    private DrawerLayout drawerLayout;
    List<Item> products;
    private CharSequence title;
    private CharSequence defaultTitle;

    DatabaseHelper db;

    /**
     * Audio items go to PlayActivity with the name under the key held in the fname string
     * resource, plus title and id. Other items go to ItemsActivity with only the id, which that
     * screen parses as an int.
     */
    private void openDetail(String id, String name, String title, boolean isAudio){
        if (isAudio) {
            Intent intent = new Intent(this, PlayActivity.class);
            intent.putExtra(getResources().getString(R.string.fname), name);
            intent.putExtra("title", title);
            intent.putExtra("id", id);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        }
        else {
            Intent intent = new Intent(this, ItemsActivity.class);
            intent.putExtra("id", id);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        }
    }

    /**
     * Requires products to be loaded first; onCreate fills it from the database just before this
     * call.
     */
    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);

        addItemsToList();
        addShareMenuItem();

        ContentAdapter adapter = new ContentAdapter(this, listItems);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Copies products into listItems in order, so list positions match database order.
     */
    private void addItemsToList() {
        for (int i = 0; i < products.size(); i++){
            listItems.add(products.get(i));
        }
    }

    private void addShareMenuItem() {
        BottomMenuItem item = new BottomMenuItem(
                getString(R.string.menu_share_caption),
                getString(R.string.menu_share_text),
                getString(R.string.menu_rate_caption),
                getString(R.string.menu_rate_text));

        // Index products.size() is the end of the list at this point, so the footer comes right
        // after the last item; with 12 products they take positions 0 to 11 and the footer takes
        // 12.
        listItems.add(products.size(), item);
    }

    /**
     * Must run before any openItem or drawer call, since those read interstitialAd without a null
     * check.
     */
    private void setupAds () {

        adView = findViewById(R.id.adView);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial));

        final AdRequest adRequest = AppUtils.buildAdRequest();

        interstitialAd.loadAd(adRequest);
        // The onAdClosed() override runs the pending action, then loads another interstitial with
        // the same request.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();

                // Runs the code stored when the ad closes; paths that already ran their action
                // have stored -1 by then.
                performPendingAction();

                // Reloads at once so a later open or menu action can find isLoaded() true again.
                interstitialAd.loadAd(adRequest);
            }
        });

        adView.loadAd(adRequest);

    }

    /**
     * Runs the action chosen by pendingAction. drawerLayout.closeDrawers() is called whatever the
     * value, including -1.
     */
    private void performPendingAction(){

        // No default case, so any code outside 0 to 5 falls through to closing the drawers.
        switch (pendingAction){
            case 5:
                // Feedback
                Intent mailIntent = new Intent(Intent.ACTION_SEND);
                mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{AppUtils.supportEmail});
                mailIntent.putExtra(Intent.EXTRA_CC, "");
                try {

                    // getPackageInfo can throw NameNotFoundException; the catch then only logs,
                    // and no chooser is shown.
                    String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

                    mailIntent.putExtra(Intent.EXTRA_SUBJECT,"Feedback for "  + getResources().getString(R.string.app_name) + " \u090d\u092a");
                    mailIntent.putExtra(Intent.EXTRA_TEXT, "\n\n----------------------------------\n Device OS: Android \n Device OS version: " +
                            Build.VERSION.RELEASE + "\n App Version: " + version + "\n Device Brand: " +
                            Build.BRAND + "\n Device Model: " + Build.MODEL +
                            "\n Device Manufacturer: " + Build.MANUFACTURER);

                    // The message/rfc822 type limits the chooser to apps that declare they handle
                    // email.
                    mailIntent.setType("message/rfc822");

                    startActivity(Intent.createChooser(mailIntent, "Choose an Email client :"));
                }
                catch (Exception ex) {
                    Log.d("OpenFeedback",  ex.getMessage());
                }

                break;
            case 4:
                // Open other app
                AppUtils.openPlayStore(context);

                break;
            case 3:
                // Open facebook page
                try {
                    // If no app can take the URI, startActivity throws, and the catch opens
                    // LikeActivity, which shows AppUtils.facebookUrl in a WebView instead.
                    Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
                    facebookIntent.setData(Uri.parse(getFacebookUrl(context)));
                    startActivity(facebookIntent);
                }
                catch (Exception ex){
                    Intent likeIntent = new Intent(this, LikeActivity.class);
                    startActivity(likeIntent);
                }
                break;
            case 2:
                // Open rate
                openWebsite();
                break;
            case 1:
                // Open website
                openWebsite();
                break;
            case 0:
                // Share
                AppUtils.shareApp(context);
                break;
        }
        drawerLayout.closeDrawers();
    }

    public String getFacebookUrl(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // Three outcomes: a version code at or above the threshold gives the facewebmodal link
            // wrapping facebookUrl, a lower code such as 3002849 gives the page-id link, and a
            // missing package gives the plain web URL.
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) {
                return "fb://facewebmodal/f?href=" + AppUtils.facebookUrl;
            } else {
                return "fb://page/" + AppUtils.facebookPageId;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return AppUtils.facebookUrl;
        }
    }

    /**
     * Opens 1 to 4 just open the item and raise adCounter. From the fifth open on, the ad branch
     * is tried first. adCounter resets to 1 only when interstitialAd.isLoaded() is true. Otherwise
     * it keeps climbing, so every later open tries again.
     */
    public void openItem(final String id, final String name, final String title, final boolean isAudio){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Trace: opens one to four move adCounter from 1 to 5; the fifth open sees 5 > 4
                // and reaches the ad branch.
                if (adCounter > 4) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        openDetail(id, name, title, isAudio);
                        // -1 makes the ad's later close run no drawer action; that call only
                        // closes the drawers.
                        pendingAction = -1;
                        adCounter = 1;
                    }
                    else {
                        openDetail(id, name, title, isAudio);
                        adCounter++;
                    }
                } else {
                    adCounter++;
                    openDetail(id, name, title, isAudio);
                }
            }
        });
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {

        // Asks the delegate to rebuild the toolbar options menu each time a drawer item is picked.
        getDelegate().invalidateOptionsMenu();

        switch (menuItem.getItemId()){
            case R.id.nav_share:
                // Share, rate, social page and store run at once with no ad; only update and
                // feedback try the interstitial first.
                pendingAction = 0;
                performPendingAction();
                break;
            case R.id.nav_update_app:
                pendingAction = 1;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                            performPendingAction();
                            // -1 keeps the ad's closing from running the action a second time.
                            pendingAction = -1;
                        }
                        else {
                            performPendingAction();
                        }
                    }
                });
                break;
            case R.id.nav_rate:
                pendingAction = 2;
                performPendingAction();
                break;
            case R.id.nav_facebook:
                pendingAction = 3;
                performPendingAction();
                break;
            case R.id.nav_other_app:
                pendingAction = 4;
                performPendingAction();
                break;
            case R.id.nav_feedback:
                pendingAction = 5;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                            performPendingAction();
                            // -1 keeps the ad's closing from running the action a second time.
                            pendingAction = -1;
                        }
                        else {
                            performPendingAction();
                        }
                    }
                });
                break;
        }

        // false leaves the tapped entry unhighlighted in the NavigationView.
        return false;
    }

    void setupToolbar() {

        toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
    }

    /**
     * Runs the rate action directly, with no interstitial.
     */
    public void rateApp() {
        pendingAction = 2;
        performPendingAction();
    }

    public void openWebsite(){
        // Opens the store URL from AppUtils through whichever app handles ACTION_VIEW for it.
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.playStoreUrl));
        startActivity(webIntent);
    }

    @Override
    public void setTitle(CharSequence title) {

        this.title = title;
        // Depends on the support action bar set up in setupToolbar; getSupportActionBar() returns
        // null before that.
        getSupportActionBar().setTitle(this.title);
    }

    @Override
    public void onBackPressed() {
        // The exit dialog appears only when this activity is the last in its task; otherwise back
        // behaves as usual.
        if (isTaskRoot()) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            LayoutInflater inflater = getLayoutInflater();
            // Inflate and set the layout for the dialog
            // Pass null as the parent view because its going in the dialog layout
            View v = inflater.inflate(R.layout.dialog_close, null);

            ImageView imgMoreApp = v.findViewById(R.id.imgMoreApp);
            ImageView imgYes = v.findViewById(R.id.imgYes);
            ImageView imgNo = v.findViewById(R.id.imgNo);

            builder.setView(v);
            builder.setMessage(getResources().getString(R.string.exit_caption));
            // Not cancelable, so back and outside taps do nothing; the three image buttons are the
            // only way to close it.
            builder.setCancelable(false);

            final AlertDialog dialog = builder.create();

            imgMoreApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();

                    AppUtils.openPlayStore(context);
                }
            });

            imgYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();

                    // Only the yes button finishes the activity; the store and no buttons just
                    // dismiss the dialog.
                    finish();

                 }
            });

            imgNo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();

        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Full screen is entered before setContentView, and ads are set up before the toolbar,
        // drawer and list that later use interstitialAd.
        AppUtils.enterFullscreen(this);

        setContentView(R.layout.activity_home);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Both fields take the activity's current title; setTitle later replaces only title.
        title = defaultTitle = getTitle();

        setupAds();

        setupToolbar();

        drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle needs the toolbar from setupToolbar, so that call must come first.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        db = new DatabaseHelper(this);

        recyclerView = findViewById(R.id.list);

        // Loaded before setupRecyclerView, which reads products.
        products = db.getAllItems();

        setupRecyclerView();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_help) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The store opens here, so -1 keeps the ad's closing from opening it again.
                    if (interstitialAd.isLoaded()){
                        pendingAction = -1;
                        interstitialAd.show();
                        AppUtils.openPlayStore(context);
                    }
                    else {
                        AppUtils.openPlayStore(context);
                    }
                }
            });
        }

        // Returns the superclass result even for the help item, so the tap is not reported as
        // consumed here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
