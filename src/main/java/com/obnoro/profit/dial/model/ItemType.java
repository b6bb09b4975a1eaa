/*
 * Integer codes for the kinds of dial items, matched against each item's JSON "itemtype".
 * ParseItemFile looks up ITEM_BACKGROUND, ITEM_SHOE and ITEM_STEP by these codes. ViewModel writes
 * an item's code as the first byte of its record, so only the low 8 bits reach the output.
 */
package com.obnoro.profit.dial.model;

public class ItemType {
    //表盘资源项
    public static final int ITEM_YEAR = 0x01;
    public static final int ITEM_MONTH = 0x02;
    public static final int ITEM_DAY = 0x03;
    public static final int ITEM_HOUR = 0x04;
    public static final int ITEM_MINUTE = 0x05;
    public static final int ITEM_STEP = 0X06;
    public static final int ITEM_WEEK = 0x07;
    public static final int ITEM_BLUETOOTH = 0x08;
    public static final int ITEM_HEARTRATE = 0x09;
    public static final int ITEM_ANIMATION = 0x0a;
    public static final int ITEM_BATTERY = 0x0b;
    public static final int ITEM_KCAL = 0x0c;
    public static final int ITEM_DISTANCE = 0x0d;
    public static final int ITEM_HOUR_TEN = 0x0e;
    public static final int ITEM_HOUR_DIGIT = 0x0f;
    public static final int ITEM_MINUTE_TEN = 0x10;
    public static final int ITEM_MINUTE_DIGIT = 0x11;
    public static final int ITEM_DATE = 0x12;
    public static final int ITEM_AMPM = 0x13;
    /**
     * The shoe and background codes sit at the top of the byte range, apart from the 0x01–0x13
     * run.
     */
    public static final int ITEM_SHOE = 0XFD;
    public static final int ITEM_BACKGROUND = 0xfe;

}
