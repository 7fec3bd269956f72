/*
 * Opens a customer-service chat for the signed-in user. On start it registers for IM events and
 * picks a sub-organization id, either from the intent extra or from the part of the IM app key
 * before '#'. It then fetches the customer account from the backend with the stored access token
 * and logs into IM with that account's token. After login it opens the remembered workgroup's
 * chat, opens the only workgroup directly, or lists several for the user to pick; opening a chat
 * finishes this screen. A message-box service is restarted on each resume to refresh the unread
 * count, and the listeners are removed in onDestroy.
 */
package com.elnora.ydh.agents.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.elnora.ydh.agents.R;
import com.elnora.ydh.agents.app.AppApplication;
import com.elnora.ydh.agents.base.BaseSimpleActivity;
import com.elnora.ydh.agents.data.bean.JiaXingUser;
import com.elnora.ydh.agents.data.bean.JiaXingUserSo;
import com.elnora.ydh.agents.data.bean.base.MResponse;
import com.elnora.ydh.agents.http.ApiUrls;
import com.elnora.ydh.agents.http.HttpRequester;
import com.elnora.ydh.agents.utils.a.UserDataManager;
import com.elnora.ydh.agents.utils.simple.JsonUtils;
import com.elnora.ydh.agents.utils.simple.ToastUtils2;
import com.jxccp.im.callback.JXEventListner;
import com.jxccp.im.callback.JXLoginCallback;
import com.jxccp.im.chat.manager.JXEventNotifier;
import com.jxccp.im.chat.manager.JXImManager;
import com.jxccp.im.chat.mcs.entity.JXWorkgroup;
import com.jxccp.im.exception.JXException;
import com.jxccp.ui.JXAccountHelper;
import com.jxccp.ui.JXUiHelper;
import com.jxccp.ui.service.JXMessageBoxService;
import com.jxccp.ui.view.JXChatUIActivity;
import com.jxccp.ui.view.JXLeaveMsgActivity;
import com.jxccp.ui.view.adapter.JXWorkGroupAdapter;

import java.util.List;

/**
 * Acts as its own listener for three sources: IM event pushes, message-box unread counts and
 * workgroup taps from the list adapter.
 */
