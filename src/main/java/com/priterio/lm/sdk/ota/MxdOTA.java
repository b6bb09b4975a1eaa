/*
 * Drives a firmware update over two GATT characteristics, one for commands and one for data, as a
 * chain of write and notification callbacks. The image's 16-byte header is parsed into MxdFileInfo
 * and checked against the device's MxdVersionInfo. Once both the version notification and
 * onDescWrite have arrived, the version command (0x01) is sent. Each completed command write then
 * starts the next stage: the code size (0x02), then 20-byte data chunks paced by onDataWrite, then
 * the CRC (0x03), after which all state is reset. mxdBinIdx and mxdBinCnt count payload bytes and
 * feed the progress getters.
 */
package com.priterio.lm.sdk.ota;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import com.priterio.lm.sdk.ble.BLEManager;
import com.priterio.lm.sdk.interfaces.MxdCallbacks;

import java.util.Arrays;

public class MxdOTA extends BaseOTA implements MxdCallbacks {
    /**
     * Set when the device notifies 0x02 with status 0x55. The CRC is sent only when this flag is
     * set and every payload byte has been written, from whichever of the two callbacks happens
     * last.
     */
    public boolean mxdRecv;
    /**
     * Set by onDescWrite. Version info goes out only once both this flag and mxdVersionInfo are
     * present, from whichever callback completes the pair.
     */
    public boolean mxdDesc;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic cmdCharacteristic;
    private BluetoothGattCharacteristic dataCharacteristic;
    /**
     * mxdBinBuf holds the whole image until the 0x02 command completes, and only the payload after
     * the header from then on. mxdBinCnt is the payload size read from the header, set inside
     * MxdFileInfo's constructor.
     */
    public byte[] mxdBinBuf;
    public int mxdBinCnt;
    public int mxdBinIdx;

    private MxdVersionInfo mxdVersionInfo;
    private MxdFileInfo mxdFileInfo;

    public MxdOTA(BluetoothGatt gatt, BluetoothGattCharacteristic dataCharacteristic, BluetoothGattCharacteristic cmdCharacteristic){
        this.gatt = gatt;
        this.dataCharacteristic = dataCharacteristic;
        this.cmdCharacteristic = cmdCharacteristic;
    }

    public void startOTA(){}

    public void setFile(byte[] bytes) {
        mxdBinBuf = bytes;
    }

    /**
     * bytes[0] matches the opcode that sendMxdVersionInfo (0x01), sendMxdCodeSize (0x02) and
     * sendMxdCrc32 (0x03) put first, so each finished command write starts the next stage.
     */
    public void onCmdWrite(byte[] bytes) {
        if (bytes[0] == 0x01) {
            sendMxdCodeSize();
        } else if (bytes[0] == 0x02) {
            // Drops the 16-byte header so data offsets start at the payload; mxdBinCnt was already
            // taken from that header by chkMxdOta.
            mxdBinBuf = Arrays.copyOfRange(mxdBinBuf, 16, mxdBinBuf.length);
            mxdBinIdx = 0;
            // The first chunk is 20 bytes; after that, onDataWrite advances mxdBinIdx by the
            // length of each chunk written.
            sendMxdData(Arrays.copyOfRange(mxdBinBuf, 0, 20));
        } else if (bytes[0] == 0x03) {
            initMxdOta();
        }
    }

    /**
     * Returns false while bytes remain and true once all are written. For example, with mxdBinCnt
     * 45 the chunks cover 0-20, 20-40 and 40-45, and the call after the last one returns true.
     */
    public boolean onDataWrite(byte[] data) {
        mxdBinIdx = mxdBinIdx + data.length;

        if (mxdBinIdx != mxdBinCnt) {
            if (mxdBinCnt - mxdBinIdx < 20) {
                sendMxdData(Arrays.copyOfRange(mxdBinBuf, mxdBinIdx, mxdBinCnt));
            } else {
                sendMxdData(Arrays.copyOfRange(mxdBinBuf, mxdBinIdx, mxdBinIdx + 20));
            }
            return false;
        } else {
            // If the device's ready notification has not come yet, onCmdChange sends the CRC when
            // it arrives.
            if(mxdRecv) sendMxdCrc32();
            return true;
        }
    }

    /**
     * bytes[1] selects the notification type: 0x01 carries eight version bytes at offsets 2 to 9,
     * and 0x02 followed by 0x55 marks the device ready for the CRC.
     */
    public void onCmdChange(byte[] bytes) {
        if (bytes[1] == 0x01) {
            try {
                mxdVersionInfo = new MxdVersionInfo(Arrays.copyOfRange(bytes, 2, 10));
                if (mxdDesc) {
                    if (chkMxdOta()) {
                        sendMxdVersionInfo();
                    }
                }
            } catch (Exception e) {
                // Any exception while parsing or checking, such as a short notification or no
                // image set, drops the notification without a reply.
                return;
            }
        } else if (bytes[1] == 0x02) {
            if (bytes[2] == 0x55) {
                mxdRecv = true;
                if (mxdBinIdx == mxdBinCnt) {
                    sendMxdCrc32();
                }
            }
        } else if (bytes[1] == 0x03) {

        }
    }

    public void onDescWrite(byte[] bytes) {
        mxdDesc = true;
        if (mxdVersionInfo != null && chkMxdOta()) {
            sendMxdVersionInfo();
        }
    }

    /**
     * Accepts only if the file has a non-zero app version that either equals the device's app
     * version, or whose required stack and boot both match the device's.
     */
    private boolean chkMxdApp() {
        if (mxdFileInfo.app == 0) return false;
        if (mxdFileInfo.app == mxdVersionInfo.app) return true;
        if (mxdFileInfo.appStack == mxdVersionInfo.stack && mxdFileInfo.appBoot == mxdVersionInfo.boot)
            return true;

        return false;
    }

