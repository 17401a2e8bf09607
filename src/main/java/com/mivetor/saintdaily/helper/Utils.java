package com.mivetor.saintdaily.helper;

import android.content.Context;

/**
 * Screen measurements for the wallpaper screens.
 */
public class Utils {
    private Context _context;

    public Utils(Context context) {
        this._context = context;
    }

    /**
     * The width of the display in pixels.
     */
    public int getScreenWidth() {
        return _context.getResources().getDisplayMetrics().widthPixels;
    }
}
