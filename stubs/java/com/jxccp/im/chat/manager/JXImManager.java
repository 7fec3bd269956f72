// Stand-in for the JiaXin customer-service chat SDK (com.jxccp, not served): a chat service with no app key; its workgroups are its own data.
package com.jxccp.im.chat.manager;

import android.text.TextUtils;

import com.jxccp.im.callback.JXEventListner;
import com.jxccp.im.callback.JXLoginCallback;
import com.jxccp.im.chat.mcs.entity.JXWorkgroup;
import com.jxccp.im.exception.JXException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class JXImManager {
    private static final JXImManager INSTANCE = new JXImManager();

    public static JXImManager getInstance() {
        return INSTANCE;
    }

    /** The stand-in is registered with no chat service, so its app key is empty. */
    public String getAppKey() {
        return "";
    }

    public static class Message {
        private static final Message INSTANCE = new Message();
        private final List<JXEventListner> listeners = new CopyOnWriteArrayList<>();

        public static Message getInstance() {
            return INSTANCE;
        }

        public void registerEventListener(JXEventListner listener) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        public void removeEventListener(JXEventListner listener) {
            listeners.remove(listener);
        }
    }

    public static class Login {
        private static final Login INSTANCE = new Login();
        private final ExecutorService executor = Executors.newSingleThreadExecutor();
        private Future<?> task;
        private volatile String loggedInUser;

        public static Login getInstance() {
            return INSTANCE;
        }

        /** Signs the user in on a worker thread; a user name and a token are required. */
        public synchronized void loginByToken(final String username, final String nickname, final String token, final JXLoginCallback callback) {
            task = executor.submit(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(username) || TextUtils.isEmpty(token)) {
                        callback.onError(1001, "user name or token missing");
                    } else {
                        loggedInUser = username;
                        callback.onSuccess();
                    }
                }
            });
        }

        public synchronized void cancel() {
            if (task != null) {
                task.cancel(true);
                task = null;
            }
        }

        public boolean isLoggedIn() {
            return loggedInUser != null;
        }
    }

    public static class McsUser {
        private static final McsUser INSTANCE = new McsUser();
        private final Map<String, JXWorkgroup> lastWorkgroups = new HashMap<>();

        public static McsUser getInstance() {
            return INSTANCE;
        }

        /** The workgroup last chatted with for this sub-organisation, or null. */
        public synchronized JXWorkgroup isNeedRequest(String suborgId) {
            return lastWorkgroups.get(suborgId);
        }

        public synchronized void setLastWorkgroup(String suborgId, JXWorkgroup workgroup) {
            lastWorkgroups.put(suborgId, workgroup);
        }

        /** The stand-in service's workgroups of a sub-organisation ("" is the app's own); none for others. */
        public List<JXWorkgroup> getCustomerServices(String suborgId) throws JXException {
            if (!Login.getInstance().isLoggedIn()) {
                throw new JXException("not logged in");
            }
            List<JXWorkgroup> groups = new ArrayList<>();
            if ("".equals(suborgId)) {
                groups.add(new JXWorkgroup("jx_service", "在线客服"));
            } else if ("sales".equals(suborgId)) {
                groups.add(new JXWorkgroup("jx_presale", "售前咨询"));
                groups.add(new JXWorkgroup("jx_aftersale", "售后服务"));
            }
            return groups;
        }
    }
}
