/*
 * Forwards firmware version and battery reads, restore and reset to a BLEManager. It also relays
 * WeRun connection results from its WeRunCallbacks side to the FirmwareCallbacks set by
 * setCallback.
 */
package com.priterio.lm.sdk.modules;

import com.priterio.lm.sdk.ble.BLEManager;
import com.priterio.lm.sdk.interfaces.FirmwareCallbacks;
import com.priterio.lm.sdk.interfaces.WeRunCallbacks;

public class FirmwareModule implements WeRunCallbacks {
    private BLEManager le;
    private FirmwareCallbacks mFCallback;

    public FirmwareModule(BLEManager le) {
        this.le = le;

    }

    /**
     * Call this before any doWeRunConnected arrives, since that method calls mFCallback directly
     * with no null check.
     */
    public void setCallback(FirmwareCallbacks portocolCallback) {
        mFCallback = portocolCallback;
    }

    public boolean readFirmwareVersion() {
        return le.readFirmwareVersion();
    }

    public boolean readBatteryLevel() {
        return le.readBatteryLevel();
    }

    public void restoreWristband(){
        le.restoreWristband();
    }

    @Override
    public void doWeRunConnected(boolean isSup, String code) {
        mFCallback._doWeRunConnected(isSup, code);
    }

    public void connectWeRun() {
    }

    public void reset() {
        le.reset();
    }
}
