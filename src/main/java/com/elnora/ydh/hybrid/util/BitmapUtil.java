/*
 * Turns a Bitmap into a JPEG file in the app's external cache and decodes image files at reduced
 * resolution. compressToFile lowers the JPEG quality in steps until the encoded bytes fit a size
 * target, then writes them out under the source file's name.
 */
package com.elnora.ydh.hybrid.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.elnora.ydh.agents.app.AppApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理类
 */

public class BitmapUtil {
    private static final String TAG = "BitmapUtil";
    private static final int MAX_SIZE_BYTES = 1048576;
    private static final int TARGET_SIZE_KB = 60;
    private static final int BYTES_PER_KB = 1024;
    /**
     * The input file supplies only its name and its logged size. The output overwrites a file of
     * that name in the external cache directory, and that File is returned even when creating or
     * writing it failed.
     */
    public static File compressToFile(Bitmap data, File file) {
        File compressed = null;
        String name = file.getName();
        Log.i(TAG, "源文件名：" + (file.length() / BYTES_PER_KB));
        String path = AppApplication.getInstance()
                .getExternalCacheDir().getAbsolutePath()
                + File.separator + name;
        compressed = new File(path);
        try {
            compressed.createNewFile();
        } catch (IOException e) {
            Log.e(TAG, "临时文件创建出错:" + e.toString());
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int quality = 95;
        data.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        // Quality starts at 95 and drops by 5 while the output is over 60 whole KB, and it never
        // goes below 70; for example, 200 KB at 95, 140 KB at 90 and then 58 KB at 85 stops the
        // loop at 85.
        while ( quality > 70
                && (bos.toByteArray().length / BYTES_PER_KB) > TARGET_SIZE_KB) {
            Log.i(TAG,"压缩中,压缩比:" + quality + ",压缩后的文件大小:" + (bos.toByteArray().length / BYTES_PER_KB));
            bos.reset();
            quality -= 5;
            data.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        }
        Log.e(TAG,"压缩完毕,压缩比:" + quality + ",压缩后的文件大小:" + (bos.toByteArray().length / BYTES_PER_KB));
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(compressed);
            fos.write(bos.toByteArray());
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG,"文件读写出错:" + e.toString());
        } finally {
            if (bos !=null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return compressed;
    }

    public static Bitmap decodeBitmap(String path) {
        Bitmap bm;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // inSampleSize 2 halves the width and the height, so a 4000x3000 file decodes to
        // 2000x1500, a quarter of the pixels; decodeFile returns null when the path cannot be
        // decoded.
        opt.inSampleSize = 2;
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        bm = BitmapFactory.decodeFile(path, opt);
        return bm;
    }

}
