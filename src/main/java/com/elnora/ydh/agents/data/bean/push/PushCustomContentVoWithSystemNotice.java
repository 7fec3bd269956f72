/*
 * Serializable push payload whose routing checks each pass the message type to
 * BusinessMessageType, or, for isAgent, the account type to AccountType. type and accountType are
 * boxed Integers, so they stay null when a payload leaves them out, and how null is treated is
 * decided by those helpers. The title, business id, object id, message id and extra are returned
 * as stored, with no setters.
 */
package com.elnora.ydh.agents.data.bean.push;

import java.io.Serializable;

/**
 * Routing data of a push message; the checks read the message type and the account type.
 */
public class PushCustomContentVoWithSystemNotice implements Serializable {
    /**
     * Fixed version id, so serialized copies stay compatible while the class's fields are
     * unchanged.
     */
    private static final long serialVersionUID = 1L;

    private Integer type;
    private Integer accountType;
    private String title;
    private String businessId;
    private String objectId;
    /**
     * Primitive long, so a missing message id reads as 0 rather than null.
     */
    private long messageId;
    private PushExtra extra;

    public Integer getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getBusinessId() {
        return businessId;
    }

    public String getObjectId() {
        return objectId;
    }

    public long getMessageId() {
        return messageId;
    }

    public PushExtra getExtra() {
        return extra;
    }

    /**
     * The only check that reads accountType; every other check reads type.
     */
    public boolean isAgent() {
        return AccountType.isAgent(accountType);
    }

    public boolean isToOrderList() {
        return BusinessMessageType.isToOrderList(type);
    }

    public boolean isToOrderDetail() {
        return BusinessMessageType.isToOrderDetail(type);
    }

    public boolean isToBackOrderList() {
        return BusinessMessageType.isToBackOrderList(type);
    }

    public boolean isToBackOrderDetail() {
        return BusinessMessageType.isToBackOrderDetail(type);
    }

    public boolean isCorpTofundsOk() {
        return BusinessMessageType.isCorpTofundsOk(type);
    }

    public boolean isCorpToFundsAccount() {
        return BusinessMessageType.isCorpToFundsAccount(type);
    }

    public boolean isAgentToFundsDetail() {
        return BusinessMessageType.isAgentToFundsDetail(type);
    }

    public boolean isAgentToFunds() {
        return BusinessMessageType.isAgentToFunds(type);
    }

    public boolean isCorpToFeedbackAnswer() {
        return BusinessMessageType.isCorpToFeedbackAnswer(type);
    }

    public boolean isToFeedback() {
        return BusinessMessageType.isToFeedback(type);
    }

    public boolean isSystemToFeedback() {
        return BusinessMessageType.isSystemToFeedback(type);
    }

    public boolean isToNotice() {
        return BusinessMessageType.isToNotice(type);
    }

    public boolean isSystemNotice() {
        return BusinessMessageType.isSystemNotice(type);
    }
}
