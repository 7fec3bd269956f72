/*
 * Keeps a process-wide update URL and theme id in static fields and hands out Builders that run an
 * UpdateChecker. newBuilder copies the URL that is current at that moment, so setUrl must be
 * called first; a later setUrl does not reach an existing Builder.
 */
package com.elnora.update;

import android.content.Context;
import android.text.TextUtils;

public class UpdateManager {
    private static String url;
    /**
     * Defaults to the bugly_update_dialog layout resource until setThemeId replaces it.
     */
    private static int themeId = R.layout.bugly_update_dialog;

    public static void setUrl(String u) {
        url = u;
        UpdateUtils.setBaseUrl(u);
    }

    public static void setDebug(boolean debug) {
        UpdateUtils.debug = debug;
    }

    public static int getThemeId() {
        return themeId;
    }

    public static void setThemeId(int themeId) {
        UpdateManager.themeId = themeId;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context).setUrl(url);
    }

    public static class Builder {
        private Context context;
        private String url;
        private BuglyListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setListener(BuglyListener listener) {
            this.listener = listener;
            return this;
        }

        public void check() {
            doCheck(false);
        }

        public void checkWithToast() {
            doCheck(true);
        }

        private void doCheck(boolean toast) {
            // Without a context or URL the check is skipped silently; each call creates a fresh
            // UpdateChecker that has no status listener.
            if (context == null || TextUtils.isEmpty(url)) return;
            UpdateChecker checker = new UpdateChecker(context, url, toast);
            checker.setListener(listener);
            checker.check();
        }
    }

    public interface BuglyListener {
        void onBuglyUpdate();
    }
}
