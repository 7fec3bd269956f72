// Stand-in for the JiaXin customer-service chat SDK UI (com.jxccp, not served): reads the message box count.
package com.jxccp.ui.service;

import android.os.AsyncTask;

import com.jxccp.ui.JXUiHelper;

public class JXMessageBoxService extends AsyncTask<Void, Void, Integer> {
    public interface MessageBoxListener {
        void onGetMessageCount(int count);
    }

    private volatile MessageBoxListener listener;

    public void setMessageBoxListener(MessageBoxListener listener) {
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return JXUiHelper.getInstance().getMessageBoxUnreadCount();
    }

    @Override
    protected void onPostExecute(Integer count) {
        MessageBoxListener target = listener;
        if (target != null) {
            target.onGetMessageCount(count);
        }
    }
}
