/*
 * Pairs a Bluetooth device with a connected flag. The device is fixed at construction, while the
 * flag can be changed later through setConneted.
 */
package com.elnora.ydh.agents.data.bean;

import android.bluetooth.BluetoothDevice;

/**
 * A printer found over Bluetooth and whether it is connected.
 */
public class BluetoothDeviceVo {
    private BluetoothDevice device;
    private boolean conneted;

    public BluetoothDeviceVo(BluetoothDevice device, boolean conneted) {
        this.device = device;
        this.conneted = conneted;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public boolean isConneted() {
        return conneted;
    }

    public void setConneted(boolean conneted) {
        this.conneted = conneted;
    }
}
