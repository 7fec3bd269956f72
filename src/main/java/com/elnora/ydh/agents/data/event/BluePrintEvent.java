package com.elnora.ydh.agents.data.event;

import com.elnora.ydh.agents.data.bean.BluetoothDeviceVo;
import com.elnora.ydh.agents.utils.event.IEvent;

/**
 * A printer was connected.
 */
public class BluePrintEvent implements IEvent {
    private BluetoothDeviceVo data;

    public BluePrintEvent() {
    }

    public BluetoothDeviceVo getData() {
        return data;
    }

    public void setData(BluetoothDeviceVo data) {
        this.data = data;
    }
}
