package com.learn.lovepage.utils;

/**
 * An EventBus event: BluetoothHelper posts types 1-5, DeviceActivity handles them by type.
 */
public class MessageEvent {
    private int type;

    public MessageEvent(int type, String message) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
