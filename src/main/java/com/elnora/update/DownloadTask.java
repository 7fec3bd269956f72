/*
 * Downloads an APK from a URL into a target file on a background thread and reports the steps to
 * an UpdateCallback. onPreExecute calls onStart. doInBackground streams the response body to the
 * file and publishes whole-number percentages, which onProgressUpdate passes to onProgress.
 * onPostExecute calls onComplete for a null result and onError for any UpdateError.
 */
package com.elnora.update;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载apk到指定文件：onStart、onProgress、onComplete 都在主线程回调
 */
public class DownloadTask extends AsyncTask<Void, Integer, UpdateError> {
    private UpdateCallback callback;
    private String apkUrl;
    private File target;

    public DownloadTask(UpdateCallback callback, Context context, String apkUrl, File target) {
        this.callback = callback;
        this.apkUrl = apkUrl;
        this.target = target;
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
    }

    @Override
    protected UpdateError doInBackground(Void... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(apkUrl).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return new UpdateError("下载失败，请稍后重试");
            }
            // getContentLength returns -1 when the server sends no length. In that case no
            // progress is published and the final length check is skipped.
            long total = connection.getContentLength();
            long done = 0;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int n;
                // Starts at -1 so that the first chunk always publishes its percentage, even when
                // that percentage is 0.
                int percent = -1;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Publishes only when the whole percentage changes. For example, with a
                    // 1,000,000-byte body read in 8192-byte chunks, the first chunk gives 0 and
                    // the second, at 16384 bytes, gives 1. At most about 101 updates reach the
                    // main thread.
                    if (total > 0 && (int) (done * 100 / total) != percent) {
                        percent = (int) (done * 100 / total);
                        publishProgress(percent);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // A body shorter than the announced length counts as a failed download rather than a
            // complete file.
            if (total > 0 && done != total) {
                return new UpdateError("下载失败，请稍后重试");
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return new UpdateError("下载失败，请检查网络");
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        callback.onProgress(values[0]);
    }

    @Override
    protected void onPostExecute(UpdateError error) {
        if (error == null) {
            callback.onComplete();
        } else {
            callback.onError(error);
        }
    }
}