public class ToolJiaXinInitActivity extends BaseSimpleActivity implements JXEventListner, JXMessageBoxService.MessageBoxListener, JXWorkGroupAdapter.OnEnterGroupListener {
    private ListView groupListView;
    private JXMessageBoxService messageBoxService;
    /**
     * Filled only by the success callback of fetchCustomerInfo; startChat reads its sign, dbid,
     * userName and userType, so a chat can only start after the fetch has succeeded.
     */
    private JiaXingUser customerUser;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tool_jia_xin_init;
    }

    @Override
    protected void initViews() {
        groupListView = (ListView) findViewById(R.id.lv_groups);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Registered here and removed in onDestroy; the two calls must stay paired or the IM
        // manager keeps a reference to a finished activity.
        JXImManager.Message.getInstance().registerEventListener(this);

        // A missing or empty extra falls through to the app-key branch below.
        String suborgId = getIntent().getStringExtra("EXTRA_SUBORG_ID_KEY");

        //for no suborg
        if (TextUtils.isEmpty(suborgId)) {
            suborgId = JXImManager.getInstance().getAppKey();
            // For an app key such as "abc#xyz" the id becomes "abc"; a key without '#' is used
            // whole.
            int i = suborgId.indexOf("#");
            if (i > -1) {
                suborgId = suborgId.substring(0, i);
            }
        }

        Log.d(TAG, "initData: suborgId=" + suborgId);
        // Stored in JXUiHelper so that isNeedRequest, getCustomerServices and later screens all
        // look up the same sub-organization.
        JXUiHelper.getInstance().setSuborgId(suborgId);

        fetchCustomerInfo();
    }

    private void fetchCustomerInfo() {
        showLoading("获取客服类型");

        String url = ApiUrls.getUserUrl(UserDataManager.getInstance(AppApplication.getInstance()).getAccessToken());
        // The response's data becomes the customer used for IM login; on failure the user is told
        // and the screen closes without trying to log in.
        HttpRequester.getInstance().get2(url, null, 5, JiaXingUserSo.class, new HttpRequester.ResponseCallback() {
            @Override
            public void onSuccess2(MResponse mResponse, int requestCode) {
                customerUser = (JiaXingUser) mResponse.data;
                loginIm(customerUser);
            }

            @Override
            public void onFailure(int failureCode) {
                ToastUtils2.showLong(getString(R.string.jx_request_customerFailed));
                finish();
            }
        });
    }

    private void loginIm(JiaXingUser customer) {
        if (customer != null) {
            JXImManager.Login.getInstance().loginByToken(customer.jiaXinUserName, customer.userName, customer.token, new JXLoginCallback() {
                @Override
                public void onSuccess() {
                    // isNeedRequest gives back a previously used workgroup for this
                    // sub-organization; null means there is none, so the user is sent to the group
                    // list instead.
                    JXWorkgroup lastWorkGroup = JXImManager.McsUser.getInstance().isNeedRequest(JXUiHelper.getInstance().getSuborgId());
                    if (lastWorkGroup == null) {
                        enterGroupList();
                    } else {
                        startChat(lastWorkGroup.getMcsId(), lastWorkGroup.getDisplayName());
                    }

                    // runOnUiThread runs this on the main thread whichever thread delivers the
                    // login callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onImLoggedIn();
                        }
                    });
                }

                @Override
                public void onError(int i, String s) {
                    if (i == 1013) {//1013: appkey 不存在
                        ToastUtils2.showLong(R.string.jx_appkey_not_exist);
                        // Both error branches close the screen; they differ only in the message
                        // shown.
                        finish();
                    } else {
                        ToastUtils2.showLong(R.string.jx_request_customerFailed);
                        finish();
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateUnreadCount(JXUiHelper.getInstance().getMessageBoxUnreadCount());

        // Any earlier service has its listener detached and is cancelled before a new one replaces
        // it, so a task from a previous resume cannot report counts into this activity.
        synchronized (JXMessageBoxService.class) {
            if (messageBoxService == null) {
                messageBoxService = new JXMessageBoxService();
                messageBoxService.setMessageBoxListener(this);
            } else {
                messageBoxService.setMessageBoxListener(null);
                messageBoxService.cancel(true);

                messageBoxService = new JXMessageBoxService();
            }

            // A new service object is created on every resume and started here, so each resume
            // triggers one fresh count request.
            messageBoxService.execute();
        }
    }

    /**
     * Builds the chat's extra data from customerUser as JSON, starts the chat screen and finishes
     * this one, so Back from the chat does not return here.
     */
    private void startChat(final String username, final String workGroupName) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChatUserInfo chatUserInfo = new ChatUserInfo(customerUser.sign, customerUser.dbid, customerUser.userName, customerUser.userType);
                Intent intent = new Intent();
                intent.setClass(ToolJiaXinInitActivity.this, JXChatUIActivity.class);
                intent.putExtra("jx_username", username);
                intent.putExtra("jx_skills_displayName", workGroupName);
                intent.putExtra("jx_extend_data", JsonUtils.beanToJson(chatUserInfo));
                startActivity(intent);
                finish();
            }
        });
    }

    private void enterGroupList() {
        try {
            // getCustomerServices can throw JXException, which is caught below: the user sees a
            // toast and the screen closes. A null result leaves the screen as it is.
            final List<JXWorkgroup> workGroups = JXImManager.McsUser.getInstance().getCustomerServices(JXUiHelper.getInstance().getSuborgId());
            if (workGroups != null) {
                // With exactly one workgroup there is nothing to choose, so the chat opens
                // directly; zero or several groups go to the list, and an empty list shows no
                // rows.
                if (workGroups.size() == 1) {
                    startChat(workGroups.get(0).getMcsId(), workGroups.get(0).getDisplayName());
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JXWorkGroupAdapter adapter = new JXWorkGroupAdapter(ToolJiaXinInitActivity.this, workGroups);
                            adapter.setOnEnterGroupListener(ToolJiaXinInitActivity.this);
                            // Taps on a row come back through onEnter, which starts the chat the
                            // same way as the direct paths.
                            groupListView.setAdapter(adapter);
                        }
                    });
                }
            }
        } catch (JXException e) {
            e.printStackTrace();
            ToastUtils2.showLong(R.string.jx_loadin_groups_failed);
            finish();
        }
    }

    @Override
    public void onEnter(String username, String displayName) {
        startChat(username, displayName);
    }

    public void onClickMessageBox(View v) {
        Intent intent = new Intent();
        intent.setClass(this, JXChatUIActivity.class);
        intent.putExtra("jx_chatType", 32);
        intent.putExtra("jx_skills_displayName", getString(R.string.jx_message_center));
        startActivity(intent);
    }

    public void onClickLeaveMessage(View v) {
        startActivity(new Intent(this, JXLeaveMsgActivity.class).putExtra("skillId", ""));
    }

    public void onClickBack(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the listener stops a still-running service from calling back into this
        // destroyed activity.
        if (messageBoxService != null) {
            messageBoxService.setMessageBoxListener(null);
        }
        JXImManager.Message.getInstance().removeEventListener(this);
        JXAccountHelper.getInstance().cancelTask();
    }

    @Override
    protected boolean isHomeAsUpEnabled() {
        return true;
    }

    @Override
    public void onGetMessageCount(int count) {
        // Caches the count in JXUiHelper so onResume and onEvent can show it later without waiting
        // for the service.
        JXUiHelper.getInstance().setMessageBoxUnreadCount(count);
        updateUnreadCount(count);
    }

    private void updateUnreadCount(int count) {
    }

    @Override
    public void onEvent(JXEventNotifier event) {
        // Only MESSAGE_PUSH events are handled; the count shown is the cached value in JXUiHelper,
        // read on the main thread.
        if (event.getEvent() == JXEventNotifier.Event.MESSAGE_PUSH) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int messageBoxUnreadCount = JXUiHelper.getInstance().getMessageBoxUnreadCount();
                    updateUnreadCount(messageBoxUnreadCount);
                }
            });
        }
    }

    /**
     * Serialized by JsonUtils into the jx_extend_data extra of the chat intent; platform is always
     * "Android" and source defaults to an empty string.
     */
    public static class ChatUserInfo {

        public ChatUserInfo(String sign, long dbid, String userName, long userType) {
            this.sign = sign;
            this.dbid = dbid;
            this.userName = userName;
            this.userType = userType;
        }

        public long userType;
        public long dbid;
        public String userName;
        public String sign;

        public String platform = "Android";
        public String source = "";
    }
}
