package com.elnora.ydh.agents.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elnora.ydh.agents.app.AppApplication;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an image from the app's assets; null when it is missing.
 */
public class AssetBitmapLoader {

    public static Bitmap loadBitmap(String assetPath) {
        try (InputStream in = AppApplication.getInstance().getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
