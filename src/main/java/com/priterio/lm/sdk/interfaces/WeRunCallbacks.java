/*
 * FirmwareModule implements this and relays each call to its FirmwareCallbacks.
 */
package com.priterio.lm.sdk.interfaces;

/**
 * 连接好云端账户回调接口
 */

public interface WeRunCallbacks {
    void doWeRunConnected(boolean isReUserName, String byydUserId);
}
