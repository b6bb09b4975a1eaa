/*
 * Receives OTA search, check and download results, and OTAModule implements it to forward them.
 */
package com.priterio.lm.sdk.interfaces;

/**
 * 阿里云的回调接口
 */

public interface AliyunCallbacks {
    void doOTASearched(boolean isFound);

    void doOTAChecked(boolean isSuccess);

    void doOTADownloaded(boolean isSuccess);
}
