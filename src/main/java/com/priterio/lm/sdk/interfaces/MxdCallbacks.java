/*
 * Receives raw byte arrays for data, command and descriptor events, plus disconnection; only
 * onDataWrite returns a boolean.
 */
package com.priterio.lm.sdk.interfaces;

/**
 * 蓝牙传输过来的回调接口
 */

public interface MxdCallbacks {
    boolean onDataWrite(byte[] data);

    void onCmdWrite(byte[] data);

    void onCmdChange(byte[] data);

    void onDescWrite(byte[] data);


    void disconnected();
}
