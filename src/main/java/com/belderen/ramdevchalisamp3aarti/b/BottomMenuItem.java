/*
 * Carries four strings for the bottom row, all set together by the one constructor and then read
 * straight from public fields, which callers may still reassign afterwards.
 */
package com.belderen.ramdevchalisamp3aarti.b;

/**
 * Holds the captions and texts of the share/rate row at the end of the home list.
 */
public class BottomMenuItem {

    public String shareCaption;
    public String shareText;
    public String rateCaption;
    public String rateText;

    public BottomMenuItem(String shareCaption, String shareText, String rateCaption, String rateText) {
        this.shareCaption = shareCaption;
        this.shareText = shareText;
        this.rateCaption = rateCaption;
        this.rateText = rateText;
    }

}
