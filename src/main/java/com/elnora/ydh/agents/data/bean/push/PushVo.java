/*
 * Wraps a push record whose custom_content string is parsed into a PushCustomContentVo. Every
 * question about the push (agent account, order, funds, feedback or notice destination) is
 * forwarded to that parsed object. Nothing is cached: each predicate calls
 * getCustomContentNotNull, which parses custom_content again. Callers that check several types in
 * a row can keep the returned object and query it directly.
 */
package com.elnora.ydh.agents.data.bean.push;

import com.elnora.ydh.agents.utils.simple.CommonUtils;

public class PushVo extends PushSo {
    private static final long serialVersionUID = 1L;

    public boolean isAgent() {
        // The agent test is answered by the parsed custom content, not by any field held directly
        // on this push record.
        return getCustomContentNotNull().isAgent();
    }

    public PushCustomContentVo getCustomContentNotNull() {
        // This method makes no null check of its own; the result comes straight from
        // CommonUtils.parseObject, so whatever that returns for missing or malformed JSON is what
        // every predicate below works on.
        return CommonUtils.parseObject(getCustom_content(), PushCustomContentVo.class);
    }
    public boolean isToOrderList() {
        return getCustomContentNotNull().isToOrderList();
    }

    public boolean isToOrderDetail() {
        return getCustomContentNotNull().isToOrderDetail();
    }

    public boolean isToBackOrderList() {
        return getCustomContentNotNull().isToBackOrderList();
    }

    public boolean isToBackOrderDetail() {
        return getCustomContentNotNull().isToBackOrderDetail();
    }

    public boolean isCorpTofundsOk() {
        return getCustomContentNotNull().isCorpTofundsOk();
    }

	public boolean isCorpToFundsAccount() {
		return getCustomContentNotNull().isCorpToFundsAccount();
	}

	public boolean isAgentToFundsDetail() {
		return getCustomContentNotNull().isAgentToFundsDetail();
	}

	public boolean isAgentToFunds() {
		return getCustomContentNotNull().isAgentToFunds();
	}

    public boolean isCorpToFeedbackAnswer() {
        return getCustomContentNotNull().isCorpToFeedbackAnswer();
    }

    public boolean isToFeedback() {
        return getCustomContentNotNull().isToFeedback();
    }

    public boolean isSystemToFeedback() {
        return getCustomContentNotNull().isSystemToFeedback();
    }

    public boolean isToNotice() {
        return getCustomContentNotNull().isToNotice();
    }

    public boolean isSystemNotice(){
        return getCustomContentNotNull().isSystemNotice();
    }
}
