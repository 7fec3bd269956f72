/*
 * Runs one update check: an asynchronous xUtils GET fetches JSON from the configured URL,
 * UpdateInfo.parse turns it into an UpdateInfo, and handleUpdateInfo routes the result. A failure
 * (network error, JSON error or a non-200 code giving null) and a "no update allowed" answer only
 * show an optional toast and report to the status listener. An allowed update either notifies the
 * listener for UPDATE_MODE_BUGLY or opens UpdateAppActivityDialog carrying the UpdateInfo. Both
 * listeners must be set before check() to be heard.
 */
package com.elnora.update;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UpdateChecker {
    private boolean showToast;
    private Context context;
    private UpdateFetcher fetcher;
    private String url;
    private UpdateManager.BuglyListener listener;
    private StatusListener statusListener;

    /** Hears 1 when no update is needed and 2 when the check failed. */
    public interface StatusListener {
        void onStatus(int status);
    }

    public UpdateChecker(Context context, String url, boolean showToast) {
        // Only the application context is kept, so the checker holds no activity; that is why
        // startActivity below needs FLAG_ACTIVITY_NEW_TASK.
        this.context = context.getApplicationContext();
        this.url = url;
        this.showToast = showToast;
        fetcher = new HttpUpdateFetcher();
    }

    public void check() {
        requestUpdateInfo();
    }


    private void requestUpdateInfo() {
        RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    UpdateInfo updateInfo = UpdateInfo.parse(result);
                    handleUpdateInfo(updateInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed body is handled like a failed request and reaches the status-2
                    // branch.
                    handleUpdateInfo(null);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                handleUpdateInfo(null);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void handleUpdateInfo(UpdateInfo updateInfo) {
        Log.d("bugly", "doCheckUpdate: updateInfo:" + updateInfo);
        if (updateInfo == null) {
            if (showToast)
                Toast.makeText(context, "检查新版本失败，请稍后重试", Toast.LENGTH_LONG).show();
            if (statusListener != null)
                statusListener.onStatus(2);
        } else if (!updateInfo.isAllowUpdate) {
            if (showToast)
                Toast.makeText(context, "你已经是最新版本了", Toast.LENGTH_LONG).show();
            if (statusListener != null)
                statusListener.onStatus(1);
        } else {
            if (updateInfo.updateMode == UpdateInfo.UPDATE_MODE_BUGLY) {
                Log.d("bugly", "doCheckUpdate: 走bugly更新");
                if (listener != null) {
                    listener.onBuglyUpdate();
                }
            } else {
                // When the current network does not match netType the check ends silently, with no
                // toast and no status; for example, netType 1 while on mobile data returns here. A
                // netType outside 1 to 3 matches none of the tests and goes on to the dialog.
                if ((updateInfo.netType == UpdateInfo.NET_TYPE_WIFI && !UpdateUtils.isWifi(context))
                        || (updateInfo.netType == UpdateInfo.NET_TYPE_MOBILE && !UpdateUtils.isMobile(context))
                        || (updateInfo.netType == UpdateInfo.NET_TYPE_ALL && !UpdateUtils.isNetworkAvailable(context))
                        ) {
                    return;
                }
                Intent intent = new Intent(context, UpdateAppActivityDialog.class);
                intent.putExtra("key_update_info", updateInfo);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    public void setListener(UpdateManager.BuglyListener listener) {
        this.listener = listener;
    }

    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }
}
