// Stand-in for the extra view-finder sizing helper beside the dm7 barcode scanner (not served).
package me.dm7.barcodescanner.core;

import android.content.Context;

public class ViewFinderView1 {
    /** Share of the smaller screen side taken by the square view finder. */
    private static final float FINDER_RATIO = 0.625f;
    /** Space above and below the view finder, in dp. */
    private static final int FINDER_MARGIN_DP = 40;

    /** Height of the camera area that holds the view finder for a screen of the given size. */
    public static int 粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(Context context, int width, int height) {
        int side = (int) (Math.min(width, height) * FINDER_RATIO);
        int margin = (int) (FINDER_MARGIN_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        return Math.min(height, side + 2 * margin);
    }

    public static int calculateViewFinderViewSize(Context context, int width, int height) {
        return 粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(context, width, height);
    }
}
