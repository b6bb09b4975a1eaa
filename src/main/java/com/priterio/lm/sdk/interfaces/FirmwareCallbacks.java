/*
 * Receives the result that FirmwareModule relays unchanged from its doWeRunConnected.
 */
package com.priterio.lm.sdk.interfaces;

/**
 * 连接好云端账户回调接口
 */

public interface FirmwareCallbacks {
    void _doWeRunConnected(boolean isReUserName, String byydUserId);
}
