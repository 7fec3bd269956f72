/*
 * Static helpers for the app-update flow. They read an HTTP body as UTF-8 text, hash text with
 * MD5, check the connected network type, choose the download directory, validate a downloaded APK
 * and launch its installer. The MD5 of the last download is kept in the private "update"
 * preferences. saveMd5 records it, and prepareDownload deletes the files named after it before the
 * next download. The two must therefore be called in that order across downloads.
 */
package com.elnora.update;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipFile;

public class UpdateUtils {
    public static boolean debug;
    private static String baseUrl;

    private static final String PREFS_NAME = "update";
    private static final String KEY_MD5 = "md5";

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    /**
     * Reads to the end of the stream and decodes all the bytes at once, so a multi-byte UTF-8
     * character split across two 4096-byte reads still decodes correctly. The stream is left open
     * for the caller.
     */
    public static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    /**
     * Returns 32 lowercase hex digits. Each byte is masked to 0..255 so it prints as exactly two
     * digits; for example, byte -1 becomes "ff". The checked exceptions are wrapped because MD5
     * and UTF-8 are required on every Java platform.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns the active network only when it is connected. It returns null when there is no
     * connectivity service, no active network, or the network is not connected, so the three
     * checks below treat all of these cases as offline.
     */
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info : null;
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobile(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isNetworkAvailable(Context context) {
        return activeNetwork(context) != null;
    }

    /**
     * Prefers the app's external downloads folder. When getExternalFilesDir returns null because
     * external storage is unavailable, it falls back to a downloads folder in internal storage.
     */
    public static File getDownloadDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        return dir != null ? dir : new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
    }

    /**
     * 已完整下载的apk：能作为zip打开并含有AndroidManifest.xml
     */
    public static boolean isFileValid(File file) {
        // Missing files, directories and empty files are rejected before any attempt to open them
        // as a zip.
        if (file == null || !file.isFile() || file.length() == 0) {
            return false;
        }
        ZipFile zip = null;
        try {
            zip = new ZipFile(file);
            // A file that is not a readable zip makes ZipFile throw IOException, and the file is
            // then reported as invalid.
            return zip.getEntry("AndroidManifest.xml") != null;
        } catch (IOException e) {
            return false;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 创建下载目录，删除上一次下载留下的文件
     */
    public static void prepareDownload(Context context) {
        File dir = getDownloadDir(context);
        // mkdirs returns false when the folder already exists, so its result is ignored.
        dir.mkdirs();
        String lastMd5 = prefs(context).getString(KEY_MD5, null);
        if (lastMd5 != null) {
            // Deletes both the bare MD5 name and the MD5 name with ".apk", so the previous file is
            // cleared under either name.
            new File(dir, lastMd5).delete();
            new File(dir, lastMd5 + ".apk").delete();
        }
    }

    public static void saveMd5(Context context, String md5) {
        // apply writes asynchronously: the value can be read at once from memory but may reach
        // disk later.
        prefs(context).edit().putString(KEY_MD5, md5).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 打开系统安装界面；强制更新时结束本进程，旧版本不能继续使用
     */
    public static void installApk(Context context, File apk, boolean force) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
        // startActivity only queues the launch, and the installer runs in its own process, so
        // killing this process afterwards does not stop the installer.
        if (force) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
