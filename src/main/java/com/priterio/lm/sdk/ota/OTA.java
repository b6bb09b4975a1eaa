/*
 * Splits a firmware image into 16-byte blocks, sends each as a 20-byte packet through BLEManager
 * on a background task, then sends an end command. setFile must run before startOTA because it
 * fixes blockCount; currentCount both selects the next block and measures progress. Each packet is
 * the block index as two little-endian bytes, the data, and a CRC-16 over index plus data. close
 * resets all state after the end command is sent.
 */
package com.priterio.lm.sdk.ota;

import android.os.AsyncTask;
import android.os.SystemClock;

import com.priterio.lm.sdk.ble.BLEManager;
import com.priterio.lm.sdk.utils.Func;

import java.util.Arrays;

public class OTA extends BaseOTA {
    private static final int BLOCK_LENGTH = 16;
    private static final int CODE_SIZE_START = 24;
    private static final int CODE_SIZE_LENGTH = 4;

    private byte[] bytes;
    private int blockCount;
    private int currentCount;
    private int bytesCount;

    public void setFile(byte[] bytes) {
        bytesCount = bytes.length;
        currentCount = 0;
        // For example, 100 bytes give ceil(6.25) = 7 blocks.
        blockCount = (int) Math.ceil((bytesCount / (BLOCK_LENGTH * 1.0f)));
        this.bytes = bytes;
    }

    public int getBlockCount() {
        return blockCount;
    }

    public int getCurrentCount() {
        return currentCount;
    }

    public void currentCountPlus() {
        currentCount++;
    }

    public float getPercent() {
        return blockCount == 0 ? 0.0f : (float) currentCount / blockCount;
    }

    /**
     * The last block index, little-endian, followed by the bitwise complement of each of those two
     * bytes; for 7 blocks this is 02 FF 06 00 F9 FF.
     */
    public byte[] getEndCmd() {
        byte[] bytes = new byte[6];
        bytes[0] = 0x02;
        bytes[1] = (byte) 0xff;
        bytes[2] = (byte) ((blockCount - 1) & 0xff);
        bytes[3] = (byte) (((blockCount - 1) >> 8) & 0xff);
        bytes[4] = (byte) (bytes[2] ^ 0xff);
        bytes[5] = (byte) (bytes[3] ^ 0xff);
        return bytes;
    }

    /**
     * If no file is set, the caught null-pointer exception leaves the result empty.
     */
    public byte[] getBlock(int position) {

        byte[] bytesLocal = new byte[0];
        byte[] indexBytes = new byte[]{(byte) (position & 0xff), (byte) ((position >> 8) & 0xff)};
        try {
            byte[] dataBytes;
            if (position == blockCount - 1) {
                if (bytesCount % BLOCK_LENGTH == 0) {
                    dataBytes = Arrays.copyOfRange(bytes, position * BLOCK_LENGTH, position * BLOCK_LENGTH + BLOCK_LENGTH);
                } else {
                    // pad the last block with 0xff
                    dataBytes = Arrays.copyOfRange(bytes, position * BLOCK_LENGTH, position * BLOCK_LENGTH + bytesCount % BLOCK_LENGTH);
                    // For a 100-byte image, the last block holds 4 data bytes and 12 bytes of
                    // 0xFF.
                    byte[] filledBytes = new byte[BLOCK_LENGTH - bytesCount % BLOCK_LENGTH];
                    for (int i = 0; i < filledBytes.length; i++) {
                        filledBytes[i] = (byte) 0xff;
                    }
                    dataBytes = Func.concatByteArrays(dataBytes, filledBytes);
                }
            } else {
                dataBytes = Arrays.copyOfRange(bytes, position * BLOCK_LENGTH, position * BLOCK_LENGTH + BLOCK_LENGTH);
            }
            bytesLocal = Func.concatByteArrays(bytesLocal, indexBytes);
            bytesLocal = Func.concatByteArrays(bytesLocal, dataBytes);
            int crc = CRC_16(byteToUnsignedChar(bytesLocal));
            bytesLocal = Func.concatByteArrays(bytesLocal, new byte[]{(byte) (crc & 0xff), (byte) ((crc >> 8) & 0xff)});
        } catch (NullPointerException ex) {

        }
        return bytesLocal;
    }

    // CRC-16, polynomial 0xA001, initial value 0xFFFF, bit by bit
    private int CRC_16(char[] buf) {
        // The low bit of crc xor the input bit picks entry 0 or 1, deciding whether the
        // right-shifted crc is xored with the polynomial; each byte is consumed low bit first.
        char[] CRC_TABLE = {0x0000, 0xA001};
        int crc_dat = 0xFFFF;
        char b;
        for (int i = 0; i < buf.length; i++) {
            b = buf[i];
            for (int j = 0; j < 8; j++) {
                crc_dat = CRC_TABLE[(crc_dat ^ b) & 0x1] ^ (crc_dat >> 1);
                b = (char) (b >> 1);
            }
        }
        return crc_dat;
    }

    public void close() {
        bytesCount = 0;
        blockCount = 0;
        currentCount = 0;
        bytes = null;
    }

    /**
     * Masks each byte to 0-255; without the mask, 0xFF would sign-extend to char 0xFFFF and change
     * the CRC input.
     */
    private char[] byteToUnsignedChar(byte[] buf) {
        int count = buf.length;
        char[] charbuf = new char[count];
        for (int i = 0; i < count; i++) {
            charbuf[i] = (char) (buf[i] & 0x00FF);
        }
        return charbuf;
    }

    public void startOTA(BLEManager le){
        this.le = le;
        new OTATask().execute();
    }

    public class OTATask extends AsyncTask<Void,Void,Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

            @Override
        protected Void doInBackground(Void... voids) {
            // If processOTA reports failure, the task stops without sending the end command or
            // calling close. The 20 ms sleep spaces out the block writes.
            for(int i=0;i<getBlockCount();i++){
                if(le.processOTA(getBlock(getCurrentCount())))
                    currentCountPlus();
                else return null;
                SystemClock.sleep(20);
                publishProgress();
            }
            // Runs only after every block has been accepted; close then clears the image and
            // counters.
            le.endOTA(getEndCmd());
            close();
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onCancelled(Void aVoid) {
            super.onCancelled(aVoid);
        }
    }
}
