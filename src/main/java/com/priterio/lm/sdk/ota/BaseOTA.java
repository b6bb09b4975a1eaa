/*
 * Base for firmware-update drivers: startOTA stores the BLEManager and every other method is a
 * no-op or reports zero progress.
 */
package com.priterio.lm.sdk.ota;

import com.priterio.lm.sdk.ble.BLEManager;

public class BaseOTA{
    protected BLEManager le;
    public void startOTA(BLEManager le){
        this.le = le;
    }
    public void setFile(byte[] bytes){}
    public void close(){}
    public int getBlockCount(){
        return 0;
    }
    public int getCurrentCount(){
        return 0;
    }
    public float getPercent(){
        return 0.0f;
    }
}
