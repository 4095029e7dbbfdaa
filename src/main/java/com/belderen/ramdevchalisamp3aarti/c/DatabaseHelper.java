/*
 * Owns the app's SQLite database at version 1: on first creation it makes three tables, fills
 * items from an XML resource, and later serves those rows back as Item objects. The XML resource
 * is found at run time by a name and type taken from two string resources. Each r element becomes
 * one row, and the columns share the element's attribute names. Reads go through
 * getWritableDatabase, which creates and seeds the database on first use. A raised version number
 * drops the tables and seeds again from the XML.
 */
package com.belderen.ramdevchalisamp3aarti.c;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.belderen.ramdevchalisamp3aarti.R;
import com.belderen.ramdevchalisamp3aarti.b.Item;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DatabaseHelper extends SQLiteOpenHelper {

    Context context;

    public DatabaseHelper(Context con) {
        super(con, "ch01014", null, 1);
        this.context = con;
    }

    private void seed(SQLiteDatabase db) {
        insertItems(db);
    }

    private void insertItems(SQLiteDatabase db) {

        // One ContentValues is reused for every row. Each row puts all five keys, overwriting the
        // previous row's values, so nothing carries over between rows.
        ContentValues values = new ContentValues();

        // getIdentifier returns 0 when no resource matches that name and type, and getXml then
        // throws Resources.NotFoundException.
        XmlResourceParser parser = context.getResources().
                getXml(context.getResources().getIdentifier(context.getResources().getString(R.string.content), context.getResources().
                        getString(R.string.title), context.getPackageName()));

        try {
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {

                // Only start tags named r produce rows. Text, end tags and other elements are
                // stepped past by parser.next.
                if (eventType == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("r")) {
                        // The i attribute must be present and numeric because it becomes the
                        // primary key. A duplicate id makes insert return -1, and that row is
                        // skipped.
                        int id = Integer.parseInt(parser.getAttributeValue(null, "i"));
                        String content = parser.getAttributeValue(null, "c");
                        String data = parser.getAttributeValue(null, "d");
                        String flag = parser.getAttributeValue(null, "f");
                        String af = parser.getAttributeValue(null, "af");

                        values.put("i", id);
                        values.put("c", content);
                        values.put("d", data);
                        values.put("f", flag);
                        values.put("af", af);

                        db.insert("items", null, values);
                    }
                }

                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            // A parse error stops the loop, but rows inserted before it stay in the table.
            Log.e("ContentValues", e.getMessage(), e);
        } catch (IOException e) {
            Log.e("ContentValues", e.getMessage(), e);
        } finally {
            // Closing in finally releases the parser whether parsing ends normally or by an
            // exception.
            parser.close();
        }


    }

    public Item getItem(int id) {
        SQLiteDatabase database = this.getWritableDatabase();
        // i is the primary key, so at most one row matches, and null is returned when none does.
        Cursor cursor = database.rawQuery("SELECT * FROM items Where i =" + id, null);
        Item item = null;
        if (cursor.moveToFirst()) {
            do {
                // SELECT * returns columns in table order: i, c, d, f, af. These map to id, title,
                // subtitle, flagged and extra, and a positive value in f makes the item flagged.
                item = new Item(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3) > 0,cursor.getString(4));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return item;
    }

    public List<Item> getAllItems() {
        SQLiteDatabase database = this.getWritableDatabase();
        List<Item> items = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT * FROM items", null);

        if (cursor.moveToFirst()) {
            do {
                // Rows come back in whatever order SQLite returns them, since the query has no
                // ORDER BY.
                items.add(new Item(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3) > 0,cursor.getString(4)));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return items;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE Category(id INTEGER PRIMARY KEY, caption TEXT, image TEXT)");
        db.execSQL("CREATE TABLE items(i INTEGER PRIMARY KEY, c TEXT,d TEXT,f INTEGER,af TEXT)");
        db.execSQL("CREATE TABLE moreapp(id INTEGER PRIMARY KEY, apptitle INTEGER,applink  TEXT, appicon TEXT)");
        // Seeding runs in the same call that creates the tables, so items is filled on a fresh
        // database and again after every upgrade.
        seed(db);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS category");
        db.execSQL("DROP TABLE IF EXISTS moreapp");
        db.execSQL("DROP TABLE IF EXISTS items");

        // Recreating through onCreate also reseeds items from the XML, so rows from the earlier
        // version are discarded.
        onCreate(db);
    }
}
