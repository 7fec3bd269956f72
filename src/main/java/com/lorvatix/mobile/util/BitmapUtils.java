/*
 * Builds Drawables and Bitmaps for the UI: two-colour gradient rectangles running top to bottom
 * (optionally stroked), bordered drawables, and bitmaps decoded from Base64 text. The scaled
 * decode runs BitmapFactory twice over the same bytes. The first pass reads only the image bounds;
 * the sample size chosen from them then sets how far the second pass shrinks the pixels.
 */
package com.lorvatix.mobile.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Base64;

public class BitmapUtils {

    /**
     * Takes the ratio along the image's shorter side: a wider image divides height by reqHeight,
     * any other divides width by reqWidth. Ratios up to 8 round up to a power of two, and larger
     * ones round up to a multiple of 8. Example: 4000x3000 into 1000x1000 gives round(3000/1000) =
     * 3, raised to 4. A ratio of 10 becomes 16. An image already within bounds, or a ratio that
     * rounds to 0, ends as 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize;
        int height = options.outHeight;
        int width = options.outWidth;
        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                inSampleSize = Math.round((float) height / reqHeight);
            } else {
                inSampleSize = Math.round((float) width / reqWidth);
            }
        } else {
            inSampleSize = 1;
        }
        if (inSampleSize <= 8) {
            int sampleSize = 1;
            while (sampleSize < inSampleSize) {
                sampleSize <<= 1;
            }
            inSampleSize = sampleSize;
        } else {
            inSampleSize = (inSampleSize + 7) / 8 * 8;
        }
        return inSampleSize;
    }

    /**
     * The corner radius is in pixels. startColor fills the top and blends into endColor at the
     * bottom.
     */
    public static Drawable createGradientDrawable(int startColor, int endColor, int cornerRadius) {
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{
                        startColor, endColor
                });
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(cornerRadius);
        return gradientDrawable;
    }

    public static Drawable createStrokedGradientDrawable(int startColor, int endColor,
                                                         int cornerRadius, int strokeWidth, int strokeColor) {
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{
                        startColor, endColor
                });
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(cornerRadius);
        gradientDrawable.setStroke(strokeWidth, strokeColor);
        return gradientDrawable;
    }

    public static Drawable createDrawableFromBase64(String base64) {
        return new BitmapDrawable(decodeBase64Bitmap(base64));
    }

    public static Drawable createScaledDrawableFromBase64(String base64, int reqWidth, int reqHeight) {
        return new BitmapDrawable(decodeScaledBase64Bitmap(base64, reqWidth, reqHeight));
    }

    /**
     * Decodes at full size. BitmapFactory returns null when the bytes are not a decodable image,
     * and Base64.decode throws IllegalArgumentException on malformed text.
     */
    public static Bitmap decodeBase64Bitmap(String base64) {
        byte[] decodedString = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    }

    public static Bitmap decodeScaledBase64Bitmap(String base64, int reqWidth, int reqHeight) {
        byte[] decodedString = Base64.decode(base64, Base64.DEFAULT);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Bounds-only pass: it fills outWidth and outHeight without allocating pixels, and
        // calculateInSampleSize reads those two values.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length, opts);
        opts.inSampleSize = calculateInSampleSize(opts, reqWidth, reqHeight);
        // Must be reset before the second decode, otherwise that decode would also return no
        // bitmap.
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length, opts);
    }


    public static Drawable createBorderDrawable(int strokeColor, int strokeWidth, int fillColor) {
        return new BorderDrawable(strokeColor, strokeWidth, fillColor);
    }
}
