/*
 * Links the firmware-update steps. chkOTA and downloadOTA go to an OTAHttp built from the context
 * and the OTA object, whose results come back here through AliyunCallbacks and are passed to the
 * OTACallbacks set by setCallback. A found update is not reported at once; doOTASearched starts a
 * check instead, and only the check's result goes out. Block count, percent and startOTA are read
 * from or forwarded to the OTA object and the BLEManager.
 */
package com.priterio.lm.sdk.modules;

import android.content.Context;
import android.util.Log;

import com.priterio.lm.sdk.ble.BLEManager;
import com.priterio.lm.sdk.debugging.D;
import com.priterio.lm.sdk.interfaces.AliyunCallbacks;
import com.priterio.lm.sdk.interfaces.OTACallbacks;
import com.priterio.lm.sdk.ota.OTA;
import com.priterio.lm.sdk.ota.OTAHttp;

public class OTAModule implements AliyunCallbacks {
    private BLEManager le;
    private OTAHttp aliyun;
    private OTACallbacks mOTACallback;
    private Context mContext;
    private OTA ota;

    public OTAModule(BLEManager le, OTA ota, Context context) {
        mContext = context;
        this.le = le;
        this.ota = ota;
        aliyun = new OTAHttp(mContext, ota);

        // Registration runs on a separate thread, so the constructor may return before OTAHttp
        // holds this module as its callback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                aliyun.setCallback(OTAModule.this);
            }
        }).start();
    }
    public void setOTAURL(String otaVersionURL,String otaBinURL){
         if(aliyun!=null){
            aliyun.setOTAURL(otaVersionURL,otaBinURL);
         }
    }

    /**
     * Call this before any result arrives, since all three handlers call mOTACallback directly.
     */
    public void setCallback(OTACallbacks otaCallback) {
        mOTACallback = otaCallback;
    }

    /**
     * Logs only when D.DEUBG has been switched on through D.setDebugEnable, then starts the lookup
     * whose outcome comes back through doOTASearched.
     */
    public void chkOTA() {
        if(D.DEUBG) {
            Log.i(D.TAG, "chkOTA()");
        }
        aliyun.getOTAFiles();
    }

    public void downloadOTA() {
        if(D.DEUBG) {
            Log.i(D.TAG, "downloadOTA()");
        }
        aliyun.downloadOTA();
    }

    public int getOTATotalCount() {
       return ota.getBlockCount();
    }

    public float getOTAPercent() {
        return ota.getPercent();
    }



    public boolean startOTA(){
       return le.startOTA();
    }

    @Override
    public void doOTASearched(boolean isFound) {
        // On success the search chains straight into aliyun.chkOTA, whose outcome then arrives
        // through doOTAChecked.
        if(isFound){
            aliyun.chkOTA();
        }else{
            mOTACallback._doOTASearched(false);
        }
    }

    @Override
    public void doOTAChecked(boolean isSuccess) {
        mOTACallback._doOTAChecked(isSuccess);

    }

    @Override
    public void doOTADownloaded(boolean isSuccess) {
        mOTACallback._doOTADownloaded(isSuccess);

    }
}
