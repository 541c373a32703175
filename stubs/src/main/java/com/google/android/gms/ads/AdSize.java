/*
 * Stand-in for Google Mobile Ads' AdSize: a size in dp, given in pixels at the display's density.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidthInPixels(Context context) { return toPixels(width, context); }

    public int getHeightInPixels(Context context) { return toPixels(height, context); }

    private static int toPixels(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public String toString() { return width + "x" + height; }
}
