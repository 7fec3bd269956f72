package com.elnora.ydh.agents.utils.simple;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * Opens a downloaded file (an APK installs) in the app that handles its type.
 */
public class ApkUtils {

    private ApkUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void installApk(Activity activity, File file) {
        String extension = CommonUtils.getFileExtension(file.getName());
        String mimeType = extension == null ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        if ("apk".equalsIgnoreCase(extension)) {
            mimeType = "application/vnd.android.package-archive";
        }
        if (mimeType == null) {
            mimeType = "*/*";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, mimeType);
        activity.startActivity(intent);
    }
}
