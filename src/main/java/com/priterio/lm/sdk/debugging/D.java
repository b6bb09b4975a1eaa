/*
 * Holds the process-wide debug switch and the log tag used with it.
 */
package com.priterio.lm.sdk.debugging;

public class D {
    public static boolean DEUBG;
    public static final String TAG = "LIMI BLE";

    public static void setDebugEnable(boolean enable) {
        DEUBG = enable;
    }

}
