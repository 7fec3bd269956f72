/*
 * Launches a camera app to capture a photo into a new file and remembers where that file is.
 * takePhoto creates a timestamped file, turns it into a Uri that another app may write to, and
 * starts the capture for a result. The path and the Uri are stored on the singleton, where the
 * caller can read them back with getImagePath and getImageUri when the result arrives.
 */
package com.elnora.ydh.hybrid.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CameraUtil {
    private static final String TAG = "CameraUtil";
    private static final String IMAGE_SUFFIX = ".jpeg";
    /**
     * Both fields hold the values from the latest takePhoto call that produced a file, are null
     * before any such call, and are shared by every caller of getInstance.
     */
    private String imagePath;
    private Uri imageUri;

    private CameraUtil() {}
    public String getImagePath() {
        return imagePath;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public static CameraUtil getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void takePhoto(Activity activity, int requestCode) {
        Intent photoIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE
        );
        // Nothing is started when no activity can handle the capture intent or the file cannot be
        // prepared, so the caller gets no result callback in those cases.
        if (photoIntent.resolveActivity(activity.getPackageManager()) != null) {
            File imageFile = null;
            try {
                imageFile = createImageFile(activity);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (imageFile != null) {
                //输出图片路径
                imagePath = imageFile.getAbsolutePath();
                //输出图片uri
                imageUri = CameraUtil.buildImageUri(imageFile, activity);
                //photo output uri
                photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                photoIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                // Below API 21, each package that can handle the intent is also granted read and
                // write access to the Uri directly, in addition to the flag set on the intent.
                if (Build.VERSION.SDK_INT < 21) {
                    List<ResolveInfo> resInfoList =
                            activity.getApplicationContext()
                                    .getPackageManager()
                                    .queryIntentActivities(photoIntent
                                            ,PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        activity
                                .getApplicationContext()
                                .grantUriPermission(packageName
                                        , imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                }
                activity.startActivityForResult(photoIntent, requestCode);
            }
        }
    }

    public static Uri buildImageUri(File imageFile, Context context) {
        // 兼容7.0的私有目录共享文件
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Context appContext = context.getApplicationContext();
            imageUri = FileProvider.getUriForFile(appContext
                    , appContext.getPackageName() + ".fileProvider", imageFile);
        } else {
            imageUri = Uri.fromFile(imageFile);
        }
        return imageUri;
    }
    private File createImageFile(Context context) throws IOException {
        File cameraDir = null;
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {
            cameraDir = Environment.getExternalStorageDirectory();
        } else {
            cameraDir = context.getExternalCacheDir();
        }
        // The directory is created if missing, but the image file itself is not created here. Two
        // calls within the same second get the same name, because the timestamp has one-second
        // resolution.
        File tempDir = new File(cameraDir.getAbsolutePath() + "/ydh/");
        if (!tempDir.exists()) {
            if (tempDir.mkdirs()) {
            }
        }
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss"
                , Locale.getDefault()).format(new Date());
        String imageFileName = timeStamp + IMAGE_SUFFIX;
        return new File(tempDir, imageFileName);
    }

    private static class InstanceHolder {
        private static CameraUtil INSTANCE = new CameraUtil();
    }
}
