package com.elnora.ydh.agents.utils;

import android.app.Activity;

import com.elnora.update.UpdateChecker;
import com.elnora.ydh.agents.http.ApiUrls;
import com.elnora.ydh.agents.utils.a.UserDataManager;

/**
 * Asks the upgrade server whether a newer version exists; com.elnora.update shows the download
 * dialog, and the activity, when it is an UpgradeCallback, hears "no update" (1) or "network
 * error" (2).
 */
public class UpgradeChecker {

    public interface UpgradeCallback {
        void onUpgradeChecked(int status);
    }

    public UpgradeChecker() {
    }

    public void check(final Activity activity, boolean showToast) {
        String url = String.format(ApiUrls.UPGRADE_VERSION_URL_FORMAT, DeviceUtils.getVersionCode(activity),
                ApiUrls.APP_TYPE_AGENT, UserDataManager.getInstance(activity).getDbid());
        UpdateChecker checker = new UpdateChecker(activity, url, showToast);
        if (activity instanceof UpgradeCallback) {
            checker.setStatusListener(new UpdateChecker.StatusListener() {
                @Override
                public void onStatus(int status) {
                    ((UpgradeCallback) activity).onUpgradeChecked(status);
                }
            });
        }
        checker.check();
    }
}
