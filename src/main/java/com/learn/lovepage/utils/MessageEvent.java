package com.learn.lovepage.utils;

/**
 * An EventBus event: BluetoothHelper posts types 1-5, DeviceActivity handles them by type.
 */
public class MessageEvent {
    private int type;
    private String message;

    public MessageEvent(int type, String message) {
        this.type = type;
        this.message = message;
    }

    public int getType() {
        return type;
    }
}
