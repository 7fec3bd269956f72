/*
 * Integer codes 1 to 7 that classify a pushed message (orders, notices, system notices, three
 * kinds of feedback reply, payments), each tested by a predicate that delegates to
 * CommonUtils.equalsValue. These values form a separate scheme from BusinessMessageType:
 * SYSTEM_NOTICE is 3 here but 13 there. A code must therefore be checked against the class it came
 * from.
 */
package com.elnora.ydh.agents.data.bean.push;

import com.elnora.ydh.agents.utils.simple.CommonUtils;

public class MessageType {

    public static final int ORDER_MESSAGE = 1;
    public static final int NOTICE = 2;
    public static final int SYSTEM_NOTICE = 3;
    public static final int FEEDBACK_REPLY = 4;
    public static final int CORP_FEEDBACK_REPLY = 5;
    public static final int RETAILER_FEEDBACK_REPLY = 6;
	public static final int PAYMENT_MESSAGE = 7;

    public static boolean isMessageOrderMessage(Integer messageType) {
        return CommonUtils.equalsValue(messageType, ORDER_MESSAGE);
    }

    public static boolean isMessageNotice(Integer messageType) {
        return CommonUtils.equalsValue(messageType, NOTICE);
    }

    public static boolean isMessageSystemNotice(Integer messageType) {
        return CommonUtils.equalsValue(messageType, SYSTEM_NOTICE);
    }

    public static boolean isMessageFeedbackReply(Integer messageType) {
        return CommonUtils.equalsValue(messageType, FEEDBACK_REPLY);
    }

    /**
     * Tests code 6, RETAILER_FEEDBACK_REPLY, not 5, which isMessageCorpFeedbackReply handles.
     */
    public static boolean isMessageRetailerFeedback(Integer messageType) {
        return CommonUtils.equalsValue(messageType, RETAILER_FEEDBACK_REPLY);
    }

    public static boolean isMessageCorpFeedbackReply(Integer messageType) {
        return CommonUtils.equalsValue(messageType, CORP_FEEDBACK_REPLY);
    }

    public static boolean isMessagePaymentMessage(Integer messageType){
        return CommonUtils.equalsValue(messageType, PAYMENT_MESSAGE);
    }
}
