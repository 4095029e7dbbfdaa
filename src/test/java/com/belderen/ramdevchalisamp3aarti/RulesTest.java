/*
 * Robolectric tests check the data and rules the screens use: the items the DatabaseHelper builds,
 * the row types ContentAdapter gives by position and count, and the store link's fallback. The
 * first two need no screen at all. The last one registers a single resolvable address, so only the
 * developer page can be opened.
 */
package com.belderen.ramdevchalisamp3aarti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.belderen.ramdevchalisamp3aarti.Activity.HomeActivity;
import com.belderen.ramdevchalisamp3aarti.a.ContentAdapter;
import com.belderen.ramdevchalisamp3aarti.b.Item;
import com.belderen.ramdevchalisamp3aarti.c.AppUtils;
import com.belderen.ramdevchalisamp3aarti.c.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The rules the screens rest on: the seeded database, the home list's row types and the store link.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Robolectric's application, used as the context for the helper and the adapter.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void databaseIsSeededFromTheItemsXml() {
        DatabaseHelper db = new DatabaseHelper(app);
        List<Integer> ids = new ArrayList<>();
        for (Item item : db.getAllItems()) {
            ids.add(item.id);
        }
        // The ids come back in ascending order, 1 to 5.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), ids);

        // Item 4 is an audio entry, flagged and with its lyrics name in extra; item 5's subtitle
        // holds raw text with its ~…^ markers.
        Item audio = db.getItem(4);
        assertEquals("Lamp Song ♫", audio.title);
        assertTrue(audio.flagged);
        assertEquals("lyrics4", audio.extra);
        assertTrue(db.getItem(5).subtitle.startsWith("~Evening Prayer^\nThe lamp is lit"));
        // An id with no row gives null rather than an exception.
        assertNull(db.getItem(99));
    }

    private static List<Integer> rowTypes(int rows) {
        // The rows are placeholder strings, since the types depend only on position and count.
        ContentAdapter adapter = new ContentAdapter(RuntimeEnvironment.getApplication(), new ArrayList<Object>(Collections.nCopies(rows, "")));
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < rows; i++) {
            types.add(adapter.getItemViewType(i));
        }
        return types;
    }

    @Test
    public void homeRowsAreHeaderItemsAndBottomRow() {
        // Position 0 is type 0, the last is type 2 and those between are type 1; two rows have no
        // item rows, and a single row is the header alone, never type 2.
        assertEquals(Arrays.asList(0, 1, 1, 2), rowTypes(4));
        assertEquals(Arrays.asList(0, 2), rowTypes(2));
        assertEquals(Collections.singletonList(0), rowTypes(1));
    }

    @Test
    public void storeLinkFallsBackToTheDeveloperPage() {
        // From here, starting an intent that no activity resolves throws, and only the developer
        // address has a browser that resolves it, so the store address cannot open and
        // openPlayStore must fall back to the developer page.
        shadowOf(app).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.developerUrl)), browser);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppUtils.openPlayStore(home);
        assertEquals(AppUtils.developerUrl, shadowOf(home).getNextStartedActivity().getDataString());
    }
}