    /**
     * Passes when the file carries no stack (0) or one that differs from the device's; an
     * identical stack blocks the update. chkMxdBoot applies the same rule to boot.
     */
    private boolean chkMxdStack() {
        if (mxdFileInfo.stack == 0) return true;
        if (mxdFileInfo.stack != mxdVersionInfo.stack) return true;
        return false;
    }

    private boolean chkMxdBoot() {
        if (mxdFileInfo.boot == 0) return true;
        if (mxdFileInfo.boot != mxdVersionInfo.boot) return true;
        return false;
    }

    /**
     * Reparses the header from mxdBinBuf on every call, which also resets mxdBinCnt. Checks run
     * boot, stack, app and stop at the first failure.
     */
    public boolean chkMxdOta() {
        mxdFileInfo = new MxdFileInfo(Arrays.copyOfRange(mxdBinBuf, 0, 16));
        if (!chkMxdBoot()) return false;
        if (!chkMxdStack()) return false;
        if (!chkMxdApp()) return false;
        return true;
    }

    private void sendMxdCrc32() {
        if (gatt != null && cmdCharacteristic != null) {
            Log.i("AAAAA", "sendMxdCrc32()");
            // 0x03 followed by the four CRC bytes exactly as stored in the header.
            byte[] out = BLEManager.concatByteArrays(new byte[]{0x03}, mxdFileInfo.crc32);
            cmdCharacteristic.setValue(out);
            gatt.writeCharacteristic(cmdCharacteristic);
        }
    }

    private void sendMxdData(byte[] data) {
        if (gatt != null && dataCharacteristic != null) {
            dataCharacteristic.setValue(data);
            gatt.writeCharacteristic(dataCharacteristic);
        }
    }

    private void sendMxdCodeSize() {
        if (gatt != null && cmdCharacteristic != null) {
            // 0x02 followed by the four little-endian size bytes from the header.
            byte[] out = BLEManager.concatByteArrays(new byte[]{0x02}, mxdFileInfo.codeSize);

            Log.i("AAAAA", "sendMxdCodeSize()");
            cmdCharacteristic.setValue(out);
            gatt.writeCharacteristic(cmdCharacteristic);
        }
    }

    /**
     * Runs when the CRC write completes. It clears the image too, so setFile must be called again
     * before another update.
     */
    private void initMxdOta() {
        mxdBinIdx = 0;
        mxdBinCnt = 0;
        mxdBinBuf = null;
        mxdRecv = false;
        mxdDesc = false;
        mxdVersionInfo = null;
        mxdFileInfo = null;
    }

    public void sendMxdVersionInfo() {
        if (gatt != null && cmdCharacteristic != null) {
            // Nine-byte packet: 0x01, the file's project id little-endian, the device's boot and
            // stack, the file's app version little-endian, then the device's appStack and appBoot.
            byte[] out = new byte[]{0x01,
                (byte) mxdFileInfo.projId, (byte) (mxdFileInfo.projId >> 8),
                (byte) mxdVersionInfo.boot, (byte) mxdVersionInfo.stack,
                (byte) mxdFileInfo.app, (byte) (mxdFileInfo.app >> 8),
                (byte) mxdVersionInfo.appStack, (byte) mxdVersionInfo.appBoot,
            };
            Log.i("AAAAA", "sendMxdVersionInfo()");
            cmdCharacteristic.setValue(out);
            gatt.writeCharacteristic(cmdCharacteristic);
        }
    }
    /**
     * After this, every send method becomes a no-op through its null checks.
     */
    public void disconnected(){
        gatt=null;
        cmdCharacteristic = null;
        dataCharacteristic = null;
    }

    /**
     * Fraction of payload bytes written, from 0 to 1; it stays 0 until a header has been parsed.
     */
    public float getPercent(){
        return mxdBinCnt == 0 ? 0.0f : (float) mxdBinIdx / (float) mxdBinCnt;
    }

    public int getCurrentCount(){
        return mxdBinIdx;
    }

    public int getBlockCount(){
        return mxdBinCnt;
    }

    /**
     * Eight-byte layout: the project id and app version are 16-bit little-endian at offsets 0 and
     * 4. Boot, stack, appStack and appBoot are single signed bytes, so a value above 0x7F turns
     * negative, the same way for both device and file.
     */
    public static class MxdVersionInfo {
        int projId;
        int boot;
        int stack;
        int app;
        int appStack;
        int appBoot;
        public MxdVersionInfo(byte[] info){
            projId = ((info[1] & 0xff) << 8) | (info[0] & 0xff);
            boot = info[2];
            stack = info[3];
            app = ((info[5] & 0xff) << 8) | (info[4] & 0xff);
            appStack = info[6];
            appBoot = info[7];
        }
    }
    /**
     * Non-static so its constructor can set the outer mxdBinCnt; for example, size bytes 00 10 00
     * 00 give 4096. A header shorter than 16 bytes leaves codeSize, crc32 and size unset.
     */
    public class MxdFileInfo extends MxdVersionInfo {
        byte[] codeSize;
        int size;
        byte[] crc32;
        public MxdFileInfo(byte[] bytes){
            super(bytes);
            if(bytes.length<16) return;
            codeSize = Arrays.copyOfRange(bytes, 8, 12);
            crc32 = Arrays.copyOfRange(bytes, 12, 16);
            size = ((codeSize[3] & 0xff) << 24) | ((codeSize[2] & 0xff) << 16) | ((codeSize[1] & 0xff) << 8) | (codeSize[0] & 0xff);
            mxdBinCnt = size;
        }
    }
}
