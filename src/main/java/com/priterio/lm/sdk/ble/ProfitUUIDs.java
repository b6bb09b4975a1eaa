/*
 * Holds the fixed GATT UUIDs this SDK looks up on the device. There is one data service with six
 * characteristics, the client configuration descriptor, and three firmware-update service groups.
 * Most values use the Bluetooth base UUID form with a 16-bit short code. OTA_SERVICE and
 * OTA_CHARACTERISTIC are full 128-bit values.
 */
package com.priterio.lm.sdk.ble;

import java.util.UUID;

public class ProfitUUIDs {
    /* Service */
    public static final UUID PROFIT_SERVICE = UUID.fromString("0000cc00-0000-1000-8000-00805f9b34fb");

    /* 特征值UUID */
    public static final UUID PROFIT_USER = UUID.fromString("0000cc01-0000-1000-8000-00805f9b34fb"); //用户信息
    public static final UUID PROFIT_DEVICE = UUID.fromString("0000cc02-0000-1000-8000-00805f9b34fb"); //设备信息
    public static final UUID PROFIT_BATTERY = UUID.fromString("0000cc03-0000-1000-8000-00805f9b34fb"); //电池电量
    public static final UUID PROFIT_REALTIME = UUID.fromString("0000cc04-0000-1000-8000-00805f9b34fb"); //实时数据
    public static final UUID PROFIT_SYNC = UUID.fromString("0000cc05-0000-1000-8000-00805f9b34fb"); //数据同步
    public static final UUID PROFIT_CONTROL = UUID.fromString("0000cc06-0000-1000-8000-00805f9b34fb"); //数据操控

    /* Descriptor UUID */
    public static final UUID PROFIT_CONFIGURATION = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /* OTA Service */
    public static final UUID OTA_SERVICE = UUID.fromString("00010203-0405-0607-0809-0a0b0c0d1912");
    /**
     * Not in base UUID form, so it must be compared as a full 128-bit value.
     */
    public static final UUID OTA_CHARACTERISTIC = UUID.fromString("00010203-0405-0607-0809-0a0b0c0d2b12");

    /*海华方案升级固件 Service*/
    public static final UUID WERUN_SERVICE = UUID.fromString("0000fee7-0000-1000-8000-00805f9b34fb");

    /* 睿赛德方案OTA */
    public static final UUID MAXSCEND_OTA_SERVICE = UUID.fromString("0000FD00-0000-1000-8000-00805F9B34FB");
    public static final UUID MAXSCEND_OTA_DATA = UUID.fromString("0000FD01-0000-1000-8000-00805F9B34FB");
    public static final UUID MAXSCEND_OTA_CMD = UUID.fromString("0000FD02-0000-1000-8000-00805F9B34FB");
    /**
     * Same value as PROFIT_CONFIGURATION: the standard 0x2902 client characteristic configuration
     * descriptor, written to turn notifications on.
     */
    public static final UUID MAXSCEND_OTA_DESCRIPTION = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
}
