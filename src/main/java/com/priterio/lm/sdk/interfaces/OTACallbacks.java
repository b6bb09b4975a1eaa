/*
 * Receives results relayed by OTAModule, and searches reach it only as false.
 */
package com.priterio.lm.sdk.interfaces;

/**
 * 阿里云处理完后，提供给LMSDK的OTA回调接口
 */

public interface OTACallbacks {
    void _doOTASearched(boolean isFound);

    void _doOTAChecked(boolean isSuccess);

    void _doOTADownloaded(boolean isSuccess);
}
