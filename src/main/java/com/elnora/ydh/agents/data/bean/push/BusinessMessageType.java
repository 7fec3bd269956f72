/*
 * Integer codes 1 to 13 that tell where a push message leads: order lists and details, funds
 * screens, feedback and notices. Each code has its own predicate, which returns false for null and
 * otherwise compares by value. Every predicate tests exactly one constant, so no two codes may
 * share a number. A new code needs both a constant and a matching predicate.
 */
package com.elnora.ydh.agents.data.bean.push;

public class BusinessMessageType {
    /** 订单中心-供货商订单 */
    public static final int TO_ORDER_LIST = 1;
    /** 订单中心-供货商订单-订单详情 */
    public static final int TO_ORDER_DETAIL = 2;
    /** 订单中心-客户订单 */
    public static final int TO_BACK_ORDER_LIST = 3;
    /** 订单中心-客户订单-订单详情 */
    public static final int TO_BACK_ORDER_DETAIL = 4;
    /** APP发布(总部—供货商审核通过) */
    public static final int CORP_TO_FUNDS_OK = 5;
	/**
	 * Code 6, the only funds code with no label of its own; isCorpToFundsAccount is the one check
	 * that matches it.
	 */
	public static final int CORP_TO_FUNDS_ACCOUNT = 6;
	/** APP发布(代理商资金信息详情) */
	public static final int AGENT_TO_FUNDS_DETAIL = 7;
	/** APP发布(更新资金账户) */
	public static final int AGENT_TO_FUNDS = 8;
    /** 供货商回复代理商意见反馈 */
    public static final int CORP_TO_FEEDBACK_ANSWER = 9;
    /** 客户再次发起意见反馈 */
    public static final int TO_FEEDBACK = 10;
    /** 系统向客理商再次发起意见反馈 */
    public static final int SYSTEM_TO_FEEDBACK = 11;
    /** 系统通知 */
    public static final int TO_NOTICE = 12;
    /** 跳转系统通知列表，另外需要在 extra 中传入 messageId 进入详情 */
    public static final int SYSTEM_NOTICE = 13;

    /**供货商订单*/
    public static boolean isToOrderList(Integer businessMessageType) {
        // The null test must come first, because comparing a null Integer with an int unboxes it
        // and throws NullPointerException; with the test, null just yields false. Since one side
        // is an int, == compares values rather than references, so any Integer holding 1 matches.
        return businessMessageType != null && businessMessageType == TO_ORDER_LIST;
    }

    /**订单详情*/
    public static boolean isToOrderDetail(Integer businessMessageType) {
        // Same null-then-value pattern: 2 gives true, while 1, 3 or null give false.
        return businessMessageType != null && businessMessageType == TO_ORDER_DETAIL;
    }

    /**客户订单*/
    public static boolean isToBackOrderList(Integer businessMessageType) {
        return businessMessageType != null && businessMessageType == TO_BACK_ORDER_LIST;
    }

    /**客户订单详情*/
    public static boolean isToBackOrderDetail(Integer businessMessageType) {
        return businessMessageType != null && businessMessageType == TO_BACK_ORDER_DETAIL;
    }
    

    /**
     * Matches only 5. The other funds codes, 6 to 8, each have their own check, so a funds push
     * passes exactly one of these four predicates.
     */
    public static boolean isCorpTofundsOk(Integer businessMessageType) {
        return businessMessageType != null && businessMessageType == CORP_TO_FUNDS_OK;
    }

	public static boolean isCorpToFundsAccount(Integer businessMessageType) {
		return businessMessageType != null && businessMessageType == CORP_TO_FUNDS_ACCOUNT;
	}

	public static boolean isAgentToFundsDetail(Integer businessMessageType) {
		return businessMessageType != null && businessMessageType == AGENT_TO_FUNDS_DETAIL;
	}

	public static boolean isAgentToFunds(Integer businessMessageType) {
		return businessMessageType != null && businessMessageType == AGENT_TO_FUNDS;
	}

    public static boolean isCorpToFeedbackAnswer(Integer businessMessageType) {
        return businessMessageType != null && businessMessageType == CORP_TO_FEEDBACK_ANSWER;
    }

    public static boolean isToFeedback(Integer businessMessageType) {
        return businessMessageType != null && businessMessageType == TO_FEEDBACK;
    }

    public static boolean isSystemToFeedback(Integer businessMessageType) {
        return businessMessageType != null && businessMessageType == SYSTEM_TO_FEEDBACK;
    }

    /**
     * 12 and 13 are separate codes, so a push carrying 13 makes this return false and only
     * isSystemNotice true.
     */
    public static boolean isToNotice(Integer businessMessageType) {
        return businessMessageType != null && businessMessageType == TO_NOTICE;
    }

    public static boolean isSystemNotice(Integer businessMessageType) {
        return businessMessageType != null && businessMessageType == SYSTEM_NOTICE;
    }
}
