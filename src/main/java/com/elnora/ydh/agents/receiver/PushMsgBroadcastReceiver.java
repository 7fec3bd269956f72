/*
 * Turns a tap on a push notification into navigation. It reads the PushVo that GetuiIntentService
 * attached to the notification's broadcast, logs which kind of message it is, and opens the main
 * Cordova page with the message's business id and type. The category checks only affect logging,
 * and navigation is the same for every message.
 */
package com.elnora.ydh.agents.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elnora.ydh.agents.data.bean.push.CordovaPushVo;
import com.elnora.ydh.agents.data.bean.push.PushVo;
import com.elnora.ydh.agents.ui.activity.CordovaMainActivity;
import com.elnora.ydh.agents.utils.simple.LogUtils;
import com.elnora.ydh.agents.utils.simple.SpUtils;

/**
 * Title:PushMsgBroadcastReceiver
 * Description:推送消息广播
 */
public class PushMsgBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = PushMsgBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // The key must match the one GetuiIntentService uses when it builds the broadcast intent;
        // if the extra is missing, the value is null and nothing happens.
        PushVo messageEntity = (PushVo) intent.getSerializableExtra("push_message_entity");

        if (messageEntity != null) {
            // Checks run in order and the first match wins, so a message reporting several
            // categories is logged only under the earliest one.
            if (messageEntity.isToBackOrderList() || messageEntity.isToOrderList()) {
                LogUtils.logTagged(TAG, "是订单列表消息");
            } else if (messageEntity.isToOrderDetail()) {
                LogUtils.logTagged(TAG, "是订单详情消息");
            } else if (messageEntity.isToBackOrderDetail()) {
                LogUtils.logTagged(TAG, "是退单详情消息");
            } else if (messageEntity.isToNotice()) {
                LogUtils.logTagged(TAG, "是通知");
            } else if (messageEntity.isSystemNotice()) {
                LogUtils.logTagged(TAG, "是系统通知");
            } else if (messageEntity.isSystemToFeedback()) {
                LogUtils.logTagged(TAG, "是反馈回复");
            } else if (messageEntity.isCorpToFeedbackAnswer()) {
                LogUtils.logTagged(TAG, "代理商反馈");
            } else if (messageEntity.isToFeedback()) {
                LogUtils.logTagged(TAG, "是管理后台回复");
            } else if (messageEntity.isAgentToFundsDetail() || messageEntity.isAgentToFunds() ||
                    messageEntity.isCorpToFundsAccount() || messageEntity.isCorpTofundsOk()) {
                LogUtils.logTagged(TAG, "是付款消息");
            }

            // Runs for every non-null message, including one that matched none of the branches
            // above.
            openCordovaPage(context, messageEntity);
        }
    }

    private void openCordovaPage(Context context, PushVo messageEntity) {
        SpUtils su = SpUtils.getInstance(context);

        // The page URL comes from stored preferences, not from the message, so the launched page
        // depends on what was saved under this key earlier.
        String url = su.getString2("appMainUrl");

        String id = messageEntity.getCustomContentNotNull().getBusinessIdNotNull();
        Integer type = messageEntity.getCustomContentNotNull().getType();

        // Repackages the business id and type into the object the Cordova activity takes.
        CordovaPushVo pushVo = new CordovaPushVo();
        pushVo.setJid(id);
        pushVo.setJtype(type);

        CordovaMainActivity.launch(context, url, pushVo, false);
    }
}
