// Stand-in for the Luban image compressor (not served): scales images down and writes them as JPEG.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class f {
    /** Longest side, in pixels, an output image may have. */
    private static final int MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 60;

    private final Context context;
    private final List<String> paths = new ArrayList<>();
    private int ignoreSizeKb = 100;
    private String targetDir;

    private f(Context context) {
        this.context = context;
    }

    public static f 粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(Context context) {
        return new f(context);
    }

    /** The images to compress. */
    public f 粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(List<String> paths) {
        this.paths.addAll(paths);
        return this;
    }

    /** Files of at most this many KB are kept as they are. */
    public f 炵蜈抮厗件叄负瑦(int ignoreSizeKb) {
        this.ignoreSizeKb = ignoreSizeKb;
        return this;
    }

    /** Folder the compressed files are written to. */
    public f 炵蜈抮厗件叄负瑦(String targetDir) {
        this.targetDir = targetDir;
        return this;
    }

    /** Compresses every image, in order, and returns the resulting files. */
    public List<File> 炵蜈抮厗件叄负瑦() throws IOException {
        File dir = targetDir != null ? new File(targetDir) : context.getCacheDir();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        List<File> results = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            File source = new File(paths.get(i));
            if (source.length() <= ignoreSizeKb * 1024L) {
                results.add(source);
            } else {
                results.add(compress(source, new File(dir, System.currentTimeMillis() + "_" + i + ".jpg")));
            }
        }
        return results;
    }

    private static File compress(File source, File target) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image: " + source);
        }
        int longSide = Math.max(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (longSide / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + source);
        }
        int sampledLong = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (sampledLong > MAX_SIDE) {
            float scale = MAX_SIDE / (float) sampledLong;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
            bitmap.recycle();
            bitmap = scaled;
        }
        FileOutputStream out = new FileOutputStream(target);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } finally {
            out.close();
            bitmap.recycle();
        }
        return target;
    }
}
