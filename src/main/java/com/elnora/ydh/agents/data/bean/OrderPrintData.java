package com.elnora.ydh.agents.data.bean;

import com.elnora.ydh.agents.data.bean.base.MResponse;

/**
 * Reply of the order print query.
 */
public class OrderPrintData extends MResponse<OrderPrintVo> {

    public OrderPrintData() {
    }
}
