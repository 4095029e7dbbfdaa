/*
 * Static helpers used across the app: HTML parsing that picks the API for the device's SDK level,
 * ad request building, full-screen setup, opening the store, clipboard copying, sharing the app,
 * checking for an installed package, and reading and writing one boolean preference. The wallpaper
 * setting is kept under the key "wallpaper" in a private preferences file named by a string
 * resource, and both saveWallpaperSetting and isWallpaperEnabled use that file and key. The two
 * static typefaces are shared state that other classes read.
 */
package com.belderen.ramdevchalisamp3aarti.c;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.belderen.ramdevchalisamp3aarti.R;

public class AppUtils {

    public static String facebookUrl = "https://www.facebook.com/ExamplePage-123456789012345";
    public static String facebookPageId = "123456789012345";
    public static String playStoreUrl = "https://play.google.com/store/apps/details?id=com.example.devotionalapp";
    public static String marketSearchUrl = "market://search?q=pub:Example Publisher";
    public static String developerUrl = "http://play.google.com/store/apps/developer?id=Example Publisher";
    public static String supportEmail = "support@mail.example";


    public static Spanned fromHtml(String source) {
        // From API 24 the overload with flags is used, and FROM_HTML_MODE_LEGACY keeps the same
        // output as the single-argument call used on older devices.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY) :
                Html.fromHtml(source);
    }

    public static com.google.android.gms.ads.AdRequest buildAdRequest() {
        return new com.google.android.gms.ads.AdRequest.Builder()
                .build();
    }

    public static void enterFullscreen(Activity activity) {
        // requestWindowFeature must run before the activity sets its content view, or Android
        // throws, so call this early in onCreate.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);


        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void openPlayStore(Context context) {
        // The market: link opens only in a store app. When no activity handles it,
        // ActivityNotFoundException sends the user to the web developer page instead.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketSearchUrl)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(developerUrl)));
        }
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        // The label shown with the clip comes from the share_copy string resource.
        ClipData clip = ClipData.newPlainText(context.getResources().getString(R.string.share_copy), text);

        clipboard.setPrimaryClip(clip);
    }


    public static void saveWallpaperSetting(Context ctx, boolean isChecked) {
        SharedPreferences sharedPref = ctx.getSharedPreferences(
                ctx.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("wallpaper", isChecked);
        // commit writes synchronously and returns a success flag, which is ignored here.
        editor.commit();
    }

    public static void shareApp(Context context) {
        try {
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.share_app_subject));
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, context.getResources().getString(R.string.share_app_text));

            sharingIntent.setType("text/*");

            // The chooser's title comes from the send_to string resource, and the subject and body
            // come from string resources too.
            sharingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(Intent.createChooser(sharingIntent, context.getResources().getString(R.string.send_to)));
        } catch (Exception e) {
            // Any failure, such as no app able to receive the share, is logged and swallowed so
            // the calling click handler does not crash.
            Log.e(context.getClass().getSimpleName(), "Error writing bitmap", e);
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        boolean installed;
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and that
            // exception is the only path that returns false.
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * These stay null until other code assigns them, and the adapter's holders read them when they
     * are created.
     */
    public static Typeface regularFont;
    public static Typeface boldFont;

    public static boolean wallpaperEnabled;

    public static boolean isWallpaperEnabled(Context ctx) {
        SharedPreferences sharedPref = ctx.getSharedPreferences(
                ctx.getString(R.string.preference_file_key), Context.MODE_PRIVATE);

        // Returns false when the setting has never been saved.
        return sharedPref.getBoolean("wallpaper",false);
    }
}
