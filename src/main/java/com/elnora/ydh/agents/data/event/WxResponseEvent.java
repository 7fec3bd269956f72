package com.elnora.ydh.agents.data.event;

import com.elnora.ydh.agents.data.bean.WxResponse;
import com.elnora.ydh.agents.utils.event.IEvent;

/**
 * Carries a WeChat result to the main page.
 */
public class WxResponseEvent implements IEvent {
    private WxResponse data;

    public WxResponseEvent(WxResponse data) {
        this.data = data;
    }

    public WxResponse getData() {
        return data;
    }
}
