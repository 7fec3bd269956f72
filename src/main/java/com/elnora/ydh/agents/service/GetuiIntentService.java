/*
 * Receives Getui push callbacks and acts on two of them. A new client id is saved and registered
 * with the backend over HTTP. A pass-through payload is decoded and parsed into a PushVo, and it
 * is shown as a system notification only while a user is logged in. Tapping the notification sends
 * a broadcast to PushMsgBroadcastReceiver carrying that PushVo, and the receiver does the
 * navigation. The other callbacks are empty, so online-state changes, command results and
 * SDK-displayed notifications are ignored here.
 */
package com.elnora.ydh.agents.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.elnora.ydh.agents.R;
import com.elnora.ydh.agents.app.AppApplication;
import com.elnora.ydh.agents.data.bean.MsgResonse;
import com.elnora.ydh.agents.data.bean.base.MResponse;
import com.elnora.ydh.agents.data.bean.push.PushVo;
import com.elnora.ydh.agents.http.ApiUrls;
import com.elnora.ydh.agents.http.HttpRequester;
import com.elnora.ydh.agents.utils.a.UserDataManager;
import com.elnora.ydh.agents.utils.simple.AndroidUtils;
import com.elnora.ydh.agents.utils.simple.JsonUtils;
import com.elnora.ydh.agents.utils.simple.LogUtils;
import com.elnora.ydh.agents.utils.simple.NotificationUtils;

/**
 * 继承GTIntentService接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收cid <br>
 * onReceiveOnlineState cid离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */
public class GetuiIntentService extends GTIntentService {

    private static final String TAG = GetuiIntentService.class.getSimpleName();

    public GetuiIntentService() {

    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    /**
     * 处理透传消息
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {

        byte[] payload = msg.getPayload();

        if (payload != null) {
            // Decodes with the platform default charset, so the payload text must be in that
            // encoding to parse correctly.
            String data = new String(payload);
            LogUtils.logTagged(TAG, "onReceiveMessageData -> " + data);
            handlePushMessage(context, data);
        } else {
            LogUtils.logTagged(TAG, "onReceiveMessageData -> payload == null");
        }
    }

    /**
     * 接收cid
     */
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        LogUtils.logTagged(TAG, "onReceiveClientId -> " + "clientid = " + clientid);
        // Registration runs on every client-id callback, so a repeated or changed id is sent to
        // the backend again.
        bindClientId(clientid);
    }

    /**
     * cid离线上线通知
     */
    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
    }

    /**
     * 处理个推服务器返回的各种消息的回执
     */
    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
    }

    /**
     * 处理透传方式的通知消息, 已登录时弹出通知
     */
    private void handlePushMessage(final Context context, String data) {
        UserDataManager udm = UserDataManager.getInstance(context);

        // When nobody is logged in, the message is dropped rather than kept for later.
        if (udm.isLoggedIn()) {
            LogUtils.logTagged(TAG, "已经登录");

            // The payload must parse into a PushVo, because the result is dereferenced below for
            // the title and description without a null check.
            PushVo pushVo = JsonUtils.jsonToBean(data, PushVo.class);

            Intent intent = new Intent();

            intent.setAction("push_notification_broadcast");
            // Targets the receiver explicitly by class name, and the extra key must match the one
            // PushMsgBroadcastReceiver reads.
            intent.setClassName(context, "com.elnora.ydh.agents.receiver.PushMsgBroadcastReceiver");
            intent.putExtra("push_message_entity", pushVo);

            // Request code 0, and intents that differ only in their extras, make every
            // notification share one PendingIntent; FLAG_UPDATE_CURRENT replaces its extras with
            // the latest PushVo.
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationUtils.showNotification(
                    context, R.mipmap.ic_launcher, context.getString(R.string.brand_app_name) + "-" + pushVo.getCustomContentNotNull().getTitle(),
                    pushVo.getDescription(), pushVo.getDescription(), pi, 0, true, true, true);
        } else {
            LogUtils.logTagged(TAG, "没有登录");
        }
    }

    // 绑定设备
    private void bindClientId(String clientid) {
        // The id is stored locally before the request, so it is kept even if the backend
        // registration fails.
        UserDataManager.getInstance(AppApplication.getInstance()).setPushClientId(clientid);

        long effectiveTime = UserDataManager.getInstance(AppApplication.getInstance()).getExpiresIn();

        // The client id fills two parameters, the current time goes in milliseconds, and the
        // stored expiry and the result of isPushAppIdValid are sent as strings.
        String url = ApiUrls.getCreateIdentifyUrl(
                ApiUrls.getAccessToken(),
                clientid,
                clientid,
                String.valueOf(System.currentTimeMillis()),
                String.valueOf(effectiveTime),
                String.valueOf(isPushAppIdValid()),
                "2",
                "3",
                "ydh-agent"
        );

        // Both callbacks only log, so a failed binding is not retried here.
        HttpRequester.getInstance().get2(url, null, 3, MsgResonse.class, new HttpRequester.ResponseCallback() {
            @Override
            public void onSuccess2(MResponse res, int flag) {
                LogUtils.logTagged(TAG, "binding clientid success");
            }

            @Override
            public void onFailure(int error) {
                LogUtils.logTagged(TAG, "binding clientid failure");
            }
        });
    }

    /**
     * Reads the PUSH_APPID manifest metadata and returns true only when it equals the second
     * constant; any other value, including the first constant, gives false.
     */
    protected  boolean isPushAppIdValid(){
        String appIdMetaData = AndroidUtils.getMetaDataString(AppApplication.getInstance(), "PUSH_APPID");

        return !"PUSH_APPID_PLACEHOLDER_1".equals(appIdMetaData)
                && "PUSH_APPID_PLACEHOLDER_2".equals(appIdMetaData);
    }
}
