/*
 * Downloads images and writes them into the device's camera folder or the public DCIM directory,
 * then asks the media scanner to index the file and reports the outcome with a toast. saveBitmap
 * writes a bitmap the caller already holds, for example one from downloadBitmap, under
 * BridgeConstants.cameraPath. saveRemoteImage instead hands the URL to HttpRequester and finishes
 * its work in the download callback. Both first check with isInside that the target stays under
 * its base folder. The Context kept by the first getInstance call is reused for every later toast
 * and scan.
 */
package com.elnora.ydh.hybrid.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.elnora.ydh.agents.data.bean.base.MResponse;
import com.elnora.ydh.agents.http.HttpRequester;
import com.elnora.ydh.agents.utils.simple.ToastUtils2;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class ImageSaver {
    /**
     * Once set, getInstance ignores its ctx argument, so the Context passed by the first caller is
     * kept for the life of the process.
     */
    private static ImageSaver instance = null;
    Context context;

    public ImageSaver(Context context) {
        this.context = context;
    }

    public static ImageSaver getInstance(Context ctx) {
        if (instance == null) {
            instance = new ImageSaver(ctx);
        }
        return instance;
    }

    /**
     * 根据一个网络连接(String)获取bitmap图像
     *
     * @param imageUri
     * @return
     * @throws IOException
     */
    public  Bitmap downloadBitmap(String imageUri) throws IOException {
        // The connection is opened and read on the calling thread, and a malformed URI fails here
        // with an IOException subclass.
        URL url = new URL(imageUri);
        // 获得连接
        URLConnection conn = url.openConnection();
        //连接
        conn.connect();
        //得到输入流
        InputStream is = conn.getInputStream();
        // decodeStream returns null when the bytes are not a decodable image, so callers must
        // handle a null result as well as IOException.
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        return bitmap;
    }

    /**
     * 保存图片
     *
     * @param bitmap
     * @param fileName 图片名称
     * @throws IOException
     */
    public void saveBitmap(Bitmap bitmap, String fileName, String path) throws IOException {
        /**
         * 相机默认照片的位置
         */
        String dirPathName = BridgeConstants.cameraPath + path;

        // path is appended to cameraPath with no separator added, so it must start with "/". For
        // example, path "/ydh" and fileName "a" give cameraPath + "/ydh/a.jpg", while "ydh" gives
        // ".../DCIM/Cameraydh", which fails isInside and throws.
        File imagesFolder = new File(dirPathName);
        File file = new File(dirPathName, fileName + ".jpg");
        // Canonical paths resolve "..", so a path like "/../x" or a fileName containing "../"
        // cannot leave cameraPath. The folder and the file are checked separately.
        if (!isInside(new File(BridgeConstants.cameraPath), imagesFolder)
                || !isInside(imagesFolder, file)) {
            throw new IOException("Invalid image path");
        }

        // Create imgs folder
        if (!imagesFolder.exists()) {
            imagesFolder.mkdirs();
        }

        // An existing file with the same name is never overwritten; only the already-saved toast
        // is shown.
        if (!file.exists()) {
            //不存在，新建文件
            file.createNewFile();
            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(file));

            // Always encodes as JPEG at quality 90, whatever format the bitmap came from, to match
            // the ".jpg" name.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
            bos.flush();
            bos.close();

            //把添加的图片的路径刷新出来
            notifyMediaScanner(file.getPath(), context.getApplicationContext());
            Toast.makeText(context, "保存成功", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, "已经保存", Toast.LENGTH_LONG).show();
        }

    }


    /**
     * 下载文件
     */
    public void saveRemoteImage(String url, String fileName) {
        // When storage is not mounted the file lands directly in "/mnt/sdcard" rather than in a
        // DCIM folder.
        String SAVE_PATH = Environment.getExternalStorageState()
                .equalsIgnoreCase(Environment.MEDIA_MOUNTED) ?
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                        .getAbsolutePath() :
                "/mnt/sdcard";
        Log.d("saveImage", "saveImageFile: fileName:" + fileName + ",SAVE_PATH:" + SAVE_PATH);
        File parentFiles = new File(SAVE_PATH);
        if (!parentFiles.exists()) {
            parentFiles.mkdir();
        }
        // fileName is used as given, with no extension appended, unlike saveBitmap, which adds
        // ".jpg".
        File mPhotoFile = new File(parentFiles, fileName);
        try {
            // A fileName such as "../x" fails here. A canonicalisation IOException ends the same
            // way: a failure toast and no download.
            if (!isInside(parentFiles, mPhotoFile)) {
                ToastUtils2.showLongNow("保存失败");
                return;
            }
        } catch (IOException e) {
            ToastUtils2.showLongNow("保存失败");
            return;
        }
        String filePath = mPhotoFile.getAbsolutePath();
        // Success and failure are reported only through the callbacks below. 417 is passed as the
        // request code and is handed back in each callback.
        HttpRequester.getInstance().download(url, filePath, 417, new HttpRequester
                .DownloadCallback() {
            @Override
            public void onProgress(long current, boolean showProgress, int requestCode) {

            }

            @Override
            public void onSuccess2(MResponse mResponse, int requestCode) {

            }

            @Override
            public void onDownloaded(File file, int requestCode) {
                // Scans the filePath computed above with MIME type image/jpeg whatever was
                // downloaded; the toast names file's parent folder.
                String[] paths = new String[]{filePath};
                String[] minType = new String[]{"image/jpeg"};
                MediaScannerConnection.scanFile(context.getApplicationContext(), paths, minType, null);

                ToastUtils2.showLongNow("图片保存到:" + file.getParent() + "文件夹");
            }

            @Override
            public void onFailure(int requestCode) {
                ToastUtils2.showLongNow("保存失败,请确保手机存储权限打开");

            }
        });
    }

    /**
     * Canonical paths resolve "." and "..". The separator suffix stops "/a/bc" from counting as
     * inside "/a/b", while a path equal to base counts as inside.
     */
    private static boolean isInside(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.equals(basePath) || filePath.startsWith(basePath + File.separator);
    }

    /*
         * 让Gallery上能马上看到该图片
         */
    public void notifyMediaScanner(String filePath, Context context) {
        // Requests a scan of one file URI by broadcast. saveBitmap uses this route, whereas
        // saveRemoteImage calls MediaScannerConnection.scanFile directly.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(filePath);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }


}
