/*
 * Plain data holder for one content entry read from the database; the constructor fills its public
 * fields and the adapter reads them directly.
 */
package com.belderen.ramdevchalisamp3aarti.b;

public class Item {

    public int id;
    public String title;
    public String subtitle;
    public boolean flagged;
    public String extra;

    public Item(int id, String title, String subtitle, boolean flagged,String extra) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.flagged = flagged;
        this.extra =extra;
    }

}
