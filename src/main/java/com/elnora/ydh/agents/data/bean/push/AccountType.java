/*
 * Integer codes telling corporate accounts (1) from agent accounts (2), with two checks that
 * compare a boxed Integer against each code through CommonUtils.equalsValue.
 */
package com.elnora.ydh.agents.data.bean.push;

import com.elnora.ydh.agents.utils.simple.CommonUtils;

public class AccountType {

    public static final int CORP = 1;
    public static final int AGENT = 2;

    public static boolean isCorp(Integer accountType) {
        return CommonUtils.equalsValue(accountType, CORP);
    }

    public static boolean isAgent(Integer accountType) {
        return CommonUtils.equalsValue(accountType, AGENT);
    }
}
